package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * A background operation made by ConfigHolder.createTask: its work runs on executor and its
 * request/response pairs go to callback; a disabled operation runs nothing.
 */
public final class OperationHolder {
    public final ExecutorService executor;
    public final Object locale;
    public final ResultCallback4 callback;
    public final boolean enabled;
    public final ExecutorOptions options;

    public OperationHolder(ExecutorService executor, Object locale, ResultCallback4 callback, boolean enabled, ExecutorOptions options) {
        this.executor = executor;
        this.locale = locale;
        this.callback = callback;
        this.enabled = enabled;
        this.options = options;
    }
}
