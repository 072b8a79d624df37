/*
 * A fixed value with no fields: any two instances are equal, all share one constant hash code, and
 * all print the same fixed option summary.
 */
package unnamed;

public final class LoggingOptions
{
    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LoggingOptions) {
            return true;
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        return 1269983555;
    }
    
    @Override
    public final String toString() {
        return "MLKitLoggingOptions{libraryName=vision-common, enableFirelog=true, firelogEventType=1}";
    }
}
