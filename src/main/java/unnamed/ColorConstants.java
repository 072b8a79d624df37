/*
 * Holds one shared key, decoded once from a fixed hex string at class load.
 */
package unnamed;

public abstract class ColorConstants {
    public static final ByteKey DEFAULT_COLOR;

    static {
        ByteKey empty = ByteKey.EMPTY;
        DEFAULT_COLOR = ByteKeys.decodeHex("000000ffff");
    }
}
