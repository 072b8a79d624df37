/*
 * Runs the wrapped work after setting the calling thread's priority: -3 for the one-argument
 * constructor and THREAD_PRIORITY_BACKGROUND for the two-argument one, whose owner is not stored.
 * The priority is not restored afterwards.
 */
package unnamed;

import android.os.Process;

public final class PriorityRunnable implements Runnable {
    static final int SAFE = 0;
    static final int DEFAULT = 1;

    public final int priority;
    public final Runnable work;

    public PriorityRunnable(final Runnable work) {
        this.priority = SAFE;
        this.work = work;
    }

    public PriorityRunnable(Owner owner, final Runnable work) {
        this.priority = DEFAULT;
        this.work = work;
    }

    @Override
    public final void run() {
        switch (priority) {
            case SAFE:
                Process.setThreadPriority(-3);
                work.run();
                break;
            default:
                // Any Throwable from the priority change is ignored, so the work still runs.
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                } catch (Throwable ignored) { }

                work.run();
        }
    }
}
