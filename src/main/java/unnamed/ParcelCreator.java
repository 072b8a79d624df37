/*
 * Builds one of three parcelable classes from a parcel, chosen by kind, using ParcelHelper to read
 * it. ParcelHelper.readObjectHeader fixes where the object ends, and the loop reads field headers
 * until that point. ParcelHelper.checkEnd then confirms that the last field stopped exactly there.
 * A field that never appears keeps the default set before the loop, and newArray uses the same
 * kind choice.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of several safe parcelables, picked by kind: 6 NamedVersion, 8 ExtrasParcelable,
 * 14 ParcelableStrings. Each reads the fields its class's writeToParcel writes, by tag, and skips
 * tags it does not know.
 */
public final class ParcelCreator implements Parcelable.Creator {
    /**
     * Any kind other than 6 or 8 gives ParcelableStrings, in both methods.
     */
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Throws BadParcelableException if the tag is not 20293 or start plus size runs past the
        // parcel's data size.
        int end = ParcelHelper.readObjectHeader(parcel);
        switch (kind) {
            case 6: {
                String name = null;
                // Defaults used when the writer left a field out: version 0 here and -1 below.
                int defaultVersion = 0;
                long version = -1L;
                // Each reader moves the position past its own field, so the loop always moves
                // forward.
                while (parcel.dataPosition() < end) {
                    int header = ParcelHelper.readHeader(parcel);
                    switch (ParcelHelper.fieldId(header)) {
                        case 1: name = ParcelHelper.readString(parcel, header); break;
                        case 2: defaultVersion = ParcelHelper.readInt(parcel, header); break;
                        case 3: version = ParcelHelper.readLong(parcel, header); break;
                        default: ParcelHelper.skipField(parcel, header); break;
                    }
                }
                // For example, if end is 40 and a field was read up to 44, this throws instead of
                // returning.
                ParcelHelper.checkEnd(parcel, end);
                return new NamedVersion(name, defaultVersion, version);
            }
            case 8: {
                ExtrasParcelable result = new ExtrasParcelable();
                while (parcel.dataPosition() < end) {
                    int header = ParcelHelper.readHeader(parcel);
                    switch (ParcelHelper.fieldId(header)) {
                        case 1: result.extras = ParcelHelper.readBundle(parcel, header); break;
                        // Each element is parsed by NamedVersion.CREATOR, which reads its own
                        // object header and end check.
                        case 2: result.items = (NamedVersion[]) ParcelHelper.readTypedArray(parcel, header, NamedVersion.CREATOR); break;
                        case 3: result.flags = ParcelHelper.readInt(parcel, header); break;
                        // Position is reset to the field's end, whatever the nested creator
                        // consumed.
                        case 4: result.options = (ParcelableOptions) ParcelHelper.readParcelableField(parcel, header, ParcelableOptions.CREATOR); break;
                        default: ParcelHelper.skipField(parcel, header); break;
                    }
                }
                ParcelHelper.checkEnd(parcel, end);
                return result;
            }
            default: {
                int version = 0;
                String[] values = null;
                while (parcel.dataPosition() < end) {
                    int header = ParcelHelper.readHeader(parcel);
                    switch (ParcelHelper.fieldId(header)) {
                        case 1: version = ParcelHelper.readInt(parcel, header); break;
                        case 2: values = ParcelHelper.readStringArray(parcel, header); break;
                        default: ParcelHelper.skipField(parcel, header); break;
                    }
                }
                ParcelHelper.checkEnd(parcel, end);
                return new ParcelableStrings(version, values);
            }
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (kind) {
            case 6: return new NamedVersion[size];
            case 8: return new ExtrasParcelable[size];
            default: return new ParcelableStrings[size];
        }
    }
}
