package unnamed;

import android.content.Context;
import android.content.res.Configuration;

/** Which sell-screen layout fits the device. */
public final class LayoutUtils {
    /** Screen width in dp from which the two-pane bill table fits beside its action panel. */
    public static final int WIDE_MIN_DP = 600;

    private LayoutUtils() {
    }

    /**
     * True for the two-pane bill-table register: the "desk" setting of the "till-ui" preferences
     * is on (missing counts as on, as the settings page reads it) and the screen is at least
     * WIDE_MIN_DP wide. Phones and narrow windows get the compact product list.
     */
    public static boolean isWideLayout(Context context) {
        if (!context.getSharedPreferences("till-ui", Context.MODE_PRIVATE).getBoolean("desk", true)) return false;
        Configuration config = context.getResources().getConfiguration();
        return config.screenWidthDp >= WIDE_MIN_DP;
    }
}
