/*
 * Keeps an image reader open until every image it handed out is closed, and also works as a
 * builder for SessionConfigData. In reader mode, each acquire under the lock increments
 * outstandingOrCount and wraps the image in a SafeCloseable that shares one CloseAction.
 * markClosedAndMaybeClose closes the reader at once only when that count is 0. In builder mode the
 * same fields hold surfaces, a Camera2ConfigImpl, a count, callbacks and tags, and buildConfig
 * copies them into a new SessionConfigData. The constructor fixes the mode, and each method casts
 * the fields for one mode only.
 */
package unnamed;

import android.util.ArrayMap;
import android.util.Range;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

/*
 * Wraps an {@link ImageReaderProxy} and closes it once it is marked closed and no image handed
 * out by it is still open. The no-argument and {@link SessionConfigData} constructors use the
 * same fields to build a {@link SessionConfigData} instead.
 */
public final class SafeCloseImageReaderProxy implements ImageReaderProxy {

    // Lock of the reader proxy; set of surfaces when building.
    public final Object lockOrSurfaces;

    // Wrapped reader; mutable config when building.
    public Object readerOrConfig;

    // Number of open images; count when building.
    public int outstandingOrCount;

    // Surface of the wrapped reader; list of callbacks when building.
    public final Object surfaceOrCallbacks;

    /**
     * Set by markClosedAndMaybeClose in reader mode; in builder mode it is copied to and from
     * SessionConfigData.
     */
    public boolean closed;

    /**
     * Used only in builder mode; buildConfig copies its tags instead of sharing the map.
     */
    public Object tagBundle;

    // Listener told when an image closes; repeating callback when building.
    public Object closeListenerOrCallback;

    /**
     * One CloseAction is created here and registered on every image this proxy returns. The
     * surface is captured once so that close() can release it later.
     */
    public SafeCloseImageReaderProxy(ImageReaderProxy imageReaderProxy) {
        lockOrSurfaces = new Object();
        outstandingOrCount = 0;
        closed = false;
        closeListenerOrCallback = new CloseAction(this, 1);
        readerOrConfig = imageReaderProxy;
        surfaceOrCallbacks = imageReaderProxy.getSurface();
    }

    @Override
    public SourceFactory acquireLatestImage() {
        // The count increment and listener registration hold the same lock as
        // markClosedAndMaybeClose, so no image can be handed out between its zero check and the
        // close.
        synchronized (lockOrSurfaces) {
            final SourceFactory image = ((ImageReaderProxy) readerOrConfig).acquireLatestImage();
            final ListenableImage safeCloseImage;
            // A null image leaves the count unchanged and is returned as null.
            if (image != null) {
                ++outstandingOrCount;
                safeCloseImage = new SafeCloseable(image);
                safeCloseImage.registerListener((CloseAction) closeListenerOrCallback);
            } else {
                safeCloseImage = null;
            }
            return safeCloseImage;
        }
    }

    /**
     * Mark {@link SafeCloseImageReaderProxy} as closed and close if there are no outstanding
     * images.
     */
    public void markClosedAndMaybeClose() {
        // Clearing the listener stops new-image notifications. If images are still open, the
        // reader stays open and only closed is set.
        synchronized (lockOrSurfaces) {
            closed = true;
            ((ImageReaderProxy) readerOrConfig).clearOnImageAvailableListener();
            if (outstandingOrCount == 0) {
                close();
            }
        }
    }

    @Override
    public void clearOnImageAvailableListener() {
        synchronized (lockOrSurfaces) {
            ((ImageReaderProxy) readerOrConfig).clearOnImageAvailableListener();
        }
    }

    @Override
    public Surface getSurface() {
        synchronized (lockOrSurfaces) {
            return ((ImageReaderProxy) readerOrConfig).getSurface();
        }
    }

    @Override
    public void setOnImageAvailableListener(OnImageAvailableListener listener, Executor executor) {
        // The wrapped reader receives a Change holding this proxy and the caller's listener, not
        // the listener itself.
        synchronized (lockOrSurfaces) {
            ((ImageReaderProxy) readerOrConfig).setOnImageAvailableListener(
                    new Change(11, SafeCloseImageReaderProxy.this, listener), executor);
        }
    }

    @Override
    public int getWidth() {
        synchronized (lockOrSurfaces) {
            return ((ImageReaderProxy) readerOrConfig).getWidth();
        }
    }

    @Override
    public int getHeight() {
        synchronized (lockOrSurfaces) {
            return ((ImageReaderProxy) readerOrConfig).getHeight();
        }
    }

    @Override
    public int getImageFormat() {
        synchronized (lockOrSurfaces) {
            return ((ImageReaderProxy) readerOrConfig).getImageFormat();
        }
    }

    @Override
    public int getMaxImages() {
        synchronized (lockOrSurfaces) {
            return ((ImageReaderProxy) readerOrConfig).getMaxImages();
        }
    }

    @Override
    public SourceFactory acquireNextImage() {
        synchronized (lockOrSurfaces) {
            final SourceFactory image = ((ImageReaderProxy) readerOrConfig).acquireNextImage();
            final ListenableImage safeCloseImage;
            if (image != null) {
                ++outstandingOrCount;
                safeCloseImage = new SafeCloseable(image);
                safeCloseImage.registerListener((CloseAction) closeListenerOrCallback);
            } else {
                safeCloseImage = null;
            }
            return safeCloseImage;
        }
    }

    @Override
    public void close() {
        // Neither closed nor the outstanding count is checked here, so a direct call closes the
        // reader even while images are open. The surface stored at construction is released first.
        synchronized (lockOrSurfaces) {
            Surface surface = (Surface) surfaceOrCallbacks;
            if (surface != null) {
                surface.release();
            }
            ((ImageReaderProxy) readerOrConfig).close();
        }
    }

    /**
     * Builder defaults: an empty surface set, a new config, count -1, no callbacks and empty tags.
     * closeListenerOrCallback is not assigned here and stays null.
     */
    public SafeCloseImageReaderProxy() {
        lockOrSurfaces = new HashSet<>();
        readerOrConfig = Camera2ConfigImpl.create();
        outstandingOrCount = -1;
        surfaceOrCallbacks = new ArrayList<>();
        closed = false;
        tagBundle = MutableOptionsBundle.create();
    }

    /**
     * Surfaces, callbacks and tags are copied into new collections, so later builder edits do not
     * change the result. Surface order follows HashSet iteration.
     */
    public SessionConfigData buildConfig() {
        Object defaultValue = SessionConfigData.DEFAULT_VALUE;
        ArrayList deduped = new ArrayList<>((HashSet) lockOrSurfaces);
        Config config = Config.from((Camera2ConfigImpl) readerOrConfig);
        int count = outstandingOrCount;
        ArrayList callbacks = new ArrayList<>((ArrayList) surfaceOrCallbacks);
        boolean closedFlag = closed;
        TagBundle bundle = (MutableOptionsBundle) tagBundle;
        TagBundle empty = TagBundle.EMPTY;
        ArrayMap map = new ArrayMap<>();
        for (String key : (Set<String>) bundle.tags.keySet()) {
            map.put(key, bundle.tags.get(key));
        }
        TagBundle tags = new TagBundle(map);
        ExtendedCaptureCallback repeatingCallback = (ExtendedCaptureCallback) closeListenerOrCallback;

        return new SessionConfigData(deduped, config, count, callbacks, closedFlag, tags, repeatingCallback);
    }

    /**
     * Starts from the no-argument defaults and then overwrites each field from opt. Surfaces go
     * into a HashSet, so duplicates collapse. Tags are copied into a new map, so opt's bundle is
     * never edited.
     */
    public SafeCloseImageReaderProxy(SessionConfigData opt) {
        lockOrSurfaces = new HashSet<>();
        readerOrConfig = Camera2ConfigImpl.create();
        outstandingOrCount = -1;
        surfaceOrCallbacks = new ArrayList<>();
        closed = false;
        tagBundle = MutableOptionsBundle.create();
        ((Set) lockOrSurfaces).addAll(opt.surfaces);
        readerOrConfig = Camera2ConfigImpl.fromOtherInternal(opt.implConfig);
        outstandingOrCount = opt.count;
        ((ArrayList) surfaceOrCallbacks).addAll(opt.callbacks);
        closed = opt.closed;
        TagBundle options = opt.options;
        ArrayMap map = new ArrayMap<>();
        for (String key : (Set<String>) options.tags.keySet()) {
            map.put(key, options.tags.get(key));
        }
        tagBundle = new MutableOptionsBundle(map);
    }

    /**
     * Callbacks equal to one already present are skipped, so each callback appears once, in the
     * order it was first added.
     */
    public void addCallback(CaptureCallback capturecallback) {
        ArrayList callbacks = (ArrayList) surfaceOrCallbacks;
        if (callbacks.contains(capturecallback)) {
            return;
        }
        callbacks.add(capturecallback);
    }

    /** Adds all {@link CaptureCallback} to the builder. */
    public void addAllCallbacks(Collection callbacks) {
        // Each element goes through addCallback, so the same duplicate rule applies. A
        // non-CaptureCallback element throws ClassCastException.
        for (CaptureCallback callback : (Collection<CaptureCallback>) callbacks) {
            addCallback(callback);
        }
    }

    public void applyConfig(KeyValueStore config) {

        // For each key of the incoming store, both config.get and config.peekValue of that key are
        // passed to insert on the builder's config.
        for (Key2 key2 : (Set<Key2>) config.keys()) {

            Config implConfigData = (Camera2ConfigImpl) readerOrConfig;

            try {
                implConfigData.peekValue(key2);
            } catch (IllegalArgumentException unused) {
                // The option is not set yet.
            }

            Object value = config.peekValue(key2);
            Object valueIfPresent = config.get(key2);
            ((Camera2ConfigImpl) readerOrConfig).insert(key2, valueIfPresent, value);
        }
    }

    /**
     * Reads RANGE_OPTION from the builder config; if peekValue throws IllegalArgumentException,
     * Fallback.UNSPECIFIED is returned instead.
     */
    public Range getResolution() {
        Config config = (Camera2ConfigImpl) readerOrConfig;
        Key2 key = SessionConfigData.RANGE_OPTION;
        Object value = Fallback.UNSPECIFIED;
        try {
            value = config.peekValue(key);
        } catch (IllegalArgumentException unused) {
            // The option is not set; keep the default.
        }
        return (Range) value;
    }
}
