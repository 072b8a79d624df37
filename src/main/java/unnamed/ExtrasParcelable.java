/*
 * Writes a bundle, an item array, an int of flags and an options object into a parcel as fields 1
 * to 4, all nested inside one outer header.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ExtrasParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ExtrasParcelable> CREATOR = new ParcelCreator(8);
    public Bundle extras;
    public NamedVersion[] items;
    public int flags;
    public ParcelableOptions options;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The outer header opened here is closed by the last finishHeader call, so all four fields
        // sit inside it.
        int listHeader = ParcelFieldWriter.writeHeader(dest, 20293);
        Bundle bundle = this.extras;
        // A null bundle writes no field 1 at all, while the array and options fields are handed to
        // helpers whatever their value.
        if (bundle != null) {
            int h = ParcelFieldWriter.writeHeader(dest, 1);
            dest.writeBundle(bundle);
            ParcelFieldWriter.finishHeader(dest, h);
        }
        ParcelFieldWriter.writeParcelableArrayField(dest, 2, this.items, flags);
        int i = this.flags;
        // field 3 is a fixed four-byte int
        ParcelFieldWriter.writeIntPair(dest, 3, 4);
        dest.writeInt(i);
        ParcelFieldWriter.writeParcelableField(dest, 4, this.options, flags);
        ParcelFieldWriter.finishHeader(dest, listHeader);
    }
}
