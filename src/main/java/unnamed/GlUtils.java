package unnamed;

/**
 * Checks for GL code: the renderer state a step expects, and that it runs on the GL thread.
 */
public abstract class GlUtils {
    /** Throws IllegalStateException unless actual equals expected. */
    public static void checkState(boolean actual, boolean expected) {
        if (actual != expected) {
            throw new IllegalStateException(expected ? "OpenGlRenderer is not initialized" : "OpenGlRenderer is already initialized");
        }
    }

    /** Throws IllegalStateException unless called on glThread. */
    public static void checkThread(Thread glThread) {
        if (Thread.currentThread() != glThread) {
            throw new IllegalStateException("Method call must be on the GL thread " + glThread);
        }
    }
}
