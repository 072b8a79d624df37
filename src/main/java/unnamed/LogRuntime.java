package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Process-wide entry of event logging. initialize must run before getInstance. Events go to the
 * backend registered under their destination's name; the app registers none, so events for an
 * unknown backend are dropped with a warning, as the transport runtime does.
 */
public final class LogRuntime {
    private static volatile LogRuntime instance;

    public final Context context;
    /** Backend name to a function that takes an ObjectHolder (destination, encoding, payload). */
    public final Map<String, Function<Object, Object>> backends = new ConcurrentHashMap<>();

    private LogRuntime(Context context) {
        this.context = context;
    }

    /** Idempotent; keeps the application context. */
    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (LogRuntime.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new LogRuntime(app != null ? app : context);
                }
            }
        }
    }

    public static LogRuntime getInstance() {
        LogRuntime runtime = instance;
        if (runtime == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return runtime;
    }

    /**
     * A factory for senders to destination: first = accepted encodings, second = the destination
     * at default priority, third = this runtime. ComposedList2 builds senders from it.
     */
    public ObjectHolder newFactory(LogDestination destination) {
        return new ObjectHolder(LogDestination.ENCODINGS, new RetryRequest(destination.name, Priority.DEFAULT), this);
    }

    /** Hands one event to its backend, or drops it when no backend has that name. */
    public void send(RetryRequest destination, EncodingName encoding, LogPayload payload) {
        Function<Object, Object> backend = backends.get(destination.backendName);
        if (backend == null) {
            Log.w("TransportRuntime", "Transport backend '" + destination.backendName + "' is not registered");
            return;
        }
        backend.apply(new ObjectHolder(destination, encoding, payload));
    }
}
