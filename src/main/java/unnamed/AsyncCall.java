package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * An enqueued call as the dispatcher sees it: the call, the callback told of its outcome, and the
 * count of running calls to its host (one counter shared by all calls to that host). run(),
 * supplied by the subclass, executes the call on a dispatcher thread, tells responseCallback,
 * and finally calls call.client.dispatcher.finished(this).
 */
public abstract class AsyncCall implements Runnable {
    public final HttpCall call;
    public final HttpCancelable responseCallback;
    public volatile AtomicInteger callsPerHost = new AtomicInteger(0);

    public AsyncCall(HttpCall call, HttpCancelable responseCallback) {
        this.call = call;
        this.responseCallback = responseCallback;
    }
}
