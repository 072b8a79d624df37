package unnamed;

import java.util.function.Function;

/**
 * A service that applies setting updates through its handler. ready tells whether it has
 * started; DispatchTask case 10 runs the started or the stopped action by it, and case 9 applies
 * an update and completes its ResultCompleter (with the handler's RuntimeException on failure).
 */
public final class ConfigService {
    public volatile boolean ready;
    public final Function<ConfigUpdate, Object> handler;

    public ConfigService(Function<ConfigUpdate, Object> handler) {
        this.handler = handler;
    }
}
