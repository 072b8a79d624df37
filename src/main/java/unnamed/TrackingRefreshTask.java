package unnamed;

/** Kind 0: brings van tracking in line with the stored setting (run on the UI queue thread). */
public final class TrackingRefreshTask implements Runnable {
    public final LocationTracking tracking;
    public final int kind;

    public TrackingRefreshTask(LocationTracking tracking, int kind) {
        this.tracking = tracking;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.tracking.refresh();
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
