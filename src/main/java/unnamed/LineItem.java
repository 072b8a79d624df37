package unnamed;

/**
 * One cart line as the promotion engine sees it (CartDiscounts.parseLineItems). Money is in
 * currency units; discountPct and discountAmount are the line's own discount and stay null when
 * the line has none. categoryId comes from the line's product.
 */
public final class LineItem {
    public String id;
    public double qty;
    public double unitPrice;
    /** The unit price differs from the list price (a price override). */
    public boolean priceChanged;
    /** Sum of the modifiers' price deltas for one unit. */
    public double modifiersTotal;
    public Double discountPct;
    public Double discountAmount;
    public String productId;
    public String variantId;
    public String categoryId;
}
