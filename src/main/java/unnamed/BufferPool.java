package unnamed;

import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * Byte-array pool bucketed by exact length. Released arrays are kept while the free arrays
 * together stay within maxFreeBytes; beyond that they are left to the garbage collector.
 */
public final class BufferPool implements ByteBufferPool {
    public final int maxFreeBytes;
    public final HashMap<Integer, ArrayDeque<byte[]>> free = new HashMap<>();
    public int freeBytes;

    public BufferPool(int maxFreeBytes) {
        this.maxFreeBytes = maxFreeBytes;
    }

    @Override
    public synchronized Object get(int size) {
        ArrayDeque<byte[]> bucket = free.get(size);
        if (bucket != null && !bucket.isEmpty()) {
            freeBytes -= size;
            return bucket.pop();
        }
        return new byte[size];
    }

    @Override
    public synchronized void release(Object value) {
        byte[] array = (byte[]) value;
        if (freeBytes + array.length > maxFreeBytes) {
            return;
        }
        ArrayDeque<byte[]> bucket = free.get(array.length);
        if (bucket == null) {
            bucket = new ArrayDeque<>();
            free.put(array.length, bucket);
        }
        bucket.push(array);
        freeBytes += array.length;
    }
}
