/*
 * Holds a named, timestamped group of sources and closes each entry in list order when the bundle
 * is closed.
 */
package unnamed;

import java.io.Closeable;
import java.util.ArrayList;

public final class CloseableBundle implements Closeable
{
    public final BundleSource source;

    public final String name;

    public final long timestamp;

    public final ArrayList entries;

    public CloseableBundle( BundleSource source, String name, long timestamp, ArrayList entries, long[] gzipSize )
    {
        // Both dereferences reject a null name or gzipSize with NullPointerException.
        name.getClass();
        gzipSize.getClass();
        this.source = source;
        this.name = name;
        this.timestamp = timestamp;
        this.entries = entries;
    }

    @Override
    public final void close() {
        ArrayList list = entries;
        int size = list.size();
        int i = 0;
        while ( i < size )
        {
            Object entry = list.get( i );
            i++;
            // Each entry is cast to Source2 and closed through Duration.closeQuietly; an entry of
            // another type throws ClassCastException and ends the loop.
            Duration.closeQuietly( (Source2)entry );
        }
    }
}
