/*
 * Tests VanStore's saved van data through the Application context. A routes document is saved,
 * then a stop's receivable is reduced and its outcome marked, each time on freshly loaded data.
 * Collected cash is added per customer. Everything is read back after a reload to show the changes
 * were persisted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The van's offline data: routes with stop results and customers' collected cash, kept across restarts. */
@RunWith(RobolectricTestRunner.class)
public class VanStoreTest {
    @Test
    public void stopResultsAndCollectedCashSurviveARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The stop's ar starts at 100000.
        JSONObject stop = new JSONObject().put("customerId", "c1").put("ar", 100000);
        // The same customer appears in two routes, each route with its own copy of the stop.
        JSONObject data = new JSONObject().put("routes", new JSONArray()
                .put(new JSONObject().put("stops", new JSONArray().put(stop)))
                .put(new JSONObject().put("stops", new JSONArray().put(new JSONObject(stop.toString())))));
        VanStore.saveData(app, data);
        // Each call is given freshly loaded data, so it works on what was last saved.
        VanStore.reduceStopAr(app, VanStore.loadData(app), "c1", 30000);
        // A null reason is saved as an empty string, as checked below.
        VanStore.markStopOutcome(app, VanStore.loadData(app), "c1", "sold", null);
        // Sums are kept in decimal: 0.1 + 0.2 is 0.3, not 0.30000000000000004.
        VanStore.addArcash(app, "c1", 0.1);
        VanStore.addArcash(app, "c1", 0.2);

        JSONObject reloaded = VanStore.loadData(app);
        for (int r = 0; r < 2; r++) {
            JSONObject saved = reloaded.getJSONArray("routes").getJSONObject(r).getJSONArray("stops").getJSONObject(0);
            // Every stop of the customer, in every route, is reduced by the full amount.
            assertEquals(70000, saved.getDouble("ar"), 0);
            assertEquals("sold", saved.getString("outcome"));
            assertEquals("", saved.getString("reason"));
        }
        // The sum is stored in preferences as the text 0.3.
        assertEquals("0.3", VanStore.getPrefs(app).getString("arcash:c1", null));
        assertEquals(0.3, VanStore.getArcash(app, "c1"), 0);
        // A customer with no collected cash reads as 0.
        assertEquals(0, VanStore.getArcash(app, "c2"), 0);

        // Saving null clears the data, so the next load returns null.
        VanStore.saveData(app, null);
        assertNull(VanStore.loadData(app));
    }
}
