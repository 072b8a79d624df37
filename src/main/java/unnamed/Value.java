package unnamed;

/**
 * A loaded emoji metadata set; metadata is its parsed table.
 */
public class Value {
    public Object metadata;
    /** The emoji font (a Typeface) and each glyph's two UTF-16 chars, glyph i at index 2 * i. */
    public Object typeface;
    public Object glyphChars;
}
