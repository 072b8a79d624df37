package unnamed;

/**
 * A sink that also takes whole byte strings and text. As with Sink, I/O failures are thrown
 * without being declared.
 */
public interface ByteSink extends Sink {
    void write(ByteKey byteKey);

    /** Writes string encoded as UTF-8. */
    void writeUtf8(String string);
}
