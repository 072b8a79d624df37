package unnamed;

import android.os.Parcelable;

/**
 * Base of the tagged-field ("safe") parcelables: subclasses write their fields with
 * ParcelFieldWriter and are read back field by field with ParcelHelper, so unknown fields are
 * skipped rather than misread. They carry no file descriptors.
 */
public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
