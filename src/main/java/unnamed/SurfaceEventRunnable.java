/*
 * Delivers one surface event to the consumer each time it runs, choosing the event code from kind.
 */
package unnamed;

import android.view.Surface;

/** Posts a surface event of the given kind to the consumer. */
public final class SurfaceEventRunnable implements Runnable {

    public final int kind;
    public final SurfaceConsumer consumer;
    public final Surface surface;

    public SurfaceEventRunnable(SurfaceConsumer consumer, Surface surface, int kind) {
        this.kind = kind;
        this.consumer = consumer;
        this.surface = surface;
    }

    @Override
    public void run() {
        // Kind 0 sends code 2, kind 1 sends code 3 and any other kind sends code 4, always with
        // the stored surface.
        switch (kind) {
            case 0:
                consumer.accept(new SurfaceEvent(2, surface));
                break;
            case 1:
                consumer.accept(new SurfaceEvent(3, surface));
                break;
            default:
                consumer.accept(new SurfaceEvent(4, surface));
                break;
        }
    }
}
