package unnamed;

/**
 * One emoji glyph of a loaded metadata set: glyph number index in repo.
 */
public final class Rasterizer {
    public final Value repo;
    public final int index;

    public Rasterizer(Value repo, int index) {
        this.repo = repo;
        this.index = index;
    }

    /** A fresh view of this glyph's metadata table. */
    public MetadataTable metadataItem() {
        MetadataTable item = new MetadataTable();
        ((EmojiMetadataList) repo.metadata).list(item, index);
        return item;
    }
}
