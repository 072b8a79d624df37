/*
 * View saved state that adds one int scrollPosition to the base state. writeToParcel writes the
 * base state first and the position after it, so reading must follow that order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class HorizontalScrollSavedState extends View.BaseSavedState {

    public static final Parcelable.Creator<HorizontalScrollSavedState> CREATOR = new CreatorFactory(7);
    public int scrollPosition;

    public HorizontalScrollSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    @Override
    public final String toString() {
        // The identity hash in hex tells instances apart.
        return "HorizontalScrollView.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " scrollPosition=" + this.scrollPosition + "}";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.scrollPosition);
    }

    public HorizontalScrollSavedState(Parcel source) {
        super(source);
    }
}
