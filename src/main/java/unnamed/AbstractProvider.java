package unnamed;

public abstract class AbstractProvider {
    // Forces the default instances to be initialized together with this class.
    static {
        Object defaultConfig = DefaultConfig.INSTANCE;
        Object defaultSettings = DefaultSettings.INSTANCE;
    }

    /**
     * Subclasses build the item; this base class adds no caching.
     */
    public abstract ConfigItem provide();
}
