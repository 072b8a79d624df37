package unnamed;

import android.view.WindowInsets;

public class WindowInsetsImpl21 extends WindowInsetsImpl20 {
    public Margins stableInsetsCache = null;

    public WindowInsetsImpl21(sz1 insetsCompat, WindowInsets windowInsets) {
        super(insetsCompat, windowInsets);
    }

    @Override
    public sz1 consumeStableInsets() {
        return sz1.c(this.platformInsets.consumeStableInsets(), null);
    }

    @Override
    public sz1 consumeSystemWindowInsets() {
        return sz1.c(this.platformInsets.consumeSystemWindowInsets(), null);
    }

    @Override
    public final Margins getStableInsets() {
        // Stable insets are read from the platform object once and then cached. After
        // setStableInsets, this returns the stored value instead of the platform one.
        if (this.stableInsetsCache == null) {
            WindowInsets windowInsets = this.platformInsets;
            this.stableInsetsCache = Margins.of(windowInsets.getStableInsetLeft(), windowInsets.getStableInsetTop(), windowInsets.getStableInsetRight(), windowInsets.getStableInsetBottom());
        }
        return this.stableInsetsCache;
    }

    @Override
    public boolean isConsumed() {
        return this.platformInsets.isConsumed();
    }

    @Override
    public void setStableInsets(Margins margins) {
        this.stableInsetsCache = margins;
    }
}
