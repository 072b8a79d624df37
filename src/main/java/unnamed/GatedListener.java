/*
 * Forwards events to the delegate until open() is called, after which every event is dropped. The
 * gate never closes again, and AtomicBoolean makes a call to open() from another thread visible
 * here.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GatedListener implements ActionListener {

    public final ActionListener delegate;
    public final AtomicBoolean gate;

    public GatedListener(ActionListener actionListener) {
        gate = new AtomicBoolean(false);
        delegate = actionListener;
    }

    public final void open() {
        gate.set(true);
    }

    @Override
    public final void onEvent(ResultEvent event) {
        if (!gate.get()) {
            delegate.onEvent(event);
        }
    }
}
