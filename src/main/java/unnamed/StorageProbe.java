/*
 * Caches StatFs snapshots for the data and external storage directories, filling them once through
 * refresh with double-checked locking on the volatile refreshed flag. statOf either reuses an
 * existing StatFs through restat or creates a new one, and returns null for a directory that is
 * missing or that StatFs rejects.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

public final class StorageProbe {
    public static StorageProbe instance;
    public volatile StatFs dataStats = null;
    public volatile StatFs externalStats = null;
    public volatile File dataDirectory;
    public volatile File externalDirectory;
    public volatile boolean refreshed = false;
    public final ReentrantLock lock = new ReentrantLock();
    public long lastRefreshUptime;

    public static StatFs statOf(StatFs previous, File directory) {
        if (directory == null || !directory.exists()) {
            return null;
        }
        try {
            if (previous == null) {
                return new StatFs(directory.getAbsolutePath());
            }
            previous.restat(directory.getAbsolutePath());
            return previous;
        } catch (IllegalArgumentException ignored) {
            return null;
        } catch (Throwable error) {
            ErrorLogger.log(error);
            throw null;
        }
    }

    public final void refresh() {
        // The fast path skips the lock once refreshed is set; the second check inside the lock
        // stops a thread that was waiting from repeating the work.
        if (refreshed) {
            return;
        }
        lock.lock();
        try {
            if (refreshed) {
                return;
            }
            dataDirectory = Environment.getDataDirectory();
            externalDirectory = Environment.getExternalStorageDirectory();
            dataStats = statOf(dataStats, dataDirectory);
            externalStats = statOf(externalStats, externalDirectory);
            // Uptime does not count deep sleep. The value is written before the volatile flag, so
            // a reader that sees refreshed true also sees this value.
            lastRefreshUptime = SystemClock.uptimeMillis();
            refreshed = true;
        } finally {
            lock.unlock();
        }
    }
}
