package unnamed;

import java.util.concurrent.Executor;

/** Runs each task at once on the calling thread (the direct executor of the camera futures). */
public final class rv implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
