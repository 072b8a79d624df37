/*
 * Serves two roles, chosen by constructor: as a Function over an SQLiteDatabase it upserts
 * next_request_ms into transport_contexts for one backend name and priority, and as an
 * OnFailureListener it copies nextRequestMs into a holder's nextId. retryRequest holds either a
 * RetryRequest or an MlKitDetectorHolder, and each method casts it to the type it needs, so a
 * writer built for one role throws ClassCastException if used in the other.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.Objects;
import java.util.function.Function;

/** Records the next request time of a transport context, or hands it to a holder on failure. */
public final class TransportContextWriter implements Function,
        OnFailureListener {
  public final Object retryRequest;
  public long nextRequestMs;

  public TransportContextWriter(RetryRequest retryRequest) {
    this.retryRequest = Objects.requireNonNull(retryRequest);
    this.nextRequestMs = 262_144L;
  }

  @Override
  public Object apply(Object o) {
    long next = nextRequestMs;
    String[] args = new String[2];
    RetryRequest destination = (RetryRequest) retryRequest;
    SQLiteDatabase p = (SQLiteDatabase) o;

    ContentValues values = new ContentValues();
    values.put("next_request_ms", next);
    String backendName = args[0] = destination.backendName;
    Priority priority = destination.priority;
    args[1] = String.valueOf(PriorityValues.toInt(priority));
    // Update first; only when no row matches is a row inserted, with both key columns added to the
    // same values.
    int updated =
      p.update(
        "transport_contexts",
        values,
        "backend_name = ? and priority = ?",
        args
    );

    if (updated < 1) {
      values.put("backend_name", backendName);
      values.put("priority", PriorityValues.toInt(priority));
      p.insert("transport_contexts", null, values);
    }

    return null;
  }

  /**
   * The exception is ignored; only the stored time is passed on.
   */
  @Override
  public void onFailure(Exception e) {
    ((MlKitDetectorHolder) retryRequest).nextId.set(nextRequestMs);
  }

  public TransportContextWriter(MlKitDetectorHolder holder, long nextRequestMs) {
    this.retryRequest = holder;
    this.nextRequestMs = nextRequestMs;
  }

  public TransportContextWriter(long nextRequestMs, RetryRequest destination) {
    this.nextRequestMs = nextRequestMs;
    this.retryRequest = destination;
  }
}
