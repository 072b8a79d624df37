/*
 * Carries a module-install progress record across a Parcel as numbered fields. The writer puts
 * each field as a pair of field id and byte size followed by its value, inside an object header
 * that finishHeader closes. The reader loops up to the recorded end and picks each field by the id
 * in its header, so the order of fields does not matter.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progress of a module install: session id (1), install state (2), bytes downloaded (3) and
 * total bytes (4), either of which may be absent, and an error code (5).
 */
public final class ExtraInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ExtraInfo> CREATOR = new Parcelable.Creator<ExtraInfo>() {
        @Override
        public ExtraInfo createFromParcel(Parcel parcel) {
            // end is the parcel position where this object's fields stop; the loop below reads
            // headers until it reaches end.
            int end = ParcelHelper.readObjectHeader(parcel);
            ExtraInfo info = new ExtraInfo();
            while (parcel.dataPosition() < end) {
                int header = ParcelHelper.readHeader(parcel);
                switch (ParcelHelper.fieldId(header)) {
                    case 1: info.sessionId = ParcelHelper.readInt(parcel, header); break;
                    case 2: info.installState = ParcelHelper.readInt(parcel, header); break;
                    case 3: info.bytesDownloaded = ParcelHelper.readLongObject(parcel, header); break;
                    case 4: info.totalBytes = ParcelHelper.readLongObject(parcel, header); break;
                    case 5: info.errorCode = ParcelHelper.readInt(parcel, header); break;
                    // An unknown id is skipped rather than failing, so a writer with extra fields
                    // still parses.
                    default: ParcelHelper.skipField(parcel, header); break;
                }
            }
            ParcelHelper.checkEnd(parcel, end);
            return info;
        }

        @Override
        public ExtraInfo[] newArray(int size) {
            return new ExtraInfo[size];
        }
    };

    public int sessionId;
    public int installState;
    /**
     * Boxed so that an absent count stays null; when field 3 or 4 is missing, the reader never
     * sets it.
     */
    public Long bytesDownloaded;
    public Long totalBytes;
    public int errorCode;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelFieldWriter.writeHeader(parcel, ParcelHelper.OBJECT_HEADER);
        // Each pair gives the field id and its byte size: 4 for each int, 8 for each long.
        ParcelFieldWriter.writeIntPair(parcel, 1, 4);
        parcel.writeInt(sessionId);
        ParcelFieldWriter.writeIntPair(parcel, 2, 4);
        parcel.writeInt(installState);
        // Absent counts are left out; the reader then keeps null.
        if (bytesDownloaded != null) {
            ParcelFieldWriter.writeIntPair(parcel, 3, 8);
            parcel.writeLong(bytesDownloaded);
        }
        if (totalBytes != null) {
            ParcelFieldWriter.writeIntPair(parcel, 4, 8);
            parcel.writeLong(totalBytes);
        }
        ParcelFieldWriter.writeIntPair(parcel, 5, 4);
        parcel.writeInt(errorCode);
        // Closes the header opened at the start, once every field has been written.
        ParcelFieldWriter.finishHeader(parcel, header);
    }
}
