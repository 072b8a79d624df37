package unnamed;

/**
 * Whether a camera has a flash unit (so its torch can be switched).
 */
public final class FlashInfo {
    public final boolean available;

    public FlashInfo(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
