package unnamed;

/**
 * A callback told about the captures of a request (added to a request builder, see
 * SafeCloseImageReaderProxy.addCallback).
 */
public interface CaptureCallback {
}
