package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the field descriptors of the encoders: bind pairs a marker type with what it carries (a
 * ServiceFactory tag value, or an inner node for a nested field), withIndex places a node at a
 * field number, and register keeps the finished chain. Encoders call these from their static
 * blocks, so each chain is registered once, when its encoder class loads.
 */
public final class Registry {
    /** Every registered chain, in the order the encoder classes loaded. */
    public static final List<TypedMethod> REGISTERED = Collections.synchronizedList(new ArrayList<>());

    private Registry() {
    }

    /** A node of the given marker type carrying value, not yet placed (index 0). */
    public static TypedMethod bind(Class<?> type, Object value) {
        return new TypedMethod(type, value, 0);
    }

    /** The same node placed at the field number index. */
    public static TypedMethod withIndex(TypedMethod node, int index) {
        return new TypedMethod(node.type, node.value, index);
    }

    public static void register(TypedMethod node) {
        REGISTERED.add(node);
    }

    /** A descriptor's property map with one entry: marker type to its value. */
    public static HashMap<Class<?>, Object> buildMap(Class<?> type, Object value) {
        HashMap<Class<?>, Object> map = new HashMap<>();
        map.put(type, value);
        return map;
    }

    /** A read-only copy, so a descriptor's properties cannot change once it is built. */
    public static Map<Class<?>, Object> toImmutable(Map<Class<?>, Object> map) {
        return Collections.unmodifiableMap(new HashMap<>(map));
    }
}
