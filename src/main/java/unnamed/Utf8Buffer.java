package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A byte queue for building and reading text: bytes are appended at the end and read from the
 * front; text goes in and comes out as UTF-8.
 */
public final class Utf8Buffer {
    public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    /** Position of the next byte to read. */
    public int readPos;

    public Utf8Buffer writeByte(int b) {
        bytes.write(b);
        return this;
    }

    public Utf8Buffer writeUtf8(String text) {
        byte[] encoded = text.getBytes(StandardCharsets.UTF_8);
        bytes.write(encoded, 0, encoded.length);
        return this;
    }

    /** Appends text[start, end) as UTF-8. */
    public Utf8Buffer writeUtf8Range(int start, int end, String text) {
        return writeUtf8(text.substring(start, end));
    }

    /** Appends one code point as UTF-8 (1 to 4 bytes); a lone surrogate is written as '?'. */
    public Utf8Buffer writeUtf8CodePoint(int codePoint) {
        if (codePoint >= 0xD800 && codePoint <= 0xDFFF) {
            return writeByte('?');
        }
        return writeUtf8(new String(Character.toChars(codePoint)));
    }

    public boolean exhausted() {
        return readPos >= bytes.size();
    }

    public byte readByte() {
        if (exhausted()) {
            throw new IllegalStateException("buffer exhausted");
        }
        return bytes.toByteArray()[readPos++];
    }

    /** Everything not yet read, decoded as UTF-8; the buffer is then empty. */
    public String readUtf8() {
        byte[] all = bytes.toByteArray();
        String text = new String(all, readPos, all.length - readPos, StandardCharsets.UTF_8);
        bytes.reset();
        readPos = 0;
        return text;
    }
}
