/*
 * Declares the config key under which a background Executor is looked up.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface ExecutorConfig extends ConfigReader {
    public static final Key2 BACKGROUND_EXECUTOR =
            new Key2("camerax.core.thread.backgroundExecutor", Executor.class, null);
}
