package unnamed;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The van visit check-in: the phone's position at a stop, kept as a draft in the van surveys map
 * until a visit or sale record takes it (as visitDraftId with checkinAt, lat, lng, accuracy).
 * The request names the stop as routeId, customerId and date, like the photo and survey drafts.
 */
public abstract class CheckinHelper {

    /**
     * Checks that the stop can take a check-in: the van state must allow visits for this date
     * and stop (as VanSaleUtils.buildVisitKey checks), and someone must be signed in.
     */
    public static void validate(OfflineCacheStore store, JSONObject request) throws JSONException {
        JSONObject van = VanSaleUtils.loadVanState(store);
        VanSaleUtils.buildVisitKey(van, request);
        if (store.getUser() == null) {
            ErrorReporter.fail("pin_required");
        }
    }

    /**
     * One key per store, route, customer, date and user, e.g. "visit|s1|r1|c1|d1|u1", so a new
     * check-in for the same stop replaces the old one. Needs a signed-in user.
     */
    public static String visitDraftKey(OfflineCacheStore store, JSONObject request) throws JSONException {
        return "visit|" + store.getBoot().getJSONObject("store").getString("id") + "|" + request.getString("routeId") + "|" + request.getString("customerId") + "|" + request.getString("date") + "|" + store.getUser().getString("id");
    }

    /** Removes the stop's check-in draft once a visit record carries it. */
    public static void takeDraft(OfflineCacheStore store, JSONObject request) throws JSONException {
        store.setVanSurvey(visitDraftKey(store, request), null);
    }

    /**
     * Stores the check-in for the stop with a fresh id. The position needs a finite latitude
     * within ±90, longitude within ±180 and accuracy from 0 to under 1,000,000 metres.
     */
    public static void record(OfflineCacheStore store, JSONObject request, JSONObject position, String at) throws JSONException {
        validate(store, request);
        double lat = position.optDouble("lat");
        double lng = position.optDouble("lng");
        double accuracy = position.optDouble("accuracy");
        if (!Double.isFinite(lat) || Math.abs(lat) > 90 || !Double.isFinite(lng) || Math.abs(lng) > 180
                || !Double.isFinite(accuracy) || accuracy < 0 || accuracy >= 1_000_000) {
            Logger2.warn("invalid_location");
            return;
        }
        store.setVanSurvey(visitDraftKey(store, request), new JSONObject().put("id", UUID.randomUUID().toString())
                .put("userId", store.getUser().getString("id")).put("checkinAt", at)
                .put("lat", lat).put("lng", lng).put("accuracy", accuracy));
    }
}
