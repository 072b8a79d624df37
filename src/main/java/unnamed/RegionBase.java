package unnamed;

/**
 * Base of metering regions.
 */
public abstract class RegionBase {
}
