package unnamed;

import java.util.Set;

/**
 * Builds the ML Kit event sender from a factory made by LogRuntime.newFactory: kind 0 sends JSON,
 * kind 1 protobuf. The factory must accept the encoding.
 */
public final class ComposedList2 implements ValueProvider {
    public static final String LOG_SOURCE = "FIREBASE_ML_SDK";

    public final ObjectHolder factory;
    public final int kind;

    public ComposedList2(ObjectHolder factory, int kind) {
        this.factory = factory;
        this.kind = kind;
    }

    @Override
    public Object get() {
        EncodingName encoding = new EncodingName(kind == 0 ? "json" : "proto");
        Set supported = (Set) factory.first;
        if (!supported.contains(encoding)) {
            throw new IllegalArgumentException(encoding + " is not supported by this factory. Supported encodings are: " + supported + ".");
        }
        return new EventSender((LogRuntime) factory.third, (RetryRequest) factory.second, LOG_SOURCE, encoding);
    }
}
