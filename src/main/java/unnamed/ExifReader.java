package unnamed;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/** Reads EXIF tags of an image stream; getAttributeInt takes the default first, then the tag. */
public final class ExifReader {
    public final ExifInterface exif;

    public ExifReader(InputStream stream) throws IOException {
        this.exif = new ExifInterface(stream);
    }

    /** The tag's integer value, or defaultValue when it is missing or not a number. */
    public final int getAttributeInt(int defaultValue, String tag) {
        return this.exif.getAttributeInt(tag, defaultValue);
    }
}
