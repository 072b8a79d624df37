/*
 * Each build call has the platform builder make a fresh WindowInsets and wraps it in the compat
 * type.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * Builds insets through the platform WindowInsets.Builder (API 29+).
 */
public class InsetsBuilderApi29 extends InsetsBuilderBase {
    public final WindowInsets.Builder platformBuilder = new WindowInsets.Builder();

    @Override
    public WindowInsetsCompat build() {
        return WindowInsetsCompat.wrapInsets(platformBuilder.build(), null);
    }
}
