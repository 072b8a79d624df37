/*
 * Drives OfflineCacheStore on the Robolectric application. Sales are queued, then applySyncResults
 * gets a hand-built array of results keyed by clientUuid. The outbox and history are inspected
 * through outboxItem and historyState. The shift test depends on call order: the shift is opened
 * and its open acknowledged before closeShift queues the close. After that, only the result for
 * the close decides whether getShift returns null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How /api/sync results are applied to the register's outbox (OfflineCacheStore.applySyncResults): an
 * acknowledged item leaves, a failed one stays with its reason and whether it is permanent, an unanswered one
 * stays untouched; sales in history follow their result; an acknowledged shift_close ends the stored shift.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterSyncResultsTest {
    /**
     * JUnit creates a new instance for each test method, so each test builds its own store object.
     */
    private final OfflineCacheStore store = new OfflineCacheStore(RuntimeEnvironment.getApplication());

    private static JSONObject sale(String id) throws Exception {
        // The sale id doubles as the clientUuid that results and outboxItem match on.
        return new JSONObject().put("id", id).put("number", "LOCAL-" + id).put("createdAt", "2026-12-16T09:00:00Z")
                .put("userId", "u1").put("lines", new JSONArray()).put("payments", new JSONArray());
    }

    private static JSONObject result(String id, boolean ok) throws Exception {
        return new JSONObject().put("clientUuid", id).put("ok", ok);
    }

    private JSONObject outboxItem(String id) throws Exception {
        JSONArray outbox = store.getOutbox();
        for (int i = 0; i < outbox.length(); i++) {
            // Null means the item has left the outbox.
            if (outbox.getJSONObject(i).getString("clientUuid").equals(id)) return outbox.getJSONObject(i);
        }
        return null;
    }

    private String historyState(String id) throws Exception {
        JSONArray history = store.getHistory();
        for (int i = 0; i < history.length(); i++) {
            // A history entry wraps the sale under "sale" and keeps its state beside it.
            if (history.getJSONObject(i).getJSONObject("sale").getString("id").equals(id)) return history.getJSONObject(i).getString("state");
        }
        return null;
    }

    @Test
    public void acknowledgedLeaveFailedStayWithReasonAndPermanenceUnansweredStayUntouched() throws Exception {
        // Five sales are queued but only four get a result; "unanswered" gets none.
        for (String id : new String[] {"acked", "checked", "taken", "offline", "unanswered"}) store.queueSale(sale(id));
        store.applySyncResults(new JSONArray()
                .put(result("acked", true).put("number", "NX-01-261216-0001"))
                .put(result("checked", true).put("mismatch", true))
                .put(result("taken", false).put("error", "number_taken").put("permanent", true))
                .put(result("offline", false).put("error", "server_busy").put("permanent", false)));

        assertNull(outboxItem("acked"));
        assertNull(outboxItem("checked"));
        assertEquals("synced", historyState("acked"));
        // The history entry at index 0 must be the acked sale, now carrying the server's number.
        assertEquals("the server's receipt number replaces the local one", "NX-01-261216-0001",
                store.getHistory().getJSONObject(0).getJSONObject("sale").getString("number"));
        assertEquals("acknowledged with a total mismatch goes to review", "review", historyState("checked"));

        // A failure keeps the item, storing the server's error as syncError and its permanent
        // flag.
        assertEquals("number_taken", outboxItem("taken").getString("syncError"));
        assertTrue(outboxItem("taken").getBoolean("permanent"));
        assertEquals("failed", historyState("taken"));
        assertEquals("server_busy", outboxItem("offline").getString("syncError"));
        assertFalse(outboxItem("offline").getBoolean("permanent"));

        // No result means no syncError and a history state still pending.
        assertFalse(outboxItem("unanswered").has("syncError"));
        assertEquals("pending", historyState("unanswered"));
        // 5 queued minus the 2 acknowledged leaves taken, offline and unanswered.
        assertEquals(3, store.getOutbox().length());
    }

    @Test
    public void shiftEndsOnlyWhenTheServerAcknowledgesItsClose() throws Exception {
        JSONObject shift = new JSONObject().put("id", "shift-1").put("openingFloat", 500000);
        store.openShift(shift);
        // Acknowledging the open removes it, so only the close remains to be counted at the end.
        store.applySyncResults(new JSONArray().put(result("shift-1", true)));
        store.closeShift(new JSONObject().put("id", "close-1").put("shiftId", "shift-1"));
        // Closing only marks the stored shift as closing; it stays until the close is
        // acknowledged.
        assertTrue(store.getShift().getBoolean("closing"));

        // Even a permanent refusal of the close keeps the shift and keeps the close in the outbox
        // with its error.
        store.applySyncResults(new JSONArray().put(result("close-1", false).put("error", "invalid_count").put("permanent", true)));
        assertNotNull("a refused close keeps the shift", store.getShift());
        assertEquals("invalid_count", outboxItem("close-1").getString("syncError"));

        store.applySyncResults(new JSONArray().put(result("close-1", true)));
        // The acknowledged close clears the shift and empties the outbox.
        assertNull(store.getShift());
        assertEquals(0, store.getOutbox().length());
    }
}
