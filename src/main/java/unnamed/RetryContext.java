package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.function.Function;

/**
 * One class for two roles, picked by the constructor used:
 * (1) UPLOADER: sends what is due for a destination to its backend (context, guard, store,
 *     scheduler and backends are set; NetworkRetryTask drives it);
 * (2) SESSION: the loose values a SessionData is built from (timestamp ... limit).
 * Fields of one role stay null in the other.
 */
public final class RetryContext {
    public static final int UPLOADER = 0;
    public static final int SESSION = 1;

    public final int kind;

    // UPLOADER
    public final Object context;
    public final Object guard;
    public final Object store;
    public final Object scheduler;
    /** Backend name to a function that takes a RetryRequest and answers a LogResponse. */
    public final Map<String, Function<Object, Object>> backends;

    // SESSION
    public Object timestamp;
    public Object terminal;
    public Object cashier;
    public Object code;
    public Object count;
    public Object total;
    public Object limit;

    // (1) Uploader; the store also serves as the guard of its own critical sections
    public RetryContext(Context context, Defaults store, CacheBuilder scheduler, Map<String, Function<Object, Object>> backends) {
        this.kind = UPLOADER;
        this.context = context;
        this.guard = store;
        this.store = store;
        this.scheduler = scheduler;
        this.backends = backends;
    }

    // (2) Session values, filled field by field
    public RetryContext() {
        this.kind = SESSION;
        this.context = null;
        this.guard = null;
        this.store = null;
        this.scheduler = null;
        this.backends = null;
    }

    /**
     * UPLOADER: asks the destination's backend to upload, then records when it wants the next
     * call. With no backend of that name the batch is dropped, as the transport runtime does.
     */
    public void send(RetryRequest request, int attempt) {
        Function<Object, Object> backend = backends.get(request.backendName);
        if (backend == null) {
            Log.d("Uploader", "Unknown backend for " + request + ", deleting event batch for it...");
            return;
        }
        LogResponse response = (LogResponse) backend.apply(request);
        long next = System.currentTimeMillis() + response.nextRequestWaitMillis;
        ((Defaults) guard).inTransaction(new TransportContextWriter(next, request));
    }
}
