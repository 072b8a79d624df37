package unnamed;

import android.util.Log;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

/**
 * One class, a role per constructor:
 * kind 0 (new Context2()): the thread backend of a TaskRunner; executor runs its coordinators.
 * kind 14 (new Context2(14)): the completion source of task: the first setResult, setError or
 * setCancelled completes task, later ones throw IllegalStateException.
 * kind 1 (new Context2(consumer)): observer of a state (NetworkResponseHandler.addListener):
 * each new value goes to consumer; an error is only logged.
 * Members of another role are null.
 */
public final class Context2 implements ResultCallback5 {
    public final int kind;
    // kind 0
    public Executor executor;
    // kind 14
    public final Task2 task;

    public Context2() {
        this.kind = 0;
        this.task = null;
    }

    // kind 1
    public Consumer consumer;

    public Context2(Consumer consumer) {
        this.kind = 1;
        this.task = null;
        this.consumer = consumer;
    }

    @Override
    public void onSuccess(Object value) {
        consumer.accept(value);
    }

    @Override
    public void onError(Throwable error) {
        Log.e("Context2", "Unexpected error in the observed state", error);
    }

    public Context2(int kind) {
        this.kind = kind;
        this.task = new Task2();
    }

    public boolean trySetResult(Object result) {
        return task.trySetResult(result);
    }

    public boolean trySetCancelled() {
        return task.trySetCancelled();
    }

    /** Completes task as faulted with error; false when it was already complete. */
    public boolean trySetError(Exception error) {
        Task2 t = task;
        synchronized (t.lock) {
            if (t.completed) {
                return false;
            }
            t.completed = true;
            t.error = error;
            // Waiters are woken before the continuations run, as for a result.
            t.lock.notifyAll();
            t.runContinuations();
            return true;
        }
    }

    public void setResult(Object result) {
        if (!trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }

    public void setCancelled() {
        if (!trySetCancelled()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }

    public void setError(Exception error) {
        if (!trySetError(error)) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }

    /**
     * Completes task with a failure that happened before its continuation could run (for example
     * an executor that rejected it).
     */
    public void complete(Exception failure) {
        setError(failure);
    }
}
