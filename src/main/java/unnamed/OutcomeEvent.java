package unnamed;

/**
 * Announces an Outcome to an EventConsumer (TaskRunner2 case 21).
 */
public final class OutcomeEvent {
    public final Outcome outcome;

    public OutcomeEvent(Outcome outcome) {
        this.outcome = outcome;
    }
}
