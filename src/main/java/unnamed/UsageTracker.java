package unnamed;

/**
 * Receives a pool's usage events. The pools only hold a tracker; no event is counted.
 */
public interface UsageTracker {
}
