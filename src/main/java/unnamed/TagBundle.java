package unnamed;

import android.util.ArrayMap;

import java.util.Map;

/**
 * The tags of a capture request. EMPTY holds none.
 */
public class TagBundle extends OptionsBundle {
    public static final TagBundle EMPTY = new TagBundle(new ArrayMap());

    public TagBundle(Map tags) {
        super(tags);
    }
}
