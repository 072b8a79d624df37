/*
 * Holds a set of sources, each wrapped in a MediatorSource, and exposes the value of the current
 * source, falling back to a fixed initial value while no source is set. Activation subscribes each
 * wrapped source to its target, and deactivation detaches each one again, so the two calls are
 * meant to alternate.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class LiveDataMediator extends ObservableValue {
    public final InitialState initialValue;
    public final ErrorReporter reporter;
    public androidx.lifecycle.b source;
    public SourceMap sources = new SourceMap();

    public LiveDataMediator(InitialState initialValue) {
        this.reporter = new ErrorReporter(19);
        this.initialValue = initialValue;
    }

    @Override
    public final Object value() {
        // While source is null, the initial value is returned unchanged; once it is set, the value
        // comes from current.d().
        androidx.lifecycle.b current = this.source;
        if (current == null) {
            return this.initialValue;
        }
        return current.d();
    }

    @Override
    public final void activate() {
        // The same iterator is cast to SourceIterator on each pass; the loop stops at the first
        // hasNext() that returns false, so an empty map subscribes nothing.
        Iterator iterator = this.sources.iterator();
        while (true) {
            SourceIterator entries = (SourceIterator) iterator;
            if (!entries.hasNext()) {
                return;
            }
            Map.Entry entry = (Map.Entry) entries.next();
            MediatorSource mediatorSource = (MediatorSource) entry.getValue();
            // The MediatorSource is itself passed as the observer, so deactivate can later detach
            // that same object.
            mediatorSource.target.observe(mediatorSource);
        }
    }

    @Override
    public final void deactivate() {
        // Mirrors activate: each entry's MediatorSource is detached, so after this call no source
        // from the map is still subscribed.
        Iterator iterator = this.sources.iterator();
        while (true) {
            SourceIterator entries = (SourceIterator) iterator;
            if (!entries.hasNext()) {
                return;
            }
            Map.Entry entry = (Map.Entry) entries.next();
            ((MediatorSource) entry.getValue()).detach();
        }
    }
}
