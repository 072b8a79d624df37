package unnamed;

/**
 * Detector options carried by a ResultBundle.
 */
public final class Options {
}
