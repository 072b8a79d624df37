/*
 * Wraps one string as an image cache key: equality, hashing, the URI string and toString all come
 * from name, and isTransient always answers false.
 */
package unnamed;

import android.net.Uri;

/**
 * A cache key made of one name (usually the image URI). Equal names make equal keys.
 */
public final class CacheKey implements Item {
    public final String name;

    public CacheKey(String name) {
        // Rejecting null here lets equals, hashCode and containsUri use name without null checks.
        if (name == null) {
            throw new NullPointerException("name");
        }
        this.name = name;
    }

    @Override
    public boolean isTransient() {
        return false;
    }

    @Override
    public boolean containsUri(Uri uri) {
        // This is a substring test, so a name holding the URI text anywhere inside it counts as a
        // match.
        return name.contains(uri.toString());
    }

    @Override
    public String getUriString() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other == this || other instanceof CacheKey && name.equals(((CacheKey) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
