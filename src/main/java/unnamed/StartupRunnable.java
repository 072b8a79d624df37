/*
 * Runnable whose mode chooses a startup step: 0 only references the alarm-scheduler receiver
 * class, 2 loads EmojiCompat inside a trace section, and any other value does nothing. The
 * Context2 constructor ignores its arguments and always sets mode 1, while DEFAULT uses mode 0.
 */
package unnamed;

import android.os.Trace;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class StartupRunnable
    implements Runnable
{

    public final int mode;
    public StartupRunnable(Context2 creationContext, int ints) {
        this.mode = 1;
    }
    @Override
    public final void run()
    {
        switch(mode){

            case 0:
                // Refers to the receiver class only; it has no static state to initialize.
                Class<?> receiver = AlarmManagerSchedulerBroadcastReceiver.class;
                break;

            case 2:
                try {
                    int level = TraceSupport.level;
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    // Loading runs only once an EmojiCompat instance exists; endSection in finally
                    // closes the trace even if load throws.
                    if (EmojiCompat.instance != null) {
                        EmojiCompat.get().load();
                    }
                } finally {
                    Trace.endSection();
                }
                break;

        }

    }
    public StartupRunnable(int mode) {
        this.mode = mode;
    }

    public static final StartupRunnable DEFAULT = new StartupRunnable(0);
}
