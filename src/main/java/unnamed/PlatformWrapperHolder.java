/*
 * On SDK 31 and up, wrap picks ApiLevel31Wrapper, and below that CompatWrapper. Holders compare
 * through their delegates but hash and print the wrapped object itself.
 */
package unnamed;

import android.os.Build;

/**
 * Holds a wrapped platform object, choosing the wrapper by SDK level, and delegates
 * equality, hashing and text to it.
 */
public final class PlatformWrapperHolder {

    public final CompatWrapper delegate;

    public PlatformWrapperHolder(CompatWrapper delegate) {
        this.delegate = delegate;
    }

    public static PlatformWrapperHolder wrap(Object obj) {
        // Null input gives a null holder, so callers must check the result.
        return obj == null
                ? null
                : Build.VERSION.SDK_INT >= 31
                    ? new PlatformWrapperHolder(new ApiLevel31Wrapper(obj))
                    : new PlatformWrapperHolder(new CompatWrapper(obj));
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof PlatformWrapperHolder)) {
            return false;
        } else {
            CompatWrapper wrapper = ((PlatformWrapperHolder) obj).delegate;
            return this.delegate.equals(wrapper);
        }
    }

    @Override
    public final int hashCode() {
        // Hash and text come from the wrapped object, not from the delegate's own methods.
        return delegate.wrapped.hashCode();
    }

    @Override
    public final String toString() {
        return delegate.wrapped.toString();
    }
}
