package unnamed;

/**
 * The surface side of a preview view: the surface request waiting for a surface, the consumer
 * that hears its result, and the hook that cancels the request in flight (TaskRunner2 case 23
 * drops a request that went away).
 */
public final class SurfaceSession {
    public InputSurfaceRequest pendingRequest;
    public SurfaceConsumer pendingCallback;
    public BxgyFilter activeFilter;
}
