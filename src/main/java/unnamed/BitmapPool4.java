package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes encoded images with the platform BitmapFactory. Each bitmap comes back in a reference
 * that gives it to bitmapPool when the last holder closes it. A stream that cannot be decoded
 * throws CauseException naming the source.
 */
public final class BitmapPool4 {
    public final Pool bitmapPool;

    public BitmapPool4(Pool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    public BitmapRef decodeFromSource(ImageSource source, Bitmap.Config config) {
        return decode(source, source.openStream(), config, null);
    }

    /** Decodes only the first length bytes of a JPEG (a partly loaded one), inside region if given. */
    public BitmapRef decodeJpeg(ImageSource source, Bitmap.Config config, int length, Rect region) {
        InputStream stream = source.openStream();
        if (stream != null) {
            byte[] bytes = new byte[length];
            int read = 0;
            try {
                while (read < length) {
                    int n = stream.read(bytes, read, length - read);
                    if (n == -1) {
                        break;
                    }
                    read += n;
                }
            } catch (IOException e) {
                throw new CauseException("could not read JPEG bytes", source);
            }
            stream = new ByteArrayInputStream(bytes, 0, read);
        }
        return decode(source, stream, config, region);
    }

    public BitmapRef decode(ImageSource source, InputStream stream, Bitmap.Config config, Rect region) {
        if (stream == null) {
            throw new CauseException("image source has no bytes", source);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
        if (bitmap == null) {
            throw new CauseException("could not decode image", source);
        }
        if (region != null) {
            bitmap = Bitmap.createBitmap(bitmap, region.left, region.top, region.width(), region.height());
        }
        return BitmapRef.of(bitmap, bitmapPool);
    }
}
