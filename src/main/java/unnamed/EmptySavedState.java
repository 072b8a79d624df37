package unnamed;

/**
 * The saved state of a view whose parent saved nothing (BaseSavedState.EMPTY_STATE).
 */
public final class EmptySavedState extends BaseSavedState {
    EmptySavedState() {
        super();
    }
}
