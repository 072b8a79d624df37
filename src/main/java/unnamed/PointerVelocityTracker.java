/*
 * Keeps the last pointer position and time, and on each update recomputes velocity as position
 * change per millisecond since the previous sample.
 */
package unnamed;

import android.os.SystemClock;

public final class PointerVelocityTracker {
   public int lastX = Integer.MIN_VALUE;
   public int lastY = Integer.MIN_VALUE;
   /**
    * Since uptimeMillis is never negative, now minus -11 exceeds 10, so the first update always
    * reports a change.
    */
   public long lastTime = -11L;
   public float velocityX;
   public float velocityY;

   public final boolean update(int x, int y) {
      long now = SystemClock.uptimeMillis();
      boolean changed = false;
      // A gap of more than 10 ms counts as a change even when the position is unchanged.
      if (now - this.lastTime > 10L) {
         changed = true;
      } else if (this.lastX != x || this.lastY != y) {
         changed = true;
      }

      // Two samples in the same millisecond keep the previous velocity, avoiding a division by
      // zero.
      if (now - this.lastTime != 0L) {
         // e.g. x moving from 100 to 130 over 15 ms gives a velocityX of 2.0 per ms.
         this.velocityX = (float)(x - this.lastX) / (float)(now - this.lastTime);
         this.velocityY = (float)(y - this.lastY) / (float)(now - this.lastTime);
      }

      this.lastTime = now;
      this.lastX = x;
      this.lastY = y;
      return changed;
   }
}
