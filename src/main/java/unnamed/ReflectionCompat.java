/*
 * Static reflection state: a loaded flag, a cached Method, and whether the SDK level is 27 or
 * higher.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.Method;

public abstract class ReflectionCompat {
    public static boolean loaded;
    public static Method hiddenMethod;
    public static final boolean isApi27OrLater = Build.VERSION.SDK_INT >= 27;
}
