package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class ConsumedWindowInsets extends WindowInsetsCompatImpl {
    /**
     * Shared wrapper around the platform's CONSUMED insets.
     */
    public static final sz1 CONSUMED =
            sz1.c(WindowInsets.CONSUMED, null);

    public ConsumedWindowInsets(sz1 host, WindowInsets platform) {
        super(host, platform);
    }

    @Override
    public final void bindView(View view) {}

    @Override
    public boolean isVisible(int type) {
        // Library type masks are converted to platform masks before every query.
        return platformInsets.isVisible(WindowInsetsTypes.toPlatformType(type));
    }

    @Override
    public Insets2 getInsets(int typeMask) {
        return Insets2.of(
                platformInsets.getInsets(WindowInsetsTypes.toPlatformType(typeMask)));
    }
}
