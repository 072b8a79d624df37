/*
 * Immutable holder for a single Class reference set at construction.
 */
package unnamed;

public final class ClassHolder {
    public final Class type;

    public ClassHolder(Class type) {
        this.type = type;
    }
}
