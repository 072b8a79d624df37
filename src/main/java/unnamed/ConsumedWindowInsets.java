/*
 * Insets implementation over a platform WindowInsets. applyToView does nothing, while isVisible
 * and getInsets convert the type mask with WindowInsetsTypes.toPlatformType and ask
 * platformInsets. CONSUMED wraps the platform's consumed insets with a null view.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class ConsumedWindowInsets extends WindowInsetsCompatImpl {
    public static final WindowInsetsCompat CONSUMED =
            WindowInsetsCompat.wrapInsets(WindowInsets.CONSUMED, null);

    public ConsumedWindowInsets(WindowInsetsCompat host, WindowInsets platform) {
        super(host, platform);
    }

    @Override
    public final void applyToView(View view) {}

    @Override
    public boolean isVisible(int type) {
        return platformInsets.isVisible(WindowInsetsTypes.toPlatformType(type));
    }

    @Override
    public Insets2 getInsets(int typeMask) {
        return Insets2.of(
                platformInsets.getInsets(WindowInsetsTypes.toPlatformType(typeMask)));
    }
}
