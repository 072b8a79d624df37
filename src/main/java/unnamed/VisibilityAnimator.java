/*
 * Serves two roles chosen by the constructor. For a single holder, onStart shows the view and
 * onEnd applies the stored visibility unless a cancel came first. For a set, it reports the set's
 * start once and its end only after every animator has ended, then resets for the next run.
 */
package unnamed;

import android.view.View;

public final class VisibilityAnimator extends AnimatorTask {
    public final Object target;
    public final int kind;
    public boolean started;
    public int counter;

    public VisibilityAnimator(AnimatedHolder animatedHolder, int i) {
        super();
        this.kind = 0;
        this.target = animatedHolder;
        // In this role counter holds the View visibility applied when the animation ends, not a
        // count.
        this.counter = i;
        this.started = false;
    }

    public VisibilityAnimator(ViewAnimationSet viewAnimationSet) {
        super();
        this.kind = 1;
        this.target = viewAnimationSet;
        this.started = false;
        this.counter = 0;
    }

    @Override
    public final void onEnd() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                // started serves as a cancelled flag here, set by onCancel, so a cancelled
                // animation leaves the view visible.
                if (!this.started) {
                    ((AnimatedHolder) obj).view.setVisibility(this.counter);
                }
                break;
            default:
                int i2 = this.counter + 1;
                this.counter = i2;
                ViewAnimationSet viewAnimationSet = (ViewAnimationSet) obj;
                // For example, with three animators the third onEnd calls the listener, then
                // counter and both started flags reset so the set can run again.
                if (i2 == viewAnimationSet.animators.size()) {
                    AnimationListener animationListener = viewAnimationSet.listener;
                    if (animationListener != null) {
                        animationListener.onEnd();
                    }
                    this.counter = 0;
                    this.started = false;
                    viewAnimationSet.started = false;
                    return;
                }
                break;
        }
    }

    @Override
    public void onCancel() {
        int i = this.kind;
        switch (i) {
            case 0:
                this.started = true;
                break;
        }
    }

    @Override
    public final void onStart() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((AnimatedHolder) obj).view.setVisibility(View.VISIBLE);
                break;
            default:
                // The started guard makes the listener see one start per run, however many
                // animators start.
                if (!this.started) {
                    this.started = true;
                    AnimationListener animationListener = ((ViewAnimationSet) obj).listener;
                    if (animationListener != null) {
                        animationListener.onStart();
                        break;
                    }
                }
                break;
        }
    }
}
