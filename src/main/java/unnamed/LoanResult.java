package unnamed;

/**
 * A payment split from MoneyMath.splitPayment, built from whole cents and read as amounts
 * (cents / 100): cash kept (tendered minus change), cash tendered, the two non-cash parts
 * (card/fee, transfer/interest), the shortfall still owed and the change to give back.
 */
public final class LoanResult {
    public final double cash;
    public final double tendered;
    public final double card;
    public final double transfer;
    public final double shortfall;
    public final double change;

    public LoanResult(long cashCents, long tenderedCents, long cardCents, long transferCents, long shortfallCents, long changeCents) {
        this.cash = cashCents / 100.0;
        this.tendered = tenderedCents / 100.0;
        this.card = cardCents / 100.0;
        this.transfer = transferCents / 100.0;
        this.shortfall = shortfallCents / 100.0;
        this.change = changeCents / 100.0;
    }
}
