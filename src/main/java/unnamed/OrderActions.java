/*
 * Static builders that check one or two orders held as JSON objects. Each builder either returns a
 * new command object or reports an error through ErrorReporter.report and returns null. Every
 * command gets a fresh random UUID as id, plus the actor and time given by the caller. An item
 * counts as paid when saleId is present, not null and non-empty. JSON errors escape unchecked
 * through sneakyThrow, or as the declared JSONException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OrderActions {

    /**
     * Returns the first element that Errors.matchesId accepts for the id key. When items is null
     * or nothing matches, it reports a message itself and returns null, so callers only need to
     * stop.
     */
    public static JSONObject findItemById(String id, JSONArray items) {
        try {
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    if (Errors.matchesId(items, i, "id", id)) return items.getJSONObject(i);
                }
            }
            ErrorReporter.report("\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a\u0ec2\u0e95\u0eb0\u0ec0\u0e9b\u0eb5\u0e94 \u00b7 \u0ec2\u0eab\u0ebc\u0e94\u0ec2\u0e95\u0eb0\u0ec3\u0edd\u0ec8");
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Joins each item's id, saleId, status, qty, unit price, modifier signature and note with |.
     * It then sorts these strings, so two orders whose items differ only in array order give the
     * same result.
     */
    public static String orderFingerprint(JSONObject order) {
        try {
            JSONArray items = order.getJSONArray("items");
            ArrayList<String> parts = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject it = items.getJSONObject(i);
                // optString yields an empty string for a missing key, and optDouble turns a
                // missing qty into NaN and 2 into 2.0. An item with id a, qty 2 and no saleId or
                // status therefore begins a|||2.0|.
                parts.add(it.optString("id") + "|" + it.optString("saleId") + "|"
                        + it.optString("status") + "|" + it.optDouble("qty") + "|"
                        + it.optDouble("unitPrice") + "|"
                        + ModifierPricing.modifierSignature(it.optJSONArray("modifiers"))
                        + "|" + it.optString("note"));
            }
            Collections.sort(parts);
            // The order-level fields come first, and ArrayList.toString appends the sorted list in
            // square brackets, separated by comma and space. A missing items key makes
            // getJSONArray throw.
            return order.optString("tableId") + "|" + order.optString("status") + "|"
                    + order.optInt("guests") + "|" + order.optBoolean("serviceCharge") + "|"
                    + order.optString("customerId") + "|" + parts;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each reporting its own message.
     * The order is: same order, status and table rules, paid items, same table, differing service
     * charge, differing customer, then the guest total.
     */
    public static JSONObject buildMergeCommand(String actor, String now, JSONObject src, JSONObject dst) {
        try {
            // Comparing ids first catches an attempt to merge an order into itself before any
            // per-order check.
            if (src.getString("id").equals(dst.getString("id"))) {
                ErrorReporter.report("\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0ec2\u0e95\u0eb0\u0e9b\u0eb2\u0e8d\u0e97\u0eb2\u0e87\u0ead\u0eb7\u0ec8\u0e99");
                return null;
            }
            // Both orders must be open or billed dine-in orders at a table, with no paid items.
            for (JSONObject o : new JSONObject[]{src, dst}) {
                if (!java.util.Arrays.asList("open", "billed").contains(o.optString("status"))
                        || !"dine_in".equals(o.optString("type")) || o.isNull("tableId")
                        || o.optString("tableId").isEmpty()) {
                    ErrorReporter.report("\u0ea5\u0ea7\u0ea1\u0ec4\u0e94\u0ec9\u0eaa\u0eb0\u0ec0\u0e9e\u0eb2\u0eb0\u0ec2\u0e95\u0eb0\u0e97\u0eb5\u0ec8\u0ec0\u0e9b\u0eb5\u0e94\u0ea2\u0eb9\u0ec8");
                    return null;
                }
                JSONArray so = o.getJSONArray("items");
                for (int i = 0; i < so.length(); i++) {
                    // One paid item in either order blocks the whole merge.
                    if (!so.getJSONObject(i).isNull("saleId") && !so.getJSONObject(i).optString("saleId").isEmpty()) {
                        ErrorReporter.report("\u0ec2\u0e95\u0eb0\u0e99\u0eb5\u0ec9\u0e8a\u0eb3\u0ea5\u0eb0\u0e9a\u0eb2\u0e87\u0eaa\u0ec8\u0ea7\u0e99\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0e8a\u0eb3\u0ea5\u0eb0\u0eaa\u0ec8\u0ea7\u0e99\u0e97\u0eb5\u0ec8\u0ec0\u0eab\u0ebc\u0eb7\u0ead\u0ec1\u0e8d\u0e81\u0e81\u0eb1\u0e99");
                        return null;
                    }
                }
            }
            // Two distinct orders at the same table are refused as well, so a merge always joins
            // orders from different tables.
            if (src.getString("tableId").equals(dst.getString("tableId"))) {
                ErrorReporter.report("\u0ead\u0ecd\u0ec0\u0e94\u0eb5\u0ea2\u0eb9\u0ec8\u0ec2\u0e95\u0eb0\u0e94\u0ebd\u0ea7\u0e81\u0eb1\u0e99\u0ec1\u0ea5\u0ec9\u0ea7");
                return null;
            }
            if (src.optBoolean("serviceCharge") != dst.optBoolean("serviceCharge")) {
                ErrorReporter.report("\u0e81\u0eb2\u0e99\u0e84\u0eb4\u0e94\u0e84\u0ec8\u0eb2\u0e9a\u0ecd\u0ea5\u0eb4\u0e81\u0eb2\u0e99\u0e95\u0ec8\u0eb2\u0e87\u0e81\u0eb1\u0e99 \u00b7 \u0e81\u0ea7\u0e94\u0e81\u0ec8\u0ead\u0e99\u0ea5\u0ea7\u0ea1");
                return null;
            }
            // opt gives null for a missing key, so two orders that both lack customerId compare
            // equal.
            if (!Objects.equals(src.opt("customerId"), dst.opt("customerId"))) {
                ErrorReporter.report("\u0ec2\u0e95\u0eb0\u0e9c\u0eb9\u0e81\u0ea5\u0eb9\u0e81\u0e84\u0ec9\u0eb2\u0e95\u0ec8\u0eb2\u0e87\u0e81\u0eb1\u0e99 \u00b7 \u0e81\u0ea7\u0e94\u0e81\u0ec8\u0ead\u0e99\u0ea5\u0ea7\u0ea1");
                return null;
            }
            // The limit applies to the sum: 300 and 250 guests give 550 and are refused, while 250
            // and 250 pass. optInt counts a missing value as 0.
            if (src.optInt("guests") + dst.optInt("guests") > 500) {
                ErrorReporter.report("\u0e88\u0eb3\u0e99\u0ea7\u0e99\u0ea5\u0eb9\u0e81\u0e84\u0ec9\u0eb2\u0ea5\u0ea7\u0ea1\u0ec0\u0e81\u0eb5\u0e99 500");
                return null;
            }
            // The source order is merged into dst, and requireUnpaid true carries the unpaid
            // condition checked above along with the command.
            return new JSONObject().put("id", UUID.randomUUID().toString()).put("op", "merge")
                    .put("requireUnpaid", true)
                    .put("orderId", src.getString("id"))
                    .put("intoOrderId", dst.getString("id"))
                    .put("userId", actor).put("at", now);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Moves a whole dine-in order to a free table; refused while any item is already paid.
    public static JSONObject buildMoveCommand(String actor, String now, JSONObject order, JSONObject table) throws JSONException {
        // Same status, type and table rules as merge, reported with the code order_closed.
        if (!java.util.Arrays.asList("open", "billed").contains(order.optString("status"))
                || !"dine_in".equals(order.optString("type")) || order.isNull("tableId")
                || order.optString("tableId").isEmpty()) {
            ErrorReporter.report("order_closed");
            return null;
        }
        // The table must not be the order's current table and must have status "free".
        if (order.getString("tableId").equals(table.getString("id"))
                || !"free".equals(table.optString("status"))) {
            ErrorReporter.report("table_busy");
            return null;
        }
        JSONArray orderItems = order.getJSONArray("items");
        for (int i = 0; i < orderItems.length(); i++) {
            if (!orderItems.getJSONObject(i).isNull("saleId")
                    && !orderItems.getJSONObject(i).optString("saleId").isEmpty()) {
                ErrorReporter.report("move_has_paid_items");
                return null;
            }
        }
        // expectedTableId records the table the order sat at when the command was built, next to
        // the target table.
        return new JSONObject().put("id", UUID.randomUUID().toString())
                .put("op", "move").put("reviewProtocol", 1).put("requireUnpaid", true)
                .put("expectedTableId", order.getString("tableId"))
                .put("orderId", order.getString("id"))
                .put("toTableId", table.getString("id"))
                .put("userId", actor).put("at", now);
    }

    // Moves the checked unpaid items from src to dst; with includeSource every unpaid item
    // of src must be among them.
    public static JSONObject buildTransferCommand(JSONObject src, JSONObject dst,
            JSONArray checkedIds, boolean includeSource, String actor, String now) throws JSONException {
        // Unlike merge and move, transfer needs no dine-in type or table; only status, service
        // charge and customer are checked across the two orders.
        if (src.getString("id").equals(dst.getString("id"))) {
            ErrorReporter.report("bad_order");
            return null;
        }
        for (JSONObject order : new JSONObject[]{src, dst}) {
            if (!java.util.Arrays.asList("open", "billed").contains(order.optString("status"))) {
                ErrorReporter.report("order_closed");
                return null;
            }
        }
        // Either difference is reported with the same code, transfer_settings_changed.
        if (src.optBoolean("serviceCharge") != dst.optBoolean("serviceCharge")
                || !java.util.Objects.equals(src.opt("customerId"), dst.opt("customerId"))) {
            ErrorReporter.report("transfer_settings_changed");
            return null;
        }
        // Accepts at least 1 and at most 500 ids; counts of 0 or 501 both fail with bad_items.
        if (checkedIds.length() == 0 || checkedIds.length() > 500) {
            ErrorReporter.report("bad_items");
            return null;
        }
        HashSet<String> seenIds = new HashSet<>();
        JSONArray expectedItems = new JSONArray();
        for (int i = 0; i < checkedIds.length(); i++) {
            String itemId = checkedIds.getString(i);
            // HashSet.add returns false on a repeat, so the list a, a fails with bad_items before
            // the second copy is looked up.
            if (!seenIds.add(itemId)) {
                ErrorReporter.report("bad_items");
                return null;
            }
            JSONObject item = findItemById(itemId, src.getJSONArray("items"));
            // findItemById has already reported the unknown id, so no second report is made here.
            if (item == null) {
                return null;
            }
            // && binds tighter than ||, so an item is refused if it is cancelled, or if it carries
            // a non-empty saleId.
            if ("cancelled".equals(item.optString("status"))
                    || !item.isNull("saleId") && !item.optString("saleId").isEmpty()) {
                ErrorReporter.report("already_billed");
                return null;
            }
            // getDouble throws if qty is missing or not numeric. NaN, infinities, zero and
            // negative values are then refused with bad_qty.
            double qty = item.getDouble("qty");
            if (!Double.isFinite(qty) || qty <= 0) {
                ErrorReporter.report("bad_qty");
                return null;
            }
            // Pairs each checked id with the quantity seen now, giving the command a snapshot of
            // what is being moved.
            expectedItems.put(new JSONObject().put("id", itemId).put("qty", qty));
        }
        // If any src item that is still active and unpaid was not checked, the build fails,
        // because closeSource is set from this same flag.
        if (includeSource) {
            JSONArray activeItems = src.getJSONArray("items");
            for (int i = 0; i < activeItems.length(); i++) {
                JSONObject item = activeItems.getJSONObject(i);
                if ("cancelled".equals(item.optString("status"))
                        || !item.isNull("saleId") && !item.optString("saleId").isEmpty()) continue;
                if (!seenIds.contains(item.getString("id"))) {
                    ErrorReporter.report("order_has_unpaid_items");
                    return null;
                }
            }
        }
        return new JSONObject().put("id", UUID.randomUUID().toString())
                .put("op", "transfer").put("reviewProtocol", 1)
                .put("fromOrderId", src.getString("id")).put("toOrderId", dst.getString("id"))
                .put("expectedFromTableId",
                        src.opt("tableId") == null ? JSONObject.NULL : src.opt("tableId"))
                .put("expectedToTableId",
                        dst.opt("tableId") == null ? JSONObject.NULL : dst.opt("tableId"))
                .put("itemIds", new JSONArray(checkedIds.toString()))
                .put("expectedItems", expectedItems).put("closeSource", includeSource)
                .put("userId", actor).put("at", now);
    }

    // Rethrows any throwable unchecked, so the callers need not declare JSONException.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
