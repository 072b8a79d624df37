/*
 * Executor that runs commands either on a Handler or on a two-thread pool, depending on the mode
 * fixed at construction.
 */
package unnamed;

import android.os.Handler;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public final class DispatchExecutor implements Executor {
  public static volatile DispatchExecutor instance;
  public final int mode;
  public final Object target;

  public DispatchExecutor() {
    this.mode = 2;
    this.target = Executors.newFixedThreadPool(2, new ThreadFactoryNamed(2));
  }

  public DispatchExecutor(Handler handler, int i) {
    this.mode = i;
    this.target = handler;
  }

  @Override // java.util.concurrent.Executor
  public final void execute(Runnable command) {
    // Mode 0 rejects null commands and throws RejectedExecutionException when post returns false;
    // mode 1 ignores the result of post; any other mode, including the no-argument constructor's
    // 2, hands the command to the thread pool.
    switch (this.mode) {
      case 0: {
        Handler handler = (Handler) this.target;
        Objects.requireNonNull(command);
        if (!handler.post(command)) {
          throw new RejectedExecutionException(handler + " is shutting down");
        }
        return;
      }
      case 1:
        ((Handler) this.target).post(command);
        return;
      default:
        ((ExecutorService) this.target).execute(command);
        return;
    }
  }
}
