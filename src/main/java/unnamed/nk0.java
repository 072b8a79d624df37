package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/** A future that tells listeners when it is done (the camera start-up futures of the scanner). */
public interface nk0 extends Future<Object> {
    /** Runs listener on executor once the future is done (at once if it already is). */
    void a(Executor executor, Runnable listener);
}
