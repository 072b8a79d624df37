/*
 * Wraps another SourceFactory and passes most calls straight to it, adding a set of close
 * listeners. Listeners are added through registerListener and are told about the close only after
 * the delegate has closed without throwing. The lock guards the listener set, so registering and
 * closing can happen on different threads.
 */
package unnamed;

import java.util.HashSet;

public abstract class ForwardingSource2 implements unnamed.SourceFactory {
  public final Object lock = new Object();

  public final unnamed.SourceFactory delegate;

  public final HashSet<unnamed.SourceListener> listeners = new HashSet<>();

  public ForwardingSource2(unnamed.SourceFactory src) {
    this.delegate = src;
  }

  @Override
  public int getWidth() {
    return delegate.getWidth();
  }

  @Override
  public int getHeight() {
    return delegate.getHeight();
  }

  public final void registerListener(unnamed.SourceListener listener) {
    synchronized (lock) {
      listeners.add(listener);
    }
  }

  @Override
  public void close() {
    // The delegate closes first. If it throws, the same throwable is rethrown and no listener is
    // notified.
    try {
      delegate.close();
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
    // Listeners are copied under the lock and called outside it, so a callback that registers
    // another listener neither blocks nor changes the set being iterated.
    HashSet<unnamed.SourceListener> listenersCopy;
    synchronized (lock) {
      listenersCopy = new HashSet<>(listeners);
    }
    // Because the set is a HashSet, each listener is called once, in no set order.
    for (unnamed.SourceListener listener : listenersCopy) {
      listener.onClose(this);
    }
  }

  @Override
  public final int getFormat() {
    return delegate.getFormat();
  }

  @Override
  public unnamed.BufferProvider[] getPlanes() {
    return delegate.getPlanes();
  }

  @Override
  public unnamed.Metadata getMetadata() {
    return delegate.getMetadata();
  }

  @Override
  public final android.media.Image getImage() {
    return delegate.getImage();
  }

  // Rethrows the delegate's exception unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
