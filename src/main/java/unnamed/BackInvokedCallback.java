package unnamed;

import android.window.OnBackInvokedCallback;

import com.dalbeto.pos.CustomersActivity;
import com.dalbeto.pos.NativeRegisterActivity;
import com.dalbeto.pos.RegisterActivity;
import com.dalbeto.pos.ReportsActivity;
import com.dalbeto.pos.StaffActivity;
import com.dalbeto.pos.VanActivity;

/**
 * The API 33+ back callback of each screen; the kind names the screen. Each does what the
 * screen's own back key handling does on older versions.
 */
public final class BackInvokedCallback implements OnBackInvokedCallback {
    public final Object activity;
    public final int kind;

    public BackInvokedCallback(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onBackInvoked() {
        switch (kind) {
            case 2: {
                // Register: refused while saving; else the screen's back action, or close.
                NativeRegisterActivity register = (NativeRegisterActivity) activity;
                if (register.busy) {
                    register.showMessage("\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81 \u00b7 \u0e81\u0eb0\u0ea5\u0eb8\u0e99\u0eb2\u0ea5\u0ecd\u0e96\u0ec9\u0eb2");
                    return;
                }
                Runnable action = register.pendingAction;
                if (action != null) {
                    action.run();
                } else {
                    register.finish();
                }
                return;
            }
            case 5:
                ((RegisterActivity) activity).handleBackPress();
                return;
            case 6:
                ((ReportsActivity) activity).handleBack();
                return;
            case 7: {
                // Staff: detail goes back to the list, the list closes.
                StaffActivity staff = (StaffActivity) activity;
                if (staff.selectedStaff != null) {
                    staff.selectedStaff = null;
                    staff.showStaffList();
                } else {
                    staff.finish();
                }
                return;
            }
            case 9:
                ((VanActivity) activity).handleBack();
                return;
            case 10:
                ((CustomersActivity) activity).handleBack();
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
