package unnamed;

/**
 * Waits for the first completed capture of a session: completes its handle's future with null
 * and takes itself off the session, so it fires once.
 */
public final class CaptureWaiter {
    public final FutureCompleterHandle completer;
    public final CaptureSession session;

    public CaptureWaiter(FutureCompleterHandle completer, CaptureSession session) {
        this.completer = completer;
        this.session = session;
    }

    public void onCaptureCompleted() {
        completer.setValue(null);
        session.remove(this);
    }
}
