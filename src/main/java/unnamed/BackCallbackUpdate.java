/*
 * A one-argument Kotlin function bound to a back handler; the argument is ignored and Unit is
 * always returned. With kind 0 it walks the handler's callback deque from the end, takes the first
 * enabled BackCallback it meets, calls handler.b() when a callback is already current, and then
 * makes the found callback (possibly null) current. Any other kind runs the same search only while
 * no callback is current.
 */
package unnamed;

import java.util.ListIterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BackCallbackUpdate extends Lambda implements Function1 {
    /**
     * Kind 0 takes the select-and-install branch. Every other value falls into the default branch.
     */
    public final int kind;
    public final androidx.activity.a handler;

    public BackCallbackUpdate(androidx.activity.a handler, int kind) {
        super(1);
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                Object found = null;
                IterableDeque callbacks = this.handler.b;
                // Starting the iterator at elementCount() puts the cursor after the last element,
                // so previous() visits entries newest-first and the latest enabled one wins.
                ListIterator listIterator = callbacks.listIterator(callbacks.elementCount());
                // Find the last enabled callback
                while (true) {
                    if (!listIterator.hasPrevious()) {
                        break;
                    }
                    Object previous = listIterator.previous();
                    if (((BackCallback) previous).enabled) {
                        found = previous;
                        break;
                    }
                }
                // found stays null when no entry is enabled, so handler.c is cleared in that case.
                BackCallback callback = (BackCallback) found;
                androidx.activity.a handler = this.handler;
                if (handler.c != null) {
                    // b() runs while the previous callback is still stored in c, before c is
                    // overwritten below.
                    handler.b();
                }
                handler.c = callback;
                return unit;
            }
            default: {
                // The search is guarded so that it runs only when no callback is current.
                if (this.handler.c == null) {
                    Object found = null;
                    IterableDeque callbacks = this.handler.b;
                    ListIterator listIterator = callbacks.listIterator(callbacks.elementCount());
                    while (true) {
                        if (!listIterator.hasPrevious()) {
                            break;
                        }
                        Object previous = listIterator.previous();
                        if (((BackCallback) previous).enabled) {
                            found = previous;
                            break;
                        }
                    }
                    BackCallback callback = (BackCallback) found;
                }
                return unit;
            }
        }
    }
}
