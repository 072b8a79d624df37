package unnamed;

/** Argument failure thrown by callers that have already tested the condition. */
public final class ArgumentChecks {
    private ArgumentChecks() {}

    /** Always throws IllegalArgumentException. */
    public static void fail() {
        throw new IllegalArgumentException();
    }
}
