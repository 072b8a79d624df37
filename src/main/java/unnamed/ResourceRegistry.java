package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;

public abstract class ResourceRegistry {
    public void initialize() {
    }

    public final HashMap keyedResources = new HashMap();
    public final LinkedHashSet resources = new LinkedHashSet();

    /** Closes the object if it is {@link Closeable}. */
    public static void closeIfCloseable(final Object object) {
        // Objects that are not Closeable, including null, are ignored. An IOException from close
        // is rethrown wrapped in a RuntimeException (Errors.wrap).
        if (object instanceof Closeable) {
            try {
                ((Closeable)object).close();
            }
            catch (IOException e) {
                throw Errors.wrap(e);
            }
        }
    }
}
