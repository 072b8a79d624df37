/*
 * Cache entry for one key, with two value files. snapshot opens both clean files and hands the
 * streams, the key, sequenceNumber and a copy of lengths to a CloseableBundle. Without the cache's
 * sharedAccess, each opened stream is counted in openCount and wrapped with this entry. A missing
 * clean file closes the streams already opened and removes the entry from the cache.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

public final class DiskCacheEntry {
  public boolean readable;
  public boolean evicted;
  public CacheEditor editor;
  /**
   * Raised by one for each stream that snapshot opens while sharedAccess is off.
   */
  public int openCount;
  public long sequenceNumber;
  public final DiskCache cache;
  public final String key;
  public final long[] lengths;
  public final ArrayList cleanFiles;
  public final ArrayList dirtyFiles;

  /**
   * Builds the two clean and two dirty file paths in the cache directory. For key "abc" they are
   * abc.0 and abc.1 plus abc.0.tmp and abc.1.tmp, since truncateTo cuts the builder back to "abc."
   * after each index.
   */
  public DiskCacheEntry(DiskCache cache, String key) {
    key.getClass();
    this.cache = cache;
    this.key = key;
    cache.getClass();
    File dir = cache.directory;
    lengths = new long[2];
    cleanFiles = new ArrayList();
    dirtyFiles = new ArrayList();
    StringBuilder fileBuilder = new StringBuilder(key).append('.');
    int truncateTo = fileBuilder.length();
    for (int i = 0; i < 2; i++) {
      fileBuilder.append(i);
      cleanFiles.add(new File(dir, fileBuilder.toString()));
      fileBuilder.append(".tmp");
      dirtyFiles.add(new File(dir, fileBuilder.toString()));
      fileBuilder.setLength(truncateTo);
    }
  }

  /** Returns a snapshot of this entry, or null if it can't be read. */
  public final CloseableBundle snapshot() throws CloneNotSupportedException {
    if (!readable) return null;
    DiskCache c = cache;
    // Without sharedAccess, an entry under edit or already evicted gives no snapshot.
    if (!c.sharedAccess && (editor != null || evicted)) return null;

    ArrayList dupFactories = new ArrayList();
    // The clone copies the array, so the snapshot keeps these lengths even if the entry's array
    // changes later.
    long[] dupLengths = lengths.clone();
    try {
      for (int i = 0; i < 2; i++) {
        File file = (File) cleanFiles.get(i);
        file.getClass();
        Logger unused2 = OkioLogging.LOGGER;
        FileInputStream stream = new FileInputStream(file);
        FileSource fileSource =
            new FileSource(1, stream, new Timeout());
        Object source = fileSource;
        if (!c.sharedAccess) {
          openCount++;
          source = new RefCountedStream(this, fileSource);
        }
        dupFactories.add(source);
      }
      return new CloseableBundle(cache, key, sequenceNumber, dupFactories, dupLengths);
    } catch (FileNotFoundException e) {
      for (Object source : dupFactories) {
        Duration.closeQuietly((Source2) source);
      }
      try {
        // lets the compiler accept the IOException catch below
        if (false) {
          throw (IOException) null;
        }
        c.removeEntry(this);
      } catch (IOException ignored) {
      }
    }
    return null;
  }
}
