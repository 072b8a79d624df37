package unnamed;

/** The integer stored for each Priority (database rows, job extras). */
public final class PriorityValues {
    private PriorityValues() {}

    public static int toInt(Priority priority) {
        switch (priority) {
            case DEFAULT: return 0;
            case VERY_LOW: return 1;
            case HIGHEST: return 2;
            default: throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
    }
}
