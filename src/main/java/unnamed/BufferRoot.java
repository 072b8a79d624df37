package unnamed;

/**
 * A node of the emoji lookup trie; metadata is the glyph a code point sequence ending here
 * stands for, or null.
 */
public final class BufferRoot {
    public Rasterizer metadata;
}
