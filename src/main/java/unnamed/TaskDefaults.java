package unnamed;

/**
 * Defaults for pool buckets: a bucket holds any number of free values (the pool's byte limits
 * bound it instead).
 */
public final class TaskDefaults {
    public static final int capacity = Integer.MAX_VALUE;

    private TaskDefaults() {
    }
}
