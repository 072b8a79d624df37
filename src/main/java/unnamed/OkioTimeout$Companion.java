package unnamed;

/**
 * Makes the event listener of each call; kind 16 makes the listener that ignores every event.
 */
public final class OkioTimeout$Companion {
    public final int kind;

    public OkioTimeout$Companion(int kind) {
        this.kind = kind;
    }
}
