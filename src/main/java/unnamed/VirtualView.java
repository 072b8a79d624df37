package unnamed;

import android.graphics.Rect;

/**
 * A view whose visibility in its scroll container is tracked, known by a string id.
 */
public interface VirtualView {
    String getVirtualViewID();

    /** Its bounds in the container's coordinates. */
    Rect getContainerRelativeRect();

    /** Told its new state and the rectangle it was measured against. */
    void updateState(ViewState state, Rect rect);
}
