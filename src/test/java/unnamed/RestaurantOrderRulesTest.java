/*
 * Tests OrderJsonBuilder.buildSendOrder and ReturnOrderHelper.buildReturnPayload against one small
 * catalog. The catalog has a kitchen and a bar; p2 is routed by product, drinks by category, and
 * p3 has no station. send() fixes the user, time, table label "A1", order label "OD-1" and an
 * empty last argument, varying only the lines, table, existing order and guest count. table()
 * builds an open dine-in order with two unpaid items and one already on a sale. Refusals go
 * through Refusals.refused, which expects the exact exception message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Refusals.refused;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The order rules under the restaurant jobs: how a cart becomes kitchen events (OrderJsonBuilder)
 * and how a table's items become the bill that pays them (ReturnOrderHelper).
 */
public class RestaurantOrderRulesTest {
    /** A kitchen and a bar; coffee beans (p2) go to the kitchen by product, drinks to the bar by category, p3 nowhere. */
    private static JSONObject catalog() throws Exception {
        // Only p1 and p2 have variants; p3 has a product but no variant.
        return new JSONObject()
                .put("restaurant", new JSONObject()
                        .put("stations", new JSONArray().put(new JSONObject().put("id", "kitchen")).put(new JSONObject().put("id", "bar")))
                        .put("productStation", new JSONObject().put("p2", "kitchen"))
                        .put("categoryStation", new JSONObject().put("drinks", "bar")))
                .put("products", new JSONArray()
                        .put(new JSONObject().put("id", "p1").put("categoryId", "drinks"))
                        .put(new JSONObject().put("id", "p2").put("categoryId", "drinks"))
                        .put(new JSONObject().put("id", "p3").put("categoryId", "other")))
                .put("variants", new JSONArray()
                        .put(new JSONObject().put("id", "v1").put("productId", "p1"))
                        .put(new JSONObject().put("id", "v2").put("productId", "p2")));
    }

    private static JSONObject line(String product, double qty, double price) throws Exception {
        // The variant id is made from the product id, so p1 gives v1, p3 gives v3 and p9 gives v9.
        return new JSONObject().put("productId", product).put("variantId", "v" + product.substring(1)).put("name", product)
                .put("qty", qty).put("unitPrice", price);
    }

    private static JSONArray send(JSONArray lines, String tableId, JSONObject existing, int guests) throws Exception {
        // The sent lines are turned into kitchen events.
        return OrderJsonBuilder.buildSendOrder(lines, catalog(), "u1", "2026-12-16T10:00:00Z", tableId, "A1", existing, "OD-1", guests, "");
    }

    @Test
    public void aNewTableOrderOpensThenSendsATicketPerStation() throws Exception {
        // No existing order gives two events, open then send. p1 goes to the bar by category, p2
        // to the kitchen by product, and p3 to nowhere, so 3 items make 2 tickets.
        JSONArray events = send(new JSONArray().put(line("p1", 2, 20000)).put(line("p2", 1, 45000)).put(line("p3", 1, 5000)), "T1", null, 2);
        assertEquals(2, events.length());
        JSONObject open = events.getJSONObject(0);
        assertEquals("open", open.getString("op"));
        assertEquals("dine_in", open.getString("type"));
        // An order with a table is dine_in and gets the service charge.
        assertTrue(open.getBoolean("serviceCharge"));
        JSONObject sent = events.getJSONObject(1);
        // The send reuses the orderId the open created, so both events target one new order.
        assertEquals(open.getString("orderId"), sent.getString("orderId"));
        assertEquals(3, sent.getJSONArray("items").length());
        // The product's own station wins over its category's; a line with neither goes to no ticket.
        assertEquals("kitchen", sent.getJSONArray("items").getJSONObject(1).getString("stationId"));
        assertTrue(sent.getJSONArray("items").getJSONObject(2).isNull("stationId"));
        JSONArray tickets = sent.getJSONArray("tickets");
        assertEquals(2, tickets.length());
        // The tickets come bar first, then kitchen.
        assertEquals("bar", tickets.getJSONObject(0).getString("stationId"));
        assertEquals("kitchen", tickets.getJSONObject(1).getString("stationId"));
        // A new order's tickets carry the "OD-1" label passed in.
        assertEquals("OD-1", tickets.getJSONObject(1).getString("orderLabel"));
        // A takeaway has no table and no service charge.
        JSONObject takeaway = send(new JSONArray().put(line("p1", 1, 20000)), null, null, 1).getJSONObject(0);
        assertEquals("takeaway", takeaway.getString("type"));
        assertFalse(takeaway.getBoolean("serviceCharge"));
    }

    @Test
    public void anotherRoundOnlySendsToTheOpenOrderAndAClosedOneTakesNone() throws Exception {
        JSONObject billed = new JSONObject().put("id", "o1").put("number", "OD-9").put("status", "billed");
        // A billed order still accepts a round. Only a send event is made, into o1, labelled with
        // its own number OD-9 rather than the OD-1 argument.
        JSONArray events = send(new JSONArray().put(line("p2", 1, 45000)), "T1", billed, 1);
        assertEquals(1, events.length());
        assertEquals("send", events.getJSONObject(0).getString("op"));
        assertEquals("o1", events.getJSONObject(0).getString("orderId"));
        assertEquals("OD-9", events.getJSONObject(0).getJSONArray("tickets").getJSONObject(0).getString("orderLabel"));
        JSONObject closed = new JSONObject().put("id", "o1").put("number", "OD-9").put("status", "closed");
        // A closed order takes no new round.
        refused("order_closed", () -> send(new JSONArray().put(line("p2", 1, 45000)), "T1", closed, 1));
    }

    @Test
    public void oneBadValueRefusesTheWholeOrder() throws Exception {
        // No lines is bad_items. A guest count of 0 or 501 is bad_guests.
        refused("bad_items", () -> send(new JSONArray(), "T1", null, 1));
        refused("bad_guests", () -> send(new JSONArray().put(line("p1", 1, 20000)), "T1", null, 0));
        refused("bad_guests", () -> send(new JSONArray().put(line("p1", 1, 20000)), "T1", null, 501));
        // One zero-quantity line refuses the whole send, even beside a valid one.
        JSONArray zero = new JSONArray().put(line("p1", 1, 20000)).put(line("p2", 0, 45000));
        refused("bad_item", () -> send(zero, "T1", null, 1));
        // A product missing from the catalog refuses the send with missing_product.
        JSONArray unknown = new JSONArray().put(line("p1", 1, 20000)).put(line("p9", 1, 45000));
        refused("missing_product", () -> send(unknown, "T1", null, 1));
    }

    /** Table A1: water and coffee unpaid, a second water already paid. */
    private static JSONObject table() throws Exception {
        JSONArray items = new JSONArray();
        // The third column is the sale an item was paid on; i3 is already on sale s1.
        String[][] rows = {{"i1", "p1", null}, {"i2", "p2", null}, {"i3", "p1", "s1"}};
        for (String[] row : rows) {
            // Every item is one unit at 20000 with status sent; a null saleId is stored as
            // JSONObject.NULL.
            items.put(new JSONObject().put("id", row[0]).put("productId", row[1]).put("variantId", "v" + row[1].substring(1))
                    .put("name", row[1]).put("qty", 1).put("unitPrice", 20000).put("status", "sent")
                    .put("saleId", row[2] == null ? JSONObject.NULL : row[2]));
        }
        return new JSONObject().put("id", "o1").put("number", "OD-1").put("status", "open").put("type", "dine_in")
                .put("serviceCharge", true).put("items", items);
    }

    @Test
    public void aBillPaysTheChosenItemsAndClosesTheTableOnlyWhenNoneAreLeft() throws Exception {
        // Paying i1 leaves i2 unpaid, so closeOrder is false.
        JSONObject part = ReturnOrderHelper.buildReturnPayload(new JSONArray().put("i1"), table(), catalog());
        assertEquals(1, part.getJSONArray("lines").length());
        assertEquals("i1", part.getJSONArray("lines").getJSONObject(0).getString("orderItemId"));
        assertEquals("o1", part.getJSONObject("context").getString("orderId"));
        assertFalse(part.getJSONObject("context").getBoolean("closeOrder"));
        // i1 and i2 are all the unpaid items, since i3 is already paid, so the bill closes the
        // table.
        JSONObject rest = ReturnOrderHelper.buildReturnPayload(new JSONArray().put("i1").put("i2"), table(), catalog());
        assertTrue(rest.getJSONObject("context").getBoolean("closeOrder"));
        // An item already on a sale, the same item twice, and a closed order are each refused with
        // their own message.
        refused("ລາຍການຖືກຊຳລະ ຫຼືຍົກເລີກແລ້ວ · ໂຫຼດໂຕະໃໝ່",
                () -> ReturnOrderHelper.buildReturnPayload(new JSONArray().put("i3"), table(), catalog()));
        refused("ລາຍການຊ້ຳ",
                () -> ReturnOrderHelper.buildReturnPayload(new JSONArray().put("i1").put("i1"), table(), catalog()));
        refused("ອໍເດີປິດແລ້ວ",
                () -> ReturnOrderHelper.buildReturnPayload(new JSONArray().put("i1"), table().put("status", "closed"), catalog()));
    }
}
