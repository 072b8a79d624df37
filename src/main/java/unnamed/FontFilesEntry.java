package unnamed;

/**
 * A font family given by its font files.
 */
public final class FontFilesEntry implements FamilyResourceEntry {
    public final FontFileEntry[] entries;

    public FontFilesEntry(FontFileEntry[] entries) {
        this.entries = entries;
    }
}
