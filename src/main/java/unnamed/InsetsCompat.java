/*
 * Base window-insets behaviour that reports nothing: empty insets, not round, not consumed, every
 * type visible, and consume calls that return the wrapped insets unchanged. The getters for
 * gesture, mandatory gesture and waterfall insets all defer to getSystemWindowInsets, so a
 * subclass that overrides that one method changes all four. equals and hashCode are built from the
 * same five getters, which keeps them consistent for subclasses too.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import java.util.Objects;

public class InsetsCompat {
    public static final WindowInsetsCompat CONSUMED;
    public final WindowInsetsCompat insets;

    static {
        int i = Build.VERSION.SDK_INT;
        // CONSUMED is built once with the builder for the running API level (30 and up, 29, or
        // older). Cutout, stable and system window insets are then consumed in turn through each
        // result's implementation.
        CONSUMED = (i >= 30 ? new InsetsBuilderApi30() : i >= 29 ? new InsetsBuilderApi29() : new InsetsBuilderBase())
                .build().mImpl.consumeDisplayCutout().mImpl.consumeStableInsets().mImpl.consumeSystemWindowInsets();
    }

    public InsetsCompat(WindowInsetsCompat insets) {
        this.insets = insets;
    }

    public WindowInsetsCompat consumeDisplayCutout() {
        return insets;
    }

    public WindowInsetsCompat consumeStableInsets() {
        return insets;
    }

    public WindowInsetsCompat consumeSystemWindowInsets() {
        return insets;
    }

    public void applyToView(View view) {
    }

    public CutoutInfo getDisplayCutout() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InsetsCompat)) {
            return false;
        }
        InsetsCompat other = (InsetsCompat) o;
        return isRound() == other.isRound() && isConsumed() == other.isConsumed() && Objects.equals(getSystemWindowInsets(), other.getSystemWindowInsets()) && Objects.equals(getTappableElementInsets(), other.getTappableElementInsets()) && Objects.equals(getDisplayCutout(), other.getDisplayCutout());
    }

    public Insets2 getInsets(int i) {
        return Insets2.NONE;
    }

    public Insets2 getSystemGestureInsets() {
        return getSystemWindowInsets();
    }

    public Insets2 getTappableElementInsets() {
        return Insets2.NONE;
    }

    @Override
    public int hashCode() {
        return Objects.hash(isRound(), isConsumed(), getSystemWindowInsets(), getTappableElementInsets(), getDisplayCutout());
    }

    public Insets2 getMandatorySystemGestureInsets() {
        return getSystemWindowInsets();
    }

    public Insets2 getSystemWindowInsets() {
        return Insets2.NONE;
    }

    public Insets2 getWaterfallInsets() {
        return getSystemWindowInsets();
    }

    /**
     * Insetting this empty base always yields the shared CONSUMED value, whatever the four amounts
     * are.
     */
    public WindowInsetsCompat inset(int i, int i2, int i3, int i4) {
        return CONSUMED;
    }

    public boolean isConsumed() {
        return false;
    }

    public boolean isRound() {
        return false;
    }

    public boolean isVisible(int i) {
        return true;
    }

    public void setInsets(Insets2[] margins) {
    }

    public void setRootWindowInsets(WindowInsetsCompat rootInsets) {
    }

    public void setStableInsets(Insets2 margins) {
    }
}
