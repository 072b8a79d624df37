package unnamed;

/** Supplies a value on demand; whether each call builds a new one is up to the implementation. */
public interface ValueProvider {
    Object get();
}
