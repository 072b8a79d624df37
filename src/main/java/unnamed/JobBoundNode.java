/*
 * Binds a node to a JobControl: job must be assigned before registerWithJob or toString, since
 * getJob throws when it is null; the node always reports itself enabled and returns no parent
 * handle.
 */
package unnamed;

public abstract class JobBoundNode extends AbstractNode implements JobHandle, ChildHandle, Disposable {
    public JobControl job;

    @Override
    public final void registerWithJob() {
        getJob().handleNode(this);
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final ImmediateTrueFuture getParentHandle() {
        return null;
    }

    public final JobControl getJob() {
        JobControl jobControl = this.job;
        if (jobControl != null) {
            return jobControl;
        }
        ObjectsUtil.throwUninitialized("job");
        throw null;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + "@" + DebugFormat.hexAddress(this) + "[job@" + DebugFormat.hexAddress(getJob()) + "]";
    }
}
