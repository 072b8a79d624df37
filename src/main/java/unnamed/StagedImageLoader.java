/*
 * Loads the image for one cache key, looking first in the store's staging area and then on disk,
 * and stops early on cancellation or interruption. A disk hit is wrapped in a temporary BitmapRef
 * that is closed once the ImageSource has been built from it. Disk misses and disk errors yield
 * null instead of an exception.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class StagedImageLoader implements Callable<ImageSource> {
  public final AtomicBoolean cancelled;
  public final ColorSet store;
  public final CacheKey key;

  public StagedImageLoader(final AtomicBoolean cancelled, final ColorSet store, final CacheKey key) {
    this.cancelled = cancelled;
    this.store = store;
    this.key = key;
  }

  @Override
  public final ImageSource call() {
    try {
      // Cancellation is checked only here, before any lookup, so a cancel that comes later does
      // not stop a load already under way.
      if (this.cancelled.get()) {
        throw new CancellationException();
      } else {
        ViewState2 stagingArea = this.store.viewState;
        JobKeys stats = this.store.jobKeys;
        CacheKey cacheKey = this.key;
        ImageSource staged = stagingArea.get(cacheKey);
        String keyName = cacheKey.name;
        ImageSource image;
        if (staged == null) {
          Log2.verbose("Did not find image for %s in staging area", keyName, ColorSet.class);
          stats.getClass();

          Dispatcher2 stored;
          try {
            stored = this.store.readFromDisk(cacheKey);
            if (stored == null) {
              // A missing disk entry yields null rather than an exception.
              return null;
            }

            BitmapRef ref = BitmapRef.of((ByteBufWrapper)stored.payload);
            ref.getClass();
            try {
              image = new ImageSource(ref);
            } finally {
              // The finally block closes the temporary reference even when building the
              // ImageSource throws.
              ref.close();
            }
          } catch (Exception e) {
            // Any exception while reading or wrapping the disk entry is swallowed and reported as
            // null.
            return null;
          }
        } else {
          Log2.verbose("Found image for %s in staging area", keyName, ColorSet.class);
          stats.getClass();
          image = staged;
        }

        // Thread.interrupted clears the interrupt flag; if it was set, the loaded image is closed
        // before InterruptedException is thrown, so no caller receives it.
        if (!Thread.interrupted()) {
          return image;
        } else {
          Log2.handler.getClass();
          if (CacheLogger.isAtLeastLevel(2)) {
            String tag = ColorSet.class.getSimpleName();
            CacheLogger.logMessage(tag, 2, "Host thread was interrupted, decreasing reference count");
          }

          image.close();
          throw new InterruptedException();
        }
      }
    } catch (Throwable e) {
      // The checked InterruptedException escapes here without being declared.
      throw sneakyThrow(e);
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
