/*
 * Maps a file name's extension to a MIME type, trying MimeRegistry overrides first, then the
 * registry's mimeTypeMap, then the two extras declared here; it returns null when nothing matches
 * or there is no extension.
 */
package unnamed;

import java.util.Locale;
import java.util.Map;

public abstract class MimeTypes {
    public static final Map extraMimeTypes = MapFactory.mapOf(
            new kotlin.Pair("mkv", "video/x-matroska"),
            new kotlin.Pair("glb", "model/gltf-binary")
    );

    public static final String getMimeType(String filename) {
        // Calling getClass() forces an early NullPointerException for a null filename.
        filename.getClass();
        int dotIndex = TextSearch.lastIndexOf(filename, '.', 0, 6);
        String extension;
        // A name with no dot, or one ending in a dot such as "clip.", has no extension and yields
        // null.
        if (dotIndex >= 0 && dotIndex != filename.length() - 1) {
            extension = filename.substring(dotIndex + 1);
        } else {
            extension = null;
        }
        if (extension != null) {
            Locale locale = Locale.US;
            locale.getClass();
            // Lowercasing with Locale.US makes "MKV" map to "mkv" whatever the device locale is.
            String extensionLowerCase = extension.toLowerCase(locale);
            extensionLowerCase.getClass();
            String mimeType = (String) MimeRegistry.overrides.get(extensionLowerCase);
            if (mimeType == null) {
                mimeType = MimeRegistry.mimeTypeMap.getMimeTypeFromExtension(extensionLowerCase);
            }
            if (mimeType == null) {
                mimeType = (String) extraMimeTypes.get(extensionLowerCase);
            }
            return mimeType;
        }
        return null;
    }
}
