/*
 * Groups three soft reference slots that other code fills and reads directly.
 */
package unnamed;

import java.lang.ref.SoftReference;

/**
 * Holds three soft references.
 */
public final class VanViewCache {

    public SoftReference firstRef;

    public SoftReference secondRef;

    public SoftReference thirdRef;

}
