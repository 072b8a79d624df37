package unnamed;

/**
 * What the owner notifier remembers between runs; its class is the lock a run holds while it
 * reads and updates it.
 */
public final class NotifierState {
    /** When the last check ran (ms since the epoch), 0 before the first. */
    public static long lastRun;

    private NotifierState() {
    }
}
