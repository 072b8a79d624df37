package unnamed;

/**
 * Option keys shared by the use case configs.
 */
public abstract class CommonKeys {
    /** The resolution selection of an image output (a ValuePair); merged part by part. */
    public static final Key2 PAIR_OPTION = new Key2("camerax.core.imageOutput.resolutionSelector", ValuePair.class, null);

    /** A use case config is usable only when its resolution selection, if set, is a ValuePair. */
    public static void checkConfig(PreviewSettings settings) {
        checkStore(settings.config);
    }

    public static void checkConfig(AnalysisSettings settings) {
        checkStore(settings.config);
    }

    private static void checkStore(FrozenStore store) {
        Object selection = store.valueOr(PAIR_OPTION, null);
        if (selection != null && !(selection instanceof ValuePair)) {
            throw new IllegalArgumentException("Invalid resolution selection: " + selection);
        }
    }
}
