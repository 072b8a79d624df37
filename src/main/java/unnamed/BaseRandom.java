package unnamed;

/**
 * Base of the random sources; kind tells them apart (0: backed by a java.util.Random).
 */
public abstract class BaseRandom {
    public final int kind;

    public BaseRandom(int kind) {
        this.kind = kind;
    }
}
