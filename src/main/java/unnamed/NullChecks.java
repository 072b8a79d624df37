/*
 * Scans the first count entries of args and logs only the first null's index, then stops.
 */
package unnamed;

public abstract class NullChecks {
  public static void checkElementsNonNull(Object[] args, int count) {
    for (int i = 0; i < count; i++) {
      if (args[i] == null) {
        Logger2.logFailure(Errors.indexMessage(i, "at index "));
        break;
      }
    }
  }
}
