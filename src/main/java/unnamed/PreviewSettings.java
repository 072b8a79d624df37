package unnamed;

/**
 * The frozen options of a preview use case.
 */
public final class PreviewSettings {
    public final FrozenStore config;

    public PreviewSettings(FrozenStore config) {
        this.config = config;
    }
}
