package unnamed;

import java.lang.reflect.Method;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public abstract class ExecutorReflection {
    /**
     * ScheduledThreadPoolExecutor.setRemoveOnCancelPolicy(boolean), or null where the runtime
     * lacks it. Looked up once.
     */
    public static final Method policySetter;

    static {
        Method method;
        try {
            method = ScheduledThreadPoolExecutor.class.getMethod("setRemoveOnCancelPolicy", boolean.class);
        } catch (Throwable t) {
            method = null;
        }
        policySetter = method;
    }
}
