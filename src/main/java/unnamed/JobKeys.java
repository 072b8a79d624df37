package unnamed;

/**
 * JOB is the context key of the job element. Instances hold no state; image-cache code passes one
 * along as its statistics sink.
 */
public final class JobKeys {
    public static final ContextKey JOB = new ContextKey("Job");
}
