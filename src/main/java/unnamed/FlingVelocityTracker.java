/*
 * Feeds each motion event into a lazily obtained VelocityTracker. When the gesture ends it stores
 * the x and y velocities and recycles the tracker, so the next gesture starts with a fresh one.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.VelocityTracker;

public final class FlingVelocityTracker {
    public VelocityTracker velocityTracker;
    public float xVelocity;
    public float yVelocity;

    public final void trackVelocity(MotionEvent event) {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        VelocityTracker velocityTracker = this.velocityTracker;
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
            // Masking with 255 strips the pointer-index bits. 1 is ACTION_UP and 3 is
            // ACTION_CANCEL.
            int action = event.getAction() & 255;
            if (action == 1 || action == 3) {
                // Units of 1 give velocities in pixels per millisecond.
                velocityTracker.computeCurrentVelocity(1);
                this.xVelocity = velocityTracker.getXVelocity();
                this.yVelocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                this.velocityTracker = null;
            }
        }
    }
}
