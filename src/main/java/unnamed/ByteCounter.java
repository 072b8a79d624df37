/*
 * An Exchange that also carries sent, acknowledged and window byte counts, all starting at zero.
 */
package unnamed;

public final class ByteCounter extends Exchange {
    public long sentBytes;
    public long ackedBytes;
    public long windowBytes;

    public ByteCounter(Request request, Response response) {
        super(request, response);
    }
}
