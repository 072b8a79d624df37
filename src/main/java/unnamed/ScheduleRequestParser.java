/*
 * Turns a staff member's schedule request into a validated command object. After the permission,
 * protocol, store and user scope, id format and freshness checks, the action picks a branch. The
 * week branch rebuilds a list of weekly hours. The delete_time_off and time_off branches need the
 * canGlobal flag and check an id, or a date and time range. Failures report through ErrorReporter
 * or Logger2 and return null, and each successful response carries requestId, action, revision and
 * businessDate.
 */
package unnamed;

import java.time.LocalTime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ScheduleRequestParser {
    public static JSONObject parseScheduleRequest(JSONObject permissions, String storeId, String userId, JSONObject request, JSONObject staff) throws JSONException {
        AppointmentRequests.requirePermission(permissions, storeId, true);
        if (staff.optInt("providerProtocol") != 1) {
            ErrorReporter.raise("server_update_required");
            return null;
        }
        // Both the store and the user must match the staff document, so one staff record cannot
        // serve a different person or store.
        if (!storeId.equals(staff.optString("storeId")) || !userId.equals(staff.optString("userId"))) {
            ErrorReporter.raise("scope_mismatch");
            return null;
        }
        String requestId = request.getString("requestId");
        String action = request.getString("action");
        if (!InventoryRequests.isUuid(requestId)) {
            Logger2.reject("invalid_id");
            return null;
        }
        if (!staff.getString("revision").equals(request.getString("revision")) || !staff.getString("today").equals(request.getString("businessDate"))) {
            ErrorReporter.raise("stale_document");
            return null;
        }
        JSONObject response = Errors.jsonOf("requestId", requestId, "action", action).put("revision", staff.getString("revision")).put("businessDate", staff.getString("today"));
        if ("week".equals(action)) {
            JSONArray days = request.getJSONArray("week");
            JSONArray validatedDays = new JSONArray();
            // More than 100 days is refused before any entry is parsed.
            if (days.length() > 100) {
                Logger2.reject("too_many");
                return null;
            }
            for (int i = 0; i < days.length(); i++) {
                JSONObject day = days.getJSONObject(i);
                double weekday = day.getDouble("weekday");
                String startTime = day.getString("startTime");
                validateTime(startTime);
                String endTime = day.getString("endTime");
                validateTime(endTime);
                // Example: weekday 2.0 casts to 2 and passes, while 2.5 casts to 2, differs from
                // 2.5 and is rejected.
                int weekdayIndex = (int) weekday;
                // weekday must be a whole number from 0 to 6, and the end must come after the start
                if (((double) weekdayIndex) != weekday || weekday < 0.0d || weekday > 6.0d || endTime.compareTo(startTime) <= 0) {
                    Logger2.reject("invalid_hours");
                    return null;
                }
                JSONObject entry = new JSONObject().put("weekday", weekdayIndex).put("startTime", startTime).put("endTime", endTime);
                String[] validityKeys = new String[]{"validFrom", "validTo"};
                for (String key : validityKeys) {
                    // A missing or JSON-null key is kept as JSON null and is not date-checked; any
                    // other value is read as a string and checked.
                    Object value = day.isNull(key) ? JSONObject.NULL : day.getString(key);
                    if (value instanceof String) {
                        AppointmentRequests.requireValidDate((String) value);
                    }
                    entry.put(key, value);
                }
                // Only a negative compare fails, so validTo equal to validFrom is accepted.
                if (!entry.isNull("validFrom") && !entry.isNull("validTo") && entry.getString("validTo").compareTo(entry.getString("validFrom")) < 0) {
                    Logger2.reject("invalid_date");
                    return null;
                }
                validatedDays.put(entry);
            }
            return response.put("week", validatedDays);
        } else if (!staff.optBoolean("canGlobal")) {
            ErrorReporter.raise("scope_mismatch");
            return null;
        } else if ("delete_time_off".equals(action)) {
            String id = request.getString("id");
            // The id must be found in the staff timeOff list before it is echoed back in the
            // response.
            CommandProcessor.findByKey("id", id, staff.getJSONArray("timeOff"));
            return response.put("id", id);
        } else if ("time_off".equals(action)) {
            String[] dateKeys = new String[]{"fromDate", "toDate"};
            for (String key : dateKeys) {
                String date = request.getString(key);
                AppointmentRequests.requireValidDate(date);
                response.put(key, date);
            }
            String[] timeKeys = new String[]{"fromTime", "toTime"};
            for (String key : timeKeys) {
                String time = request.getString(key);
                validateTime(time);
                response.put(key, time);
            }
            // A reason that reads back empty is refused with reason_required, so time off always
            // carries a reason.
            String reason = AppointmentRequests.readLimitedString(request, "reason", 200);
            if (!reason.isEmpty()) {
                return response.put("reason", reason);
            }
            Logger2.reject("reason_required");
            return null;
        } else {
            Logger2.reject("unknown_command");
            return null;
        }
    }

    /**
     * Requires two digits, a colon and two digits, then lets LocalTime.parse reject out-of-range
     * values; for example, 24:00 matches the pattern but fails parsing, while 9:30 fails the
     * pattern.
     */
    public static void validateTime(String value) {
        if (!value.matches("\\d{2}:\\d{2}")) {
            Logger2.reject("invalid_hours");
            return;
        }
        try {
            LocalTime.parse(value);
        } catch (Exception e) {
            Logger2.reject("invalid_hours");
        }
    }
}
