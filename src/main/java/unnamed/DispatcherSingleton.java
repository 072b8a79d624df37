/*
 * Coroutine dispatcher with one shared instance that hands each dispatched runnable, together with
 * a fixed second argument, to one static call.
 */
package unnamed;

public final class DispatcherSingleton extends CoroutineDispatcher {
    public static final DispatcherSingleton INSTANCE = new DispatcherSingleton();

    @Override
    public final void dispatch(CoroutineContext context, Runnable runnable) {
        nt.S.R.j(runnable, kp1.h);
    }
}
