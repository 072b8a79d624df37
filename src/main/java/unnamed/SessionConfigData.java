package unnamed;

import android.util.Range;

import java.util.List;

/**
 * A capture request as built by SafeCloseImageReaderProxy's builder form: surfaces, options,
 * template type (count), capture callbacks, whether the repeating surface is used (closed), tags
 * and the capture result it was built from.
 */
public final class SessionConfigData {
    /** Template type of a request built without one. */
    public static final Integer DEFAULT_VALUE = -1;
    /** Option key of the frame rate range resolved for the request. */
    public static final Key2 RANGE_OPTION = new Key2("camerax.core.captureConfig.resolvedFrameRate", Range.class, null);

    public final List surfaces;
    public final Config implConfig;
    public final int count;
    public final List callbacks;
    public final boolean closed;
    public final TagBundle options;
    public final ExtendedCaptureCallback repeatingCallback;

    public SessionConfigData(List surfaces, Config implConfig, int count, List callbacks, boolean closed, TagBundle options, ExtendedCaptureCallback repeatingCallback) {
        this.surfaces = surfaces;
        this.implConfig = implConfig;
        this.count = count;
        this.callbacks = callbacks;
        this.closed = closed;
        this.options = options;
        this.repeatingCallback = repeatingCallback;
    }
}
