/*
 * Parcel creator shared by three saved-state types, selected by kind: 0 reads an empty base state,
 * 1 builds a nested saved state, and any other value builds a view saved state. Both
 * createFromParcel overloads follow the same switch, and the one without a loader passes null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class MultiParcelCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public MultiParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader loader) {
        switch (kind) {
            case 0:
                {
                    EmptySavedState state;
                    // Kind 0 expects the parcel to hold a null super state. In that case it
                    // returns the shared EMPTY_STATE; otherwise it reports an error and returns
                    // null.
                    if (parcel.readParcelable(loader) == null) {
                        state = BaseSavedState.EMPTY_STATE;
                    } else {
                        ErrorReporter.report("superState must be null");
                        state = null;
                    }
                    return state;
                }
            case 1:
                return new NestedSavedState(parcel, loader);
            default:
                return new SavedViewState(parcel, loader);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (kind) {
            case 0:
                // Each kind gets an array of its own declared element type; the Parcelable
                // framework supplies size.
                return new BaseSavedState[size];
            case 1:
                return new NestedSavedState[size];
            default:
                return new SavedViewState[size];
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int kind = this.kind;
        EmptySavedState state = null;
        switch (kind) {
            case 0:
                // Same rule as the loader overload, but the super state is read with a null class
                // loader.
                if (parcel.readParcelable(null) == null) {
                    state = BaseSavedState.EMPTY_STATE;
                } else {
                    ErrorReporter.report("superState must be null");
                }
                return state;
            case 1:
                return new NestedSavedState(parcel, null);
            default:
                return new SavedViewState(parcel, null);
        }
    }
}
