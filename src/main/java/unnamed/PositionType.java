/*
 * Three positioning modes, each with a fixed integer code from 0 to 2.
 */
package unnamed;

public enum PositionType {
    STATIC(0),
    RELATIVE(1),
    ABSOLUTE(2);

    public final int code;

    PositionType(int code) {
        this.code = code;
    }
}
