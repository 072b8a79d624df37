package unnamed;

import java.io.IOException;

/**
 * One HTTP call made by client. Once finished, later finishes are ignored; failure then holds the
 * error it ended with, or null.
 */
public final class HttpCall {
    public final HttpClient client;
    public boolean finished;
    public IOException failure;

    public HttpCall(HttpClient client) {
        this.client = client;
    }

    /** Ends the call with e (for example when its executor rejected it). */
    public synchronized void finishWithError(IOException e) {
        if (finished) {
            return;
        }
        finished = true;
        failure = e;
    }
}
