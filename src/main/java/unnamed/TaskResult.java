/*
 * Carries a module-availability answer across a Parcel in a header-and-fields layout.
 * writeToParcel opens an object header, writes each field as an id/size pair followed by its
 * value, then closes the header. CREATOR reads the fields back in a loop until the object's end
 * position.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer to a module-availability query: whether the modules are available and the availability
 * status code. Field 1 is the flag, field 2 the status.
 */
public final class TaskResult extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TaskResult> CREATOR = new Parcelable.Creator<TaskResult>() {
        @Override
        public TaskResult createFromParcel(Parcel parcel) {
            int end = ParcelHelper.readObjectHeader(parcel);
            boolean available = false;
            int status = 0;
            // Fields are matched by id, not by position, so their order in the parcel does not
            // matter; a field that never appears keeps its default (false, 0).
            while (parcel.dataPosition() < end) {
                int header = ParcelHelper.readHeader(parcel);
                switch (ParcelHelper.fieldId(header)) {
                    case 1: available = ParcelHelper.readBoolean(parcel, header); break;
                    case 2: status = ParcelHelper.readInt(parcel, header); break;
                    // Ids other than 1 and 2 are skipped, so a parcel with extra fields can still
                    // be read.
                    default: ParcelHelper.skipField(parcel, header); break;
                }
            }
            ParcelHelper.checkEnd(parcel, end);
            return new TaskResult(available, status);
        }

        @Override
        public TaskResult[] newArray(int size) {
            return new TaskResult[size];
        }
    };

    public final boolean available;
    public final int status;

    public TaskResult(boolean available, int status) {
        this.available = available;
        this.status = status;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelFieldWriter.writeHeader(parcel, ParcelHelper.OBJECT_HEADER);
        // Pair (1, 4) tags field 1 as a 4-byte value, and the boolean is then written as the int 1
        // or 0.
        ParcelFieldWriter.writeIntPair(parcel, 1, 4);
        parcel.writeInt(available ? 1 : 0);
        ParcelFieldWriter.writeIntPair(parcel, 2, 4);
        parcel.writeInt(status);
        ParcelFieldWriter.finishHeader(parcel, header);
    }
}
