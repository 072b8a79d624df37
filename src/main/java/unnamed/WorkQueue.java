package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * A queue of tasks of one TaskRunner that run one at a time. pendingTasks is kept in order of
 * nextRunNanos; activeTask is the task running now. All state is guarded by the runner's lock.
 */
public final class WorkQueue {
    public final TaskRunner taskRunner;
    public final String name;
    public boolean shutdown;
    public QueuedTask activeTask;
    public final List pendingTasks = new ArrayList();
    public boolean cancelActive;

    public WorkQueue(TaskRunner taskRunner, String name) {
        this.taskRunner = taskRunner;
        this.name = name;
    }

    /**
     * Schedules task to run delayNanos from now; the caller holds the runner lock. A task already
     * pending keeps the earlier of its two times. Returns true when task became the first pending
     * task, so the coordinator has to be woken. recurrence marks a task rescheduled after a run.
     */
    public boolean schedule(QueuedTask task, long delayNanos, boolean recurrence) {
        if (task.queue != this) {
            if (task.queue != null) {
                throw new IllegalStateException("task is in multiple queues");
            }
            task.queue = this;
        }
        long now = System.nanoTime();
        long executeNanoTime = now + delayNanos;
        int existingIndex = pendingTasks.indexOf(task);
        if (existingIndex != -1) {
            if (task.nextRunNanos <= executeNanoTime) {
                if (TaskRunner.LOGGER.isLoggable(Level.FINE)) {
                    LogFormat.logFine(task, this, "already scheduled");
                }
                return false;
            }
            pendingTasks.remove(existingIndex);
        }
        task.nextRunNanos = executeNanoTime;
        if (TaskRunner.LOGGER.isLoggable(Level.FINE)) {
            String verb = recurrence ? "run again after " : "scheduled after ";
            LogFormat.logFine(task, this, verb + LogFormat.formatDuration(executeNanoTime - now));
        }
        // Deltas from now are compared rather than times, because nanoTime may wrap.
        int insertAt = pendingTasks.size();
        for (int i = 0; i < pendingTasks.size(); i++) {
            if (((QueuedTask) pendingTasks.get(i)).nextRunNanos - now > delayNanos) {
                insertAt = i;
                break;
            }
        }
        pendingTasks.add(insertAt, task);
        return insertAt == 0;
    }

    /**
     * Drops every pending cancelable task and asks a cancelable active task not to run again; the
     * caller holds the runner lock. Returns true when a pending task was dropped.
     */
    public boolean cancelAll() {
        if (activeTask != null && activeTask.cancelable) {
            cancelActive = true;
        }
        boolean tasksCanceled = false;
        for (int i = pendingTasks.size() - 1; i >= 0; i--) {
            QueuedTask task = (QueuedTask) pendingTasks.get(i);
            if (task.cancelable) {
                if (TaskRunner.LOGGER.isLoggable(Level.FINE)) {
                    LogFormat.logFine(task, this, "canceled");
                }
                pendingTasks.remove(i);
                tasksCanceled = true;
            }
        }
        return tasksCanceled;
    }

    /** Cancels as cancelAll does, taking the runner lock, and wakes the coordinator if needed. */
    public void kick() {
        synchronized (taskRunner) {
            if (cancelAll()) {
                taskRunner.kickCoordinator(this);
            }
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
