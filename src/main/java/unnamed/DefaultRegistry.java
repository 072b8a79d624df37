package unnamed;

import java.util.HashMap;

/**
 * The retained state of a screen's fragments: child registries by fragment id, kept across
 * configuration changes. stateAutomaticallySaved says whether the state is saved with the
 * screen (then it is kept until the screen is gone); initialize runs when it is cleared.
 */
public final class DefaultRegistry extends ResourceRegistry {
    public final boolean stateAutomaticallySaved;
    public final HashMap<String, DefaultRegistry> children = new HashMap<>();
    public boolean cleared;

    public DefaultRegistry(boolean stateAutomaticallySaved) {
        this.stateAutomaticallySaved = stateAutomaticallySaved;
    }

    @Override
    public void initialize() {
        cleared = true;
        for (DefaultRegistry child : children.values()) {
            child.initialize();
        }
        children.clear();
    }
}
