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

    public boolean matches(CharSequence sequence) {
        return false;
    }
}
