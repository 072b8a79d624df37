package unnamed;

import kotlin.Lazy;

public abstract class Lazies {
    /** A lazy value computed by initializer on first use; every mode gets the locking kind. */
    public static Lazy create(LazyMode mode, Producer initializer) {
        mode.getClass();
        return new SynchronizedLazy(initializer);
    }
}
