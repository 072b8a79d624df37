package unnamed;

/**
 * An entered coupon code that gave no discount, with the reason: unknown, inactive, store,
 * schedule, customer_required, usage_limit, min_subtotal, not_combinable or not_applicable.
 * code is trimmed and upper-cased.
 */
public final class RejectedPromotion {
    public final String code;
    public final String reason;

    public RejectedPromotion(String code, String reason) {
        this.code = code;
        this.reason = reason;
    }
}
