package unnamed;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A pull-to-refresh container: a circle with a spinner (circleView showing progress) that moves
 * between its original top offset and spinnerOffsetEnd (measured from the top when
 * usingCustomStart, else past the original offset). RefreshAnimation moves it.
 */
public class RefreshHost extends FrameLayout {
    public final ImageView circleView;
    public final ProgressRingDrawable progress = new ProgressRingDrawable();
    public int originalOffsetTop;
    public int currentTargetOffsetTop;
    public int spinnerOffsetEnd;
    public int fromOffset;
    public boolean usingCustomStart;

    public RefreshHost(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        this.spinnerOffsetEnd = (int) (64 * density);
        this.circleView = new ImageView(context);
        this.circleView.setImageDrawable(progress);
        int size = (int) (40 * density);
        addView(circleView, new LayoutParams(size, size, android.view.Gravity.CENTER_HORIZONTAL));
        this.originalOffsetTop = -size;
        this.currentTargetOffsetTop = -size;
    }

    /** Moves the circle down by offset pixels (up when negative). */
    public void setTargetOffsetTopAndBottom(int offset) {
        circleView.bringToFront();
        circleView.offsetTopAndBottom(offset);
        currentTargetOffsetTop = circleView.getTop();
    }

    /** Moves the circle from fromOffset back towards its original offset, by interpolatedTime. */
    public void moveToStart(float interpolatedTime) {
        int targetTop = fromOffset + (int) ((originalOffsetTop - fromOffset) * interpolatedTime);
        setTargetOffsetTopAndBottom(targetTop - circleView.getTop());
    }
}
