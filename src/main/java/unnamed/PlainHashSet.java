/*
 * A HashSet subclass that adds only an empty constructor, a copying constructor and a constant
 * ZERO, which is 0.
 */
package unnamed;

import java.util.Collection;
import java.util.HashSet;

public final class PlainHashSet extends HashSet {
  public static final int ZERO;

  static {
    ZERO = 0;
  }

  public PlainHashSet() {
  }

  public PlainHashSet(Collection collection) {
    super(collection);
  }
}
