/*
 * Runnable with two modes, fixed by which constructor built it. The list constructor sets kind 0,
 * and run then notifies each listener in a private copy of the list. The dispatcher constructor
 * sets kind 1, and run then hands the stored flag to Dispatcher.dispatch.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class BatchRunnable implements Runnable {
    public final int kind;
    /** either {ArrayList<Listener>, Dispatcher} */
    public final Object target;
    public final int flag;

    public BatchRunnable(List<Listener> callbacks, int what, Throwable error) {
        kind = 0;
        Checks2.checkNotNull(callbacks, "initCallbacks cannot be null");
        // The list is copied, so later changes to the caller's list do not change who gets
        // notified.
        target = new ArrayList<>(callbacks);
        flag = what;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                    ArrayList<Listener> targets = (ArrayList<Listener>) target;
                    int i = 0;
                    int n = targets.size();
                    // A flag of 1 calls onLoaded on each listener in list order. Any other value
                    // calls onFailed on each of them instead.
                    switch (flag) {
                        case 1: { while (i < n) { targets.get(i).onLoaded(); i++; } break; }
                        default: { while (i < n) { targets.get(i++).onFailed(); } }
                    } break;
                }
            default: { ((Dispatcher) target).dispatch(flag); break; }
        }
    }

    public BatchRunnable(Dispatcher dispatcher, int flag) {
        kind = 1;
        this.target = dispatcher;
        this.flag = flag;
    }

}
