package unnamed;

/**
 * Something through which queued tasks are reached.
 */
public interface QueueHandle {
}
