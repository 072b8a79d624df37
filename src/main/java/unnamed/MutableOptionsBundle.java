package unnamed;

import android.util.ArrayMap;

import java.util.Map;

/**
 * The tags of a request still being built.
 */
public final class MutableOptionsBundle extends TagBundle {

    public MutableOptionsBundle(Map tags) {
        super(tags);
    }

    public static MutableOptionsBundle create() {
        return new MutableOptionsBundle(new ArrayMap());
    }
}
