package unnamed;

import java.util.ArrayList;

/**
 * Running state of one cart line while promotions are applied: baseTotal is the gross amount
 * after the line's own discount (autoDiscount), remaining what promotions may still take,
 * promoDiscount what they took. discounted: some promotion applied to the line; exclusive: a
 * non-stackable one did, so no other promotion may touch the line.
 */
public final class LineState {
    public LineItem line;
    public int index;
    public double autoDiscount;
    public double baseTotal;
    public double remaining;
    public double promoDiscount;
    public ArrayList<String> promotionIds;
    public boolean discounted;
    public boolean exclusive;
}
