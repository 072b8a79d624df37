/*
 * Declares a cache store contract: editors and entries opened by an id plus a key, per-entry size,
 * listing, removal and existence checks, with initialize, flush and closed-state calls.
 */
package unnamed;

import java.io.IOException;
import java.util.Collection;

public interface CacheStore {
    CacheBuilder newEditor(Object idOrNull, String idBinary) throws IOException;
    CacheEntry openEntry(String idOrNull, CacheKey idBinary) throws CacheException;
    void initialize() throws CacheException;

    long sizeOf(CacheKeyObject entry) throws CacheException;
    void flush();
    boolean isClosed();

    Collection listEntries() throws CacheException;

    long remove(String idOrNull) throws CacheException;
    boolean hasEntry(String idOrNull, CacheKey idBinary) throws CacheException;
}
