/*
 * Mutable ValueHolder that carries one double amount.
 */
package unnamed;

public final class AmountHolder extends ValueHolder {
    public double amount;
}
