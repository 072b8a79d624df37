package unnamed;

/** Carries a fixed hash given at construction; hashCode returns it. */
public abstract class IntBase {
    public final int hash;

    protected IntBase(int hash) {
        this.hash = hash;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
