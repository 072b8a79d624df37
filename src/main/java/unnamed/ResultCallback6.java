package unnamed;

/** The outcome part of a logged update: the state it ended in. */
public final class ResultCallback6 {
    public final ConcurrentHolder state;

    public ResultCallback6(ConcurrentHolder state) {
        this.state = state;
    }
}
