/*
 * Receives progress updates as an amount downloaded so far and a total, both as long values.
 */
package unnamed;

public interface ProgressCallback {
    void onProgress(long downloaded, long total);
}
