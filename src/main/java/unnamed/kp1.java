package unnamed;

/**
 * Task context of the default scheduler. taskMode 1 marks blocking work (h); 0 is CPU-bound work.
 */
public final class kp1 {
    public static final kp1 h = new kp1(1);
    public final int taskMode;

    public kp1(int taskMode) {
        this.taskMode = taskMode;
    }
}
