/*
 * Carries a version number and a string array through a Parcel as fields 1 and 2, framed by a
 * header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableStrings extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableStrings> CREATOR = new ParcelCreator(14);
    public final int version;
    public final String[] values;

    public ParcelableStrings(int version, String[] values) {
        this.version = version;
        this.values = values;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = ParcelFieldWriter.writeHeader(parcel, 20293);
        // Field 1 is written by hand: writeIntPair gets the field number and 4, then the int
        // follows.
        ParcelFieldWriter.writeIntPair(parcel, 1, 4);
        parcel.writeInt(this.version);
        ParcelFieldWriter.writeStringArrayField(parcel, 2, this.values);
        // finishHeader needs the position returned by writeHeader, so every field must be written
        // between these two calls.
        ParcelFieldWriter.finishHeader(parcel, headerStart);
    }
}
