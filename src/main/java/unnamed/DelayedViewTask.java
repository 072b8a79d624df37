package unnamed;

import android.view.View;

/**
 * A delayed job on a view, picked by kind. Kind 2: the trace overlay's clear of one trace id
 * (2 s after it was drawn): the trace and its pending clear are dropped and the overlay redrawn.
 */
public final class DelayedViewTask implements Runnable {
    public final View view;
    public final int id;
    public final int kind;

    public DelayedViewTask(View view, int id, int kind) {
        this.view = view;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                TraceOverlayView overlay = (TraceOverlayView) view;
                overlay.traceUpdates.remove(id);
                overlay.pendingClears.remove(id);
                overlay.invalidate();
                return;
            }
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
