package unnamed;

/**
 * Builds a debug string that starts with a class's simple name: "Name{}".
 */
public final class SimpleNameHelper {
    public final String className;

    public SimpleNameHelper(String className) {
        this.className = className;
    }

    @Override
    public final String toString() {
        return this.className + "{}";
    }
}
