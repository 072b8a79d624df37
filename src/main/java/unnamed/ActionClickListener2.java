package unnamed;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

/**
 * A Runnable whose work is chosen by kind; target holds what that kind works on.
 * kind 7: cancels the future target (a RequestEntry), interrupting its task if it is running.
 * kind 16: the coordinator of a TaskRunner (target): takes due tasks one after another and runs
 * them, returning when none is due.
 * kind 11: the register's 20-second poll (target is the NativeRegisterActivity): while a staff
 * member is signed in it sends the outbox and refreshes the bootstrap when due, then posts itself
 * again. onPause removes it.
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
            case 7:
                ((RequestEntry) target).cancel(true);
                return;
            case 11: {
                com.dalbeto.pos.NativeRegisterActivity activity = (com.dalbeto.pos.NativeRegisterActivity) target;
                if (activity.isFinishing() || activity.isDestroyed()) return;
                if (activity.config2 != null && activity.currentStaff != null) {
                    activity.startSync(false);
                    activity.maybeStartSync();
                }
                activity.handler.postDelayed(this, 20_000L);
                return;
            }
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
