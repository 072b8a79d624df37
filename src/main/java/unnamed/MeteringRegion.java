/*
 * Region that holds an owner and optional bounds; bounds stay null until assigned.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;

public final class MeteringRegion extends RegionBase {

    public Rect bounds = null;
    public final RegionOwner owner;

    static {
        new PointF(2.0f, 2.0f);
    }

    public MeteringRegion(RegionOwner owner) {
        this.owner = owner;
    }
}
