package unnamed;

import java.util.LinkedHashMap;

/**
 * Process-wide font registry. Asset fonts are looked up as "fonts/" + family + styleSuffixes[style]
 * + one of fileExtensions, e.g. "fonts/Phetsarath_bold.ttf".
 */
public final class FontCache {
    public static final FontCache INSTANCE = new FontCache();

    /** Registered custom typefaces by family name; they win over assets. */
    public final LinkedHashMap customFonts = new LinkedHashMap();
    /** FontStyleCache per family name. */
    public final LinkedHashMap styleCaches = new LinkedHashMap();
    public final String[] styleSuffixes = {"", "_bold", "_italic", "_bold_italic"};
    public final String[] fileExtensions = {".ttf", ".otf"};
}
