package unnamed;

/** The cache a snapshot (CloseableBundle) was taken from. */
public interface BundleSource {
}
