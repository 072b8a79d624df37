package unnamed;

/**
 * A producer whose value comes from get.
 */
public interface ValueSupplier extends Producer {
    Object get();

    @Override
    default Object produce() {
        return get();
    }
}
