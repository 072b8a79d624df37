package unnamed;

/**
 * The control a metering region belongs to.
 */
public interface RegionOwner {
}
