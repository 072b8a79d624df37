package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

/**
 * The status bar of a screen drawn on a light background: dark icons (a light status bar).
 * drawBehind = true lets the layout run under the status bar (the screen pads itself by the
 * insets); false keeps it below the bar. The layout choice needs API 30, dark icons API 23.
 */
public abstract class StatusBarHelper {
    public static void setLightStatusBar(Activity activity, boolean drawBehind) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (drawBehind) {
                SystemBarsHelper.disableDecorFitsSystemWindows(window);
            } else {
                SystemBarsHelper.enableDecorFitsSystemWindows(window);
            }
            // getDecorView installs the decor first; getInsetsController alone fails before setContentView.
            WindowInsetsController controller = window.getDecorView().getWindowInsetsController();
            if (controller != null) {
                SystemBarsHelper.setLightStatusBars(controller);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
