/*
 * Makes one delivery attempt for a RetryRequest. It first passes a QueueTask to the guard
 * executor, then asks ConnectivityManager for the active network. When connected it sends the
 * request with the current attempt number; otherwise it gives the guard a DeferredRetryTask for
 * the same request and attempt. A WrappedRuntimeException reschedules the request with attempt +
 * 1, and onFinish runs on every exit.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkRetryTask implements Runnable {
  public final RetryContext helper;
  public final RetryRequest request;
   public final int attempt;
   public final Runnable onFinish;

   public NetworkRetryTask(RetryContext helper, RetryRequest request, int attempt, Runnable onFinish)
   {
       this.helper = helper;
       this.request = request;
       this.attempt = attempt;
       this.onFinish = onFinish;
   }

    @Override
    public final void run() {
        RetryContext context = this.helper;
        Defaults guard = (Defaults) context.guard;
        RetryRequest retryRequest = this.request;
        int currentAttempt = this.attempt;
        Runnable finish = this.onFinish;

        try {
            Defaults store = (Defaults) context.store;
            // Submitted before the connectivity check, so it is queued whether or not the send
            // happens.
            guard.execute(new QueueTask(store, 11));
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) ((Context) context.context).getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network and is treated as disconnected.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                context.send(retryRequest, currentAttempt);
                // Returning here still runs onFinish through the finally block.
                return;
            }
            guard.execute(new DeferredRetryTask(context, retryRequest, currentAttempt));
        } catch (WrappedRuntimeException e) {
            ((CacheBuilder) context.scheduler).schedule(retryRequest, currentAttempt + 1, false);
        } finally {
            // Runs after a send, a deferral or a rescheduled failure; any other exception still
            // propagates after it.
            finish.run();
        }
    }
}
