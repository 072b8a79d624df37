/*
 * Collects timing samples in microseconds from the elapsed-realtime clock: start() stamps a begin
 * time, close() records the time since then, and record() keeps a count plus the minimum and
 * maximum. The window resets after a gap of a second or more between samples, and again every 500
 * samples; every 50 samples it also calls the evictor.
 */
package unnamed;

import android.os.SystemClock;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Locale;

public class DurationTracker implements Closeable {
    public static final HashMap timers = new HashMap<>();
    public int count;
    public long startMicros;
    public long lastMicros;
    /**
     * These sentinels make sure the first sample replaces both extremes.
     */
    public long minMicros = 2147483647L;
    public long maxMicros = -2147483648L;

    public DurationTracker(String name) {}

    public void start() {
        startMicros = SystemClock.elapsedRealtimeNanos() / 1000L;
    }

    @Override
    public void close() {
        long start = startMicros;
        // A zero start means start() was never called, so nothing is recorded and an error is
        // reported instead.
        if (start != 0L) {
            recordElapsedSince(start);
            return;
        }
        ErrorReporter.report("Did you forget to call start()?");
    }

    public void record(long elapsedMicros) {
        long now = SystemClock.elapsedRealtimeNanos() / 1000L;
        long last = lastMicros;
        // Start a fresh window after a second of inactivity.
        if (last != 0L && now - last >= 1000000L) {
            count = 0;
            startMicros = 0L;
            minMicros = 2147483647L;
            maxMicros = -2147483648L;
        }
        lastMicros = now;
        count++;
        minMicros = Math.min(minMicros, elapsedMicros);
        maxMicros = Math.max(maxMicros, elapsedMicros);
        // With the 500 reset below, the evictor runs at counts 50, 100, …, 500 and then starts
        // over.
        if (count % 50 == 0) {
            Locale locale = Locale.US;
            EntryEvictor.evict();
        }
        if (count % 500 == 0) {
            count = 0;
            startMicros = 0L;
            minMicros = 2147483647L;
            maxMicros = -2147483648L;
        }
    }

    public void recordElapsedSince(long startMicros) {
        record(SystemClock.elapsedRealtimeNanos() / 1000L - startMicros);
    }
}
