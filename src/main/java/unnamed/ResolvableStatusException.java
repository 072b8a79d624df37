package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * A failed status that carries a resolution (getResolution() is non-null), which the user can
 * act on, e.g. by starting its intent.
 */
public final class ResolvableStatusException extends StatusException {
    public ResolvableStatusException(Status status) {
        super(status);
    }
}
