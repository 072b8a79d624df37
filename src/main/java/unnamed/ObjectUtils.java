/*
 * Null-tolerant equality, where two nulls are equal, and a wrapper around an object's runtime
 * simple class name.
 */
package unnamed;

public abstract class ObjectUtils {
  public static boolean equal(Object object1, Object object2) {
    return object1 == object2 || object1 != null && object1.equals(object2);
  }

  public static SimpleNameHelper simpleNameOf(Object object) {
    return new SimpleNameHelper(object.getClass().getSimpleName());
  }
}
