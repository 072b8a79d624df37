/*
 * Carries a module-install answer across a Parcel in the same header-and-fields layout as
 * TaskResult, with the session id and the unregister flag as fields 1 and 2. Writing and reading
 * must agree on these ids and types: a field read by the wrong id keeps its default of 0 or false.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer to a module-install request: the install session id (field 1) and whether the caller
 * should drop its progress listener (field 2).
 */
public final class TaskResultB extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TaskResultB> CREATOR = new Parcelable.Creator<TaskResultB>() {
        @Override
        public TaskResultB createFromParcel(Parcel parcel) {
            int end = ParcelHelper.readObjectHeader(parcel);
            int sessionId = 0;
            boolean unregisterListener = false;
            // The loop stops at the end position given by the object header, so a parcel lacking
            // one of the fields still yields a result with that field at its default.
            while (parcel.dataPosition() < end) {
                int header = ParcelHelper.readHeader(parcel);
                switch (ParcelHelper.fieldId(header)) {
                    case 1: sessionId = ParcelHelper.readInt(parcel, header); break;
                    case 2: unregisterListener = ParcelHelper.readBoolean(parcel, header); break;
                    // Fields with other ids are skipped.
                    default: ParcelHelper.skipField(parcel, header); break;
                }
            }
            ParcelHelper.checkEnd(parcel, end);
            return new TaskResultB(sessionId, unregisterListener);
        }

        @Override
        public TaskResultB[] newArray(int size) {
            return new TaskResultB[size];
        }
    };

    public final int sessionId;
    public final boolean unregisterListener;

    public TaskResultB(int sessionId, boolean unregisterListener) {
        this.sessionId = sessionId;
        this.unregisterListener = unregisterListener;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelFieldWriter.writeHeader(parcel, ParcelHelper.OBJECT_HEADER);
        // Both fields take 4 bytes: the session id is an int, and the flag is written as the int 1
        // or 0.
        ParcelFieldWriter.writeIntPair(parcel, 1, 4);
        parcel.writeInt(sessionId);
        ParcelFieldWriter.writeIntPair(parcel, 2, 4);
        parcel.writeInt(unregisterListener ? 1 : 0);
        ParcelFieldWriter.finishHeader(parcel, header);
    }
}
