package unnamed;

import java.time.Instant;
import java.util.ArrayList;

/**
 * Where and when promotions are priced: the checkout time, the store's time zone (schedules are
 * read in it), the store id, the customer id (null without a customer) and the coupon codes
 * entered on the cart.
 */
public final class CartContext {
    public final Instant now;
    public final String timeZone;
    public final String storeId;
    public final String customerId;
    public final ArrayList couponCodes;

    public CartContext(Instant now, String timeZone, String storeId, String customerId, ArrayList couponCodes) {
        this.now = now;
        this.timeZone = timeZone;
        this.storeId = storeId;
        this.customerId = customerId;
        this.couponCodes = couponCodes;
    }
}
