package unnamed;

import java.util.Random;

/**
 * A per-thread value made on first use in each thread. kind 2: a java.util.Random; other kinds
 * start empty (null).
 */
public final class ThreadLocalHolder extends ThreadLocal {
    public final int kind;

    public ThreadLocalHolder(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object initialValue() {
        switch (this.kind) {
            case 2:
                return new Random();
            default:
                return null;
        }
    }
}
