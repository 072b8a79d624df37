package unnamed;

import android.os.Parcel;

/**
 * Saved state of a view that adds nothing to its parent's state; restoring reads only the
 * parent state.
 */
public final class NestedSavedState extends BaseSavedState {
    public NestedSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
