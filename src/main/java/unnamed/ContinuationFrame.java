package unnamed;

/**
 * A suspended computation: the context it runs in and its resume entry point. No caller frames
 * are recorded, so a walk of the frames stops here.
 */
public abstract class ContinuationFrame implements StackFrame {
    public final CoroutineContext context;

    public ContinuationFrame(CoroutineContext context) {
        this.context = context;
    }

    /** Resumes with a value, or with a FailureWrapper for a failure. */
    public abstract void resumeWith(Object result);

    @Override
    public StackFrame callerFrame() {
        return null;
    }
}
