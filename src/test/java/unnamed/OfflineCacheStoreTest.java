/*
 * Checks that a sale queued in OfflineCacheStore is still there when a new instance is opened on
 * the same Robolectric application. The sale must show up in the outbox and in the history as
 * pending, and queueing the same id a second time must be refused without adding a second entry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineCacheStoreTest {
    /**
     * A minimal sale; its id is what the outbox later reports as clientUuid.
     */
    private static JSONObject sale(String id) throws Exception {
        return new JSONObject().put("id", id).put("number", "S-1").put("createdAt", "2026-12-15T10:00:00Z")
                .put("userId", "u1").put("lines", new JSONArray()).put("payments", new JSONArray());
    }

    @Test
    public void queuedSaleSurvivesRestartAndIsNotQueuedTwice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new OfflineCacheStore(app).queueSale(sale("sale-1"));

        // A fresh instance on the same Application must read back what the first instance wrote.
        OfflineCacheStore reopened = new OfflineCacheStore(app);
        JSONArray outbox = reopened.getOutbox();
        assertEquals(1, outbox.length());
        assertEquals("sale-1", outbox.getJSONObject(0).getString("clientUuid"));
        assertEquals("pending", reopened.getHistory().getJSONObject(0).getString("state"));
        // Queueing a sale with an id already in the outbox throws, and the outbox still holds a
        // single entry afterwards.
        assertThrows(IllegalStateException.class, () -> reopened.queueSale(sale("sale-1")));
        assertEquals(1, reopened.getOutbox().length());
    }
}
