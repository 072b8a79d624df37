package unnamed;

/** Root of AbstractInternalBase; it declares no members. */
public abstract class InternalBase {
}
