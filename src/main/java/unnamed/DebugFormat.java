package unnamed;

public abstract class DebugFormat {
    /** The identity hash of obj in hex, as used in debug strings such as "Name@1b6d3586". */
    public static String hexAddress(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }
}
