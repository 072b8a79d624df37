package unnamed;

/**
 * Base of bindings between lengths.
 */
public abstract class BindingBase {
}
