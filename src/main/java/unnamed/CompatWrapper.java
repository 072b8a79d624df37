package unnamed;

import java.util.Objects;

/**
 * Wraps a platform object (below API 31); two wrappers are equal when the wrapped objects are.
 */
public class CompatWrapper {
    public final Object wrapped;

    public CompatWrapper(Object wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CompatWrapper && Objects.equals(this.wrapped, ((CompatWrapper) obj).wrapped);
    }

    @Override
    public int hashCode() {
        return this.wrapped.hashCode();
    }
}
