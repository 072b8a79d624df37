/*
 * Builds the event list that sends a batch of order lines to kitchen stations, opening a new order
 * first when no existing one is given. Input is checked up front: a bad line count, bad guest
 * count, closed order, unknown product, or bad quantity or price logs a warning and returns null
 * instead of throwing. Each line becomes an order item, plus a ticket entry grouped by station
 * when it can be routed. The list ends with one send event that holds every item and ticket.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OrderJsonBuilder
{
    /**
     * Every event shares this shape: a fresh random id, the operation name, the acting user and
     * the timestamp string.
     */
    public static JSONObject createEvent(final String op, final String userId, final String at) throws JSONException {
        final JSONObject event = new JSONObject().put("id", UUID.randomUUID().toString()).put("op", op);
        return event.put("userId", userId).put("at", at);
    }
    
    public static JSONArray buildSendOrder(final JSONArray lines, final JSONObject catalog, final String userId, final String timestamp, final String tableId, final String tableLabel, final JSONObject existingOrder, final String orderNumber, final int guests, final String note) throws JSONException {
        // Only 1 to 300 lines and 1 to 500 guests are accepted; anything else yields null.
        if (lines.length() == 0 || lines.length() > 300) {
            Logger2.warn("bad_items");
            return null;
        }
        if (guests < 1 || guests > 500) {
            Logger2.warn("bad_guests");
            return null;
        }
        final JSONObject restaurant = catalog.getJSONObject("restaurant");
        final JSONArray events = new JSONArray();
        String orderId;
        String orderLabel;
        if (existingOrder != null) {
            // Items can be added only to orders whose status is open or billed. Such an order
            // keeps its id and number, and no open event is emitted for it.
            if (!Arrays.asList(new String[] { "open", "billed" }).contains(existingOrder.optString("status"))) {
                Logger2.warn("order_closed");
                return null;
            }
            orderId = existingOrder.getString("id");
            orderLabel = existingOrder.getString("number");
        }
        else {
            // A new order gets a random id and an open event with shortNo 0, placed ahead of the
            // send event.
            orderId = UUID.randomUUID().toString();
            // An empty tableId is treated like a missing one: takeaway with no service charge.
            final boolean hasTable = tableId != null && !tableId.isEmpty();
            events.put(createEvent("open", userId, timestamp).put("orderId", orderId).put("number", orderNumber).put("shortNo", 0).put("tableId", (tableId == null || tableId.isEmpty()) ? JSONObject.NULL : tableId).put("type", hasTable ? "dine_in" : "takeaway").put("guests", guests).put("waiterId", userId).put("serviceCharge", hasTable).put("note", note));
            orderLabel = orderNumber;
        }
        // Station ids the restaurant knows; without a stations array the set stays empty.
        final HashSet stationIds = new HashSet();
        final JSONArray stations = restaurant.optJSONArray("stations");
        for (int j = 0; stations != null && j < stations.length(); ++j) {
            stationIds.add(stations.getJSONObject(j).getString("id"));
        }
        // Products are indexed by id, so a later duplicate id replaces the earlier one.
        final Map<String, JSONObject> products = new HashMap<String, JSONObject>();
        final JSONArray productList = catalog.getJSONArray("products");
        for (int k = 0; k < productList.length(); ++k) {
            final JSONObject product = productList.getJSONObject(k);
            products.put(product.getString("id"), product);
        }
        final JSONObject productStations = restaurant.optJSONObject("productStation");
        final JSONObject categoryStations = restaurant.optJSONObject("categoryStation");
        final JSONArray items = new JSONArray();
        final Map ticketItems = new LinkedHashMap();
        for (int l = 0; l < lines.length(); ++l) {
            final JSONObject line = lines.getJSONObject(l);
            final JSONObject product = products.get(line.getString("productId"));
            if (product == null) {
                Logger2.warn("missing_product");
                return null;
            }
            final double qty = line.getDouble("qty");
            final double unitPrice = line.getDouble("unitPrice");
            // Quantity must be finite and strictly between 0 and 100000, and unit price finite and
            // not negative; NaN fails isFinite.
            if (!Double.isFinite(qty) || qty <= 0.0 || qty >= 100000.0 || !Double.isFinite(unitPrice) || unitPrice < 0.0) {
                Logger2.warn("bad_item");
                return null;
            }
            String productStation;
            if (productStations == null) {
                productStation = "";
            }
            else {
                productStation = productStations.optString(product.getString("id"), "");
            }
            // Falls back to the category's station when the product has no known station
            String candidate;
            if (!stationIds.contains(productStation)) {
                String categoryStation = "";
                if (categoryStations != null) {
                    categoryStation = categoryStations.optString(product.optString("categoryId"), "");
                }
                candidate = categoryStation;
            }
            else {
                candidate = productStation;
            }
            String stationId = candidate;
            // A station outside the known set becomes an empty id, e.g. a product mapped to "bar"
            // when only "grill" is listed and its category maps nowhere gives a null stationId.
            if (!stationIds.contains(candidate)) {
                stationId = "";
            }
            JSONArray modifiers = line.optJSONArray("modifiers");
            if (modifiers == null) {
                modifiers = new JSONArray();
            }
            final String itemId = UUID.randomUUID().toString();
            // listPrice falls back to unitPrice and taxRatePct to 0. The same modifiers array is
            // put into both the item and its ticket entry.
            final JSONObject item = Errors.of("id", itemId, "orderId", orderId).put("productId", product.getString("id")).put("variantId", line.getString("variantId")).put("categoryId", product.opt("categoryId")).put("name", line.getString("name")).put("sku", line.opt("sku")).put("qty", qty).put("unitPrice", unitPrice).put("listPrice", line.optDouble("listPrice", unitPrice)).put("modifiers", modifiers).put("taxRateId", line.opt("taxRateId")).put("taxRatePct", line.optDouble("taxRatePct", 0.0));
            final Object nullValue = JSONObject.NULL;
            items.put(item.put("seatNo", nullValue).put("course", 1).put("note", note).put("stationId", (stationId != null && !stationId.isEmpty()) ? stationId : nullValue).put("status", "sent").put("saleId", nullValue).put("addedBy", userId).put("addedAt", timestamp).put("sentAt", timestamp));
            // Ticket entries are made only for routed items. When no stations are listed, every
            // item routes to the empty key and shares one ticket with a null stationId.
            // LinkedHashMap keeps tickets in the order stations first appear.
            if (!stationId.isEmpty() || stationIds.isEmpty()) {
                ((JSONArray) ticketItems.computeIfAbsent(stationId, new ValueFactory(4))).put(new JSONObject().put("id", UUID.randomUUID().toString()).put("orderItemId", itemId).put("name", line.getString("name")).put("qty", qty).put("modifiers", modifiers).put("note", note).put("seatNo", nullValue).put("course", 1));
            }
        }
        final JSONArray tickets = new JSONArray();
        for (final Map.Entry entry : (Set<Map.Entry>) ticketItems.entrySet()) {
            final JSONObject ticket = new JSONObject().put("id", UUID.randomUUID().toString()).put("orderId", orderId);
            final String station = (String) entry.getKey();
            final Object stationValue = (station != null && !station.isEmpty()) ? station : JSONObject.NULL;
            tickets.put(ticket.put("stationId", stationValue).put("tableLabel", (tableLabel != null && !tableLabel.isEmpty()) ? tableLabel : JSONObject.NULL).put("orderLabel", orderLabel).put("items", entry.getValue()).put("createdAt", timestamp));
        }
        // The send event is appended after the open event, when one was created.
        events.put(createEvent("send", userId, timestamp).put("orderId", orderId).put("items", items).put("tickets", tickets));
        return events;
    }
}
