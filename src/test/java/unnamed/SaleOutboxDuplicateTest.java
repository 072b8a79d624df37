package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A sale id is saved once: a second save of the same sale is refused, and a resent one the server already holds is done. */
@RunWith(RobolectricTestRunner.class)
public class SaleOutboxDuplicateTest {
    private final OfflineCacheStore store = new OfflineCacheStore(RuntimeEnvironment.getApplication());

    private static JSONObject sale(String id) throws Exception {
        return new JSONObject().put("id", id).put("number", "NX-01-261216-0005").put("createdAt", "2026-12-16T09:00:00Z")
                .put("userId", "u1").put("lines", new JSONArray()).put("payments", new JSONArray());
    }

    @Test
    public void theSameSaleIdIsQueuedOnceAndADuplicateAnswerCountsAsSent() throws Exception {
        store.queueSale(sale("s1"));
        try {
            store.queueSale(sale("s1"));
            fail("saved twice");
        } catch (IllegalStateException e) {
            assertEquals("sale_already_saved", e.getMessage());
        }
        assertEquals(1, store.getOutbox().length());
        assertEquals(1, store.getHistory().length());

        // The first reply was lost; the resend is answered as a duplicate of the recorded sale.
        store.applySyncResults(new JSONArray().put(new JSONObject().put("clientUuid", "s1").put("ok", true)
                .put("duplicate", true).put("number", "NX-01-261216-0005")));
        assertEquals(0, store.getOutbox().length());
        assertEquals("synced", store.getHistory().getJSONObject(0).getString("state"));
    }
}
