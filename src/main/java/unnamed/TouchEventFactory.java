package unnamed;

import android.view.MotionEvent;

import com.facebook.react.uimanager.events.PointerEvent;

/**
 * Makes the pointer events sent to JavaScript views.
 */
public final class TouchEventFactory {
    private TouchEventFactory() {
    }

    /** A pointer event named name for the view tag; coalescingKey null lets events coalesce by default. */
    public static PointerEvent obtain(String name, int tag, PointerEvent.PointerEventState state, MotionEvent source, Short coalescingKey) {
        return coalescingKey == null ? PointerEvent.obtain(name, tag, state, source)
                : PointerEvent.obtain(name, tag, state, source, coalescingKey);
    }
}
