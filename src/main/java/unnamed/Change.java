package unnamed;

/**
 * One class, a role per kind; kind is the first constructor argument, and first and second hold
 * what the role works with. Members a role does not use are left alone.
 * 11: the image listener a SafeCloseImageReaderProxy (first) sets on the reader it wraps: each
 *     event goes to the caller's OnImageAvailableListener (second) with the proxy as the reader,
 *     so the caller never sees the wrapped reader.
 * 3: a print job's result, passed on to the caller's PrintCallback (second) through the main
 *    Handler (first), so the caller hears it on the main thread.
 * 8: the end of a printer scan for PosReactModule (first): the devices found go to its printer
 *    list answer on the promise (second); a null list means Bluetooth is off.
 */
public final class Change implements OnImageAvailableListener, PrintCallback, ScanCallback2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public Change(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onEvent(ImageReaderProxy reader) {
        switch (this.kind) {
            case 11:
                ((OnImageAvailableListener) this.second).onEvent((SafeCloseImageReaderProxy) this.first);
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }

    @Override
    public final void onResult(String message, boolean printed) {
        switch (this.kind) {
            case 3:
                ((android.os.Handler) this.first).post(() -> ((PrintCallback) this.second).onResult(message, printed));
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }

    @Override
    public final void onScanFinished(java.util.List found) {
        switch (this.kind) {
            case 8:
                com.dalbeto.pos.PosReactModule.callPrinterList((com.dalbeto.pos.PosReactModule) this.first,
                        (com.facebook.react.bridge.Promise) this.second, found);
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
