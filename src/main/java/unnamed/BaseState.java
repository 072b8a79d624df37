package unnamed;

/**
 * Base of state holders such as ForwardingHolder.
 */
public abstract class BaseState {
}
