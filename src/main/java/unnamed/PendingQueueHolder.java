/*
 * Holds a public, untyped deque of pending tasks and declares no methods.
 */
package unnamed;

import java.util.ArrayDeque;

public final class PendingQueueHolder implements QueueOwner, QueueHandle {
   public ArrayDeque pendingTasks;
}
