/*
 * Mutable holder that pairs a request with its handle and a nullable cancelled flag.
 */
package unnamed;

public final class PendingRequest {
    public RequestHandle handle;
    public RequestData request;
    public Boolean cancelled;
}
