package unnamed;

/**
 * Receives the events of a React view host; what it is told is up to the host.
 */
public interface EventListener {
}
