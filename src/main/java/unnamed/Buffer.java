package unnamed;

import java.io.EOFException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A queue of bytes held in a ring of segments: writes go to the tail segment (head.prev), reads
 * take from head. size counts the readable bytes; an empty buffer has no head and never keeps an
 * empty segment. Reading past the end throws EOFException without declaring it.
 */
public final class Buffer implements ByteSink {
    public Segment head;
    public long size;

    /** The byte at pos, counting from the next byte to read; pos must be below size. */
    public byte getByteAt(long pos) {
        Duration.checkOffsetAndCount(size, pos, 1L);
        Segment s = head;
        while (pos >= s.limit - s.pos) {
            pos -= s.limit - s.pos;
            s = s.next;
        }
        return s.data[(int) (s.pos + pos)];
    }

    /** Removes byteCount bytes and decodes them with charset. */
    public String readString(long byteCount, Charset charset) {
        if (byteCount < 0L || byteCount > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("byteCount: " + byteCount);
        }
        if (size < byteCount) {
            throw sneakyThrow(new EOFException());
        }
        if (byteCount == 0L) {
            return "";
        }
        Segment s = head;
        if (s.pos + byteCount > s.limit) {
            // The text spans segments, so it is gathered into one array first.
            return new String(readByteArray(byteCount), charset);
        }
        String result = new String(s.data, s.pos, (int) byteCount, charset);
        s.pos += (int) byteCount;
        size -= byteCount;
        if (s.pos == s.limit) {
            head = s.pop();
            SegmentPool.recycle(s);
        }
        return result;
    }

    /** Removes byteCount bytes and returns them. */
    public byte[] readByteArray(long byteCount) {
        if (byteCount < 0L || byteCount > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("byteCount: " + byteCount);
        }
        if (size < byteCount) {
            throw sneakyThrow(new EOFException());
        }
        byte[] result = new byte[(int) byteCount];
        int offset = 0;
        while (offset < result.length) {
            Segment s = head;
            int toCopy = Math.min(result.length - offset, s.limit - s.pos);
            System.arraycopy(s.data, s.pos, result, offset, toCopy);
            offset += toCopy;
            s.pos += toCopy;
            size -= toCopy;
            if (s.pos == s.limit) {
                head = s.pop();
                SegmentPool.recycle(s);
            }
        }
        return result;
    }

    /** Discards byteCount bytes from the head. */
    public void skip(long byteCount) {
        while (byteCount > 0L) {
            Segment s = head;
            if (s == null) {
                throw sneakyThrow(new EOFException());
            }
            int toSkip = (int) Math.min(byteCount, s.limit - s.pos);
            size -= toSkip;
            byteCount -= toSkip;
            s.pos += toSkip;
            if (s.pos == s.limit) {
                head = s.pop();
                SegmentPool.recycle(s);
            }
        }
    }

    /** Discards every byte. */
    public void clear() {
        skip(size);
    }

    /**
     * The tail segment when it has room for minimumCapacity more bytes, else a fresh segment
     * appended as the new tail. The caller adds what it writes to limit and to size.
     */
    public Segment writableSegment(int minimumCapacity) {
        if (minimumCapacity < 1 || minimumCapacity > Segment.SIZE) {
            throw new IllegalArgumentException("unexpected capacity");
        }
        if (head == null) {
            Segment result = SegmentPool.take();
            head = result;
            result.prev = result;
            result.next = result;
            return result;
        }
        Segment tail = head.prev;
        if (tail.limit + minimumCapacity > Segment.SIZE) {
            tail = tail.push(SegmentPool.take());
        }
        return tail;
    }

    /**
     * Bytes in segments that are full, so a buffered sink can pass them on and keep only the
     * partly filled tail.
     */
    public long completeSegmentByteCount() {
        long result = size;
        if (result == 0L) {
            return 0L;
        }
        Segment tail = head.prev;
        if (tail.limit < Segment.SIZE) {
            result -= tail.limit - tail.pos;
        }
        return result;
    }

    public Buffer write(byte[] source, int offset, int byteCount) {
        Duration.checkOffsetAndCount(source.length, offset, byteCount);
        int limit = offset + byteCount;
        while (offset < limit) {
            Segment tail = writableSegment(1);
            int toCopy = Math.min(limit - offset, Segment.SIZE - tail.limit);
            System.arraycopy(source, offset, tail.data, tail.limit, toCopy);
            offset += toCopy;
            tail.limit += toCopy;
        }
        size += byteCount;
        return this;
    }

    /** Appends i as four bytes, most significant first. */
    public Buffer writeInt(int i) {
        Segment tail = writableSegment(4);
        byte[] data = tail.data;
        int limit = tail.limit;
        data[limit++] = (byte) ((i >>> 24) & 0xff);
        data[limit++] = (byte) ((i >>> 16) & 0xff);
        data[limit++] = (byte) ((i >>> 8) & 0xff);
        data[limit++] = (byte) (i & 0xff);
        tail.limit = limit;
        size += 4L;
        return this;
    }

    /** Moves every byte of source to the end of this buffer and returns how many moved. */
    public long writeAll(Buffer source) {
        long byteCount = source.size;
        write(source, byteCount);
        return byteCount;
    }

    @Override
    public void write(ByteKey byteKey) {
        write(byteKey.data, 0, byteKey.data.length);
    }

    @Override
    public void writeUtf8(String string) {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        write(bytes, 0, bytes.length);
    }

    /**
     * Moves byteCount bytes from the head of source to the end of this buffer. Whole segments are
     * relinked rather than copied; a partial one is copied.
     */
    @Override
    public void write(Buffer source, long byteCount) {
        if (source == this) {
            throw new IllegalArgumentException("source == this");
        }
        Duration.checkOffsetAndCount(source.size, 0L, byteCount);
        while (byteCount > 0L) {
            Segment s = source.head;
            int available = s.limit - s.pos;
            if (byteCount >= available) {
                source.head = s.pop();
                if (head == null) {
                    head = s;
                    s.next = s;
                    s.prev = s;
                } else {
                    head.prev.push(s);
                }
                source.size -= available;
                size += available;
                byteCount -= available;
            } else {
                int toCopy = (int) byteCount;
                write(s.data, s.pos, toCopy);
                s.pos += toCopy;
                source.size -= toCopy;
                byteCount = 0L;
            }
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    @Override
    public Timeout timeout() {
        return Timeout.NONE;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
