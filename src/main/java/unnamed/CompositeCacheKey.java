/*
 * Groups several cache keys into one. It matches a URI if any member does and takes its URI string
 * from the first member. Equality and hashing go through the list, so the order of the keys
 * matters.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;

public final class CompositeCacheKey implements Item {
    public final ArrayList cacheKeys;

    public CompositeCacheKey(ArrayList arrayList) {
        this.cacheKeys = arrayList;
    }

    @Override
    public final boolean isTransient() {
        // Never transient, whatever its member keys report.
        return false;
    }

    @Override
    public final boolean containsUri(Uri uri) {
        for (int i = 0; i < this.cacheKeys.size(); i++) {
            if (((Item) this.cacheKeys.get(i)).containsUri(uri)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String getUriString() {
        // Needs at least one key; an empty list makes ArrayList.get(0) throw
        // IndexOutOfBoundsException.
        return ((Item) this.cacheKeys.get(0)).getUriString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CompositeCacheKey)) {
            return false;
        }
        return this.cacheKeys.equals(((CompositeCacheKey) obj).cacheKeys);
    }

    @Override
    public final int hashCode() {
        return this.cacheKeys.hashCode();
    }

    @Override
    public final String toString() {
        return "MultiCacheKey:" + this.cacheKeys.toString();
    }
}
