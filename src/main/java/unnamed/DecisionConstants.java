/*
 * Holds one shared Decision constant, created once during class initialization.
 */
package unnamed;

public abstract class DecisionConstants {
  public static final Decision NO_DECISION;

  static {
    NO_DECISION = new Decision("NO_DECISION", 1);
  }
}
