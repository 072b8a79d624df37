package unnamed;

/**
 * Wraps a local object (here certificate bytes) so it can travel as a binder; unwrap gives the
 * object back in the same process.
 */
public final class CertBytesHolder extends BaseStub {
    public final Object value;

    public CertBytesHolder(Object value) {
        this.value = value;
    }

    /** The wrapped object, or null for null; a wrapper from another process cannot be unwrapped. */
    public static Object unwrap(StubInterface wrapper) {
        if (wrapper == null) {
            return null;
        }
        if (wrapper instanceof CertBytesHolder) {
            return ((CertBytesHolder) wrapper).value;
        }
        throw new IllegalArgumentException("The wrapper is not a local CertBytesHolder");
    }
}
