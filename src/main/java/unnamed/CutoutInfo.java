/*
 * A value wrapper around a DisplayCutout whose equality, hash and string all come from the cutout,
 * which may be null.
 */
package unnamed;

import android.view.DisplayCutout;

import java.util.Objects;

/**
 * Wraps a platform DisplayCutout (API 28+). Two wrappers are equal when their cutouts are.
 */
public final class CutoutInfo {
    public final DisplayCutout cutout;

    public CutoutInfo(DisplayCutout cutout) {
        this.cutout = cutout;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return Objects.equals(cutout, ((CutoutInfo) o).cutout);
    }

    @Override
    public int hashCode() {
        // A null cutout hashes to 0, which agrees with equals treating two null cutouts as equal.
        return cutout == null ? 0 : cutout.hashCode();
    }

    @Override
    public String toString() {
        return "DisplayCutoutCompat{" + cutout + "}";
    }
}
