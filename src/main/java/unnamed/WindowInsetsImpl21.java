/*
 * Adapts platform WindowInsets to WindowInsetsCompat. Consume calls wrap the platform result with
 * a null second argument, while stable insets are read from the platform object once and then
 * cached.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsImpl21 extends WindowInsetsImpl20 {
    public Insets2 stableInsetsCache = null;

    public WindowInsetsImpl21(WindowInsetsCompat insetsCompat, WindowInsets windowInsets) {
        super(insetsCompat, windowInsets);
    }

    @Override
    public WindowInsetsCompat consumeStableInsets() {
        return WindowInsetsCompat.wrapInsets(this.platformInsets.consumeStableInsets(), null);
    }

    @Override
    public WindowInsetsCompat consumeSystemWindowInsets() {
        return WindowInsetsCompat.wrapInsets(this.platformInsets.consumeSystemWindowInsets(), null);
    }

    @Override
    public final Insets2 getStableInsets() {
        // Filled lazily on first read; after setStableInsets, later reads return the value that
        // was set rather than the platform's.
        if (this.stableInsetsCache == null) {
            WindowInsets windowInsets = this.platformInsets;
            this.stableInsetsCache = Insets2.of(windowInsets.getStableInsetLeft(), windowInsets.getStableInsetTop(), windowInsets.getStableInsetRight(), windowInsets.getStableInsetBottom());
        }
        return this.stableInsetsCache;
    }

    @Override
    public boolean isConsumed() {
        return this.platformInsets.isConsumed();
    }

    @Override
    public void setStableInsets(Insets2 margins) {
        this.stableInsetsCache = margins;
    }
}
