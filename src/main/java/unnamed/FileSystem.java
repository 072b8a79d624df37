package unnamed;

/**
 * One class for two roles, chosen by kind: kind 0 is the disk cache's event listener, which
 * ignores every event (one shared instance); kind 7 is an input connection's emoji helper (its
 * deletions go through SharedHandler.deleteSurroundingText).
 */
public final class FileSystem {
    /** Shared kind-0 listener, created on first use under the class lock. */
    public static FileSystem instance;

    public final int kind;

    public FileSystem(int kind) {
        this.kind = kind;
    }
}
