package unnamed;

/** The shared default configuration item. */
public final class DefaultConfig extends ConfigItem {
    public static final DefaultConfig INSTANCE = new DefaultConfig();

    private DefaultConfig() {}
}
