package unnamed;

/**
 * The value a LiveDataMediator reports while it has no source yet.
 */
public final class InitialState {
}
