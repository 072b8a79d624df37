/*
 * Holds a result code and an item list and writes them as two fields: field 1 is the code as an
 * int and field 2 is the list of Parcelables. Both sit inside a header that finishHeader closes,
 * using the start position that writeHeader returned.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ResultListParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ResultListParcel> CREATOR = new CreatorFactory(11);
    public final int code;
    public List items;

    public ResultListParcel(int i, List list) {
        this.code = i;
        this.items = list;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int startHeader = ParcelFieldWriter.writeHeader(dest, 20293);
        ParcelFieldWriter.writeIntPair(dest, 1, 4);
        dest.writeInt(this.code);
        ParcelFieldWriter.writeParcelableListField(dest, 2, this.items);
        ParcelFieldWriter.finishHeader(dest, startHeader);
    }
}
