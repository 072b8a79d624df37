package unnamed;

import java.util.concurrent.Executor;

/** Future steps of the camera provider's start-up (the Futures helpers). */
public final class dx0 {
    private dx0() {
    }

    /**
     * A chain that, once input is done, runs step on executor with input's value; when the step
     * returns a future its outcome is followed, else the returned value is the result. An error or
     * cancel of input (or of the step) ends the chain with it.
     */
    public static p70 g(nk0 input, TransformFunction step, Executor executor) {
        p70 result = new p70();
        input.a(executor, new t70(2, input, new Object[] {step, result}));
        return result;
    }

    /** A chain that follows future but whose cancel leaves future running. */
    public static nk0 d(p70 future) {
        if (future.isDone()) {
            return future;
        }
        p70 follower = new p70();
        future.a(q72.a(), new t70(1, future, follower));
        return follower;
    }
}
