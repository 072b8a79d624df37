package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Optional settings parcel carried in ExtrasParcelable's field 4. It defines no fields of its
 * own: it writes an empty object, and reading skips whatever fields a writer put in it.
 */
public final class ParcelableOptions extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableOptions> CREATOR = new Parcelable.Creator<ParcelableOptions>() {
        @Override
        public ParcelableOptions createFromParcel(Parcel parcel) {
            int end = ParcelHelper.readObjectHeader(parcel);
            parcel.setDataPosition(end);
            return new ParcelableOptions();
        }

        @Override
        public ParcelableOptions[] newArray(int size) {
            return new ParcelableOptions[size];
        }
    };

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelFieldWriter.writeHeader(parcel, ParcelHelper.OBJECT_HEADER);
        ParcelFieldWriter.finishHeader(parcel, header);
    }
}
