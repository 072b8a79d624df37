package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved state of a view that keeps its parent class's saved state (superState) in front of its
 * own fields. EMPTY_STATE stands for "no parent state".
 */
public abstract class BaseSavedState implements Parcelable {
    public static final EmptySavedState EMPTY_STATE = new EmptySavedState();
    public static final Parcelable.Creator<BaseSavedState> CREATOR = new MultiParcelCreator(0);

    public final Parcelable superState;

    protected BaseSavedState() {
        this.superState = null;
    }

    protected BaseSavedState(Parcelable superState) {
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        this.superState = superState != EMPTY_STATE ? superState : null;
    }

    /** Reads the parent state first, with loader (or the system loader when null). */
    protected BaseSavedState(Parcel source, ClassLoader loader) {
        Parcelable state = source.readParcelable(loader);
        this.superState = state != null ? state : EMPTY_STATE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(superState, flags);
    }
}
