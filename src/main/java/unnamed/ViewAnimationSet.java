/*
 * Starts and cancels a group of ViewAnimationHelper animators together. The started flag makes
 * repeated start3 or cancel calls do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public final class ViewAnimationSet {
    public final VisibilityAnimator updateListener = new VisibilityAnimator(this);
    public final ArrayList<ViewAnimationHelper> animators = new ArrayList<>();
    public boolean started;
    public AnimationListener listener;
    public Interpolator interpolator;
    /**
     * -1 means unset; a non-negative value is passed to each animator's setDuration2.
     */
    public long startDelay = -1L;

    public final void cancel() {
        if (!started) return;
        animators.forEach((animator) -> animator.cancel2());
        started = false;
    }

    public final void start3() {
        if (started) return;
        animators.forEach((animator) -> {
            if (startDelay >= 0L) animator.setDuration2(startDelay);
            if (interpolator != null) {
                // Views are held through a weak reference, and a collected view is skipped.
                final View view = (View) animator.viewRef.get();
                if (view != null) view.animate().setInterpolator(interpolator);
            }
            // updateListener is installed only when a listener is set.
            if (listener != null) animator.setListener2(updateListener);
            final View view = (View) animator.viewRef.get();
            if (view != null) view.animate().start();
        });
        started = true;
    }
}
