package unnamed;

import java.io.IOException;

/** Told how an asynchronous HTTP call ended. */
public interface HttpCancelable {
    /** The call failed, was cancelled or could not be started. */
    void onFailure(HttpCall call, IOException e);

    /** The call got a response (any status); the receiver reads and closes its body. */
    void onResponse(HttpCall call, HttpResponseInfo response);
}
