package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The prop setters of one view manager class, by prop name.
 */
public final class PropRegistry {
    public final Map<String, ArgumentBinding> bindings;

    public PropRegistry(Map<String, ArgumentBinding> bindings) {
        this.bindings = new HashMap<>(bindings);
    }
}
