/*
 * Static helpers that always throw. They build the message by concatenating the given parts, or
 * rethrow a zzer without declaring it.
 */
package unnamed;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzer;

public final class Preconditions {
    /**
     * The arguments follow the template with no separator. For example, "bad: " with 3 and 4 gives
     * "bad: 34".
     */
    public static void checkArgument(Object object, Object object2, String errorMessageTemplate) {
        StringBuilder sb = new StringBuilder(errorMessageTemplate);
        sb.append(object).append(object2);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * T is inferred as an unchecked type at the call site, so the cast is erased and the throwable
     * leaves unchanged without a checked throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ((Throwable) ex);
    }

    public static void throwChecked(String message) {
        try {
            throw new zzer(message);
        } catch (Throwable e) {
            // rethrow never returns. The throw statement only satisfies the compiler.
            throw Preconditions.rethrow(e);
        }
    }

    /** Always throws IllegalStateException with the message (a failed state check). */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * The five arguments are appended in order directly after the message, with no separators.
     */
    public static void failWithMessage(String message, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(arg1).append(arg2).append(arg3).append(arg4).append(arg5);
        throw new RuntimeException(sb.toString());
    }
}
