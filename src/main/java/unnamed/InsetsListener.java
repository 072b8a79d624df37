package unnamed;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.dalbeto.pos.ScanCamActivity;

/**
 * Keeps the scanner's bars clear of the system bars (API 30+): the top bar gets the status bar
 * height on top of its 12dp, the bottom bar the navigation bar height on top of its 28dp. The
 * camera preview behind them stays full screen.
 */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final ScanCamActivity activity;
    public final LinearLayout topBar;
    public final LinearLayout bottomBar;

    public InsetsListener(ScanCamActivity activity, LinearLayout topBar, LinearLayout bottomBar) {
        this.activity = activity;
        this.topBar = topBar;
        this.bottomBar = bottomBar;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        Insets bars = windowInsets.getInsets(WindowInsets.Type.systemBars());
        topBar.setPadding(ViewFactory.dp(activity, 12.0f) + bars.left, ViewFactory.dp(activity, 12.0f) + bars.top,
                ViewFactory.dp(activity, 12.0f) + bars.right, ViewFactory.dp(activity, 12.0f));
        bottomBar.setPadding(ViewFactory.dp(activity, 24.0f) + bars.left, ViewFactory.dp(activity, 18.0f),
                ViewFactory.dp(activity, 24.0f) + bars.right, ViewFactory.dp(activity, 28.0f) + bars.bottom);
        // Returned unchanged so the children still receive them.
        return windowInsets;
    }
}
