/*
 * Resumes a suspended continuation when run as a task. run treats this object as a CoroutineState.
 * It installs the continuation's thread context and takes the stored outcome. Then it resumes with
 * that value, with its failure cause, or with a cancellation exception when the job has stopped.
 * Any throwable from that process, and any failure of the trailing callback check, goes to
 * handleFatalException, which wraps it and sends it to the context's exception handler.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.CancellationException;

public abstract class DispatchedTask extends DelayedTask {
   /**
    * Modes 1 and 2 make run check the job's state before resuming with a successful value; other
    * modes resume without that check.
    */
   public int resumeMode;

   public DispatchedTask(long time, Callback2 callback) {
      super(time, callback);
   }

   /**
    * Does nothing when both are null; otherwise the primary exception wins and a second one is
    * attached to it as suppressed.
    */
   public final void handleFatalException(Throwable exception, Throwable finallyException) {
      if(exception == null && finallyException == null) {
         return;
      }

      if(exception != null && finallyException != null) {
         ThrowableUtils.addSuppressed(exception, finallyException);
      }

      Throwable cause = exception == null ? finallyException : exception;
      FatalCoroutineError error = new FatalCoroutineError("Fatal exception in coroutines machinery for " + this
            + ". Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
            Objects.requireNonNull(cause));
      // Assumes this object is a CoroutineState; the error goes to the handler found in its
      // continuation's context.
      CoroutineContext context = ((CoroutineState)this).continuation.context;
      ExceptionHandlers.handle(context, error);
   }

   @Override
   public final void run() {
      // Stays Unit unless the callback check fails, in which case it holds that failure for
      // handleFatalException.
      Object result = kotlin.Unit.INSTANCE;
      Callback2 callback = this.callback;
      try {
         CoroutineState state = (CoroutineState)this;
         ContinuationFrame continuation = state.continuation;
         Object input = state.input;
         CoroutineContext context = continuation.context;
         // The value returned here must be passed to restore in the finally block so the thread's
         // previous context comes back even if resuming throws.
         Object previous = ThreadContextUtils.enter(context, input);
         if(previous != ThreadContextUtils.NO_VALUE && context.get(UndispatchedMarker.KEY) != null) {
            StackFrame frame = continuation;
            do {
               frame = frame.callerFrame();
            } while(frame != null);
         }

         try {
            CoroutineContext resumeContext = continuation.context;
            CoroutineState current = (CoroutineState)this;
            Object outcome = current.outcome;
            // The outcome is cleared before resuming so a second run cannot deliver the same value
            // again.
            current.outcome = UndefinedMarker.UNDEFINED;
            FailedOutcome failed;
            if(outcome instanceof FailedOutcome) {
               failed = (FailedOutcome)outcome;
            } else {
               failed = null;
            }

            Throwable cause;
            if(failed != null) {
               cause = failed.cause;
            } else {
               cause = null;
            }

            ActiveJob job;
            // The job is consulted only for a successful outcome in modes 1 or 2; a failure is
            // delivered as is.
            if(cause == null && (this.resumeMode == 1 || this.resumeMode == 2)) {
               job = (ActiveJob)resumeContext.get(JobKeys.JOB);
            } else {
               job = null;
            }

            // A job that is no longer active turns a successful result into its cancellation
            // exception, so the continuation sees cancellation instead of the value.
            if(job != null && !job.isActive()) {
               CancellationException cancellation = ((JobControl)job).getCancellationException();

               continuation.resumeWith(new FailureWrapper(cancellation));
            } else if(cause != null) {
               continuation.resumeWith(new FailureWrapper(cause));
            } else {
               continuation.resumeWith(outcome);
            }
         } finally {
            ThreadContextUtils.restore(context, previous);
         }
      } catch (Throwable error) {
         // getClass throws only when callback is null; that failure becomes the secondary
         // exception reported with the primary error.
         try {
            callback.getClass();
         } catch (Throwable afterError) {
            result = new FailureWrapper(afterError);
         }

         this.handleFatalException(error, result instanceof FailureWrapper ? ((FailureWrapper)result).exception : null);
         return;
      }

      try {
         callback.getClass();
      } catch (Throwable afterError) {
         result = new FailureWrapper(afterError);
      }

      // With no primary error this reports only a callback failure, and returns at once when there
      // is none.
      this.handleFatalException(null, result instanceof FailureWrapper ? ((FailureWrapper)result).exception : null);
   }
}
