package unnamed;

/** The shared default settings item. */
public final class DefaultSettings extends ConfigItem {
    public static final DefaultSettings INSTANCE = new DefaultSettings();

    private DefaultSettings() {}
}
