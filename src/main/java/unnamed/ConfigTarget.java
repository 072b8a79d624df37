package unnamed;

/** What an editor built from an EditorConfig works on. */
public interface ConfigTarget {
}
