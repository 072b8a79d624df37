/*
 * An abstract FlagHolderBase subtype that only adds the constant FLAG, equal to zero.
 */
package unnamed;

public abstract class FlagHolder extends FlagHolderBase {
    public static final int FLAG = 0;
}
