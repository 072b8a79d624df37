/*
 * Abstract AbstractProvider subtype with a zero DEFAULT_FLAGS constant.
 */
package unnamed;

public abstract class ViewDefaults extends AbstractProvider {
  public static final int DEFAULT_FLAGS = 0;
}
