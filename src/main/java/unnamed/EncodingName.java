/*
 * A value type wrapping a non-null encoding name; two instances are equal when their names are
 * equal.
 */
package unnamed;

public final class EncodingName {
    public final String name;

    public EncodingName(String str) {
        if (str == null) {
            Logger2.reportNull("name is null");
            // throw null raises NullPointerException after the null has been reported.
            throw null;
        }
        this.name = str;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EncodingName)) {
            return false;
        }
        return this.name.equals(((EncodingName) obj).name);
    }

    public final int hashCode() {
        // XOR with a fixed constant keeps equal names hashing equal.
        return this.name.hashCode() ^ 1000003;
    }

    public final String toString() {
        return Errors.concat(new StringBuilder("Encoding{name=\""), this.name, "\"}");
    }
}
