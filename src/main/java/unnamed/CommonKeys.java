package unnamed;

/**
 * Option keys shared by the use case configs.
 */
public abstract class CommonKeys {
    /** The resolution selection of an image output (a ValuePair); merged part by part. */
    public static final Key2 PAIR_OPTION = new Key2("camerax.core.imageOutput.resolutionSelector", ValuePair.class, null);
}
