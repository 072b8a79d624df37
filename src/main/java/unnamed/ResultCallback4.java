/*
 * Callback interface that receives a request paired with its response.
 */
package unnamed;

public interface ResultCallback4 {
    void onResult(Request request, Response response);
}
