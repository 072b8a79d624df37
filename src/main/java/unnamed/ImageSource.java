package unnamed;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * An encoded image held through a reference to its bytes (a ByteBufWrapper). Header facts (format,
 * size, EXIF rotation) are read once, on the first parseHeader; -1 means a size is not known.
 */
public final class ImageSource implements Closeable {
    public final BitmapRef ref;
    public ImageFormat format;
    public int width = -1;
    public int height = -1;
    /** Size as shown, i.e. width and height swapped for a quarter-turn rotation. */
    public int displayWidth = -1;
    public int displayHeight = -1;
    public int rotationAngle;
    public int exifOrientation = ExifInterface.ORIENTATION_UNDEFINED;
    public boolean headerParsed;

    /** Holds its own clone of ref; the caller keeps (and closes) the one it passed. */
    public ImageSource(BitmapRef ref) {
        this.ref = BitmapRef.isValid(ref) ? ref.clone() : null;
    }

    /** A fresh stream over the bytes, or null once closed or without bytes. */
    public synchronized InputStream openStream() {
        if (!BitmapRef.isValid(ref)) {
            return null;
        }
        ByteBufWrapper buffer = (ByteBufWrapper) ref.get();
        byte[] bytes = new byte[buffer.getSize()];
        buffer.putBytes(0, bytes, 0, bytes.length);
        return new ByteArrayInputStream(bytes);
    }

    /** Reads format, size and EXIF orientation from the header the first time only. */
    public synchronized void parseHeader() {
        if (headerParsed) {
            return;
        }
        InputStream stream = openStream();
        if (stream == null) {
            return;
        }
        headerParsed = true;
        if (format == null || format == ImageFormat.UNKNOWN) {
            format = StreamDecoder.detectFormat(stream);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(openStream(), null, options);
        width = options.outWidth > 0 ? options.outWidth : -1;
        height = options.outHeight > 0 ? options.outHeight : -1;
        if (format == FormatConstants.JPEG) {
            try {
                exifOrientation = new ExifInterface(openStream())
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException e) {
                exifOrientation = ExifInterface.ORIENTATION_UNDEFINED;
            }
            rotationAngle = rotationOf(exifOrientation);
        }
        boolean swap = rotationAngle == 90 || rotationAngle == 270
                || exifOrientation == ExifInterface.ORIENTATION_TRANSPOSE
                || exifOrientation == ExifInterface.ORIENTATION_TRANSVERSE;
        displayWidth = swap ? height : width;
        displayHeight = swap ? width : height;
    }

    /** Makes sure the header facts are read before a field is used. */
    public void ensureMetadata() {
        parseHeader();
    }

    public static int rotationOf(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    @Override
    public void close() {
        BitmapRef.closeSafely(ref);
    }
}
