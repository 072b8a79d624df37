// Part of the stand-in for the app's back end (see StubServer): a small server written from the app's calls.
package server;

import java.io.IOException;

/**
 * The endpoints one area of the app calls. handle answers the request and returns true when the
 * path is one of its own, else returns false without touching the exchange; the server asks each
 * area in turn (StubServer.areas). A refusal is thrown as Exchange.HttpError.
 */
public interface Endpoints {
    boolean handle(Exchange exchange) throws IOException;
}
