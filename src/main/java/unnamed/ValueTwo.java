package unnamed;

/**
 * The second part of a ValuePair.
 */
public interface ValueTwo {
}
