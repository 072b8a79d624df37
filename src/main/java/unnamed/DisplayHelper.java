package unnamed;

/**
 * Where window bounds come from.
 */
public final class DisplayHelper {
    public static final String TAG = "WindowMetricsCalculator";

    private DisplayHelper() {
    }

    /** The calculator for this device. */
    public static WindowBoundsCalculator getCalculator() {
        return UrlAndDisplayHelper.getInstance();
    }
}
