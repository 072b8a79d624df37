package unnamed;

import java.util.concurrent.Executor;

/**
 * An executor that listeners are registered with.
 */
public interface Scheduler extends Executor {
}
