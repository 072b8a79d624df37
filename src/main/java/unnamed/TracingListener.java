package unnamed;

import com.facebook.react.devsupport.inspector.TracingState;

/**
 * Hears when performance tracing starts or stops.
 */
public interface TracingListener {
    void applyTracingState(TracingState state);
}
