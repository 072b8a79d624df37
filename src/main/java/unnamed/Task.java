package unnamed;

/**
 * A pool bucket: values of one size (itemSize bytes). At most maxLength values are held free;
 * inUseCount counts values of this size handed out and not yet returned.
 */
public class Task {
    public final int itemSize;
    public final int maxLength;
    public int inUseCount;

    public Task(int itemSize, int maxLength, int inUseCount) {
        if (itemSize <= 0 || maxLength < 0 || inUseCount < 0) {
            throw new IllegalArgumentException("bad bucket sizes");
        }
        this.itemSize = itemSize;
        this.maxLength = maxLength;
        this.inUseCount = inUseCount;
    }
}
