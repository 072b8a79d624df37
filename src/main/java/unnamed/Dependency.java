/*
 * Value object for one dependency on an interface class, carrying a type code and an injection
 * code; equality, hashing and the text form all come from these three fields.
 */
package unnamed;

public final class Dependency {
    public final Class anInterface;
    public final int type;
    public final int injection;

    public Dependency(int type, int injection, Class anInterface) {
        this.anInterface = anInterface;
        this.type = type;
        this.injection = injection;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof Dependency) {
            Dependency dependency = (Dependency) object;
            // Class objects are compared by reference, and the two codes by value.
            return this.anInterface == dependency.anInterface && this.type == dependency.type && this.injection == dependency.injection;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the three fields with the same multiplier in turn; since equals uses the same
        // fields, equal objects always hash alike.
        return ((((this.anInterface.hashCode() ^ 1000003) * 1000003) ^ this.type) * 1000003) ^ this.injection;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Dependency{anInterface=").append(this.anInterface).append(", type=")
                .append(this.type == 1 ? "required" : this.type == 0 ? "optional" : "set").append(", injection=");
        String injectionName;
        if (this.injection == 0) {
            injectionName = "direct";
        } else if (this.injection == 1) {
            injectionName = "provider";
        } else if (this.injection == 2) {
            injectionName = "deferred";
        } else {
            // An injection code outside 0 to 2 makes toString throw an AssertionError instead of
            // returning text.
            throw new AssertionError(Errors.prefixed(this.injection, "Unsupported injection: "));
        }
        return Errors.finish(builder, injectionName, "}");
    }
}
