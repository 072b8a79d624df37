package unnamed;

import java.util.Map;

/**
 * Tags attached to a capture, by key.
 */
public class OptionsBundle {
    public final Map tags;

    public OptionsBundle(Map tags) {
        this.tags = tags;
    }
}
