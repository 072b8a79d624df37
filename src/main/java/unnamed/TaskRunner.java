/*
 * Runs QueuedTasks from named WorkQueues on a shared thread pool, with at most one task active per
 * queue. nextTask moves a due task's queue from readyQueues to runningQueues, runTask executes it,
 * and finishTask moves the queue back and reschedules the task by the delay it returned. At most
 * one coordinator sleeps on the runner's monitor until the earliest due time; kickCoordinator or a
 * sooner deadline wakes it. nextTask and kickCoordinator call wait or notify, so callers must hold
 * the runner's monitor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public final class TaskRunner {
    public static final TaskRunner INSTANCE;
    public static final Logger LOGGER;

    /**
     * Holds the executor that runs both posted tasks and coordinator passes.
     */
    public final Context2 backend;
    /**
     * Queue number counter, starting at 10000 and incremented under the runner's lock.
     */
    public int nextId;
    /**
     * True while one coordinator sleeps in nextTask; other callers then return null or notify it
     * instead of waiting.
     */
    public boolean coordinatorWaiting;
    /**
     * System.nanoTime deadline of the sleeping coordinator, used to decide whether a sooner task
     * must wake it.
     */
    public long coordinatorWaitUntil;
    public final ArrayList runningQueues;
    /**
     * Idle queues with pending work; nextTask looks only at the head pending task of each.
     */
    public final ArrayList readyQueues;
    public final ActionClickListener2 coordinatorTask;

    /** Runs task once on the runner's background threads, outside any queue. */
    public static void post(Runnable task) {
        ((ThreadPoolExecutor) INSTANCE.backend.executor).execute(task);
    }

    /**
     * Runs the task with its name as the thread name, then returns the queue under the runner's
     * lock. If runOnce throws, the task is finished with -1 so it is not rescheduled, the name is
     * restored and the throwable propagates.
     */
    public static void runTask(TaskRunner runner, QueuedTask task) {
        byte[] bytes = Duration.BYTES;
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(task.name);
        long delayNanos;
        try {
            delayNanos = task.runOnce();
        } catch (Throwable e) {
            synchronized (runner) {
                runner.finishTask(task, -1L);
            }

            thread.setName(oldName);
            throw e;
        }

        synchronized (runner) {
            runner.finishTask(task, delayNanos);
        }

        thread.setName(oldName);
    }

    /**
     * Caller must hold the runner's lock, and the task must be its queue's active task or the
     * check fails. cancelActive is consumed here, so a cancel requested during the run blocks only
     * this reschedule.
     */
    public void finishTask(QueuedTask task, long delayNanos) {
        byte[] bytes = Duration.BYTES;
        WorkQueue queue = task.queue;
        if (queue.activeTask == task) {
            boolean cancelActive = queue.cancelActive;
            queue.cancelActive = false;
            queue.activeTask = null;
            this.runningQueues.remove(queue);
            // A delay of -1 means the task is not rescheduled
            if (delayNanos != -1L && !cancelActive && !queue.shutdown) {
                queue.schedule(task, delayNanos, true);
            }

            if (!queue.pendingTasks.isEmpty()) {
                this.readyQueues.add(queue);
            }
            return;
        }
        ErrorReporter.fail("Check failed.");
    }

    /**
     * Returns a due task with its queue marked active, or null when nothing is due and a
     * coordinator is already waiting. After each sleep the loop rescans from the start.
     */
    public QueuedTask nextTask() {
        byte[] bytes = Duration.BYTES;

        while (true) {
            if (this.readyQueues.isEmpty()) {
                return null;
            }

            long now = System.nanoTime();
            int size = this.readyQueues.size();
            long minDelayNanos = Long.MAX_VALUE;
            int index = 0;
            QueuedTask readyTask = null;

            boolean multipleReady;
            while (true) {
                if (index >= size) {
                    multipleReady = false;
                    break;
                }

                Object entry = this.readyQueues.get(index);
                index++;
                QueuedTask candidate = (QueuedTask) ((WorkQueue) entry).pendingTasks.get(0);
                // Example: nextRunNanos 5,000,000 ns past now gives a 5 ms delay; an overdue task
                // clamps to 0 and counts as due.
                long delayNanos = Math.max(0L, candidate.nextRunNanos - now);
                if (delayNanos > 0L) {
                    minDelayNanos = Math.min(delayNanos, minDelayNanos);
                } else {
                    // A second due task ends the scan early, and its presence alone starts an
                    // extra coordinator below.
                    if (readyTask != null) {
                        multipleReady = true;
                        break;
                    }

                    readyTask = candidate;
                }
            }

            ArrayList running = this.runningQueues;
            if (readyTask != null) {
                byte[] moreBytes = Duration.BYTES;
                readyTask.nextRunNanos = -1L;
                WorkQueue queue = readyTask.queue;
                queue.pendingTasks.remove(readyTask);
                this.readyQueues.remove(queue);
                queue.activeTask = readyTask;
                running.add(queue);
                // Start another coordinator when more work is waiting
                if (multipleReady || !this.coordinatorWaiting && !this.readyQueues.isEmpty()) {
                    ((ThreadPoolExecutor) this.backend.executor).execute(this.coordinatorTask);
                }

                return readyTask;
            }

            if (this.coordinatorWaiting) {
                // Wake the sleeping coordinator only if this scan found a task due before its
                // deadline.
                if (minDelayNanos < this.coordinatorWaitUntil - now) {
                    this.notify();
                }

                return null;
            }

            this.coordinatorWaiting = true;
            this.coordinatorWaitUntil = now + minDelayNanos;

            // Sleep until the earliest scheduled task is due
            try {
                // Example: 2,500,000 ns becomes wait(2, 500000); a delay under 1 ms waits with
                // millis 0 and only the nanosecond part.
                long millis = minDelayNanos / 1000000L;
                long nanos = minDelayNanos - 1000000L * millis;
                if (millis > 0L || minDelayNanos > 0L) {
                    this.wait(millis, (int) nanos);
                }
            } catch (InterruptedException e) {
                // Interruption cancels all work, running and pending, and drops ready queues left
                // empty; iterating backwards keeps indexes valid during removal.
                for (int i = running.size() - 1; i >= 0; --i) {
                    ((WorkQueue) running.get(i)).cancelAll();
                }

                for (int i = this.readyQueues.size() - 1; i >= 0; --i) {
                    WorkQueue queue = (WorkQueue) this.readyQueues.get(i);
                    queue.cancelAll();
                    if (queue.pendingTasks.isEmpty()) {
                        this.readyQueues.remove(i);
                    }
                }
            } finally {
                // Cleared even after interruption so a later coordinator can take over waiting.
                this.coordinatorWaiting = false;
            }
        }
    }

    /**
     * Call after changing a queue's pending tasks: an idle queue is added to or removed from
     * readyQueues to match, then the sleeping coordinator is notified to rescan, or a new
     * coordinator starts if none waits.
     */
    public void kickCoordinator(WorkQueue queue) {
        byte[] bytes = Duration.BYTES;
        if (queue.activeTask == null) {
            if (!queue.pendingTasks.isEmpty()) {
                if (!this.readyQueues.contains(queue)) {
                    this.readyQueues.add(queue);
                }
            } else {
                this.readyQueues.remove(queue);
            }
        }

        if (this.coordinatorWaiting) {
            this.notify();
        } else {
            ((ThreadPoolExecutor) this.backend.executor).execute(this.coordinatorTask);
        }
    }

    public WorkQueue newQueue() {
        int id;
        synchronized (this) {
            // Taken under the lock so concurrent callers get distinct ids; the queue itself is
            // built outside it.
            id = this.nextId++;
        }

        return new WorkQueue(this, Errors.concat(id, "Q"));
    }

    static {
        String name = Errors.build(new StringBuilder(), Duration.NAME_PREFIX, " TaskRunner");
        NamedThreadFactory threadFactory = new NamedThreadFactory(name, true);
        Context2 backend = new Context2();
        SynchronousQueue<Runnable> queue = new SynchronousQueue<Runnable>();
        TimeUnit unit = TimeUnit.SECONDS;
        // Core size 0, an unbounded maximum and a SynchronousQueue mean each execute hands work
        // straight to an idle thread or a new one; idle threads exit after 60 seconds.
        backend.executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, unit, queue, threadFactory);
        INSTANCE = new TaskRunner(backend);
        LOGGER = Logger.getLogger(TaskRunner.class.getName());
    }

    public TaskRunner(Context2 backend) {
        this.backend = backend;
        this.nextId = 10000;
        this.runningQueues = new ArrayList();
        this.readyQueues = new ArrayList();
        // The runnable submitted whenever another coordinator pass is needed.
        this.coordinatorTask = new ActionClickListener2(this, 16);
    }
}
