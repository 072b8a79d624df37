package unnamed;

/**
 * Hears each new value of an animated node.
 */
public interface BinderOp {
    void onValueUpdate(double value);
}
