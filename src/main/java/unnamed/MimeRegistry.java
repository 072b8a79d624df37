package unnamed;

import android.webkit.MimeTypeMap;

import java.util.HashMap;

/**
 * File-extension to MIME type lookups: overrides for types the platform map lacks (HEIF
 * images), then the platform map.
 */
public abstract class MimeRegistry {
    public static final HashMap overrides = new HashMap();
    public static final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

    static {
        overrides.put("heif", "image/heif");
        overrides.put("heic", "image/heic");
    }
}
