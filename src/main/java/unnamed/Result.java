package unnamed;

/**
 * A value on its way to a listener (or what a ResultProvider exposes).
 */
public final class Result {
    public final Object value;

    public Result(Object value) {
        this.value = value;
    }
}
