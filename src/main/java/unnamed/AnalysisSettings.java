package unnamed;

/**
 * The frozen options of an image analysis use case. MODE_OPTION is the backpressure strategy:
 * 0 keeps only the latest frame, 1 blocks the producer.
 */
public final class AnalysisSettings {
    public static final Key2 MODE_OPTION = new Key2("camerax.core.imageAnalysis.backpressureStrategy", Integer.class, null);

    public final FrozenStore config;

    public AnalysisSettings(FrozenStore config) {
        this.config = config;
    }

    /** The backpressure strategy, 0 (keep only latest) when unset. */
    public int mode() {
        return (Integer) config.valueOr(MODE_OPTION, 0);
    }
}
