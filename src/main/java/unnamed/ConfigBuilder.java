package unnamed;

/**
 * Collects the options of a use case config before it is frozen (FrozenStore.from). kind: 1 an
 * image analysis, 2 a preview.
 */
public final class ConfigBuilder {
    public final int kind;
    public final MutableStore options = MutableStore.create();

    public ConfigBuilder(int kind) {
        this.kind = kind;
    }
}
