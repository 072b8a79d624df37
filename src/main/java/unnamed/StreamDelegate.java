package unnamed;

/** The view that shows a preview: its future completes once the next frame is on screen. */
public interface StreamDelegate {
    RequestEntry waitForNextFrame();
}
