/*
 * Completes a future through its completer at most once, then drops the value, completer and
 * future references. If the handle is collected while the future is still pending, finalize fails
 * the future with an exception naming the tag. If neither setter was ever called, finalize also
 * abandons the linked future.
 */
package unnamed;

public final class FutureCompleterHandle {
  public Object value;
  public ResultSetter completer;
  public SessionConfig future;
  public boolean setCalled;

  public final boolean setValue(Object value) {
    this.setCalled = true;
    boolean set;
    if (this.completer != null) {
      FutureState state = this.completer.state;
      state.getClass();
      // A null result is stored as FutureHelper.NULL_VALUE, so the compare-and-set from null can
      // still tell "completed with null" apart from "not completed".
      Object stored = value == null ? FutureHelper.NULL_VALUE : value;
      if (!FutureHelper.valueUpdater.compareAndSet(state, null, stored)) {
        set = false;
      } else {
        FutureHelper.release(state);
        set = true;
      }
    } else {
      set = false;
    }

    // References are cleared only on success; when the compare-and-set fails, they stay in place.
    if (set) {
      this.value = null;
      this.completer = null;
      this.future = null;
    }

    return set;
  }

  public final boolean setException(Throwable error) {
    this.setCalled = true;
    boolean set = this.completer != null && this.completer.state.setFailure(error);
    if (set) {
      this.value = null;
      this.completer = null;
      this.future = null;
    }

    return set;
  }

  @Override
  public final void finalize() {
    if (this.completer != null && !this.completer.state.isDone()) {
      this.completer.setException(new FutureException("The completer object was garbage collected - this future would otherwise never complete. The tag was: " + this.value, 1));
    }

    // Each setter sets setCalled even when it fails, so abandon runs only when neither setter was
    // called.
    if (!this.setCalled && this.future != null) {
      this.future.abandon(null);
    }

  }
}
