package unnamed;

import java.util.function.Function;

/**
 * The host-side counterpart of ConfigService: applies setting updates through its handler
 * (DispatchTask case 6) and runs the started or stopped action by ready (case 7).
 */
public final class ConfigHost {
    public volatile boolean ready;
    public final Function<ConfigUpdate, Object> handler;

    public ConfigHost(Function<ConfigUpdate, Object> handler) {
        this.handler = handler;
    }
}
