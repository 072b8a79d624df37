package unnamed;

import android.graphics.Rect;

import com.facebook.react.uimanager.PointerEvents;

/**
 * A view that says which touches it takes (its pointer-events mode) and how far beyond its bounds
 * a touch still counts (hit slop; null for none).
 */
public interface PointerEventsView {
    PointerEvents getPointerEvents();

    Rect getHitSlopRect();
}
