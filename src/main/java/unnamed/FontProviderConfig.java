package unnamed;

/**
 * A font provider that was found, with the loader that fetches its font.
 */
public final class FontProviderConfig {
    public final FontMetadataLoader metadataLoader;

    public FontProviderConfig(FontMetadataLoader metadataLoader) {
        this.metadataLoader = metadataLoader;
    }
}
