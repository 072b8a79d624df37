package unnamed;

/**
 * UNDEFINED fills a task's outcome slot once the outcome has been taken.
 */
public final class UndefinedMarker {
    public static final UndefinedMarker UNDEFINED = new UndefinedMarker();

    @Override
    public final String toString() {
        return "UNDEFINED";
    }
}
