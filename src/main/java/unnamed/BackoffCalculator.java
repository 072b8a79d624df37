/*
 * Chooses a polling interval and a retry timeout from whether stateSource reports active. While
 * active, the poll interval grows with the time since the first active poll, measured on the
 * uptime clock.
 */
package unnamed;

import android.os.SystemClock;

public final class BackoffCalculator {
    public final StateSource stateSource;
    public final long timeoutMillis;
    /**
     * -1 means no active poll has happened yet. It is set once and never cleared, so the
     * active-phase clock keeps running across inactive spells.
     */
    public long startTime = -1L;

    public BackoffCalculator(StateSource stateSource, long timeoutMillis) {
        this.stateSource = stateSource;
        this.timeoutMillis = timeoutMillis;
    }

    // Polls faster while inactive; while active, slows down after 2 and 5 minutes.
    public final int getPollIntervalMillis() {
        if (!stateSource.isActive()) {
            return 700;
        } else {
            long time = SystemClock.uptimeMillis();
            if (startTime == -1L) {
                startTime = time;
            }

            // Example: 150000 ms after the first active poll this gives 2000, and 400000 ms after
            // gives 4000.
            time -= startTime;
            if (time <= 120000L) {
                return 1000;
            } else {
                return time <= 300000L ? 2000 : 4000;
            }
        }
    }

    public final int getRetryTimeoutMillis() {
        int millis = 10000;
        if (!stateSource.isActive()) {
            // A positive timeoutMillis can only shorten the default: 5000 gives 5000, 60000 gives
            // 10000, and zero or negative keeps 10000.
            return timeoutMillis > 0L ? Math.min((int)timeoutMillis, millis) : millis;
        } else {
            millis = 30 * 60 * 1000;

            return timeoutMillis > 0L ? Math.min((int)timeoutMillis, millis) : millis;
        }
    }
}
