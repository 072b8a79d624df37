/*
 * Parcelable record of an int code and three strings, serialized as numbered fields 2 to 5 between
 * writeHeader and finishHeader; CREATOR comes from CreatorFactory.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableStatus extends AbstractSafeParcelable
{

    public ParcelableStatus()
    {
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i)
    {
        // The flags parameter is reused to hold writeHeader's return value, which finishHeader
        // needs to close the block.
        i = ParcelFieldWriter.writeHeader(parcel, 20293);
        int j = code;
        ParcelFieldWriter.writeIntPair(parcel, 2, 4);
        parcel.writeInt(j);
        ParcelFieldWriter.writeStringField(parcel, 3, label);
        ParcelFieldWriter.writeStringField(parcel, 4, note);
        ParcelFieldWriter.writeStringField(parcel, 5, extra);
        ParcelFieldWriter.finishHeader(parcel, i);
    }

    public int code;
    public String label;
    public String note;
    public String extra;
    public static final Parcelable.Creator<ParcelableStatus> CREATOR = new CreatorFactory(24);

}
