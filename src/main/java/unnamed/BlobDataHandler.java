package unnamed;

import com.facebook.react.bridge.WritableMap;

/**
 * Stores a response body as a blob and describes it (id, offset, size) for JavaScript.
 */
public interface BlobDataHandler extends ResponseTypeHandler {
    WritableMap toResponseData(byte[] data);
}
