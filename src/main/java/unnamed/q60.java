package unnamed;

/**
 * A producer whose value comes from a.
 */
public interface q60 extends Producer {
    Object a();

    @Override
    default Object produce() {
        return a();
    }
}
