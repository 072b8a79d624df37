/*
 * Implements Kotlin's Lazy with double-checked locking. getValue reads the volatile cachedValue
 * without locking, and takes the lock only while the field still holds the UNINITIALIZED marker.
 */
package unnamed;

import java.io.Serializable;

import kotlin.Lazy;

/** Thread-safe lazy value: the initializer runs at most once under {@code lock} and is then released. */
public final class SynchronizedLazy implements Lazy, Serializable {

    public Producer initializer;
    public volatile Object cachedValue;
    public final Object lock;

    public SynchronizedLazy(Producer initializer) {
        this.initializer = initializer;
        this.cachedValue = LazyState.UNINITIALIZED;
        // The lock is the instance itself, so outside code that synchronizes on the instance
        // contends with initialization.
        this.lock = this;
    }

    @Override
    public Object getValue() {
        Object v = cachedValue;
        if (v != LazyState.UNINITIALIZED) {
            return v;
        }
        synchronized (lock) {
            Object v2 = cachedValue;
            if (v2 == LazyState.UNINITIALIZED) {
                Producer init = initializer;
                init.getClass();
                // If produce throws, cachedValue stays UNINITIALIZED and the initializer is kept,
                // so a later call retries.
                v2 = init.produce();
                cachedValue = v2;
                initializer = null;
            }
            return v2;
        }
    }

    @Override
    public boolean isInitialized() {
        return cachedValue != LazyState.UNINITIALIZED;
    }

    @Override
    public String toString() {
        Object v = cachedValue;
        // Never triggers initialization, because getValue is called only once a value is cached.
        return v != LazyState.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
