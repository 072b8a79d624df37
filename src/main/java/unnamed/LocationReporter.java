package unnamed;

/**
 * Reports a device's location. Only its type is used so far: ActionRunnable4's kind-4 constructor
 * takes one beside the device id, latitude, longitude and enabled flag, and does not keep it.
 */
public final class LocationReporter {
}
