package unnamed;

import com.google.android.gms.common.api.Status;

public abstract class TaskCompletion {

  public static void completeTask(Status status, Object result, CompletionListener listener) {
    // A status code of zero or less counts as success. Failures with a resolution become
    // ResolvableStatusException; the rest become StatusException.
    boolean ok = status.getStatusCode() <= 0;

    if (ok) {
      listener.task.setResult(result);
    } else {
      Exception exception;
      if (status.getResolution() != null) {
        exception = new ResolvableStatusException(status);
      } else {
        exception = new StatusException(status);
      }
      listener.setException(exception);
    }
  }
}
