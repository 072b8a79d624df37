package unnamed;

/**
 * What a font-family resource describes: a provider request (ProviderEntry) or a set of font
 * files (FontFilesEntry).
 */
public interface FamilyResourceEntry {
}
