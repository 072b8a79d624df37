/*
 * Wraps android.os.Trace to report whether tracing is enabled and to set named counter values.
 */
package unnamed;

import android.os.Trace;

/** Lightweight Android trace helpers. */
public abstract class TraceUtil2 {
    public static boolean isTracing() {
        return Trace.isEnabled();
    }

    public static void setTraceCounter(int value, String name) {
        Trace.setCounter(name, value);
    }
}
