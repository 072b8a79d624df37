package unnamed;

/**
 * The lines a line-level promotion may still discount, on top of a base filter:
 * 0: a stackable promotion: every line no non-stackable promotion has taken;
 * 1: a non-stackable promotion: only lines no promotion has discounted yet.
 */
public final class ItemFilter implements LinePredicate {
    public final LinePredicate base;
    public final int kind;

    public ItemFilter(LinePredicate base, int kind) {
        this.base = base;
        this.kind = kind;
    }

    @Override
    public final boolean test(Object line) {
        LineState state = (LineState) line;
        if (!base.test(state)) return false;
        switch (kind) {
            case 0:
                return !state.exclusive;
            case 1:
                return !state.discounted;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
