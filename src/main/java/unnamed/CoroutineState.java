package unnamed;

/**
 * A continuation waiting to be resumed on a dispatcher: outcome is what it resumes with, and
 * input the thread-context value restored around the resume.
 */
public final class CoroutineState extends DispatchedTask {
    public final ContinuationFrame continuation;
    public Object outcome;
    public Object input;

    public CoroutineState(ContinuationFrame continuation, Object outcome, int resumeMode) {
        super(0L, new Callback2());
        this.continuation = continuation;
        this.outcome = outcome;
        this.resumeMode = resumeMode;
    }
}
