package unnamed;

/**
 * The capture result a request was built from (SessionConfigData), if any.
 */
public interface ExtendedCaptureCallback {
}
