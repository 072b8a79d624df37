package unnamed;

/**
 * Posted when a printer scan cannot start; kind 0 is Bluetooth off, kind 1 no LE scanner. Both
 * report a null device list, which is how callers tell "no scan" from "nothing found".
 */
public final class ScanFailureRunnable implements Runnable {
    public final ScanCallback2 callback;
    public final int kind;

    public ScanFailureRunnable(ScanCallback2 callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        callback.onScanFinished(null);
    }
}
