/*
 * Callback that is handed a MenuBuilder result through its single method.
 */
package unnamed;

public interface ResultCallback {
    void onResult(MenuBuilder model);
}
