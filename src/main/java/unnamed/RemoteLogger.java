/*
 * Encodes each logged update into bytes and hands them to an event sender at very low priority.
 * The constructor initializes the logging runtime and builds the sender provider from a factory
 * for the fixed destination. consume then resets the update's state, wraps it in a request, and
 * encodes it with the encoder registered for the request class.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public final class RemoteLogger implements LogEventSink {
    public final LoggingOptions options;
    public final LazyValue senderProvider;

    public RemoteLogger(Context context, LoggingOptions options) {
        this.options = options;
        LogDestination destination = LogDestination.INSTANCE;
        LogRuntime.initialize(context);
        ObjectHolder factory = LogRuntime.getInstance().newFactory(destination);
        // The JSON sender is created but not kept.
        if (LogDestination.ENCODINGS.contains(new EncodingName("json"))) {
            new LazyValue(new ComposedList2(factory, 0));
        }
        this.senderProvider = new LazyValue(new ComposedList2(factory, 1));
    }

    @Override
    public final void consume(ViewPropsUpdater update) {
        LoggingOptions loggingOptions = this.options;
        loggingOptions.getClass();
        EventSender sender = (EventSender) this.senderProvider.get();
        loggingOptions.getClass();
        EntryEvictor entryEvictor = EntryEvictor.CONFIG;
        ObjectHolder holder = (ObjectHolder) update.manager;
        ((ConcurrentHolder) update.props).inProgress = false;
        ConcurrentHolder state = (ConcurrentHolder) update.props;
        state.result = Boolean.FALSE;
        holder.first = new ResultCallback6(state);
        EntryEvictor.ensureInitialized();
        LogRequest request = new LogRequest(holder);
        ObjectHolder encoders = new ObjectHolder();
        entryEvictor.configure(encoders);
        // The configured maps are copied so that this encoding context holds its own maps.
        HashMap hashMap = new HashMap<>((HashMap) encoders.first);
        HashMap hashMap2 = new HashMap<>((HashMap) encoders.second);
        DefaultEncoder fallback = (DefaultEncoder) encoders.third;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            StreamEncoderContext encoderContext = new StreamEncoderContext(byteArrayOutputStream, hashMap, hashMap2, fallback);
            Encoder encoder = (Encoder) hashMap.get(LogRequest.class);
            // A missing encoder for LogRequest raises EncodingError.
            if (encoder == null) {
                throw new EncodingError("No encoder for ".concat(String.valueOf(LogRequest.class)));
            }
            encoder.encode(request, encoderContext);
        } catch (IOException ignored) {
        }
        // If encode throws IOException, whatever bytes were written before the failure are still
        // sent.
        byte[] bytes = byteArrayOutputStream.toByteArray();
        sender.send(new LogPayload(bytes, Priority.VERY_LOW));
    }
}
