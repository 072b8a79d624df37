/*
 * Three flex wrap modes, each with a fixed int value from 0 to 2.
 */
package unnamed;

public enum FlexWrapMode
{
    NO_WRAP(0),
    WRAP(1),
    WRAP_REVERSE(2);
    
    public final int value;
    
    private FlexWrapMode(final int value) {
        this.value = value;
    }
}
