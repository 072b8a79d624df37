/*
 * Schedules asynchronous calls under two limits: maxRequests running calls in total, and
 * maxRequestsPerHost per call's host counter. Calls wait in readyAsyncCalls. promoteCalls moves
 * those with capacity into runningAsyncCalls while holding the dispatcher lock, then submits them
 * to the executor outside the lock. Each finished call frees its slot through finished, which
 * starts another promotion round.
 */
package unnamed;

import java.io.InterruptedIOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final public class CallDispatcher {
    public ThreadPoolExecutor executorService;
    public int maxRequests = 64;
    public int maxRequestsPerHost = 5;
    public final ArrayDeque readyAsyncCalls = new ArrayDeque();
    public final ArrayDeque runningAsyncCalls = new ArrayDeque();
    public final ArrayDeque runningSyncCalls = new ArrayDeque();

    /**
     * Created lazily under the lock with no core threads, no thread cap and a SynchronousQueue.
     * Every task therefore gets a thread at once, and idle threads end after 60 seconds; the two
     * limits are the only throttle.
     */
    public final synchronized ExecutorService executorService() {
        if (this.executorService == null) {
            TimeUnit timeUnit = TimeUnit.SECONDS;
            SynchronousQueue synchronousQueue = new SynchronousQueue();
            String string = Duration.clientName + " Dispatcher";
            NamedThreadFactory threadFactory = new NamedThreadFactory(string, false);
            this.executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, timeUnit, synchronousQueue, threadFactory);
        }
        return this.executorService;
    }

    /**
     * The host counter is lowered before the lock is taken. A call not found among the running
     * calls is treated as a bookkeeping error.
     */
    public final void finished(AsyncCall asyncCall) {
        asyncCall.callsPerHost.decrementAndGet();
        synchronized (this) {
            boolean removed = this.runningAsyncCalls.remove(asyncCall);
            if (!removed) throw new AssertionError("Call wasn't in-flight!");
        }
        this.promoteCalls();
    }

    public final void promoteCalls() {
        ArrayList mutableList = new ArrayList();
        synchronized (this) {
            Iterator iterator = this.readyAsyncCalls.iterator();
            while (iterator.hasNext()) {
                AsyncCall asyncCall = (AsyncCall)iterator.next();
                // At the total limit no further call can start, so the scan stops. A call whose
                // host is at its limit is skipped but stays queued for a later round. Example:
                // with 63 running and maxRequests 64, only the first eligible ready call starts.
                if (this.runningAsyncCalls.size() >= this.maxRequests) break;
                boolean hasHostCapacity = asyncCall.callsPerHost.get() < this.maxRequestsPerHost;
                if (!hasHostCapacity) continue;
                iterator.remove();
                asyncCall.callsPerHost.incrementAndGet();
                mutableList.add(asyncCall);
                this.runningAsyncCalls.add(asyncCall);
            }
        }
        int n = mutableList.size();
        for (int i = 0; i < n; ++i) {
            AsyncCall asyncCall = (AsyncCall)mutableList.get(i);
            ExecutorService executorService = this.executorService();
            HttpCall call = asyncCall.call;
            CallDispatcher dispatcher = call.client.dispatcher;
            boolean submitted = false;
            // A rejected submission fails the call and notifies its callback. The finally block
            // then frees the slot the call was given, which runs promoteCalls again for the
            // remaining ready calls.
            try {
                ((ThreadPoolExecutor)executorService).execute(asyncCall);
                submitted = true;
            } catch (RejectedExecutionException rejectedExecutionException) {
                InterruptedIOException interruptedIOException = new InterruptedIOException("executor rejected");
                interruptedIOException.initCause(rejectedExecutionException);
                call.finishWithError(interruptedIOException);
                asyncCall.responseCallback.onFailure(call, interruptedIOException);
            } finally {
                // The slot is only released when the call never reached the executor
                if (!submitted) call.client.dispatcher.finished(asyncCall);
            }
        }
    }
}
