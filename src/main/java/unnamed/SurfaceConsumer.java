package unnamed;

/**
 * Receives what happened to a surface that was handed out (SurfaceEvent).
 */
public interface SurfaceConsumer {
    void accept(SurfaceEvent event);
}
