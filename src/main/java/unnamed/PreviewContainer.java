package unnamed;

/**
 * The view that shows the camera preview. updateLayout redraws the preview for the new size;
 * getViewPort gives the visible part of the camera frame (null before the view is laid out).
 */
public interface PreviewContainer {
    void updateLayout();

    Object getViewPort();
}
