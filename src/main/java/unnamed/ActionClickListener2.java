package unnamed;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

/**
 * A Runnable whose work is chosen by kind; target holds what that kind works on.
 * kind 16: the coordinator of a TaskRunner (target): takes due tasks one after another and runs
 * them, returning when none is due.
 */
public final class ActionClickListener2 implements Runnable {
    public final Object target;
    public final int kind;

    public ActionClickListener2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 16: {
                TaskRunner runner = (TaskRunner) target;
                while (true) {
                    QueuedTask task;
                    synchronized (runner) {
                        task = runner.nextTask();
                    }
                    if (task == null) {
                        return;
                    }
                    WorkQueue queue = task.queue;
                    boolean fine = TaskRunner.LOGGER.isLoggable(Level.FINE);
                    long startNanos = -1L;
                    if (fine) {
                        startNanos = System.nanoTime();
                        LogFormat.logFine(task, queue, "starting");
                    }
                    boolean completedNormally = false;
                    try {
                        TaskRunner.runTask(runner, task);
                        completedNormally = true;
                    } finally {
                        // A task that threw ends this thread's loop, so another thread takes over
                        // the queues.
                        if (!completedNormally) {
                            ((ThreadPoolExecutor) runner.backend.executor).execute(this);
                        }
                        if (fine) {
                            long elapsed = System.nanoTime() - startNanos;
                            String verb = completedNormally ? "finished run in " : "failed a run in ";
                            LogFormat.logFine(task, queue, verb + LogFormat.formatDuration(elapsed));
                        }
                    }
                }
            }
            default:
                return;
        }
    }
}
