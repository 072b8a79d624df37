package unnamed;

import java.util.Map;

/**
 * A named field descriptor: the field's name and its properties (marker type to value, e.g.
 * Marker2 to the field's ServiceFactory tag). ValueWriter writes values under it.
 */
public final class JsonOutput {
    public final String name;
    public final Map<Class<?>, Object> properties;

    public JsonOutput(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }
}
