package unnamed;

/** Tracing settings; level is read before a trace section is opened (0 = default). */
public final class TraceSupport {
    public static int level;

    private TraceSupport() {}
}
