package unnamed;

/**
 * The state of one entry at a moment, as handed to a cu listener (ActionRunnable kind 0).
 * Callers only pass it on; implementers carry the state.
 */
public interface EntrySnapshot {
}
