/*
 * Validates an admin command against the current session and returns a JSON payload built from its
 * cleaned fields, or logs or reports a code and returns null at the first failed check. Shared
 * checks come first: the action name, the permission, the protocol version, the van scope, the
 * request id and the business date. The vehicle action then copies home and seller ids plus the
 * plate and notes. The two route actions find the route by id and check its revision, then
 * validate either schedule fields (route_save) or a list of customer stops (route_stops).
 * getTrimmedString is the length check applied to every free-text field.
 */
package unnamed;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdminRequestHandler {
    public static JSONObject handleAdminRequest(String vanId, JSONObject remotePeer, JSONObject adminCommand, JSONObject session) throws JSONException {
        String action = adminCommand.getString("action");
        // Any action other than these three is rejected before any permission check runs.
        if (!Arrays.asList("vehicle", "route_save", "route_stops").contains(action)) {
            Logger2.info("unknown_command");
            return null;
        }

        // The vehicle action needs admin_vehicle, and both route actions share admin_routes.
        CommandProcessor.checkPermission("vehicle".equals(action) ? "admin_vehicle" : "admin_routes", remotePeer);
        // optInt yields 0 for a missing key, so sessions without adminProtocol are rejected too.
        if (session.optInt("adminProtocol") != 1) {
            ErrorReporter.report("server_update_required");
            return null;
        }
        if (!vanId.equals(session.getJSONObject("van").getString("id"))) {
            ErrorReporter.report("scope_mismatch");
            return null;
        }

        String requestId = adminCommand.getString("requestId");
        String businessDate = adminCommand.getString("businessDate");
        String revision = adminCommand.getString("revision");

        if (!InventoryRequests.isUuid(requestId)) {
            Logger2.info("invalid_id");
            return null;
        }
        // The command must carry the same business date as the session, and a mismatch counts as a
        // stale document.
        if (!businessDate.equals(session.getString("date"))) {
            ErrorReporter.report("stale_document");
            return null;
        }

        JSONObject payload = Errors.of("requestId", requestId, "businessDate", businessDate).put("revision", revision).put("action", action);

        if ("vehicle".equals(action)) {
            if (!session.optBoolean("canVehicle")) {
                ErrorReporter.report("permission_denied");
                return null;
            }
            // A vehicle edit is accepted only against the session's current vehicleRevision.
            if (!revision.equals(session.getString("vehicleRevision"))) {
                ErrorReporter.report("stale_document");
                return null;
            }

            for (String field : new String[] {"homeId", "sellerId"}) {
                // Each of homeId and sellerId may be JSON null, which is copied as is; a string is
                // first looked up by id in homes or staff.
                Object value = adminCommand.isNull(field) ? JSONObject.NULL : adminCommand.getString(field);
                if (value instanceof String) {
                    JSONArray searchList = session.getJSONArray("homeId".equals(field) ? "homes" : "staff");
                    CommandProcessor.findByKey("id", (String) value, searchList);
                }
                payload.put(field, value);
            }

            return payload.put("plate", getTrimmedString(adminCommand, "plate", 30)).put("notes", getTrimmedString(adminCommand, "notes", 300));
        }

        if (!session.optBoolean("canRoutes")) {
            ErrorReporter.report("permission_denied");
            return null;
        }

        String routeId = adminCommand.getString("routeId");
        if (!InventoryRequests.isUuid(routeId)) {
            Logger2.info("invalid_id");
            return null;
        }

        JSONArray routes = session.getJSONArray("routes");
        JSONObject existingRoute = null;
        // The loop does not break on a match, so if two routes share an id the last one is used.
        for (int index = 0; index < routes.length(); index++) {
            if (Errors.matches(routes, index, "id", routeId)) {
                existingRoute = routes.getJSONObject(index);
            }
        }

        // Passes when an existing route's revision equals the command's, or for route_save alone
        // when no route exists and revision is "new"; e.g. route_stops on an unknown id fails the
        // first clause.
        if (!((existingRoute != null || ("route_save".equals(action) && "new".equals(revision))) && (existingRoute == null || revision.equals(existingRoute.getString("revision"))))) {
            ErrorReporter.report("stale_document");
            return null;
        }
        payload.put("routeId", routeId);

        if ("route_save".equals(action)) {
            String routeName = getTrimmedString(adminCommand, "name", 80);
            String frequency = adminCommand.getString("frequency");
            boolean active = adminCommand.getBoolean("active");
            JSONArray weekdays = adminCommand.getJSONArray("weekdays");
            JSONArray validatedWeekdays = new JSONArray();
            HashSet<Integer> seen = new HashSet<Integer>();

            // Rejects an empty name, an unknown frequency, more than seven weekdays, or an active
            // route with no weekdays; an inactive route may have none.
            if (routeName.isEmpty() || !Arrays.asList("weekly", "biweekly", "monthly").contains(frequency) || weekdays.length() > 7 || (active && weekdays.length() == 0)) {
                Logger2.info("invalid_date");
                return null;
            }
            for (int index = 0; index < weekdays.length(); index++) {
                double value = weekdays.getDouble(index);
                int weekday = (int) value;
                // Weekdays arrive as numbers: 3.0 passes, 3.5 fails because the cast truncates it
                // to 3, and seen.add returns false on a repeat, so [1,1] is rejected.
                if (value != weekday || weekday < 1 || weekday > 7 || !seen.add(weekday)) {
                    Logger2.info("invalid_date");
                    return null;
                }
                validatedWeekdays.put(weekday);
            }

            // anchorDate and monthWeek start as JSON null for every frequency and are filled in
            // below only for biweekly or monthly.
            payload.put("name", routeName).put("weekdays", validatedWeekdays).put("frequency", frequency).put("active", active).put("anchorDate", JSONObject.NULL).put("monthWeek", JSONObject.NULL);

            if ("biweekly".equals(frequency)) {
                String anchorDate = adminCommand.getString("anchorDate");
                try {
                    // Only a string that prints back identically after parsing passes; a parseable
                    // but differently written date throws IllegalArgumentException, which this
                    // catch does not handle.
                    if (!LocalDate.parse(anchorDate).toString().equals(anchorDate)) {
                        throw new IllegalArgumentException("invalid_date");
                    }
                } catch (DateTimeParseException error2) {
                    Logger2.info("invalid_date");
                    return null;
                }
                payload.put("anchorDate", anchorDate);
            }

            if ("monthly".equals(frequency)) {
                double monthWeek = adminCommand.getDouble("monthWeek");
                // monthWeek must be a whole number from 1 to 5, so 2.0 passes while 0, 6 and 2.5
                // fail.
                if (monthWeek != (int) monthWeek || monthWeek < 1.0d || monthWeek > 5.0d) {
                    Logger2.info("invalid_date");
                    return null;
                }
                payload.put("monthWeek", (int) monthWeek);
            }

            return payload;
        }

        JSONArray stops = adminCommand.getJSONArray("stops");
        JSONArray validatedStops = new JSONArray();
        HashSet<String> seenCustomers = new HashSet<String>();

        if (stops.length() > 500) {
            Logger2.info("too_many");
            return null;
        }
        for (int index = 0; index < stops.length(); index++) {
            JSONObject stop = stops.getJSONObject(index);
            String customerId = stop.getString("customerId");
            // Each customer id must be a UUID and appear once; a second occurrence fails
            // seenCustomers.add.
            if (!(InventoryRequests.isUuid(customerId) && seenCustomers.add(customerId))) {
                Logger2.info("invalid_id");
                return null;
            }

            JSONArray customers = session.getJSONArray("customers");
            boolean hasCustomer = false;
            for (int customerIndex = 0; customerIndex < customers.length(); customerIndex++) {
                if (Errors.matches(customers, customerIndex, "id", customerId)) {
                    hasCustomer = true;
                }
            }
            // A customer absent from the session list still counts if it is already a stop on the
            // existing route.
            for (int stopIndex = 0; existingRoute != null && stopIndex < existingRoute.getJSONArray("stops").length(); stopIndex++) {
                if (customerId.equals(existingRoute.getJSONArray("stops").getJSONObject(stopIndex).optString("customerId"))) {
                    hasCustomer = true;
                }
            }
            if (!hasCustomer) {
                ErrorReporter.report("scope_mismatch");
                return null;
            }

            // Each note is trimmed and limited to 200 characters.
            validatedStops.put(new JSONObject().put("customerId", customerId).put("note", getTrimmedString(stop, "note", 200)));
        }

        return payload.put("stops", validatedStops);
    }

    /**
     * Trims before measuring, so padding does not count toward maxLength; over the limit it logs
     * and returns null instead of throwing, while a missing key throws JSONException from
     * getString.
     */
    public static String getTrimmedString(JSONObject json, String key, int maxLength) throws JSONException {
        String value = json.getString(key).trim();
        if (value.length() > maxLength) {
            Logger2.info("invalid_value");
            return null;
        }
        return value;
    }
}
