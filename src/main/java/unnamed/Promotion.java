package unnamed;

import java.util.ArrayList;

/**
 * A promotion from the bootstrap's "promotions" array (CartDiscounts.parsePromotions).
 * kind: "percent", "amount" (per unit), "fixed_price" (a unit or a group of buyQty units for
 * value) or "bxgy" (buy buyQty, get getQty at getDiscountPct, 100 when absent).
 * scope "order" with percent/amount discounts the whole order. Optional limits stay null when
 * absent: schedule (startsAt/endsAt in epoch ms, daysOfWeek 0=Sunday, startTime/endTime "HH:mm"),
 * stores, customer, usage counts, minimum subtotal and maximum discount.
 */
public final class Promotion {
    public String id;
    public String name;
    public String kind;
    public String scope;
    public double value;
    public Double buyQty;
    public Double getQty;
    public Double getDiscountPct;
    public Double minSubtotal;
    public Double maxDiscount;
    public String code;
    public Long startsAt;
    public Long endsAt;
    public double[] daysOfWeek;
    public String startTime;
    public String endTime;
    public ArrayList<String> storeIds;
    public boolean customerOnly;
    public Double usageLimit;
    public Double usageCount;
    public Double perCustomerLimit;
    public boolean stackable;
    /** Higher priority is tried first; null counts as 0. */
    public Double priority;
    /** null when the field is absent; only an explicit false switches the promotion off. */
    public Boolean isActive;
    public ArrayList<PromotionTarget> targets;
}
