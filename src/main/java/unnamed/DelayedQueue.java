/*
 * Drains time-stamped operations. Ops due by the given clock are taken from a one-slot lookahead
 * and then from a concurrent queue, and applied to a visitor in that order. The first op found not
 * yet due is parked in pending, so it is checked first on the next call rather than lost.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class DelayedQueue {
    public final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
    public OpBase pending;

    /**
     * Example: clock 100, pending due at 90, queue [95, 120, 80]. This collects 90 and 95, parks
     * 120 in pending and leaves 80 queued, because draining stops at the first op that is not yet
     * due.
     */
    public final void dispatchExpired(long clock, OpVisitor dsl) {
        ConcurrentLinkedQueue queue = this.queue;
        ArrayList ops = null;
        if (!queue.isEmpty() || this.pending != null) {
            ops = new ArrayList();
            while (true) {
                OpBase pending = this.pending;
                if (pending != null) {
                    if (pending.dueTime > clock) {
                        break;
                    }
                    ops.add(pending);
                    this.pending = null;
                }
                OpBase poll = (OpBase) queue.poll();
                if (poll == null) {
                    break;
                }
                if (poll.dueTime <= clock) {
                    ops.add(poll);
                } else {
                    this.pending = poll;
                    break;
                }
            }
        }
        // Ops are applied only after polling ends, so apply never runs while the queue is being
        // drained.
        if (ops != null) {
            int size = ops.size();
            int i = 0;
            while (i < size) {
                OpBase op = (OpBase) ops.get(i);
                i++;
                // The check runs before the first op, so a null visitor reports an illegal state
                // and applies nothing. The ops already removed from the queue are not put back.
                if (dsl == null) {
                    ErrorReporter.illegalState("Required value was null.");
                    return;
                }
                op.apply(dsl);
            }
        }
    }
}
