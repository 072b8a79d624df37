package unnamed;

import java.util.Comparator;

/**
 * The orders the promotion engine works in; kind picks what is sorted:
 * 3: units of a fixed-price group deal, dearest first, so each group is made of the dearest
 *    units left;
 * 4: units that count as "buy" in a buy-x-get-y, dearest first;
 * 5: units that can be the "get" of a buy-x-get-y, cheapest first, so the cheapest go free;
 * 6: promotions, highest priority first (no priority counts as 0).
 * Equal units keep cart order (lower line index first); Collections.sort is stable, so equal
 * promotions keep their bootstrap order.
 */
public final class OrderComparator implements Comparator<Object> {
    public final int kind;

    public OrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 3:
            case 4: {
                DiscountUnit x = (DiscountUnit) a;
                DiscountUnit y = (DiscountUnit) b;
                int byPrice = Double.compare(y.unitPrice, x.unitPrice);
                return byPrice != 0 ? byPrice : Integer.compare(x.lineIndex, y.lineIndex);
            }
            case 5: {
                DiscountUnit x = (DiscountUnit) a;
                DiscountUnit y = (DiscountUnit) b;
                int byPrice = Double.compare(x.unitPrice, y.unitPrice);
                return byPrice != 0 ? byPrice : Integer.compare(x.lineIndex, y.lineIndex);
            }
            case 6: {
                Promotion x = (Promotion) a;
                Promotion y = (Promotion) b;
                double px = x.priority == null || x.priority.isNaN() ? 0 : x.priority;
                double py = y.priority == null || y.priority.isNaN() ? 0 : y.priority;
                return Double.compare(py, px);
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
