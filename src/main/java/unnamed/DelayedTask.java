/*
 * Abstract runnable base that holds a delay in milliseconds and a callback, both set at
 * construction.
 */
package unnamed;

public abstract class DelayedTask implements Runnable {
    public Callback2 callback;
    public long delayMillis;

    public DelayedTask(long delayMillis, Callback2 callback) {
        this.delayMillis = delayMillis;
        this.callback = callback;
    }
}
