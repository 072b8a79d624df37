/*
 * Callback with a single method that receives one ResultEvent.
 */
package unnamed;

public interface ResultListener {
    void handleResult(ResultEvent result);
}
