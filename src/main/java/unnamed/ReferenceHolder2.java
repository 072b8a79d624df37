/*
 * Holds one shared AtomicReference in a static field, initially null.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ReferenceHolder2 {

    public static final AtomicReference pointer =
            new AtomicReference<>();

}
