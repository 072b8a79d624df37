package unnamed;

/**
 * Receives outcome events.
 */
public interface EventConsumer {
    void accept(OutcomeEvent event);
}
