/*
 * Finishes an asynchronous load for a ServiceHolder. An error goes to the controller's
 * onLoadFailed. A result is cached and wrapped in a new CachedService, and then the controller's
 * queued callbacks are released.
 */
package unnamed;

import android.os.Build;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;

public final class SyncCallback extends Observer
{
    public final ServiceHolder holder;
    
    public SyncCallback(final ServiceHolder holder) {
        this.holder = holder;
    }
    
    @Override
    public final void onError(final Throwable t) {
        this.holder.owner.onLoadFailed(t);
    }
    
    @Override
    public final void onNext(final Value result) {
        final ServiceHolder holder = this.holder;
        holder.cachedLoader = result;
        final InitController owner = holder.owner;
        final int sdk_INT = Build.VERSION.SDK_INT;
        // The last executor depends on the platform level: ModernExecutors from API 34 up,
        // LegacyExecutors below it.
        holder.cachedService = new CachedService(holder.cachedLoader, owner.predicate, owner.executor, (sdk_INT >= 34) ? ModernExecutors.create() : LegacyExecutors.create());
        final InitController controller = holder.owner;
        final ArrayList list = new ArrayList<>();
        ((ReadWriteLock) controller.lock).writeLock().lock();
        try {
            controller.loadState = 1;
            list.addAll(controller.pendingCallbacks);
            controller.pendingCallbacks.clear();
        }
        finally {
            ((ReadWriteLock) controller.lock).writeLock().unlock();
        }
        controller.mainHandler.post(new BatchRunnable(list, controller.loadState, null));
    }
}
