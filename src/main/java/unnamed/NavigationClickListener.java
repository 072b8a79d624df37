package unnamed;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import com.dalbeto.pos.NativeRegisterActivity;

/**
 * Buttons of the register's staff, settings and shift screens; kind picks the action:
 * 3 back to the staff list (PIN screen), 11 toggles the desk (bill table) layout, 12 toggles the
 * catalog between list and cards, 13 opens the printer menu, 16 signs the staff member out,
 * 18 opens the open-shift form, 20 syncs so a closing shift can be confirmed.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final NativeRegisterActivity activity;
    public final int kind;

    public NavigationClickListener(NativeRegisterActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        NativeRegisterActivity activity = this.activity;
        switch (kind) {
            case 3:
                activity.showStaffLogin();
                return;
            case 11:
            case 12: {
                // Same defaults as the settings page reads: desk on, catalog list off.
                SharedPreferences prefs = activity.getSharedPreferences("till-ui", 0);
                String key = kind == 11 ? "desk" : "catalog-list";
                prefs.edit().putBoolean(key, !prefs.getBoolean(key, kind == 11)).apply();
                activity.showSettings();
                return;
            }
            case 13: {
                // Rows in the order PrintMenuClickListener mode 0 expects: find a printer, test
                // print, auto print on/off, receipt preview.
                String printer = activity.getSharedPreferences("catPrinter", 0).getString("name", null);
                String[] rows = {
                        "\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1",
                        "\u0e97\u0ebb\u0e94\u0eaa\u0ead\u0e9a\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1",
                        "\u0e9e\u0eb4\u0ea1\u0ead\u0eb1\u0e94\u0e95\u0eb0\u0ec2\u0e99\u0ea1\u0eb1\u0e94: "
                                + (activity.isAutoPrintEnabled() ? "\u0ec0\u0e9b\u0eb5\u0e94" : "\u0e9b\u0eb4\u0e94"),
                        "\u0e95\u0ebb\u0ea7\u0ea2\u0ec8\u0eb2\u0e87\u0ec3\u0e9a\u0e9a\u0eb4\u0e99"};
                new AlertDialog.Builder(activity)
                        .setTitle("\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1\u0ec3\u0e9a\u0e9a\u0eb4\u0e99"
                                + (printer == null ? "" : " \u00b7 " + printer))
                        .setItems(rows, new PrintMenuClickListener(activity, 0))
                        .show();
                return;
            }
            case 16:
                // Asks first; confirming clears the signed-in staff and shows the staff list.
                activity.confirmExit();
                return;
            case 18:
                activity.showShiftScreen(true);
                return;
            case 20:
                activity.startSync(true);
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
