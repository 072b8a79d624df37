package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One shared map per class, created empty on first request; safe across threads. */
public final class TypeIndex {
    private static final ConcurrentHashMap<Class<?>, Map<Object, Object>> MAPS = new ConcurrentHashMap<>();

    private TypeIndex() {}

    public static Map<Object, Object> forClass(Class<?> type) {
        return MAPS.computeIfAbsent(type, key -> new ConcurrentHashMap<>());
    }
}
