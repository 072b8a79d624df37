package unnamed;

/** Base of FlagHolder; it declares no members. */
public abstract class FlagHolderBase {
}
