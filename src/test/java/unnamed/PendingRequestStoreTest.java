/*
 * Tests PendingRequestStore, which keeps management requests queued while offline, and per-store
 * stock-count drafts, in one SharedPreferences file keyed by user. Requests are enqueued with a
 * user, kind, request id, path, store and body, and are then listed, fetched, removed, or cleared
 * together with their draft's review. A draft whose review names a queued request is tied to that
 * request until the request is removed or cleared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The management requests queued while offline (PosReactModule's react-management-requests). */
@RunWith(RobolectricTestRunner.class)
public class PendingRequestStoreTest {
    /**
     * Each call opens a new store over the same named preferences file, so a later open() reads
     * what an earlier one wrote.
     */
    private static PendingRequestStore open() {
        return new PendingRequestStore(RuntimeEnvironment.getApplication()
                .getSharedPreferences("react-management-requests", Context.MODE_PRIVATE));
    }

    @Test
    public void queuedRequestSurvivesARestartForItsOwnerOnly() throws Exception {
        JSONObject body = new JSONObject().put("price", 12000);
        // The arguments are the user, kind, request id, API path, store id and body.
        open().enqueue("u1", "product_price", "req-1", "/api/products/p1", "s1", body);

        PendingRequestStore reopened = open();
        assertEquals(1, reopened.listRequests("u1").length());
        assertEquals("/api/products/p1", reopened.getRequest("u1", "req-1").getString("path"));
        assertEquals(0, reopened.listRequests("u2").length());
        // Another user sees an empty list, and asking for the owner's request id throws instead of
        // returning null.
        assertThrows(IllegalStateException.class, () -> reopened.getRequest("u2", "req-1"));
    }

    @Test
    public void repeatsConflictsAndStockCountDrafts() throws Exception {
        PendingRequestStore store = open();
        JSONObject body = new JSONObject().put("qty", 5);
        store.enqueue("u1", "stock_count", "req-1", "/api/stock-counts", "s1", body);
        // The same request again is a no-op; another body or another id for the same path is refused.
        store.enqueue("u1", "stock_count", "req-1", "/api/stock-counts", "s1", new JSONObject().put("qty", 5));
        assertEquals(1, store.listRequests("u1").length());
        // The same id with a changed body is a conflict, not a repeat.
        assertEquals("request_conflict", assertThrows(IllegalStateException.class,
                () -> store.enqueue("u1", "stock_count", "req-1", "/api/stock-counts", "s1", new JSONObject().put("qty", 6))).getMessage());
        // A new id for a path that already has a pending count is refused while req-1 waits.
        assertEquals("request_pending", assertThrows(IllegalStateException.class,
                () -> store.enqueue("u1", "stock_count", "req-2", "/api/stock-counts", "s1", body)).getMessage());

        // While the count is queued its store's draft cannot change; drafts are not requests.
        assertThrows(IllegalStateException.class, () -> store.saveDraft("u1", "s1", new JSONObject()));
        // saveDraft is blocked here, so the draft is written into the preferences directly under
        // draftKey. Its review.requestId ties it to req-1.
        store.prefs.edit().putString(PendingRequestStore.draftKey("u1", "s1"),
                new JSONObject().put("lines", 3).put("review", new JSONObject().put("requestId", "req-1")).toString()).commit();
        // The draft is not listed as a request.
        assertEquals(1, store.listRequests("u1").length());

        // Removing the count drops only the draft's review; clearing drops the whole draft.
        store.removeRequest("u1", "req-1");
        // Once removed, the owner's lookup returns null rather than throwing.
        assertNull(store.getRequest("u1", "req-1"));
        JSONObject draft = store.getDraft("u1", "s1");
        assertEquals(3, draft.getInt("lines"));
        assertFalse(draft.has("review"));

        // A new count, req-3, is queued and the kept draft's review is pointed at it.
        store.enqueue("u1", "stock_count", "req-3", "/api/stock-counts", "s1", body);
        store.prefs.edit().putString(PendingRequestStore.draftKey("u1", "s1"),
                draft.put("review", new JSONObject().put("requestId", "req-3")).toString()).commit();
        // Clearing req-3 drops the request and the whole draft. With nothing pending, saveDraft
        // then succeeds.
        store.clearRequestAndReview("u1", "req-3");
        assertNull(store.getDraft("u1", "s1"));
        store.saveDraft("u1", "s1", new JSONObject().put("lines", 1));
        assertTrue(store.getDraft("u1", "s1").has("lines"));
    }
}
