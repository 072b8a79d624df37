package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/** Future-related helper operations. */
public abstract class Futures {
    
  /**
   * Returns the result of the input {@code Future}, which must have already
   * completed.
   *
   * @param future a {@code Future} which must have already been done
   * @return the result of the input {@code Future}
   * @throws ExecutionException if the input {@code Future} failed with an
   *     exception
   */
  public static <V> V getDone(Future<V> future)
      throws ExecutionException {
    // Checked before get, so an unfinished future fails at once instead of blocking.
    Checks2.check("Future was expected to be done, " + future, future.isDone());
    return getUninterruptibly(future);
  }

  /**
   * Returns the result of {@code future.get()}, retrying when interrupted and
   * restoring the thread's interrupt flag afterwards.
   */
  public static <V> V getUninterruptibly(
      Future<V> future) throws ExecutionException {
    boolean interrupted = false;
    try {
      // An interrupt does not end the wait; get is retried. The flag is restored in finally, after
      // either a result or an exception.
      while (true) {
        try {
          return future.get();
        } catch (InterruptedException e) {
          interrupted = true;
        }
      }
    } finally {
      if (interrupted) {
        Thread.currentThread().interrupt();
      }
    }
  }

  /**
   * Every null result shares the single NULL_RESULT instance.
   */
  public static CompletedFuture immediateFuture(Object value) {
    if (value == null) {
      return CompletedFuture.NULL_RESULT;
    }
    return new CompletedFuture(value, 0);
  }

  /**
   * Devuelve el futuro tal cual si ya terminó; si no, lo envuelve en un
   * FutureRelay.
   */
  public static RequestEntry wrapFuture(RequestEntry future) {
    // A null future throws NullPointerException here, before isDone is called.
    future.getClass();
    return future.isDone() ? future : FutureWrappers.wrap(new FutureRelay(future, 0));
  }

  /**
   * Registra el callback en el futuro usando el ejecutor por defecto.
   */
  public static void addCallback(
      RequestEntry future, FutureCompleterHandle callback) {
    addCallbackWithExecutor(
        true, future, callback, DispatchExecutor2Holder.get());
  }

  /**
   * Registra el callback en el futuro con el ejecutor dado. Si {@code inEntry},
   * también registra un listener sobre el futuro del callback.
   */
  public static void addCallbackWithExecutor(
          boolean inEntry,
      RequestEntry future,
      FutureCompleterHandle callback,
      DispatchExecutor2 executor) {
    // Null arguments throw here, before any listener is registered.
    future.getClass();
    callback.getClass();
    executor.getClass();

    CallbackAdapter adapter = new CallbackAdapter(callback, 26);
    future.addListener(executor, new CallbackListener(0, future, adapter));
    if (inEntry) {
      // The second listener is attached only when inEntry is true and the callback has a future.
      ActionClickListener2 forgetMe = new ActionClickListener2(future, 7);
      DispatchExecutor2 sameThreadExecutor = DispatchExecutor2Holder.get();
      ListenerTarget rule = callback.future;
      if (rule != null) {
        rule.addListener(sameThreadExecutor, forgetMe);
      }
    }
  }

  /**
   * Crea un {@code TransformedFuture} que aplica {@code function} al resultado de
   * {@code input} y lo registra como listener de {@code input} en el ejecutor
   * dado.
   */
  public static TransformedFuture transformFuture(
      RequestEntry input,
      TransformFunction function,
      Executor executor) {
    // The output listens on input and runs on the given executor once input completes.
    TransformedFuture output = new TransformedFuture(function, input);
    input.addListener(executor, output);
    return output;
  }
    
}
