package unnamed;

import android.util.Log;

import com.facebook.react.fabric.mounting.mountitems.MountItem;

/**
 * Makes the file cache a disk-cache config describes; also logs Fabric mount items.
 */
public interface TraceUtil {
    Source lookup(ImageCacheConfig config);

    /** Logs a mount item line by line, each line prefixed with the phase it was dispatched in. */
    static void logMountItem(MountItem mountItem, String phase) {
        for (String line : String.valueOf(mountItem).split("\n")) {
            Log.d("MountItemDispatcher", phase + ": " + line);
        }
    }
}
