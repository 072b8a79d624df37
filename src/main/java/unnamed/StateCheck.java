package unnamed;

/**
 * Asked before the management dashboard switches between management and selling: a blocked state
 * (e.g. a save still running) keeps the current view.
 */
public interface StateCheck {
    boolean isBlocked();
}
