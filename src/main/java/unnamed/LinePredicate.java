package unnamed;

/** Picks the cart lines (LineState) a promotion may use. */
public interface LinePredicate {
    boolean test(Object line);
}
