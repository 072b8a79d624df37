package unnamed;

/** The value an EditorConfig carries to the editor built from it. */
public interface ConfigValue {
}
