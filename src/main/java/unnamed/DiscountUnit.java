package unnamed;

/**
 * One unit of a cart line, for group deals (fixed price bundles, buy-x-get-y): the line's index,
 * the unit's share of the line's remaining amount, its place in the unit pool and whether it can
 * count as a "buy" or a "get" unit.
 */
public final class DiscountUnit {
    public final int lineIndex;
    public final double unitPrice;
    public int unitIndex;
    public boolean buyEligible;
    public boolean getEligible;

    public DiscountUnit(int lineIndex, double unitPrice) {
        this.lineIndex = lineIndex;
        this.unitPrice = unitPrice;
    }
}
