package unnamed;

/**
 * When one marker of a commit was reached, in milliseconds.
 */
public final class CommitPointEntry {
    public final long time;

    public CommitPointEntry(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return String.valueOf(time);
    }
}
