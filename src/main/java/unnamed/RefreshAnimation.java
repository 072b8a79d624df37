package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Mode 0 animates the spinner towards its end offset. Any other mode hands the same interpolated
 * time to moveToStart.
 */
public final class RefreshAnimation extends Animation {
    public final int mode;
    public final RefreshHost target;

    public RefreshAnimation(RefreshHost host, int i) {
        mode = i;
        this.target = host;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        int i = mode;
        RefreshHost host = target;
        switch (i) {
            case 0:
                // Move the spinner from its start offset towards the end offset and shrink the arrow.
                int endOffset = host.usingCustomStart ? host.spinnerOffsetEnd : host.spinnerOffsetEnd - Math.abs(host.originalOffsetTop);
                int startOffset = host.fromOffset;
                // The call takes a delta, so the current top is subtracted. For example, from 0 to
                // 64 at time 0.5 the target is 32; with the top at 10 the delta is 22.
                host.setTargetOffsetTopAndBottom(startOffset + (int) ((endOffset - startOffset) * interpolatedTime) - host.circleView.getTop());
                float scale = 1.0f - interpolatedTime;
                if (scale != host.progress.ring.arrowScale) {
                    host.progress.ring.arrowScale = scale;
                }
                host.progress.invalidateSelf();
                return;
            default:
                host.moveToStart(interpolatedTime);
                return;
        }
    }
}
