package unnamed;

/** The camera library's executors. */
public final class q72 {
    private static final rv DIRECT = new rv();

    private q72() {
    }

    /** The direct executor: listeners run on the thread that finishes the future. */
    public static rv a() {
        return DIRECT;
    }
}
