package unnamed;

/**
 * A check on a piece of text, picked by kind; subclasses say which texts match. The base check
 * matches nothing.
 */
public class FeatureFlags2 {
    public final int kind;

    public FeatureFlags2() {
        this(0);
    }

    public FeatureFlags2(int kind) {
        this.kind = kind;
    }

    /** Called before a pending-call tracker is built; the checks need no shared set-up. */
    public static void initialize() {
    }

    public boolean matches(CharSequence sequence) {
        return false;
    }
}
