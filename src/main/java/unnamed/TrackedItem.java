package unnamed;

import android.graphics.Rect;

/**
 * A view whose visibility in its scroll container is tracked.
 */
public interface TrackedItem {
    /** Its bounds in the container's coordinates. */
    Rect getContainerRelativeRect();

    /** Told its new state and the rectangle it was measured against. */
    void onVisibilityChanged(ViewState state, Rect rect);
}
