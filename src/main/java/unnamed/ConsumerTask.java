package unnamed;

import java.util.function.Consumer;

/**
 * One class, a role per kind.
 * 0: hands a loaded value (second) to the consumer (first), on the thread it is run on.
 */
public final class ConsumerTask implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public ConsumerTask(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((Consumer) first).accept(second);
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
