package unnamed;

/**
 * Base of the constant holders of the compat layer.
 */
public abstract class ConstantsBase {
}
