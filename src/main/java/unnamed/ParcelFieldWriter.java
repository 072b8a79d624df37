package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Writes tagged fields into a Parcel. Each field starts with a header:
 *
 * <pre>
 * int32 ( 0xFFFF0000 | tag )
 * int32 size
 * payload...
 * </pre>
 *
 * The size is written as a placeholder first, the payload is appended, then
 * the size is patched in at {@code start - 4} once the payload length is known.
 */
public abstract class ParcelFieldWriter {

    /** Writes a String field; nothing is written for null. */
    public static void writeStringField(Parcel p, int tag, String value) {
        // A null value writes no header at all, so the field is absent rather than empty.
        if (value == null) return;
        int start = writeHeader(p, tag);
        p.writeString(value);
        finishHeader(p, start);
    }

    /** Writes a Parcelable field with the given write flags; nothing is written for null. */
    public static void writeParcelableField(Parcel p, int tag, Parcelable value, int writeFlags) {
        if (value == null) return;
        int start = writeHeader(p, tag);
        value.writeToParcel(p, writeFlags);
        finishHeader(p, start);
    }

    /** Writes a byte[] field; nothing is written for null. */
    public static void writeByteArrayField(Parcel p, int tag, byte[] value) {
        if (value == null) return;
        int start = writeHeader(p, tag);
        p.writeByteArray(value);
        finishHeader(p, start);
    }

    /** Writes a String[] field; nothing is written for null. */
    public static void writeStringArrayField(Parcel p, int tag, String[] value) {
        if (value == null) return;
        int start = writeHeader(p, tag);
        p.writeStringArray(value);
        finishHeader(p, start);
    }

    /**
     * Writes a Parcelable[] field. The outer header covers the whole array
     * body; each non-null element is preceded by its own size.
     */
    public static void writeParcelableArrayField(Parcel p, int tag, Parcelable[] value, int writeFlags) {
        if (value == null) return;
        int outerStart = writeHeader(p, tag);
        int n = value.length;
        // The count includes null elements, and it sits inside the outer field's size.
        p.writeInt(n);
        for (int i = 0; i < n; i++) {
            Parcelable e = value[i];
            // A null element is just this 0 with no body after it.
            if (e == null) {
                p.writeInt(0);
                continue;
            }
            // Write a marker, then overwrite it with the element's size once written.
            int sizePos = p.dataPosition();
            p.writeInt(1);
            int bodyStart = p.dataPosition();
            e.writeToParcel(p, writeFlags);
            int end = p.dataPosition();
            p.setDataPosition(sizePos);
            // The stored size excludes the size int itself.
            p.writeInt(end - bodyStart);
            p.setDataPosition(end);
        }
        finishHeader(p, outerStart);
    }

    /**
     * Writes a list of Parcelables in the same shape as
     * {@link #writeParcelableArrayField}, always using flags 0 for the elements.
     */
    public static void writeParcelableListField(Parcel p, int tag, List value) {
        if (value == null) return;
        int outerStart = writeHeader(p, tag);
        int n = value.size();
        p.writeInt(n);
        for (int i = 0; i < n; i++) {
            // An element that is not a Parcelable throws ClassCastException here.
            Parcelable e = (Parcelable) value.get(i);
            if (e == null) {
                p.writeInt(0);
                continue;
            }
            int sizePos = p.dataPosition();
            p.writeInt(1);
            int bodyStart = p.dataPosition();
            e.writeToParcel(p, 0);
            int end = p.dataPosition();
            p.setDataPosition(sizePos);
            p.writeInt(end - bodyStart);
            p.setDataPosition(end);
        }
        finishHeader(p, outerStart);
    }

    /** Writes a field header with a placeholder size and returns the payload start. */
    public static int writeHeader(Parcel p, int tag) {
        // The tag must fit in the low 16 bits. Any higher bits are lost under the 0xFFFF mask.
        p.writeInt(0xFFFF0000 | tag);
        p.writeInt(0);
        return p.dataPosition();
    }

    /** Back-patches the header's size placeholder and restores the write position. */
    public static void finishHeader(Parcel p, int start) {
        int end = p.dataPosition();
        // writeHeader returned the position just after the 4-byte size int. Example: header at
        // 100, size slot at 104, payload start 108; a payload ending at 140 writes 32 at 104.
        p.setDataPosition(start - 4);
        p.writeInt(end - start);
        p.setDataPosition(end);
    }

    /** Writes a tag and a value packed into a single int, the value in the upper 16 bits. */
    public static void writeIntPair(Parcel p, int tag, int value) {
        // The value keeps only its low 16 bits. Example: tag 3 and value 5 give 0x00050003.
        p.writeInt(tag | (value << 16));
    }
}
