/*
 * One static map is shared by every subclass instance.
 */
package unnamed;

import java.io.Closeable;
import java.util.HashMap;

public abstract class CloseableRegistry2 implements Closeable {
    public static final HashMap registry = new HashMap();
}
