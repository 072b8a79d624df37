package unnamed;

/**
 * What a ShutdownTarget holds: the request bookkeeping (block) and the processor to release.
 */
public final class ShutdownTargetState {
    public final ShutdownTargetBlock block = new ShutdownTargetBlock();
    public final ReleasableResource processor;

    public ShutdownTargetState(ReleasableResource processor) {
        this.processor = processor;
    }
}
