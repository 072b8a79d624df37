/*
 * Image wrapper with two close behaviours chosen by constructor. Kind 0 keeps a weak reference to
 * a target and registers a CloseAction on itself. Kind 1 holds an AtomicBoolean, so close reaches
 * the delegate at most once.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SafeCloseable extends DelegatingImage {
    public final int kind;
    public final Object guard;

    public SafeCloseable(SourceFactory source, ReferenceTarget target) {
        super(source);
        this.kind = 0;
        // The weak reference does not keep the target alive after its other references are gone.
        this.guard = new WeakReference(target);
        this.registerListener(new CloseAction(this, 0));
    }

    // Kind 1 lets only the first close() through.
    @Override
    public void close() {
        switch (this.kind) {
            case 0:
                super.close();
                break;
            case 1:
                // getAndSet returns the old value, so only the call that flips false to true
                // reaches super.close, even when calls race.
                if (!((AtomicBoolean)this.guard).getAndSet(true)) {
                    super.close();
                }
                break;
        }
    }

    public SafeCloseable(SourceFactory delegate) {
        super(delegate);
        this.kind = 1;
        this.guard = new AtomicBoolean(false);
    }
}
