/*
 * Formats task-runner log lines and renders nanosecond durations as six-character right-aligned
 * strings in s, ms or µs.
 */
package unnamed;

import java.util.Arrays;

public abstract class LogFormat
{
    public static final void logFine( QueuedTask task, WorkQueue commandBuilder, String verb )
    {
        TaskRunner runner = TaskRunner.INSTANCE;
        TaskRunner.LOGGER.fine( commandBuilder.name + " " + String.format("%-22s", Arrays.copyOf(new Object[]{verb}, 1)) + ": " + task.name);
    }

    public static final String formatDuration( long nanos )
    {
        // Rounds half away from zero per unit: 1,499,999 ns gives (1,499,999+500,000)/1,000,000 =
        // 1 ms, and 999,500 ns already moves up to 1 ms.
        return String.format("%6s", Arrays.copyOf(new Object[]{nanos <= -999500000 ? ( nanos - 500000000 ) / 1000000000 + " s "
        : nanos <= -999500 ? ( nanos - 500000 ) / 1000000 + " ms"
        : nanos <= 0 ? ( nanos - 500 ) / 1000 + " \u00b5s"
        : nanos < 999500 ? ( nanos + 500 ) / 1000 + " \u00b5s"
        : nanos < 999500000 ? ( nanos + 500000 ) / 1000000 + " ms" : ( nanos + 500000000 ) / 1000000000 + " s "}, 1));
    }
}
