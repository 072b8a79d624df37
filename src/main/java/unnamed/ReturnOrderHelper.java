/*
 * Builds and later re-checks the payload for settling selected items of an open table order.
 * buildReturnPayload validates the order, the chosen item ids and each matching item against the
 * invoice's product and variant catalogue, then returns "lines" plus a "context" object, or null
 * after reporting the first problem. verifyReturnLines compares two such payloads line by line and
 * reports the first difference it finds.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReturnOrderHelper {
    /**
     * An order whose status is anything other than these two values is treated as closed and
     * rejected.
     */
    private static final String[] STATUS_ORDER = {"open", "billed"};

    public static JSONObject buildReturnPayload(JSONArray chosen, JSONObject order, JSONObject invoice) throws JSONException {
        if (!Arrays.asList(STATUS_ORDER).contains(order.optString("status"))) {
            ErrorReporter.report("ອໍເດີປິດແລ້ວ");
            return null;
        }
        if (chosen.length() == 0) {
            ErrorReporter.report("ເລືອກລາຍການທີ່ຈະຊຳລະ");
            return null;
        }
        // The set serves both as the duplicate check and, later, as the lookup of which order
        // items were chosen.
        Set<String> unique = new HashSet();
        for (int index = 0; index < chosen.length(); index++) {
            if (!unique.add(chosen.getString(index))) {
                ErrorReporter.report("ລາຍການຊ້ຳ");
                return null;
            }
        }
        JSONArray lines = new JSONArray();
        JSONArray items = order.getJSONArray("items");
        int countedItems = 0;
        // Every order item is visited, not only the chosen ones, so countedItems ends up counting
        // all eligible items in the order.
        for (int index = 0; index < items.length(); index++) {
            JSONObject item = items.getJSONObject(index);
            // An item is eligible when it is not cancelled and its saleId is null, missing or
            // empty.
            boolean eligible = !"cancelled".equals(item.optString("status")) && (item.isNull("saleId") || item.optString("saleId").isEmpty());
            if (eligible) {
                countedItems++;
            }
            if (!unique.contains(item.getString("id"))) {
                continue;
            }
            if (!eligible) {
                ErrorReporter.report("ລາຍການຖືກຊຳລະ ຫຼືຍົກເລີກແລ້ວ · ໂຫຼດໂຕະໃໝ່");
                return null;
            }
            JSONArray modifiers = item.optJSONArray("modifiers");
            ModifierPricing.computeLinePrice(item);
            JSONArray products = invoice.getJSONArray("products");
            JSONArray variants = invoice.getJSONArray("variants");
            JSONObject product = null;
            JSONObject variant = null;
            // The loops do not break, so if several catalogue entries share an id, the last match
            // wins.
            for (int index2 = 0; index2 < products.length(); index2 = index2 + 1) {
                if (Errors.fieldEquals(products, index2, "id", item.optString("productId"))) {
                    product = products.getJSONObject(index2);
                }
            }
            for (int index2 = 0; index2 < variants.length(); index2 = index2 + 1) {
                if (Errors.fieldEquals(variants, index2, "id", item.optString("variantId"))) {
                    variant = variants.getJSONObject(index2);
                }
            }
            // Also rejects a variant that belongs to a different product than the one the item
            // names.
            if (product == null || variant == null || !item.optString("productId").equals(variant.optString("productId"))) {
                ErrorReporter.report("ບໍ່ພົບສິນຄ້າ · ໂຫຼດຂໍ້ມູນໃໝ່");
                return null;
            }
            // A product with no "tracking" field counts as "none" and passes this check.
            if (!"none".equals(product.optString("tracking", "none"))) {
                ErrorReporter.report("ສິນຄ້ານີ້ຕ້ອງເລືອກເລກຕິດຕາມກ່ອນ");
                return null;
            }
            double qty = item.optDouble("qty", Double.NaN);
            double unitPrice = item.optDouble("unitPrice", Double.NaN);
            if (!Double.isFinite(qty) || qty <= 0 || !Double.isFinite(unitPrice) || unitPrice < 0) {
                ErrorReporter.report("ຈຳນວນ/ລາຄາບໍ່ຖືກຕ້ອງ");
                return null;
            }
            // Each line gets a fresh random id. Modifiers are deep-copied through a string round
            // trip, so later edits to the order item do not change the payload.
            lines.put(new JSONObject()
                    .put("id", java.util.UUID.randomUUID().toString())
                    .put("orderItemId", item.getString("id"))
                    .put("productId", item.getString("productId"))
                    .put("variantId", item.getString("variantId"))
                    .put("name", item.getString("name"))
                    .put("sku", item.opt("sku"))
                    .put("qty", qty)
                    .put("unitPrice", unitPrice)
                    .put("listPrice", item.optDouble("listPrice", unitPrice))
                    .put("taxRateId", item.opt("taxRateId"))
                    .put("tracking", "none")
                    .put("modifiers", modifiers == null ? new JSONArray() : new JSONArray(modifiers.toString())));
        }
        // Catches chosen ids that no longer exist in the order. For example, with chosen ["a","b"]
        // and only "a" in the order, one line is built against two ids, so the call fails.
        if (lines.length() != unique.size()) {
            ErrorReporter.report("ລາຍການໂຕະປ່ຽນແລ້ວ · ໂຫຼດໃໝ່");
            return null;
        }
        // closeOrder is true when the chosen lines cover every eligible item: with 3 eligible
        // items, choosing all 3 gives true and choosing 2 gives false.
        JSONObject context = new JSONObject()
                .put("displayOrigin", order.optString("number", "ບິນໂຕະ"))
                .put("orderId", order.getString("id"))
                .put("orderType", order.optString("type"))
                .put("serviceCharge", order.optBoolean("serviceCharge"))
                .put("customerId", order.opt("customerId"))
                .put("customerName", order.opt("customerName"))
                .put("closeOrder", countedItems == lines.length());
        return new JSONObject().put("lines", lines).put("context", context);
    }

    /**
     * Lines are paired by position, so both payloads must list them in the same order. Each call
     * reports at most one mismatch, and the service-charge flag is compared only when every line
     * matched.
     */
    public static void verifyReturnLines(JSONObject expected, JSONObject actual) throws JSONException {
        JSONArray left = expected.getJSONArray("lines");
        JSONArray right = actual.getJSONArray("lines");
        if (left.length() != right.length()) {
            ErrorReporter.report("ລາຍການປ່ຽນແລ້ວ");
            return;
        }
        for (int index = 0; index < left.length(); index = index + 1) {
            JSONObject leftLine = left.getJSONObject(index);
            JSONObject rightLine = right.getJSONObject(index);
            JSONArray modifiersLeft = leftLine.optJSONArray("modifiers");
            JSONArray modifiersRight = rightLine.optJSONArray("modifiers");
            if (!ModifierPricing.modifierSignature(modifiersLeft).equals(ModifierPricing.modifierSignature(modifiersRight))) {
                ErrorReporter.report("ຕົວເລືອກປ່ຽນແລ້ວ · ໂຫຼດໃໝ່");
                return;
            }
            String[] fields = {"orderItemId", "productId", "variantId", "taxRateId"};
            for (String field : fields) {
                // The comparison is on string forms, so a field missing on both sides compares
                // equal, while 1 and 1.0 compare as different.
                if (!String.valueOf(leftLine.opt(field)).equals(String.valueOf(rightLine.opt(field)))) {
                    ErrorReporter.report("ລາຍການ/ລາຄາປ່ຽນແລ້ວ · ກັບໄປເລືອກໂຕະໃໝ່");
                    return;
                }
            }
            // Double.compare is exact: NaN equals NaN, but 0.0 and -0.0 differ. getDouble throws
            // if either value is missing.
            if (Double.compare(leftLine.getDouble("qty"), rightLine.getDouble("qty")) != 0
                    || Double.compare(leftLine.getDouble("unitPrice"), rightLine.getDouble("unitPrice")) != 0) {
                ErrorReporter.report("ຈຳນວນ/ລາຄາປ່ຽນແລ້ວ · ໂຫຼດໃໝ່");
                return;
            }
        }
        if (expected.getJSONObject("context").optBoolean("serviceCharge") != actual.getJSONObject("context").optBoolean("serviceCharge")) {
            ErrorReporter.report("ຄ່າບໍລິການປ່ຽນແລ້ວ · ໂຫຼດໃໝ່");
        }
    }
}
