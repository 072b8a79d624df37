/*
 * Adds gesture and tappable element insets to the base wrapper. Each getter reads platformInsets
 * once, converts the result with Insets2.of and caches it in its field for later calls.
 */
package unnamed;

import android.view.WindowInsets;

/** Insets implementation that also exposes gesture and tappable element insets. */
public class WindowInsetsCompatImpl extends WindowInsetsCompatBase {
    public Insets2 systemGestureInsets;
    public Insets2 mandatorySystemGestureInsets;
    public Insets2 tappableElementInsets;

    public WindowInsetsCompatImpl(WindowInsetsCompat wrapper, WindowInsets insets) {
        super(wrapper, insets);
        // All three caches start empty, so the first call to each getter does the conversion.
        systemGestureInsets = null;
        mandatorySystemGestureInsets = null;
        tappableElementInsets = null;
    }

    @Override
    public Insets2 getMandatorySystemGestureInsets() {
        // The null check makes the platform call happen only once per instance.
        if (mandatorySystemGestureInsets == null) {
            mandatorySystemGestureInsets =
                Insets2.of(platformInsets.getMandatorySystemGestureInsets());
        }
        return mandatorySystemGestureInsets;
    }

    @Override
    public Insets2 getSystemGestureInsets() {
        if (systemGestureInsets == null) {
            systemGestureInsets = Insets2.of(platformInsets.getSystemGestureInsets());
        }
        return systemGestureInsets;
    }

    @Override
    public Insets2 getTappableElementInsets() {
        if (tappableElementInsets == null) {
            tappableElementInsets = Insets2.of(platformInsets.getTappableElementInsets());
        }
        return tappableElementInsets;
    }

    @Override
    public WindowInsetsCompat inset(int left, int top, int right, int bottom) {
        // The result wraps a new platform object with null as the second argument. This instance's
        // cached values are not carried over.
        return WindowInsetsCompat.wrapInsets(platformInsets.inset(left, top, right, bottom), null);
    }

    /**
     * The stable insets passed in are ignored.
     */
    @Override
    public void setStableInsets(Insets2 stableInsets) {
    }
}
