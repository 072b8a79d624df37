package unnamed;

/** Base of the mutable value holders (AmountHolder); it holds nothing itself. */
public abstract class ValueHolder {
}
