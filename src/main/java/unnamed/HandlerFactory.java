/*
 * Builds Android Handlers whose messages are asynchronous, so they are not held back by sync
 * barriers on the looper. On API 28 and later it calls Handler.createAsync by reflection, and on
 * older levels it uses the hidden three-argument constructor. If that constructor is missing, it
 * falls back to an ordinary Handler. Class loading tries to build a main-looper HandlerScheduler
 * from one of these handlers and catches any failure.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.lang.reflect.Constructor;

public abstract class HandlerFactory {
    private static volatile Choreographer choreographer;
    public static final Handler createAsyncHandler(final Looper looper) {
        try {
            if(Build.VERSION.SDK_INT >= 28) {
                final Object handler = Handler.class.getDeclaredMethod("createAsync", Looper.class).invoke(null, looper);
                // Dereferences the reflective result, so a null return fails here and not at the
                // caller.
                handler.getClass();
                return (Handler)handler;
            }
            // Older platforms expose the async flag only through a hidden constructor.
            Constructor<Handler> constructor;
            try {
                constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);
            }
            catch(NoSuchMethodException error) {
                // Without the hidden constructor, the handler posts ordinary synchronous messages.
                return new Handler(looper);
            }
            return constructor.newInstance(looper, null, true);
        }
        catch(Throwable error) {
            // Reflection failures, including InvocationTargetException, reach the caller unchanged
            // in type and undeclared.
            throw rethrowUnchecked(error);
        }
    }
    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable throwable) throws T {
        throw (T)throwable;
    }
    static {
        Object result;
        try {
            result = new HandlerScheduler(HandlerFactory.createAsyncHandler(Looper.getMainLooper()), false);
        }
        catch(Throwable error) {
            // Catching the failure keeps class initialization from failing; a FailureWrapper marks
            // the error case.
            result = new FailureWrapper(error);
        }
        HandlerScheduler scheduler = (HandlerScheduler)(result instanceof FailureWrapper ? null : result);
    }
}
