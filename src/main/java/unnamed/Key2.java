/*
 * An option key whose equality and hash use id, value class and token together, while its sort
 * order uses only the id; toString prints all three.
 */
package unnamed;

/**
 * Option key of a config store. Keys are equal when id, value class and token are; stores sort
 * them by id.
 */
public final class Key2 implements Comparable<Key2> {
    public final String id;
    public final Class valueClass;
    public final Object token;

    public Key2(String id, Class valueClass, Object token) {
        this.id = id;
        this.valueClass = valueClass;
        this.token = token;
    }

    @Override
    public final int compareTo(Key2 other) {
        // The order looks only at id; valueClass and token play no part in it.
        return this.id.compareTo(other.id);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Key2)) {
            return false;
        }
        Key2 other = (Key2) obj;
        return this.id.equals(other.id) && this.valueClass.equals(other.valueClass)
                && Equality.areEqual(this.token, other.token);
    }

    @Override
    public final int hashCode() {
        // Combines id, then valueClass, then token with multiplier 31; a null token adds 0, so
        // hashCode is never called on null.
        int hash = (this.id.hashCode() * 31) + this.valueClass.hashCode();
        return (hash * 31) + (this.token == null ? 0 : this.token.hashCode());
    }

    @Override
    public final String toString() {
        return "Option{id=" + this.id + ", valueClass=" + this.valueClass + ", token=" + this.token + "}";
    }
}
