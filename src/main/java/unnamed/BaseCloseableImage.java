package unnamed;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A decoded bitmap image held through its own reference. size() is the pixel bytes in use,
 * capacity() the bytes allocated, remaining() the bytes still held (0 once closed).
 */
public abstract class BaseCloseableImage implements CloseableImage {
    /** Only these keys are stored in extras. */
    public static final Set<String> extraKeys = new HashSet<>(Arrays.asList(
            "encoded_size", "encoded_width", "encoded_height", "uri_source", "image_format",
            "bitmap_config", "is_rounded", "non_fatal_decode_error", "original_url", "modified_url",
            "image_color_space"));

    public final Map<String, Object> extras = new HashMap<>();
    public BitmapRef ref;
    public final Bitmap bitmap;
    public final TransformType quality;

    public BaseCloseableImage(BitmapRef ref, TransformType quality) {
        this.ref = ref.clone();
        this.bitmap = (Bitmap) this.ref.get();
        this.quality = quality;
    }

    @Override
    public TransformType getBuffer() {
        return quality;
    }

    @Override
    public synchronized int remaining() {
        return ref == null ? 0 : size();
    }

    @Override
    public int size() {
        return bitmap.getByteCount();
    }

    @Override
    public int capacity() {
        return bitmap.getAllocationByteCount();
    }

    @Override
    public void close() {
        BitmapRef closing;
        synchronized (this) {
            closing = ref;
            ref = null;
        }
        BitmapRef.closeSafely(closing);
    }
}
