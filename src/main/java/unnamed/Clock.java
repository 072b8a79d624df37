/*
 * Nanosecond time source; now() derives milliseconds by truncating division by 1,000,000.
 */
package unnamed;

public interface Clock {
    default long now() {
        return nowNanos() / 1000000;
    }

    long nowNanos();
}
