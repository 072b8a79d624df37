package unnamed;

import android.os.IInterface;
import android.os.Parcel;

/** Writes binder-backed values into a parcel. */
public final class ParcelWriters {
    private ParcelWriters() {}

    /** Writes the interface's binder; a null interface is written as a null binder. */
    public static void write(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
