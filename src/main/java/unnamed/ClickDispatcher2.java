/*
 * Routes a click to one of two actions chosen by kind. Kind 0 casts target to the register
 * activity and opens management only when flag is set. Any other kind treats target as a dashboard
 * controller: it sets management mode to flag, rerenders, scrolls an enclosing ScrollView back to
 * the top, then refreshes the management panel or opens the sell screen.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalbeto.pos.MainActivity;
import com.dalbeto.pos.NativeRegisterActivity;

public final class ClickDispatcher2 implements View.OnClickListener {
  public final int kind;
  public final Object target;
  public final boolean flag;

  public ClickDispatcher2(Object target, boolean flag, int kind) {
    this.kind = kind;
    this.target = target;
    this.flag = flag;
  }

  @Override
  public final void onClick(View view) {
    int kind = this.kind;
    boolean flag = this.flag;
    Object target = this.target;
    switch (kind) {
      case 0:
      {
        NativeRegisterActivity activity = (NativeRegisterActivity) target;
        if (flag) {
          activity.openManagement();
        }
        break;
      }
      default:
      {
        DashboardController controller = (DashboardController) target;
        LinearLayout root = (LinearLayout) controller.holder;
        // Nothing happens while the delegate reports blocked, and the mode is assigned before
        // render so the redraw reflects the new mode.
        if (!((StateCheck) controller.delegate).isBlocked()) {
          controller.managementMode = flag;
          controller.render();
          if (root.getParent() instanceof ScrollView) {
            ((ScrollView) root.getParent()).scrollTo(0, 0);
          }
          if (controller.managementMode) {
            ((StoreManagementPanel) controller.pending).refresh(false);
          }
          if (!controller.managementMode) {
            ((MainActivity) controller.context).openSellScreen();
          }
        }
        break;
      }
    }
  }
}
