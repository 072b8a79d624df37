package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * Base of the immutable lists: a subclass gives size and get; every mutator throws
 * UnsupportedOperationException.
 */
public abstract class AbstractImmutableList extends AbstractList implements RandomAccess {
}
