package unnamed;

/**
 * Marks spans that React Native text puts on its own text, so they can be told from the user's.
 */
public interface SpanMarker {
}
