package unnamed;

import java.util.concurrent.Executor;

/**
 * Shared marker values. UNINITIALIZED: a lazy value not computed yet. DEFAULT: the value a setting
 * takes when left unset. INSTANCE: a plain placeholder.
 */
public final class LazyState {
    public static final LazyState UNINITIALIZED = new LazyState("UNINITIALIZED");
    public static final LazyState DEFAULT = new LazyState("DEFAULT");
    public static final LazyState INSTANCE = new LazyState("INSTANCE");
    public final String name;

    public LazyState(String name) {
        this.name = name;
    }

    /**
     * Runs continuation for the finished task on executor; the Task2 it returns decides source's
     * outcome. An executor that refuses the work fails source instead.
     */
    public static void scheduleContinuation(Context2 source, TaskContinuation continuation, Task2 task, Executor executor) {
        try {
            executor.execute(new ContinuationRunnable(continuation, task, source, 0));
        } catch (Exception e) {
            source.complete(new FaultWrapper(e));
        }
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
