package unnamed;

import java.util.List;

/**
 * Names one camera by its ids (one id for a single camera, more for a logical camera) and, when
 * known, the compat object it was read from.
 */
public final class CameraIdentifier {
    public final List<String> ids;
    public final Object source;

    public CameraIdentifier(List<String> ids, Object source) {
        this.ids = ids;
        this.source = source;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CameraIdentifier && ids.equals(((CameraIdentifier) other).ids);
    }

    @Override
    public int hashCode() {
        return ids.hashCode();
    }

    @Override
    public String toString() {
        return "CameraIdentifier" + ids;
    }
}
