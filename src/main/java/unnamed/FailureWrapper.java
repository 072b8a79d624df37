package unnamed;

import java.io.Serializable;

/**
 * A failed result: stands in place of the value and carries the exception.
 */
public final class FailureWrapper implements Serializable {
    public final Throwable exception;

    public FailureWrapper(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof FailureWrapper && ObjectUtils.equal(this.exception, ((FailureWrapper) other).exception);
    }

    @Override
    public final int hashCode() {
        return this.exception.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + this.exception + ")";
    }
}
