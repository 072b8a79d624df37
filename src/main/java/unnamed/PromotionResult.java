package unnamed;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What CartDiscounts.applyPromotions gives: a LineDiscount per cart line (same order as the
 * cart), the order-level discount (promotions with scope "order", spread by the totals over the
 * lines), every applied promotion with its amounts, and the coupon codes that gave nothing.
 */
public final class PromotionResult {
    public ArrayList<LineDiscount> lineDiscounts;
    public ArrayList<Allocation> allocations;
    public ArrayList<RejectedPromotion> rejections;
    public double orderDiscount;

    /** The applied promotions as the sale's "promotions" array. */
    public final JSONArray promotionsJson() {
        JSONArray out = new JSONArray();
        if (allocations == null) return out;
        try {
            for (Allocation allocation : allocations) {
                JSONArray lines = new JSONArray();
                for (Map.Entry<String, Double> entry : allocation.lineAmounts.entrySet()) {
                    lines.put(new JSONObject()
                            .put("lineId", entry.getKey() == null ? JSONObject.NULL : entry.getKey())
                            .put("amount", entry.getValue()));
                }
                out.put(new JSONObject()
                        .put("promotionId", allocation.promotionId)
                        .put("name", allocation.name == null ? JSONObject.NULL : allocation.name)
                        .put("code", allocation.code == null ? JSONObject.NULL : allocation.code)
                        .put("amount", allocation.amount)
                        .put("lines", lines));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
