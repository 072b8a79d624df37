package unnamed;

/**
 * Attribute sets read from font-family XML. FONT_FAMILY indices: 0 authority, 1 certificates,
 * 2 fetch strategy, 3 fetch timeout, 4 package, 5 query, 6 system font family. FONT_FAMILY_FONT
 * indices 0-4 are the android: attributes font, fontWeight, fontStyle, ttcIndex,
 * fontVariationSettings and 5-9 the app attributes font, fontStyle, fontVariationSettings,
 * fontWeight, ttcIndex.
 */
public abstract class FontStyleable {
    public static final int[] FONT_FAMILY = R.styleable.FontFamily;
    public static final int[] FONT_FAMILY_FONT = R.styleable.FontFamilyFont;
}
