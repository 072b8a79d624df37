package unnamed;

import android.content.Context;
import android.widget.OverScroller;

/**
 * OverScroller whose startScroll stores the requested duration in scrollDuration.
 */
public final class DurationOverScroller extends OverScroller {
    public int scrollDuration;

    public DurationOverScroller(Context context) {
        super(context);
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The superclass is not called, so no scroll state is set up here.
        this.scrollDuration = duration;
    }
}
