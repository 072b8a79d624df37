/*
 * Immutable value holding a surface, a size and a float array. It gives them value semantics.
 * Equality and hashing compare surface and size through Equality.areEqual and the array by its
 * contents, so two instances built from equal parts match even when the arrays are separate
 * objects.
 */
package unnamed;

import android.util.Size;
import android.view.Surface;

import java.io.Serializable;
import java.util.Arrays;

public final class SurfaceTransform implements Serializable {
    public final Object surface;
    public final Object size;
    public final float[] transform;

    /**
     * transform must be null or a float[]; any other type throws ClassCastException here.
     */
    public SurfaceTransform(Surface surface, Size size, Object transform) {
        this.surface = surface;
        this.size = size;
        this.transform = (float[]) transform;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other instanceof SurfaceTransform) && Equality.areEqual(this.surface, ((SurfaceTransform) other).surface) && Equality.areEqual(this.size, ((SurfaceTransform) other).size) && Arrays.equals(this.transform, ((SurfaceTransform) other).transform)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Object surfaceRef = this.surface;
        int sizeHash = 0;
        // Hash is (h(surface) × 31 + h(size)) × 31 + Arrays.hashCode(transform), with null parts
        // counting 0, which keeps it consistent with equals.
        int hashCode = (surfaceRef == null ? 0 : surfaceRef.hashCode()) * 31;
        Object sizeRef = this.size;
        if (sizeRef != null) {
            sizeHash = sizeRef.hashCode();
        }
        return Arrays.hashCode(this.transform) + ((hashCode + sizeHash) * 31);
    }

    @Override
    public final String toString() {
        return "(" + this.surface + ", " + this.size + ", " + this.transform + ")";
    }
}
