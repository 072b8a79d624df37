package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes values as protocol-buffer fields to a stream. Numbers and booleans are varints, strings
 * and byte arrays length-delimited; any other value is a nested message written by the encoder
 * registered for its exact class (objectEncoders), or by the fallback.
 */
public final class StreamEncoderContext {
    public final OutputStream out;
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final DefaultEncoder fallback;

    public StreamEncoderContext(OutputStream out, Map objectEncoders, Map valueEncoders, DefaultEncoder fallback) {
        this.out = out;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallback = fallback;
    }

    /** Writes value as field fieldNumber; null values are left out. */
    public StreamEncoderContext add(int fieldNumber, Object value) throws IOException {
        if (value == null) {
            return this;
        }
        if (value instanceof Boolean) {
            writeTag(fieldNumber, 0);
            writeVarint((Boolean) value ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Long) {
            writeTag(fieldNumber, 0);
            writeVarint(((Number) value).longValue());
        } else if (value instanceof String) {
            writeBytes(fieldNumber, ((String) value).getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            writeBytes(fieldNumber, (byte[]) value);
        } else {
            // A nested message is encoded on its own first, so its length can precede it.
            ByteArrayOutputStream nested = new ByteArrayOutputStream();
            encodeMessage(value, new StreamEncoderContext(nested, objectEncoders, valueEncoders, fallback));
            writeBytes(fieldNumber, nested.toByteArray());
        }
        return this;
    }

    /** Writes value's own fields (no tag or length) with its encoder. */
    public void encodeMessage(Object value, StreamEncoderContext target) throws IOException {
        Encoder encoder = (Encoder) objectEncoders.get(value.getClass());
        if (encoder != null) {
            encoder.encode(value, target);
        } else {
            fallback.encode(value, target);
        }
    }

    private void writeBytes(int fieldNumber, byte[] bytes) throws IOException {
        writeTag(fieldNumber, 2);
        writeVarint(bytes.length);
        out.write(bytes);
    }

    private void writeTag(int fieldNumber, int wireType) throws IOException {
        writeVarint(((long) fieldNumber << 3) | wireType);
    }

    private void writeVarint(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }
}
