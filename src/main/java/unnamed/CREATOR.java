package unnamed;

/**
 * Companion object of an enum, picked by kind (15: TextTransform). Callers only keep the instance.
 */
public final class CREATOR {
    public final int kind;

    public CREATOR(int kind) {
        this.kind = kind;
    }
}
