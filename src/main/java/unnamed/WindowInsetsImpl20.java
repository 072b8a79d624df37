/*
 * Wraps a platform WindowInsets and answers inset queries from it. The wrapped object is final, so
 * a change such as inset builds a new wrapped instance instead of altering this one. System window
 * insets are built on first request and reused after that.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * Insets implementation backed by a platform WindowInsets (API 20 and up). System window insets
 * are read from the platform object once and cached.
 */
public class WindowInsetsImpl20 extends InsetsCompat {
    public final WindowInsets platformInsets;
    public Insets2 systemWindowInsets;
    public WindowInsetsCompat rootWindowInsets;

    public WindowInsetsImpl20(WindowInsetsCompat host, WindowInsets platformInsets) {
        super(host);
        this.platformInsets = platformInsets;
    }

    @Override
    public boolean isRound() {
        return platformInsets.isRound();
    }

    @Override
    public final Insets2 getSystemWindowInsets() {
        // Filled on the first call and returned unchanged after that.
        if (systemWindowInsets == null) {
            systemWindowInsets = Insets2.of(platformInsets.getSystemWindowInsetLeft(),
                    platformInsets.getSystemWindowInsetTop(),
                    platformInsets.getSystemWindowInsetRight(),
                    platformInsets.getSystemWindowInsetBottom());
        }
        return systemWindowInsets;
    }

    /** Below API 21 there are no stable insets. */
    public Insets2 getStableInsets() {
        return Insets2.NONE;
    }

    @Override
    public WindowInsetsCompat inset(int left, int top, int right, int bottom) {
        // Each edge shrinks by the given amount but never below zero. A left inset of 24 reduced
        // by 40 becomes 0, not -16.
        return WindowInsetsCompat.wrapInsets(
                platformInsets.replaceSystemWindowInsets(
                        Math.max(0, platformInsets.getSystemWindowInsetLeft() - left),
                        Math.max(0, platformInsets.getSystemWindowInsetTop() - top),
                        Math.max(0, platformInsets.getSystemWindowInsetRight() - right),
                        Math.max(0, platformInsets.getSystemWindowInsetBottom() - bottom)),
                null);
    }

    @Override
    public void setRootWindowInsets(WindowInsetsCompat rootInsets) {
        // Only stored here; nothing in this class reads it back.
        this.rootWindowInsets = rootInsets;
    }
}
