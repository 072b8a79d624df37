/*
 * Sets a view's layout width to the share value/total of a container's current width, then
 * requests a new layout, packaged as a Runnable.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import com.dalbeto.pos.ReportsActivity;
import com.dalbeto.pos.StaffActivity;

public final class ResizeTask implements Runnable {

   @Override
   public void run() {
      // Both modes compute the same width. For a container 1000 px wide with value 3 and total 4,
      // the result is 750.0, and the cast truncates it toward zero to 750.
      switch (modeId) {
         case 0: {
            int reportsFlags = ReportsActivity.NO_FLAGS;
            
            targetView.getLayoutParams().width = (int) (containerFrame.getWidth() * value / total);
            
            targetView.requestLayout();
            return;
         }
         default: {
            int staffValue = StaffActivity.initialValue;
            
            targetView.getLayoutParams().width = (int) (containerFrame.getWidth() * value / total);
            
            targetView.requestLayout();
            return;
         }
      }
   }
   
   public final int modeId;
   public final View targetView;
   public final FrameLayout containerFrame;
   public final double value;
   public final double total;
   
   public ResizeTask(View v, FrameLayout f, double value, double total, int mode) {
      this.modeId = mode;
      this.targetView = v;
      this.containerFrame = f;
      this.value = value;
      this.total = total;
   }
}
