package unnamed;

import java.util.Arrays;

/**
 * An immutable sequence of bytes. Two keys are equal when their bytes are; the array passed in is
 * not copied and must not be changed afterwards.
 */
public final class ByteKey {
    public static final ByteKey EMPTY = new ByteKey(new byte[0]);

    public final byte[] data;
    // 0 until hashCode() first runs.
    public int hashCode;

    public ByteKey(byte[] data) {
        data.getClass();
        this.data = data;
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public int size() {
        return data.length;
    }

    /** Lower-case hex of the bytes, two digits per byte. */
    public String hex() {
        String digits = "0123456789abcdef";
        char[] result = new char[data.length * 2];
        int c = 0;
        for (byte b : data) {
            result[c++] = digits.charAt((b >> 4) & 0xf);
            result[c++] = digits.charAt(b & 0xf);
        }
        return new String(result);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        return other instanceof ByteKey && Arrays.equals(((ByteKey) other).data, data);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result != 0) {
            return result;
        }
        result = Arrays.hashCode(data);
        hashCode = result;
        return result;
    }

    @Override
    public String toString() {
        return data.length == 0 ? "[size=0]" : "[hex=" + hex() + "]";
    }
}
