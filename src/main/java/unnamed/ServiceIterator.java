package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.sequences.Sequence;

/**
 * A sequence that can be iterated only once: the second iterator() call throws
 * IllegalStateException.
 */
public final class ServiceIterator implements Sequence {
    public final AtomicReference source;

    public ServiceIterator(Sequence source) {
        this.source = new AtomicReference(source);
    }

    @Override
    public final Iterator iterator() {
        Sequence sequence = (Sequence) this.source.getAndSet(null);
        if (sequence == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return sequence.iterator();
    }
}
