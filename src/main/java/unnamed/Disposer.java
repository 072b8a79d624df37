/*
 * Disposes by setting the future in its DisposableState helper to null.
 */
package unnamed;

public final class Disposer {
    public final DisposableState helper = new DisposableState();

    public final void dispose() {
        helper.future.set(null);
    }
}
