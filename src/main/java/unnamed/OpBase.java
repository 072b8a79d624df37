package unnamed;

/**
 * An operation queued for a visitor; dueTime is the batch (or time) from which it may run.
 */
public abstract class OpBase {
    public long dueTime;

    public abstract void apply(OpVisitor visitor);
}
