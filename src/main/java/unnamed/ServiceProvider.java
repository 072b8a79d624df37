package unnamed;

/**
 * The one service that ServiceRegistry2 lists; it carries no state.
 */
public final class ServiceProvider {
}
