/*
 * Final subclass of IntBase that adds nothing and passes the hash straight to the parent
 * constructor.
 */
package unnamed;

public final class IntBaseHolder extends IntBase {
  public IntBaseHolder(int hash) {
    super(hash);
  }
}
