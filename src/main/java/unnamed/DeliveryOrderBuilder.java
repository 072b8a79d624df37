/*
 * Checks a reviewed customer order against the catalog and builds a cart document from it. Each
 * order line is matched to a catalog product and variant by id, then copied with the order's own
 * price, and the order's fields go into context. The first failed check stops the build, so the
 * caller gets either a complete cart or null.
 */
package unnamed;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a customer order, as /api/register/orders?review= returns it, into a register cart (lines
 * plus context) to deliver and sell it. Built again at checkout and compared with the cart, so
 * the build must give the same values for the same document.
 */
public abstract class DeliveryOrderBuilder {

    /**
     * review holds order (id, number, customerId, customerName, taxExempt, depositPaid, lines of
     * id, productId, variantId, name, qty, unitPrice, modifiers), review (the revision the cart was
     * built from) and accountCheckoutProtocol. Lines keep the order's prices (fixedPrice). Any
     * failed check reports and returns null.
     */
    public static JSONObject buildDelivery(JSONObject review, JSONObject catalog) throws JSONException {
        JSONObject order = review.getJSONObject("order");
        if (!InventoryRequests.isUuid(order.optString("id"))) {
            ErrorReporter.report("invalid_response");
            return null;
        }
        JSONArray items = order.optJSONArray("lines");
        // A missing lines array and an empty one are both rejected, so a built cart always has at
        // least one line.
        if (items == null || items.length() == 0) {
            ErrorReporter.report("\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99");
            return null;
        }
        // An absent depositPaid counts as 0; NaN, infinity or a negative value such as -5 is
        // rejected.
        double deposit = order.optDouble("depositPaid", 0.0);
        if (!Double.isFinite(deposit) || deposit < 0) {
            ErrorReporter.report("invalid_response");
            return null;
        }
        JSONArray products = catalog.getJSONArray("products");
        JSONArray variants = catalog.getJSONArray("variants");
        JSONArray lines = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject product = null, variant = null;
            // Neither loop stops at a match, so when two catalog entries share an id, the last one
            // wins.
            for (int p = 0; p < products.length(); p++) {
                if (Errors.fieldEquals(products, p, "id", item.optString("productId"))) product = products.getJSONObject(p);
            }
            for (int v = 0; v < variants.length(); v++) {
                if (Errors.fieldEquals(variants, v, "id", item.optString("variantId"))) variant = variants.getJSONObject(v);
            }
            // The variant must belong to the line's product.
            if (product == null || variant == null || !item.optString("productId").equals(variant.optString("productId"))) {
                ErrorReporter.report("\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 \u00b7 \u0ec2\u0eab\u0ebc\u0e94\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99\u0ec3\u0edd\u0ec8");
                return null;
            }
            // A missing qty or unitPrice reads as NaN and fails the isFinite check. A qty of 0 is
            // rejected, while a unitPrice of 0 is allowed.
            double qty = item.optDouble("qty", Double.NaN);
            double unitPrice = item.optDouble("unitPrice", Double.NaN);
            if (!Double.isFinite(qty) || qty <= 0 || !Double.isFinite(unitPrice) || unitPrice < 0) {
                ErrorReporter.report("\u0e88\u0eb3\u0e99\u0ea7\u0e99/\u0ea5\u0eb2\u0e84\u0eb2\u0e9a\u0ecd\u0ec8\u0e96\u0eb7\u0e81\u0e95\u0ec9\u0ead\u0e87");
                return null;
            }
            JSONArray modifiers = item.optJSONArray("modifiers");
            // Each line gets a fresh random id, and customerOrderLineId ties it back to the order
            // line. listPrice repeats the order price, while stdPrice is the variant's catalog
            // price (NaN when the variant has none). Modifiers are copied through their string
            // form, so the cart does not share the order's array. An empty taxRateId is stored as
            // JSON null.
            lines.put(new JSONObject()
                    .put("id", UUID.randomUUID().toString())
                    .put("customerOrderLineId", item.getString("id"))
                    .put("productId", product.getString("id"))
                    .put("variantId", variant.getString("id"))
                    .put("name", item.optString("name", product.optString("name")))
                    .put("sku", variant.optString("sku"))
                    .put("qty", qty)
                    .put("unitPrice", unitPrice)
                    .put("listPrice", unitPrice)
                    .put("stdPrice", variant.optDouble("price"))
                    .put("fixedPrice", true)
                    .put("modifiers", modifiers == null ? new JSONArray() : new JSONArray(modifiers.toString()))
                    .put("taxRateId", product.optString("taxRateId").isEmpty() ? JSONObject.NULL : product.optString("taxRateId"))
                    .put("tracking", product.optString("tracking", "none")));
        }
        // The isNull checks keep an absent customer as JSON null instead of a string. A missing
        // accountCheckoutProtocol becomes 0 and a missing taxExempt becomes false.
        JSONObject context = new JSONObject()
                .put("customerOrderId", order.getString("id"))
                .put("customerOrderNumber", order.optString("number"))
                .put("customerOrderReview", review.opt("review"))
                .put("customerId", order.isNull("customerId") ? JSONObject.NULL : order.optString("customerId"))
                .put("customerName", order.isNull("customerName") ? JSONObject.NULL : order.optString("customerName"))
                .put("taxExempt", order.optBoolean("taxExempt"))
                .put("depositAvailable", deposit)
                .put("accountCheckoutProtocol", review.optInt("accountCheckoutProtocol"));
        return new JSONObject().put("lines", lines).put("context", context);
    }
}
