package unnamed;

import java.util.concurrent.CancellationException;

public abstract class CoroutineExceptions {
    /** Cancels the context's job with cause; a context without a job is left as it is. */
    public static void cancel(CoroutineContext context, CancellationException cause) {
        ActiveJob job = (ActiveJob) context.get(JobKeys.JOB);
        if (job != null) {
            job.cancel(cause);
        }
    }
}
