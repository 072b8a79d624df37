/*
 * Tests OrderListValidator.validateOrderListResponse against a boot object that names the
 * register's store. A list() holding one order() is the accepted baseline. Each refusal changes
 * one field, or the number of orders, and must raise the expected code.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** What the register accepts as a customer order list (OrderListValidator.validateOrderListResponse). */
public class OrderListValidatorTest {
    private static final String STORE = "5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0001";

    /**
     * Only store.id is set on the boot object; the response's storeId must match it.
     */
    private static JSONObject boot() throws Exception {
        return new JSONObject().put("store", new JSONObject().put("id", STORE));
    }

    /**
     * An order the validator accepts: a UUID id, a lineCount matching its one line, a total of
     * 120000 and a deposit of 20000 already paid.
     */
    private static JSONObject order() throws Exception {
        return new JSONObject().put("id", "f3000000-0000-4000-8000-000000000001").put("number", "CO-0001").put("lineCount", 1)
                .put("lines", new JSONArray().put(new JSONObject())).put("total", 120000).put("depositPaid", 20000);
    }

    private static JSONObject list(JSONObject... orders) throws Exception {
        return new JSONObject().put("orderListProtocol", 1).put("storeId", STORE).put("data", new JSONArray(orders));
    }

    /**
     * Fails the test if the response is accepted. Any exception other than IllegalStateException
     * escapes and also fails it.
     */
    private static void refused(String code, JSONObject response) throws Exception {
        try {
            OrderListValidator.validateOrderListResponse(response, boot());
            fail("accepted, expected " + code);
        } catch (IllegalStateException e) {
            assertEquals(code, e.getMessage());
        }
    }

    @Test
    public void aListIsTakenOnlyFromThisStoreInTheKnownProtocolWithSaneOrders() throws Exception {
        OrderListValidator.validateOrderListResponse(list(order()), boot());
        refused("server_update_required", list(order()).put("orderListProtocol", 2));
        refused("scope_mismatch", list(order()).put("storeId", "5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0002"));
        // 51 orders in one list is more than the validator accepts.
        JSONObject[] many = new JSONObject[51];
        for (int i = 0; i < many.length; i++) many[i] = order();
        refused("invalid_response", list(many));
        // Putting the order number in the id field is refused, while the UUID-shaped id is
        // accepted.
        refused("invalid_response", list(order().put("id", "CO-0001")));
        // A negative deposit and a total of 2e15 are both refused as out of range.
        refused("invalid_response", list(order().put("depositPaid", -1)));
        refused("invalid_response", list(order().put("total", 2e15)));
    }
}
