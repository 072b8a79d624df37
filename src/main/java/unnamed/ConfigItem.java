package unnamed;

/** An item a provider builds; DefaultConfig and DefaultSettings are the shared defaults. */
public class ConfigItem {
}
