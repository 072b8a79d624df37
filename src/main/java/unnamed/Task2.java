/*
 * A task that completes exactly once, with a result or a cancellation, with all state guarded by
 * lock. Continuations added before completion are queued and run in order by whichever trySet call
 * completes the task. Those added afterwards are handed to the executor at once. EMPTY holds a
 * null result, TRUE and FALSE hold booleans, and ZERO comes from the int constructor, so it is
 * cancelled.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class Task2
{
  public static final Task2 EMPTY;
  public static final Task2 FALSE;
  public static final Task2 TRUE;
  public static final Task2 ZERO;
  /**
   * Queued while the task is incomplete; cleared after every queued continuation has run.
   */
  public final ArrayList continuations = new ArrayList();
  /**
   * Set once by trySetResult or trySetCancelled and never reset.
   */
  public boolean completed;
  public boolean cancelled;
  public Object result;
  public Exception error;
  public final Object lock = new Object();
  
  static
  {
    // A null argument selects the Boolean constructor, so EMPTY completes with a null result.
    EMPTY = new Task2(null);
    TRUE = new Task2(Boolean.TRUE);
    FALSE = new Task2(Boolean.FALSE);
    ZERO = new Task2(0);
  }
  
  public Task2(Boolean paramBoolean)
  {
    trySetResult(paramBoolean);
  }
  
  public Task2() {}
  
  /**
   * The int argument is ignored; this constructor only cancels the task.
   */
  public Task2(int paramInt)
  {
    trySetCancelled();
  }
  
  public final void runContinuations()
  {
    // Always reached with lock already held by trySetResult or trySetCancelled; the synchronized
    // block re-enters it.
    synchronized (lock)
    {
      ArrayList localArrayList = continuations;
      int size = localArrayList.size();
      int i = 0;
      while (i < size)
      {
        Object localObject = localArrayList.get(i);
        i++;
        TaskContinuation localTaskContinuation = (TaskContinuation)localObject;
        try
        {
          // Each continuation receives this completed task. An exception stops the loop before the
          // list is cleared, and it reaches the caller of trySetResult or trySetCancelled, with
          // checked exceptions wrapped in RuntimeException.
          kotlin.Unit localUnitValue = (kotlin.Unit)localTaskContinuation.then(this);
        }
        catch (RuntimeException localRuntimeException)
        {
          throw localRuntimeException;
        }
        catch (Exception localException)
        {
          throw new RuntimeException(localException);
        }
      }
      continuations.clear();
    }
  }
  
  public final Task2 continueWith(TaskContinuation paramTaskContinuation, Executor paramExecutor)
  {
    Context2 localContext2 = new Context2(14);
    boolean bool;
    // The completed check and the enqueue happen under one lock, so a completion cannot slip in
    // between. Either the continuation is queued before completion and run by runContinuations, or
    // completion is seen here.
    synchronized (lock)
    {
      synchronized (lock)
      {
        bool = completed;
      }
      if (!bool) {
        continuations.add(new PendingContinuation(localContext2, paramTaskContinuation, paramExecutor, 1));
      }
    }
    if (bool) {
      try
      {
        // The task is already complete, so the continuation goes straight to the executor. If the
        // executor throws, the returned task is completed with a FaultWrapper of that exception.
        paramExecutor.execute(new ContinuationRunnable(paramTaskContinuation, this, localContext2, 1));
      }
      catch (Exception localException)
      {
        localContext2.complete(new FaultWrapper(localException));
      }
    }
    return (Task2)localContext2.task;
  }
  
  public final Task2 continueWithAsync(TaskContinuation paramTaskContinuation, Executor paramExecutor)
  {
    Context2 localContext2 = new Context2(14);
    boolean bool;
    synchronized (lock)
    {
      synchronized (lock)
      {
        bool = completed;
      }
      if (!bool) {
        // Same as continueWith, but queued with mode 0, and an already completed task is handed to
        // LazyState.scheduleContinuation.
        continuations.add(new PendingContinuation(localContext2, paramTaskContinuation, paramExecutor, 0));
      }
    }
    if (bool) {
      LazyState.scheduleContinuation(localContext2, paramTaskContinuation, this, paramExecutor);
    }
    return (Task2)localContext2.task;
  }
  
  public final Exception getError()
  {
    Exception localException;
    synchronized (lock)
    {
      // Read under lock so a value set by another thread's trySet call is visible here.
      localException = error;
    }
    return localException;
  }
  
  public final Object getResult()
  {
    Object localObject;
    synchronized (lock)
    {
      localObject = result;
    }
    return localObject;
  }
  
  public final boolean isCancelled()
  {
    boolean bool;
    synchronized (lock)
    {
      bool = cancelled;
    }
    return bool;
  }
  
  public final boolean isFaulted()
  {
    boolean bool;
    synchronized (lock)
    {
      // True exactly when error is non-null.
      bool = getError() != null;
    }
    return bool;
  }
  
  public final Task2 onSuccess(TaskContinuation paramTaskContinuation, Executor paramExecutor)
  {
    // The continuation is wrapped in a SuccessContinuation and chained through continueWithAsync.
    return continueWithAsync(new SuccessContinuation(paramTaskContinuation, 0), paramExecutor);
  }
  
  public final boolean trySetCancelled()
  {
    synchronized (lock)
    {
      // Only the first completion wins. For example, after trySetResult(5), trySetCancelled
      // returns false and the task keeps result 5, not cancelled.
      if (!completed)
      {
        completed = true;
        cancelled = true;
        // Wakes any threads waiting on lock before the continuations run.
        lock.notifyAll();
        runContinuations();
        return true;
      }
    }
    return false;
  }
  
  public final boolean trySetResult(Object paramObject)
  {
    synchronized (lock)
    {
      if (!completed)
      {
        completed = true;
        result = paramObject;
        lock.notifyAll();
        runContinuations();
        return true;
      }
    }
    return false;
  }
}
