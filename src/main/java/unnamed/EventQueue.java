/*
 * Process-wide bounded buffer that keeps at most 20 events and drops the oldest ones to make room
 * for new ones.
 */
package unnamed;

import java.util.concurrent.ArrayBlockingQueue;

public final class EventQueue {
    public static final EventQueue INSTANCE = new EventQueue();
    public static final boolean ENABLED = true;
    public final ArrayBlockingQueue<Event> queue = new ArrayBlockingQueue<>(20);

    public final void enqueue(Event event) {
        if (ENABLED) {
            // When the queue is full, each failed offer removes the head and retries. After 6
            // offers and 5 removals the loop stops, and if the queue is still full the new event
            // is dropped.
            for (int attempts = 5; !this.queue.offer(event) && attempts > 0; attempts--) {
                this.queue.poll();
            }
        }
    }

    @Override
    public final String toString() {
        return this.queue.toString();
    }
}
