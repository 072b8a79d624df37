package unnamed;

/**
 * A class that declares member callables.
 */
public final class MemberHandle implements DeclarationHandle {
    public final Class jClass;

    public MemberHandle(Class jClass) {
        this.jClass = jClass;
    }
}
