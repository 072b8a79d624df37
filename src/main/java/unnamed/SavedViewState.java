/*
 * Saves an int state and an expanded flag along with the superclass's saved state. The parcel
 * constructor reads the two ints in the same order that writeToParcel writes them after the
 * superclass data, and stores the flag as 1 or 0.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedViewState extends BaseSavedState {
    public static final Parcelable.Creator<SavedViewState> CREATOR = new MultiParcelCreator(2);
    public int state;
    public boolean expanded;

    public SavedViewState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        state = parcel.readInt();
        expanded = parcel.readInt() != 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(state);
        parcel.writeInt(expanded ? 1 : 0);
    }

    public SavedViewState(Parcelable parcelable) {
        super(parcelable);
    }
}
