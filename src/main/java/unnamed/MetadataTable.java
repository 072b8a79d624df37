package unnamed;

/**
 * The metadata of one emoji glyph. Fields: 4 id, 6 emoji-presentation flag, 12 width,
 * 14 height, 16 compat-added flag.
 */
public final class MetadataTable extends BufferTable {
}
