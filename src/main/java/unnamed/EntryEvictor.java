package unnamed;

import java.util.HashMap;

/**
 * Encoder configuration of the logging records: configure fills a holder with the object
 * encoders by exact class (first), the value encoders (second, none here) and the fallback for
 * other types (third). CONFIG is the shared instance.
 */
public final class EntryEvictor implements RecoveryStep {
    public static final EntryEvictor CONFIG = new EntryEvictor();

    public EntryEvictor() {}

    /**
     * As the last native-library recovery step before waiting again: it has nothing to repair, so
     * it never asks for another load.
     */
    @Override
    public boolean recover(UnsatisfiedLinkError error, LibrarySource[] sources) {
        return false;
    }

    /** DurationTracker's periodic report point (every 50 samples); nothing is kept or logged. */
    public static void evict() {
    }

    /** Loading this class creates CONFIG; the call exists only for that. */
    public static void ensureInitialized() {
    }

    public void configure(ObjectHolder encoders) {
        HashMap<Class<?>, Encoder> objectEncoders = new HashMap<>();
        // A LogRequest is its three parts as fields 1 to 3; absent parts are left out.
        objectEncoders.put(LogRequest.class, (value, context) -> {
            ObjectHolder parts = ((LogRequest) value).parts;
            ((StreamEncoderContext) context).add(1, parts.first).add(2, parts.second).add(3, parts.third);
        });
        objectEncoders.put(ResultCallback6.class, (value, context) ->
                ((StreamEncoderContext) context).add(1, ((ResultCallback6) value).state));
        objectEncoders.put(ConcurrentHolder.class, (value, context) -> {
            ConcurrentHolder state = (ConcurrentHolder) value;
            ((StreamEncoderContext) context).add(1, state.inProgress).add(2, state.result);
        });
        encoders.first = objectEncoders;
        encoders.second = new HashMap<Class<?>, Encoder>();
        encoders.third = new DefaultEncoder();
    }
}
