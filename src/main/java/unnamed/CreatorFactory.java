/*
 * Rebuilds parcelables from a Parcel according to kind. Kind 7 reads a saved scroll state
 * directly. Every other kind reads a length-prefixed object: readObjectHeader gives the end
 * offset, and a loop reads one tagged field at a time until that offset, after which checkEnd is
 * called. newArray uses the same mapping from kind to type.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Creator of several parcelables, picked by kind: 7 HorizontalScrollSavedState, 11
 * ResultListParcel, 17 StringListParcelable, 24 ParcelableStatus. The safe parcelables (11, 17,
 * 24) are read by tag as their writeToParcel writes them; tags not known here are skipped.
 */
public final class CreatorFactory implements Parcelable.Creator {
    /**
     * Any value other than 7, 11 or 17 is handled as ParcelableStatus, both here and in newArray.
     */
    public final int kind;

    public CreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        if (kind == 7) {
            // The scroll position follows the superclass state, as writeToParcel puts it.
            HorizontalScrollSavedState state = new HorizontalScrollSavedState(parcel);
            state.scrollPosition = parcel.readInt();
            return state;
        }
        // end bounds each loop below; every field is read or skipped, so the position moves
        // forward until it reaches end.
        int end = ParcelHelper.readObjectHeader(parcel);
        switch (kind) {
            case 11: {
                // Stays 0 when the parcel carries no field 1.
                int code = 0;
                while (parcel.dataPosition() < end) {
                    int header = ParcelHelper.readHeader(parcel);
                    if (ParcelHelper.fieldId(header) == 1) {
                        code = ParcelHelper.readInt(parcel, header);
                    } else {
                        // Field 2's element class is not known to this reader, so the list is
                        // skipped and items stays null.
                        ParcelHelper.skipField(parcel, header);
                    }
                }
                ParcelHelper.checkEnd(parcel, end);
                return new ResultListParcel(code, null);
            }
            case 17: {
                ArrayList<String> items = null;
                // Fields may come in any order; an absent field leaves null, and a repeated id
                // overwrites the earlier value.
                String tag = null;
                while (parcel.dataPosition() < end) {
                    int header = ParcelHelper.readHeader(parcel);
                    switch (ParcelHelper.fieldId(header)) {
                        case 1: items = ParcelHelper.readStringList(parcel, header); break;
                        case 2: tag = ParcelHelper.readString(parcel, header); break;
                        // Unknown field ids are skipped by their header, so reading continues at
                        // the next field.
                        default: ParcelHelper.skipField(parcel, header); break;
                    }
                }
                ParcelHelper.checkEnd(parcel, end);
                return new StringListParcelable(tag, items);
            }
            default: {
                // Fields missing from the parcel keep the values a new ParcelableStatus starts
                // with.
                ParcelableStatus status = new ParcelableStatus();
                while (parcel.dataPosition() < end) {
                    int header = ParcelHelper.readHeader(parcel);
                    switch (ParcelHelper.fieldId(header)) {
                        case 2: status.code = ParcelHelper.readInt(parcel, header); break;
                        case 3: status.label = ParcelHelper.readString(parcel, header); break;
                        case 4: status.note = ParcelHelper.readString(parcel, header); break;
                        case 5: status.extra = ParcelHelper.readString(parcel, header); break;
                        default: ParcelHelper.skipField(parcel, header); break;
                    }
                }
                ParcelHelper.checkEnd(parcel, end);
                return status;
            }
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (kind) {
            case 7: return new HorizontalScrollSavedState[size];
            case 11: return new ResultListParcel[size];
            case 17: return new StringListParcelable[size];
            // Same fallback as createFromParcel: unlisted kinds give ParcelableStatus arrays.
            default: return new ParcelableStatus[size];
        }
    }
}
