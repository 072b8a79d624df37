/*
 * Singleton holding a NetworkResponseHandler, seeded with a shared EmptyState built once at class
 * load.
 */
package unnamed;

public final class StateHolder2 {

    public static final EmptyState EMPTY_STATE = new EmptyState(true, null, null);
    public static final StateHolder2 INSTANCE = new StateHolder2();

    public final NetworkResponseHandler state = new NetworkResponseHandler(EMPTY_STATE);

}
