package unnamed;

import java.util.ArrayList;

/** The promotion discount of one cart line (same index as the cart) and the promotions that gave it. */
public final class LineDiscount {
    public double amount;
    public ArrayList<String> promotionIds;

    /** The first promotion applied to the line, or null when none was. */
    public final String promotionId() {
        return promotionIds == null || promotionIds.isEmpty() ? null : promotionIds.get(0);
    }
}
