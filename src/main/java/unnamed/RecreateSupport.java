package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Reflective hooks into ActivityThread for recreating an activity below API 28 (ActivityRecreateRunnable
 * kind 0). Each lookup is null when the platform does not have it; callers then use a plain
 * recreate().
 */
public final class RecreateSupport {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Class<?> activityThreadClass = activityThreadClass();
    /** Activity.mMainThread: the ActivityThread that runs the activity. */
    public static final Field mainThreadField = activityField("mMainThread");
    /** Activity.mToken: the binder token the ActivityThread knows the activity by. */
    public static final Field tokenField = activityField("mToken");
    /** performStopActivity(IBinder, boolean, String). */
    public static final Method stopMethod = threadMethod("performStopActivity", IBinder.class, boolean.class, String.class);
    /** performStopActivity(IBinder, boolean), the older form. */
    public static final Method legacyStopMethod = threadMethod("performStopActivity", IBinder.class, boolean.class);
    /** requestRelaunchActivity, needed only on API 26 and 27. */
    public static final Method relaunchMethod = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
            ? threadMethod("requestRelaunchActivity", IBinder.class, List.class, List.class, int.class, boolean.class,
                    Configuration.class, Configuration.class, boolean.class, boolean.class)
            : null;

    private RecreateSupport() {
    }

    private static Class<?> activityThreadClass() {
        try {
            return Class.forName("android.app.ActivityThread");
        } catch (Throwable t) {
            return null;
        }
    }

    private static Field activityField(String name) {
        try {
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method threadMethod(String name, Class<?>... parameterTypes) {
        if (activityThreadClass == null) {
            return null;
        }
        try {
            Method method = activityThreadClass.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The activity being paused is the old instance of the one being recreated (same token and
     * hash code) and was destroyed without a stop: a stop call is queued at the front of the main
     * queue. True when it was queued.
     */
    public static boolean queueOnStopIfNecessary(Object recreatingToken, int recreatingHashCode, Activity activity) {
        try {
            Object token = tokenField.get(activity);
            if (token != recreatingToken || activity.hashCode() != recreatingHashCode) {
                return false;
            }
            Object activityThread = mainThreadField.get(activity);
            mainHandler.postAtFrontOfQueue(new TokenTask(3, activityThread, token));
            return true;
        } catch (Throwable t) {
            Log.e("RecreateSupport", "Exception while fetching field values", t);
            return false;
        }
    }
}
