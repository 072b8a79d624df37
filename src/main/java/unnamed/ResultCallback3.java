/*
 * Callback that receives a single ResultPayload through onResult.
 */
package unnamed;

public interface ResultCallback3 {
    void onResult(ResultPayload payload);
}
