package unnamed;

/**
 * Receives what happened to a surface that was handed out (SurfaceEvent).
 */
public interface SurfaceConsumer {
    void accept(SurfaceEvent event);

    /**
     * The surface-provider role (a preview's consumer, TaskRunner2 cases 12 and 13): answer a
     * surface request. A consumer that has no surface to give declines it, so the request does
     * not wait forever.
     */
    default void provideSurface(InputSurfaceRequest request) {
        request.willNotProvideSurface();
    }
}
