/*
 * Tests ScheduleRequestParser.parseScheduleRequest, which takes the caller's session, a store id,
 * a provider id, the request and a snapshot of that provider's schedule. The fixtures build an
 * owner session, a snapshot at revision w1 for provider p1 that holds one time-off entry, off1,
 * and week requests whose day entries each test varies one field at a time. Each refused call
 * therefore differs from an accepted one only in the field under test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Refusals.refused;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** A provider's working week and time off (ScheduleRequestParser): the hours kept, and each refusal. */
public class ScheduleRequestParserTest {
    /**
     * Passed both as the call's store argument and as the snapshot's storeId, so the two always
     * agree unless a test changes one of them.
     */
    private static final String STORE = "5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0001";

    /**
     * Carries only roleKey owner, with no permission list and no store list.
     */
    private static JSONObject owner() throws Exception {
        return new JSONObject().put("user", new JSONObject().put("roleKey", "owner"));
    }

    /**
     * Revision w1 matches the one week() sends and userId p1 matches the provider argument.
     * canGlobal starts false, so time-off actions are refused until a test turns it on.
     */
    private static JSONObject staff() throws Exception {
        return new JSONObject().put("providerProtocol", 1).put("storeId", STORE).put("userId", "p1").put("revision", "w1")
                .put("today", "2026-12-16").put("canGlobal", false).put("timeOff", new JSONArray().put(new JSONObject().put("id", "off1")));
    }

    /**
     * Called with no days, it sends an empty week array, which is enough for the refusals that
     * turn on revision, provider or permission.
     */
    private static JSONObject week(JSONObject... days) throws Exception {
        return new JSONObject().put("requestId", "a3f1e2d4-0000-4000-8000-0000000000aa").put("action", "week").put("revision", "w1")
                .put("businessDate", "2026-12-16").put("week", new JSONArray(days));
    }

    /**
     * weekday is an Object so that a test can pass a fraction such as 2.5, not only a whole
     * number.
     */
    private static JSONObject day(Object weekday, String start, String end) throws Exception {
        return new JSONObject().put("weekday", weekday).put("startTime", start).put("endTime", end);
    }

    @Test
    public void aWeekOfWholeWeekdaysWithEndsAfterStarts() throws Exception {
        // The day has a validFrom and no validTo.
        JSONObject made = ScheduleRequestParser.parseScheduleRequest(owner(), STORE, "p1",
                week(day(1, "08:00", "17:00").put("validFrom", "2026-12-20")), staff());
        // The missing validTo comes back as an explicit JSONObject.NULL rather than being left
        // out.
        assertEquals(JSONObject.NULL, made.getJSONArray("week").getJSONObject(0).get("validTo"));
        // Weekdays must be whole numbers, and 7 lies outside the accepted range.
        refused("invalid_hours", () -> ScheduleRequestParser.parseScheduleRequest(owner(), STORE, "p1", week(day(2.5, "08:00", "17:00")), staff()));
        refused("invalid_hours", () -> ScheduleRequestParser.parseScheduleRequest(owner(), STORE, "p1", week(day(7, "08:00", "17:00")), staff()));
        // The end must come after the start, and 24:00 is not accepted as an end time.
        refused("invalid_hours", () -> ScheduleRequestParser.parseScheduleRequest(owner(), STORE, "p1", week(day(1, "17:00", "08:00")), staff()));
        refused("invalid_hours", () -> ScheduleRequestParser.parseScheduleRequest(owner(), STORE, "p1", week(day(1, "08:00", "24:00")), staff()));
        // A validTo one day before validFrom is a date error, not an hours error.
        refused("invalid_date", () -> ScheduleRequestParser.parseScheduleRequest(owner(), STORE, "p1",
                week(day(1, "08:00", "17:00").put("validFrom", "2026-12-20").put("validTo", "2026-12-19")), staff()));
        // Revision w0 against the snapshot's w1 is stale.
        refused("stale_document", () -> ScheduleRequestParser.parseScheduleRequest(owner(), STORE, "p1", week().put("revision", "w0"), staff()));
        // Provider p2 does not match the snapshot's userId p1.
        refused("scope_mismatch", () -> ScheduleRequestParser.parseScheduleRequest(owner(), STORE, "p2", week(), staff()));
        // The store is in the viewer's storeIds, so the refusal below comes from the missing
        // permission rather than from store scope.
        JSONObject viewer = new JSONObject().put("user", new JSONObject().put("permissions", new JSONArray().put("appointments.view"))
                .put("storeIds", new JSONArray().put(STORE)));
        refused("permission_denied", () -> ScheduleRequestParser.parseScheduleRequest(viewer, STORE, "p1", week(), staff()));
    }

    @Test
    public void timeOffNeedsTheShopWideRightAndAReason() throws Exception {
        // The reason is whitespace only.
        JSONObject off = week().put("action", "time_off").put("fromDate", "2026-12-24").put("toDate", "2026-12-25")
                .put("fromTime", "08:00").put("toTime", "17:00").put("reason", "  ");
        // With canGlobal false, the scope refusal is returned even though the reason is also
        // blank, so scope is checked first.
        refused("scope_mismatch", () -> ScheduleRequestParser.parseScheduleRequest(owner(), STORE, "p1", off, staff()));
        // Once canGlobal is true, the blank reason is what gets refused.
        refused("reason_required", () -> ScheduleRequestParser.parseScheduleRequest(owner(), STORE, "p1", off, staff().put("canGlobal", true)));
        // The request is copied through toString so that off keeps its blank reason, and a
        // non-Latin reason is returned unchanged.
        assertEquals("ບຸນ", ScheduleRequestParser.parseScheduleRequest(owner(), STORE, "p1", new JSONObject(off.toString()).put("reason", "ບຸນ"),
                staff().put("canGlobal", true)).getString("reason"));
        // off9 is not among the snapshot's time-off ids; only off1 is.
        refused("not_found", () -> ScheduleRequestParser.parseScheduleRequest(owner(), STORE, "p1",
                week().put("action", "delete_time_off").put("id", "off9"), staff().put("canGlobal", true)));
    }
}
