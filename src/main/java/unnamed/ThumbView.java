package unnamed;

import android.content.Context;
import android.widget.CompoundButton;

/**
 * A switch whose thumb position (0 = off side, 1 = on side) can be animated.
 */
public class ThumbView extends CompoundButton {
    public float thumbPosition;

    public ThumbView(Context context) {
        super(context);
    }

    public void setThumbPosition(float position) {
        this.thumbPosition = position;
        invalidate();
    }
}
