/*
 * Map key pairing a lifecycle owner's hash with a camera identity. A null identity is refused at
 * construction, so equals and hashCode never meet a null.
 */
package unnamed;

public final class LifecycleCameraKey {
    public final int lifecycleOwnerHash;
    public final CameraIdentity cameraIdentifier;
    public LifecycleCameraKey(int name, CameraIdentity cameraId) {
        this.lifecycleOwnerHash = name;
        if (cameraId == null) {
            Logger2.warn("Null cameraIdentifier");
            // Throwing null raises NullPointerException after the warning is logged.
            throw null;
        }
        this.cameraIdentifier = cameraId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof LifecycleCameraKey) {
            LifecycleCameraKey key = (LifecycleCameraKey) obj;
            // Both parts must match. The identity is compared with equals, and the hash as an int.
            if (this.lifecycleOwnerHash == key.lifecycleOwnerHash && this.cameraIdentifier.equals(key.cameraIdentifier)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The int product wraps. For hash 0, (0 ^ 1000003) * 1000003 becomes -721379959, which is
        // then XORed with the identity's hash.
        return this.cameraIdentifier.hashCode() ^ ((this.lifecycleOwnerHash ^ 1000003) * 1000003);
    }

    @Override
    public final String toString() {
        return "Key{lifecycleOwnerHash=" + this.lifecycleOwnerHash + ", cameraIdentifier=" + this.cameraIdentifier + "}";
    }
}
