/*
 * Validates a client command of a given type against the document `so` and a permission set, and
 * builds the normalized JSON command to send on. processCommand first runs checkPermission, then
 * shared checks (protocol flag, device scope, UUID request id, matching business date, note
 * length), then one branch per type. The branches use findByKey to locate rows, buildLines for
 * product line lists and readQuantity for numeric ranges. Failures are passed to
 * ErrorReporter.fail or Logger2.reject, and the method then returns null. After reporting,
 * readQuantity returns 0 and findByKey returns null.
 */
package unnamed;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommandProcessor {

    /**
     * Returns `command`, which already holds requestId, businessDate and note before the type
     * branch adds its own fields. The permission check runs before any document field is read.
     */
    public static JSONObject processCommand(JSONObject permissions, String type, String deviceId, JSONObject body, JSONObject so) throws JSONException {
        checkPermission(type, permissions);
        // optInt yields 0 when the key is missing, so a document without replayProtection set to
        // exactly 1 is reported as needing a server update.
        if (so.optInt("replayProtection") != 1) {
            ErrorReporter.fail("server_update_required");
            return null;
        }
        if (!deviceId.equals(so.getJSONObject("van").getString("id"))) {
            ErrorReporter.fail("scope_mismatch");
            return null;
        }
        String requestId = body.getString("requestId");
        String businessDate = body.getString("businessDate");
        if (!InventoryRequests.isUuid(requestId)) {
            Logger2.reject("invalid_id");
            return null;
        }
        // This is plain string equality, so both sides must use the same textual form of the date.
        if (!businessDate.equals(so.getString("date"))) {
            ErrorReporter.fail("stale_document");
            return null;
        }
        JSONObject command = Errors.jsonOf("requestId", requestId, "businessDate", businessDate);
        // A missing note becomes blank instead of failing. Length is measured after trimming, so
        // 300 characters with surrounding spaces still pass.
        String note = body.optString("note").trim();
        if (note.length() > 300) {
            Logger2.reject("reason_required");
            return null;
        }
        command.put("note", note);
        switch (type) {
            case "load" -> {
                if (!so.optBoolean("canManage")) {
                    ErrorReporter.fail("permission_denied");
                    return null;
                }
                String fromStoreId = body.getString("fromStoreId");
                // The lookup result is unused; the call only reports not_found when the store is
                // not among the document's sources.
                findByKey("id", fromStoreId, so.getJSONArray("sources"));
                // The store must also be the document's own sourceId, not just any listed source.
                if (!fromStoreId.equals(so.optString("sourceId"))) {
                    ErrorReporter.fail("scope_mismatch");
                    return null;
                }
                // Load lines are checked against catalog stock because requireStock is true.
                return command.put("fromStoreId", fromStoreId).put("lines", buildLines(body.getJSONArray("lines"), so.getJSONArray("catalog"), true));
            }
            case "unload" -> {
                if (!so.optBoolean("canManage")) {
                    ErrorReporter.fail("permission_denied");
                    return null;
                }
                // As in the load branch, the lookup only checks that the van's homeId appears in
                // sources.
                String vanId = so.getJSONObject("van").optString("homeId");
                findByKey("id", vanId, so.getJSONArray("sources"));
                JSONArray before = so.getJSONArray("stockSnapshot");
                JSONArray expect = body.getJSONArray("expectedStock");
                JSONArray counts = body.getJSONArray("counts");
                JSONArray lines = new JSONArray();
                // Snapshots above 500 rows are refused before any matching work.
                if (before.length() > 500) {
                    Logger2.reject("too_many");
                    return null;
                }
                // All three arrays must have the same non-zero length, so counts and expectations
                // line up one to one with the snapshot.
                if (before.length() == 0 || before.length() != expect.length() || counts.length() != before.length()) {
                    ErrorReporter.fail("stale_document");
                    return null;
                }
                HashSet<String> seen = new HashSet<>();
                for (int i = 0; i < counts.length(); i++) {
                    JSONObject c = counts.getJSONObject(i);
                    String variant = c.getString("variantId");
                    // HashSet.add returns false for a repeated variantId, which rejects duplicate
                    // counts.
                    if (!seen.add(variant)) {
                        Logger2.reject("invalid_variant");
                        return null;
                    }
                    JSONObject had = findByKey("variantId", variant, before);
                    JSONObject exp = findByKey("variantId", variant, expect);
                    // The client's expected quantity must match the document snapshot within
                    // 0.00001. For example, 4 and 4.000005 pass, while 4 and 4.0001 are reported
                    // as stale_document.
                    if (!Double.isFinite(had.getDouble("qty")) || !Double.isFinite(exp.getDouble("qty")) || Math.abs(had.getDouble("qty") - exp.getDouble("qty")) > 0.00001) {
                        ErrorReporter.fail("stale_document");
                        return null;
                    }
                    JSONObject on = findByKey("id", variant, so.getJSONArray("onVan"));
                    // A missing tracking value counts as none; any other tracking mode is refused
                    // here.
                    if (!"none".equals(on.optString("tracking", "none"))) {
                        ErrorReporter.fail("tracking_required");
                        return null;
                    }
                    // Counted may be 0 and at most one billion.
                    lines.put(new JSONObject().put("variantId", variant).put("counted", readQuantity(c, "counted", true, 1_000_000_000.0)));
                }
                // expectedStock is taken from the document snapshot, not from the client's copy,
                // which served only for the comparison above.
                return command.put("expectedStock", before).put("counts", lines);
            }
            case "visit" -> {
                String customerId = body.getString("customerId");
                String routeId = body.getString("routeId");
                String status = body.getString("outcome");
                JSONArray stops = so.getJSONArray("stops");
                boolean found = false;
                for (int i = 0; i < stops.length(); i++) {
                    JSONObject stop = stops.getJSONObject(i);
                    // Customer and route must match on the same stop; matching them on two
                    // different stops leaves found false.
                    found |= customerId.equals(stop.optString("customerId")) && routeId.equals(stop.optString("routeId"));
                }
                if (!found) {
                    ErrorReporter.fail("scope_mismatch");
                    return null;
                }
                if (!Arrays.asList("sold", "ordered", "no_sale", "closed").contains(status)) {
                    Logger2.reject("bad_status");
                    return null;
                }
                command.put("customerId", customerId).put("routeId", routeId).put("outcome", status);
                // Only no_sale requires a reason, and it must equal one of the strings in the
                // document's reasons list.
                if ("no_sale".equals(status)) {
                    String reason = body.getString("reason");
                    boolean valid = false;
                    JSONArray rs = so.getJSONArray("reasons");
                    for (int i = 0; i < rs.length(); i++)
                        valid |= reason.equals(rs.getString(i));
                    if (!valid) {
                        Logger2.reject("reason_required");
                        return null;
                    }
                    command.put("reason", reason);
                }
                if ("ordered".equals(status)) {
                    String due = body.getString("dueOn");
                    // Text that LocalDate cannot parse as an ISO date, in dueOn or businessDate,
                    // ends in invalid_date. A due date earlier than the business date throws
                    // IllegalArgumentException, which this catch does not handle, so it propagates
                    // out of processCommand.
                    try {
                        if (LocalDate.parse(due).isBefore(LocalDate.parse(businessDate)))
                            throw new IllegalArgumentException("invalid_date");
                    } catch (DateTimeParseException invalid) {
                        Logger2.reject("invalid_date");
                        return null;
                    }
                    // Ordered lines must still exist in the catalog but are not limited by stock.
                    command.put("dueOn", due).put("lines", buildLines(body.getJSONArray("lines"), so.getJSONArray("catalog"), false));
                }
                // Either coordinate enters the block, and then lat, lng and accuracy must all be
                // present, because getDouble throws JSONException for a missing key.
                if (body.has("lat") || body.has("lng")) {
                    double lat = body.getDouble("lat");
                    double lng = body.getDouble("lng");
                    double accuracy = body.getDouble("accuracy");
                    // Latitude must lie within ±90 and longitude within ±180. Accuracy must be at
                    // least 0 and below 1,000,000.
                    if (!Double.isFinite(lat) || !Double.isFinite(lng) || !Double.isFinite(accuracy) || Math.abs(lat) > 90 || Math.abs(lng) > 180 || accuracy < 0 || accuracy >= 1_000_000) {
                        Logger2.reject("invalid_location");
                        return null;
                    }
                    command.put("lat", lat).put("lng", lng).put("accuracy", accuracy);
                }
                return command;
            }
            case "remit_post" -> {
                if (so.optInt("financeProtocol") != 1) {
                    ErrorReporter.fail("server_update_required");
                    return null;
                }
                if (!so.optBoolean("canPostRemit")) {
                    ErrorReporter.fail("permission_denied");
                    return null;
                }
                // getString throws when remitPostRevision is missing on either side; the two
                // values must be equal to continue.
                String revision = so.getString("remitPostRevision");
                if (!revision.equals(body.getString("remitPostRevision"))) {
                    ErrorReporter.fail("stale_document");
                    return null;
                }
                String paymentAccount = body.getString("accountId");
                findByKey("id", paymentAccount, so.getJSONArray("remitAccounts"));
                // remitDate reuses the already validated business date.
                return command.put("remitDate", businessDate).put("remitPostRevision", revision).put("accountId", paymentAccount);
            }
            case "remit" -> {
                if (!so.optBoolean("canRemit")) {
                    ErrorReporter.fail("permission_denied");
                    return null;
                }
                // The client must send the document's current remitRevision.
                if (!body.getString("remitRevision").equals(so.getString("remitRevision"))) {
                    ErrorReporter.fail("stale_document");
                    return null;
                }
                // Counted may be 0 and up to 1e12.
                return command.put("remitRevision", so.getString("remitRevision")).put("counted", readQuantity(body, "counted", true, 1_000_000_000_000.0));
            }
            case "approval", "approval_outlet" -> {
                if (so.optInt("approvalProtocol") != 1) {
                    ErrorReporter.fail("server_update_required");
                    return null;
                }
                boolean outlet = type.equals("approval_outlet");
                // Outlet approvals need canApproveOutlets; load approvals need canApproveLoads.
                boolean canReview = so.optBoolean(outlet ? "canApproveOutlets" : "canApproveLoads");
                if (!canReview) {
                    ErrorReporter.fail("permission_denied");
                    return null;
                }
                String entityId = body.getString("entityId");
                String decision = body.getString("decision");
                // A bad entity id and an unknown decision are both reported as invalid_id.
                if (!InventoryRequests.isUuid(entityId) || !Arrays.asList("approve", "reject").contains(decision)) {
                    Logger2.reject("invalid_id");
                    return null;
                }
                // The approval row is looked up in the list for its kind, and its revision must
                // match the one the client sent.
                JSONObject approval = findByKey("id", entityId, so.getJSONArray(outlet ? "outletApprovals" : "loadApprovals"));
                String revision = approval.getString("revision");
                if (!revision.equals(body.getString("revision"))) {
                    ErrorReporter.fail("stale_document");
                    return null;
                }
                command.put("entityId", entityId).put("kind", outlet ? "outlet" : "load").put("decision", decision).put("revision", revision);
                // A rejection carries no lines or credit data.
                if ("reject".equals(decision))
                    return command;
                if (outlet) {
                    boolean creditAllowed = body.getBoolean("creditAllowed");
                    // When credit is allowed, the limit must be positive and at most 1e12;
                    // otherwise it is forced to 0.
                    return command.put("creditAllowed", creditAllowed).put("creditLimit", creditAllowed ? readQuantity(body, "creditLimit", false, 1_000_000_000_000.0) : 0);
                }
                JSONArray reviewed = body.getJSONArray("lines");
                JSONArray original = approval.getJSONArray("lines");
                JSONArray lines = new JSONArray();
                // The reviewed list must have exactly as many lines as the pending approval, and
                // there must be at least one.
                if (reviewed.length() != original.length()) {
                    ErrorReporter.fail("stale_document");
                    return null;
                }
                if (original.length() == 0) {
                    ErrorReporter.fail("stale_document");
                    return null;
                }
                HashSet<String> seen = new HashSet<>();
                boolean positive = false;
                for (int i = 0; i < reviewed.length(); i++) {
                    JSONObject line = reviewed.getJSONObject(i);
                    String variantId = line.getString("id");
                    if (!seen.add(variantId)) {
                        Logger2.reject("invalid_variant");
                        return null;
                    }
                    JSONObject originalLine = findByKey("id", variantId, original);
                    // Here optString has no default, so an original line without tracking fails.
                    // The line must also be active and not a pack.
                    if (!originalLine.optBoolean("active") || originalLine.optBoolean("pack") || !"none".equals(originalLine.optString("tracking"))) {
                        ErrorReporter.fail("tracking_required");
                        return null;
                    }
                    // Each reviewed quantity ranges from 0 up to the originally requested amount.
                    double quantity = readQuantity(line, "qty", true, originalLine.getDouble("requested"));
                    // Quantities are limited to three decimals. For example, 1.234 gives 1234.0
                    // and passes, while 1.2345 gives 1234.5 and is rejected.
                    double thousandths = quantity * 1_000;
                    if (Math.abs(thousandths - Math.round(thousandths)) > 0.000001) {
                        Logger2.reject("invalid_quantity");
                        return null;
                    }
                    // Individual lines may be zero, but at least one must be positive.
                    positive |= quantity > 0;
                    lines.put(new JSONObject().put("id", variantId).put("qty", quantity));
                }
                if (!positive) {
                    Logger2.reject("empty_lines");
                    return null;
                }
                return command.put("lines", lines);
            }
            default -> {
                Logger2.reject("unknown_command");
                return null;
            }
        }
    }

    /**
     * Scans linearly and returns the first row whose key equals id; a null rows array is treated
     * as having no rows. When nothing matches, it reports not_found and returns null.
     */
    public static JSONObject findByKey(String key, String id, JSONArray rows) throws JSONException {
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (id.equals(row.optString(key)))
                return row;
        }
        Logger2.reject("not_found");
        return null;
    }

    /**
     * Validates a client line list into variantId/qty pairs and accepts 1 to 300 lines.
     */
    public static JSONArray buildLines(JSONArray raw, JSONArray cat, boolean requireStock) throws JSONException {
        if (raw.length() == 0 || raw.length() > 300) {
            Logger2.reject("empty_lines");
            return null;
        }
        JSONArray out = new JSONArray();
        HashSet<String> ids = new HashSet<>();
        for (int i = 0; i < raw.length(); i++) {
            JSONObject line = raw.getJSONObject(i);
            String variant = line.getString("variantId");
            // Each variant must be a UUID and appear only once.
            if (!InventoryRequests.isUuid(variant) || !ids.add(variant)) {
                Logger2.reject("invalid_variant");
                return null;
            }
            // Every variant must exist in the catalog, whatever the value of requireStock.
            JSONObject stock = findByKey("id", variant, cat);
            // Line quantities must be greater than 0 and at most 10,000,000.
            double qty = readQuantity(line, "qty", false, 10_000_000);
            // The 0.00001 tolerance absorbs rounding: with 5 in stock, 5.000009 passes and 5.0001
            // fails.
            if (requireStock && qty > stock.getDouble("qty") + 0.00001) {
                ErrorReporter.fail("insufficient_stock");
                return null;
            }
            if (requireStock && !"none".equals(stock.optString("tracking", "none"))) {
                ErrorReporter.fail("tracking_required");
                return null;
            }
            out.put(new JSONObject().put("variantId", variant).put("qty", qty));
        }
        return out;
    }

    /**
     * Reads a number and checks its range. NaN, infinities, negatives and values above max
     * (inclusive) are rejected, and zero is allowed only when zero is true. getDouble throws if
     * the key is missing or not numeric, and the method returns 0 after a rejection.
     */
    public static double readQuantity(JSONObject o, String key, boolean zero, double max) throws JSONException {
        double value = o.getDouble(key);
        if (!Double.isFinite(value) || value < 0 || (!zero && value <= 0) || value > max) {
            Logger2.reject("invalid_quantity");
            return 0;
        }
        return value;
    }

    /**
     * Requires inventory.view for every type, then a second permission chosen by type.
     */
    public static void checkPermission(String type, JSONObject permissions) {
        if (!PermissionChecker.hasPermission("inventory.view", permissions)) {
            ErrorReporter.fail("permission_denied");
            return;
        }
        // For example, remit needs finance.manage and visit needs customers.view, while load,
        // unload and approval fall through to inventory.manage.
        String needed = "remit".equals(type) || "remit_post".equals(type)
                ? "finance.manage"
                : "visit".equals(type)
                ? "customers.view"
                : "approval_outlet".equals(type) || "admin_routes".equals(type)
                ? "customers.manage"
                : "admin_vehicle".equals(type) || "onboard".equals(type)
                ? "stores.manage"
                : "inventory.manage";
        if (!PermissionChecker.hasPermission(needed, permissions))
            ErrorReporter.fail("permission_denied");
    }
}
