package unnamed;

/** Used for a value whose type has no registered encoder: it always fails. */
public final class DefaultEncoder implements Encoder {
    @Override
    public void encode(Object value, Object context) {
        throw new EncodingError("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}
