/*
 * React Native event named modeChange that carries a view's mode value and two rectangles
 * converted to maps.
 */
package unnamed;

import android.graphics.Rect;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public final class ModeChangeEvent extends EventBase {
    public final ViewState mode;
    public final boolean coalesce;
    public final WritableMap targetRect;
    public final WritableMap thresholdRect;

    public ModeChangeEvent(int surfaceId, int viewId, ViewState viewState, Rect rect, Rect rect2, boolean z) {
        super(surfaceId, viewId);
        // getClass serves as a null check, so a null rect fails here before any conversion is
        // done.
        rect.getClass();
        rect2.getClass();
        this.mode = viewState;
        this.coalesce = z;
        // Both rects are converted once, at construction, rather than in getEventData.
        this.targetRect = RectConverter.toWritableMap(rect);
        this.thresholdRect = RectConverter.toWritableMap(rect2);
    }

    @Override
    public final boolean canCoalesce() {
        // Whether events may coalesce is decided per event by the constructor's last argument.
        return this.coalesce;
    }

    @Override
    public final WritableMap getEventData() {
        WritableMap map = Arguments.createMap();
        map.putInt("mode", this.mode.value);
        map.putMap("targetRect", this.targetRect);
        map.putMap("thresholdRect", this.thresholdRect);
        return map;
    }

    @Override
    public final String getEventName() {
        return "modeChange";
    }
}
