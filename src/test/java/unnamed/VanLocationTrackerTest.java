/*
 * Tests VanLocationTracker.recordLocation, which takes the store, a fix of latitude, longitude and
 * accuracy, and a time. When tracking is on, it queues a van_ping in the store's outbox. Each test
 * starts from a fresh OfflineCacheStore with a signed-in user, so the outbox length is the number
 * of pings kept. The throttle test steps time forward from T0 and moves the fix to show which
 * pings are dropped.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The van's position pings (van_ping in the outbox): only with tracking on, valid fixes, at most every 5 minutes unless moved. */
@RunWith(RobolectricTestRunner.class)
public class VanLocationTrackerTest {
    /**
     * Only offsets from T0 matter; they are added in milliseconds.
     */
    static final long T0 = 1_780_000_000_000L;
    OfflineCacheStore store;

    /**
     * The ping payload takes its userId from this signed-in user.
     */
    @Before
    public void signedInVanCashier() throws Exception {
        store = new OfflineCacheStore(RuntimeEnvironment.getApplication());
        store.saveBoot(new JSONObject().put("store", new JSONObject().put("id", "store-1")));
        store.setUser(new JSONObject().put("id", "user-1").put("name", "ນາງ ແກ້ວ"));
    }

    static JSONObject fix(double lat, double lng, double accuracy) throws Exception {
        return new JSONObject().put("lat", lat).put("lng", lng).put("accuracy", accuracy);
    }

    /**
     * Counts outbox entries, which in these tests are only pings.
     */
    int pings() {
        return store.getOutbox().length();
    }

    @Test
    public void nothingIsSentWhileTrackingIsOff() throws Exception {
        // Tracking was never enabled, so even a valid fix is not queued.
        VanLocationTracker.recordLocation(store, fix(17.9757, 102.6331, 10), T0);
        assertEquals(0, pings());
    }

    @Test
    public void pingsAreThrottledByTimeAndDistance() throws Exception {
        store.setTrackingEnabled(true);
        VanLocationTracker.recordLocation(store, fix(17.9757, 102.6331, 10), T0);
        JSONArray outbox = store.getOutbox();
        assertEquals(1, outbox.length());
        JSONObject ping = outbox.getJSONObject(0);
        assertEquals("van_ping", ping.getString("kind"));
        assertEquals("user-1", ping.getJSONObject("payload").getString("userId"));
        assertEquals(1, ping.getJSONObject("payload").getInt("trackingProtocol"));
        // Within 5 minutes: dropped however far it moved.
        VanLocationTracker.recordLocation(store, fix(17.9900, 102.6331, 10), T0 + 299_000);
        assertEquals(1, pings());
        // 5 to 15 minutes: kept only after moving 30 m or more (0.0002 degrees of latitude is about 22 m).
        VanLocationTracker.recordLocation(store, fix(17.9759, 102.6331, 10), T0 + 400_000);
        assertEquals(1, pings());
        // 0.0005 degrees from the last kept fix at 17.9757 is about 55 m at the stated rate, so
        // this fix is kept. 17.9759, about 22 m away, was not.
        VanLocationTracker.recordLocation(store, fix(17.9762, 102.6331, 10), T0 + 400_000);
        assertEquals(2, pings());
        // 15 minutes after the last kept fix: kept even without moving.
        VanLocationTracker.recordLocation(store, fix(17.9762, 102.6331, 10), T0 + 400_000 + 900_000);
        assertEquals(3, pings());
    }

    @Test
    public void impossibleFixesAreRefused() throws Exception {
        store.setTrackingEnabled(true);
        // Latitude 91 and longitude 181 are out of range, and both a negative accuracy and a very
        // large one are rejected.
        for (JSONObject bad : new JSONObject[] {fix(91, 102.6331, 10), fix(17.9757, 181, 10), fix(17.9757, 102.6331, -1),
                fix(17.9757, 102.6331, 1_000_000)}) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                    () -> VanLocationTracker.recordLocation(store, bad, T0));
            assertEquals("invalid_location", e.getMessage());
        }
        // A rejected fix queues nothing.
        assertEquals(0, pings());
    }
}
