/*
 * Adds display-cutout access to the WindowInsetsImpl21 behaviour by reading and consuming the
 * cutout straight from the wrapped platform WindowInsets.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Objects;

/**
 * API 28 insets: adds the display cutout. Equality also compares the platform insets.
 */
public class WindowInsetsCompatBase extends WindowInsetsImpl21 {
    public WindowInsetsCompatBase(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }

    @Override
    public WindowInsetsCompat consumeDisplayCutout() {
        // The platform call returns a copy with the cutout consumed, and that copy is wrapped
        // anew, so this instance is left as it was.
        return WindowInsetsCompat.wrapInsets(platformInsets.consumeDisplayCutout(), null);
    }

    @Override
    public CutoutInfo getDisplayCutout() {
        DisplayCutout cutout = platformInsets.getDisplayCutout();
        // A window with no cutout gives null, not an empty CutoutInfo.
        return cutout == null ? null : new CutoutInfo(cutout);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WindowInsetsCompatBase)) {
            return false;
        }
        // Two instances are equal when their platform insets are equal. hashCode uses the same
        // object, so equal instances hash alike.
        return Objects.equals(platformInsets, ((WindowInsetsCompatBase) o).platformInsets);
    }

    @Override
    public int hashCode() {
        return platformInsets.hashCode();
    }
}
