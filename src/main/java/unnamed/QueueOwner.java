package unnamed;

/**
 * Something that owns a queue of pending tasks.
 */
public interface QueueOwner {
}
