package unnamed;

import java.util.Map;
import java.util.TreeMap;

/**
 * The option store a capture request is built with; a MutableStore.
 */
public final class Camera2ConfigImpl extends MutableStore {

    public Camera2ConfigImpl(TreeMap<Key2, Map<Holder, Object>> options) {
        super(options);
    }

    public static Camera2ConfigImpl create() {
        return new Camera2ConfigImpl(new TreeMap<>());
    }

    /** A store holding a copy of every option of other. */
    public static Camera2ConfigImpl fromOtherInternal(KeyValueStore other) {
        return new Camera2ConfigImpl(copyOptions(other));
    }
}
