/*
 * Defines NONE as zero, assigned in a static initializer.
 */
package unnamed;

public abstract class BaseConstants extends ConstantsBase {
    public static final int NONE;

    static {
        NONE = 0;
    }
}
