package unnamed;

/**
 * The process-wide camera provider state: a_2 guards it; b is the start-up of the camera library
 * (null until the first request, and again after a failed start so the next request retries);
 * c is the last shutdown, which a new start-up waits for (done from the start).
 */
public final class hj0 {
    public final Object a_2 = new Object();
    public nk0 b;
    public nk0 c = p70.immediate(null);
}
