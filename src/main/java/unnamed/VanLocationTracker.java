/*
 * Records a van location ping in a persisted outbox when tracking is enabled. It validates the
 * coordinates and throttles against the user's last stored fix, kept in prefs under
 * react_tracking_last and keyed per user. It then builds a ping with a random id and commits the
 * outbox and the last fix together in one preferences write. Both prefs reads and the final write
 * hold the store's monitor.
 */
package unnamed;

import java.time.Instant;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class VanLocationTracker {
    /**
     * id serves as the ping time in epoch milliseconds. It is subtracted from the stored time and
     * formatted as an ISO instant.
     */
    public static void recordLocation(OfflineCacheStore drain, final JSONObject payload, final long id) throws JSONException {
        if (drain.isTrackingEnabled()) {
            JSONObject newStatus;
            synchronized (drain) {
                // The map is read again inside the write block below; this copy only feeds the
                // throttle check.
                JSONObject map = OfflineCacheStore.parseObject(drain.prefs.getString("react_tracking_last", null));
                if (map == null) {
                    newStatus = null;
                } else {
                    newStatus = map.optJSONObject(drain.getUserKey());
                }
            }
            // getDouble throws JSONException when a key is missing or its value is not numeric.
            final double lat = payload.getDouble("lat"),
                    lng = payload.getDouble("lng"), acc = payload.getDouble("accuracy");
            // Rejects NaN or infinite values, latitude beyond ±90, longitude beyond ±180, and
            // accuracy outside the range [0, 1,000,000).
            if (!Double.isFinite(lat) || !Double.isFinite(lng) || !Double.isFinite(acc) || Math.abs(lat) > 90 || Math.abs(lng) > 180 || acc < 0 || acc >= 1000000) {
                Logger2.i("invalid_location");
                return;
            }
            if (newStatus != null) {
                final long time = id - newStatus.getLong("time");
                // A negative gap, meaning id is earlier than the stored time, skips throttling
                // entirely and records the ping.
                if (time >= 0) {
                    // Skip pings sent too soon after the previous one
                    if (time < 300000) {
                        return;
                    }
                    // With a gap of 5 to 15 minutes, the ping is kept only if the position moved
                    // at least 30 m. At 15 minutes or more, it is always kept.
                    if (time < 900000) {
                        // Haversine distance in meters to the last stored position
                        double latRad = Math.toRadians(lat);
                        double lastLatRad = Math.toRadians(newStatus.getDouble("lat"));
                        double deltaLngRad = Math.toRadians(lng - newStatus.getDouble("lng"));
                        double sinLat = Math.pow(Math.sin((latRad - lastLatRad) / 2.0), 2.0);
                        double cosProduct = Math.cos(lastLatRad) * Math.cos(latRad);
                        double haversine = Math.pow(Math.sin(deltaLngRad / 2.0), 2.0) * cosProduct + sinLat;
                        // 1.2742E07 is twice the Earth's mean radius in metres, so this product is
                        // the great-circle distance. For example, a 0.0003° latitude change is
                        // about 33 m, so that ping is kept.
                        if (!(Math.atan2(Math.sqrt(haversine), Math.sqrt(Math.max(0.0, 1.0 - haversine))) * 1.2742E07 >= 30.0)) {
                            return;
                        }
                    }
                }
            }

            // The random UUID is both the ping's id and its outbox clientUuid.
            final String trackId = UUID.randomUUID().toString();
            final JSONObject status = new JSONObject().put("id", trackId).put("trackingProtocol", 1).put("userId", drain.getUser().getString("id")).put("at", Instant.ofEpochMilli(id).toString());
            // Copies the raw payload values for the three keys, not the parsed doubles.
            for (String key : new String[]{"lat", "lng", "accuracy"}) {
                status.put(key, payload.get(key));
            }
            // The payload is copied through toString, so adding time does not change the caller's
            // JSONObject.
            final JSONObject last = new JSONObject(payload.toString()).put("time", id);


            synchronized (drain) {
                JSONArray array = drain.getOutbox();
                JSONObject map = OfflineCacheStore.parseObject(drain.prefs.getString("react_tracking_last", null));
                if (map == null) {
                    map = new JSONObject();
                }
                // Replaces only this user's entry and keeps the last fixes of other users.
                map.put(drain.getUserKey(), last);
                array.put(new JSONObject().put("clientUuid", status.getString("id")).put("kind", "van_ping").put("payload", status));
                // commit() writes both keys in one synchronous step and returns false on failure.
                // The exception then tells the caller that the ping was not stored.
                if (!drain.prefs.edit().putString("outbox", array.toString()).putString("react_tracking_last", map.toString()).commit())
                    throw new IllegalStateException("outbox_not_saved");
            }
        }
    }
}
