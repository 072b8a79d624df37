/*
 * Keeps reusable bitmaps, grouped by byte size, within a byte budget. put admits each bitmap once,
 * files it in its size bucket and moves that bucket to the front of a linked list. get trims when
 * over budget, then takes a bitmap of the requested size or makes a new one. currentSize counts
 * pooled bytes and changes under this object's lock.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.facebook.imageutils.BitmapUtil;

import java.util.HashSet;
import java.util.LinkedList;

public final class SizeLimitedBitmapPool implements ReusePool {
    public final ActionModeCallback pool;
    public final int maxPoolBytes;
    public int currentSize;
    public final UsageTracker config;

    public SizeLimitedBitmapPool(int maxPoolBytes, TaskConfig config) {
        ActionModeCallback pool = new ActionModeCallback(9);
        this.pool = pool;
        this.maxPoolBytes = maxPoolBytes;
        this.config = config;
    }

    @Override
    public final void put(Object value) {
        Bitmap bitmap = (Bitmap) value;
        ActionModeCallback pool = this.pool;
        pool.getClass();
        int size = BitmapUtil.getSizeInBytes(bitmap);
        // Bitmaps larger than the whole budget are dropped rather than pooled, since they could
        // never fit.
        if (size > this.maxPoolBytes) {
            return;
        }
        UsageTracker tracker = this.config;
        tracker.getClass();
        ActionModeCallback strategy = this.pool;
        strategy.getClass();
        boolean pooled = false;
        if (ActionModeCallback.isCacheable(bitmap)) {
            boolean added;
            synchronized (strategy) {
                // The seen set rejects a bitmap already in the pool, so a second put neither
                // duplicates it nor counts its bytes twice.
                added = ((HashSet) strategy.seen).add(bitmap);
            }
            if (added) {
                pooled = true;
                CacheWriter cacheWriter = (CacheWriter) strategy.writer;
                int sizeInBytes = BitmapUtil.getSizeInBytes(bitmap);
                synchronized (cacheWriter) {
                    LinkedEntry linkedEntry = (LinkedEntry) ((SparseArray) cacheWriter.buckets).get(sizeInBytes);
                    if (linkedEntry == null) {
                        LinkedList l2 = new LinkedList();
                        linkedEntry = new LinkedEntry();
                        linkedEntry.prev = null;
                        linkedEntry.key = sizeInBytes;
                        linkedEntry.values = l2;
                        linkedEntry.next = null;
                        ((SparseArray) cacheWriter.buckets).put(sizeInBytes, linkedEntry);
                    }
                    linkedEntry.values.addLast(bitmap);
                    // Moving the bucket to the head keeps the most recently filled size first; if
                    // the list is empty, this entry becomes both head and tail.
                    if ((LinkedEntry) cacheWriter.head != linkedEntry) {
                        cacheWriter.detach(linkedEntry);
                        LinkedEntry linkedEntry2 = (LinkedEntry) cacheWriter.head;
                        if (linkedEntry2 == null) {
                            cacheWriter.head = linkedEntry;
                            cacheWriter.tail = linkedEntry;
                        } else {
                            linkedEntry.next = linkedEntry2;
                            linkedEntry2.prev = linkedEntry;
                            cacheWriter.head = linkedEntry;
                        }
                    }
                }
            }
        }
        // Only a bitmap actually added raises currentSize; rejected or uncacheable ones leave it
        // unchanged.
        if (pooled) {
            synchronized (this) {
                this.currentSize += size;
            }
        }
    }

    public final synchronized void trim() {
        // Empties the pool as far as evict allows.
        trimTo(0);
    }

    @Override
    public final Object get(int size) {
        synchronized (this) {
            // Trimming happens here rather than in put. For example, with a 1000-byte budget and
            // 1200 bytes held, bitmaps are evicted until 1000 bytes or fewer remain.
            if (this.currentSize > this.maxPoolBytes) {
                trimTo(this.maxPoolBytes);
            }
            Bitmap bitmap = this.pool.takeForSize(size);
            if (bitmap == null) {
                UsageTracker tracker = this.config;
                tracker.getClass();
                // ALPHA_8 uses one byte per pixel, so a bitmap 1 pixel wide and size pixels high
                // holds exactly size bytes.
                return Bitmap.createBitmap(1, size, Bitmap.Config.ALPHA_8);
            }
            this.pool.getClass();
            int sizeInBytes = BitmapUtil.getSizeInBytes(bitmap);
            // A bitmap created on a miss was never counted, so only a pooled one is subtracted.
            this.currentSize -= sizeInBytes;
            this.config.getClass();
            return bitmap;
        }
    }

    /** Evicts until currentSize is at most maxBytes or evict returns null. */
    private synchronized void trimTo(int maxBytes) {
        while (this.currentSize > maxBytes) {
            Bitmap bitmap = (Bitmap) this.pool.evict();
            if (bitmap == null) {
                break;
            }
            this.currentSize -= BitmapUtil.getSizeInBytes(bitmap);
        }
    }
}
