/*
 * Checks and builds van-sale records from an offline cache. loadVanState rebuilds the van snapshot
 * by merging the cached server copy with local ledger and outbox entries. The other entry points
 * use that snapshot to check route, customer, date, staleness and protocol before they return a
 * record or write a draft. submitVisitOutcome builds either a debt collection or a visit outcome,
 * and for visits it calls attachDrafts to add the saved check-in, photo and survey drafts. Survey
 * drafts sit in the store's van survey map under storeId|route|customer|date|userId:
 * saveSurveyResponse writes them, loadSurveyDraft reads them and clearVisitDraft sets them to
 * null.
 */
package unnamed;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers, and being abstract it cannot be instantiated directly.
 */
public abstract class VanSaleUtils {

    /**
     * Adds the saved check-in, photo and survey drafts for one route, customer and business date
     * to a visit record that has already passed its outcome checks, so the visit carries the
     * evidence gathered before it was submitted.
     */
    public static void attachDrafts(OfflineCacheStore store, JSONObject visit, String routeId, String customerId, String date) throws JSONException {
        JSONObject visitKey = Errors.objectOf("routeId", routeId, "customerId", customerId).put("date", date);
        // The check-in draft is looked up only when a user is signed in, through CheckinHelper's
        // key rather than the survey-draft key.
        JSONObject visitDraft = store.getUser() == null ? null : store.getVanSurveys().optJSONObject(CheckinHelper.visitDraftKey(store, visitKey));
        if (visitDraft != null) {
            visit.put("visitEvidenceProtocol", 1).put("visitDraftId", visitDraft.getString("id"));
            // These four check-in fields are copied as stored, so a draft missing any of them
            // makes get throw instead of leaving the field out.
            for (String key : new String[]{"checkinAt", "lat", "lng", "accuracy"})
                visit.put(key, visitDraft.get(key));
        }
        JSONObject photoKey = Errors.objectOf("routeId", routeId, "customerId", customerId).put("date", date);
        JSONObject photoDraft = VanPhotoHelper.findPhotoRecord(store, photoKey);
        if (photoDraft != null) {
            // The photo command is validated before the photo fields are added, so a record never
            // refers to a photo that failed that check.
            VanPhotoHelper.validateVanCommand(store, "visit", photoKey);
            visit.put("photoProtocol", 1).put("photoDraftId", photoDraft.getString("id")).put("photoFile", photoDraft.getString("photoFile"));
        }
        JSONObject surveyDraft = loadSurveyDraft(store, routeId, customerId, date);
        if (surveyDraft != null) {
            JSONObject van = loadVanState(store);
            // The survey answers are checked again against the van's current questions, so a draft
            // saved against an older survey is rejected instead of being sent as it is.
            if (van.optInt("vanSurveyProtocol") == 1)
                visit.put("survey", validateSurvey(van, surveyDraft.getJSONObject("answers"))).put("surveyDraftId", surveyDraft.getString("id"));
            else ErrorReporter.fail("server_update_required");
        }
        // The visit draft is taken once the photo and survey have passed, so it is attached to one
        // visit record only.
        if (visitDraft != null) CheckinHelper.takeDraft(store, visitKey);
    }

    /**
     * Returns the identity of a visit (route, customer, store and business date) after the same
     * protocol, freshness and sync checks that submitVisitOutcome runs. On failure it reports a
     * code and returns null.
     */
    public static JSONObject buildVisitKey(JSONObject van, JSONObject body) throws JSONException {
        if (van.optInt("vanSaleVisitProtocol") != 1) {
            ErrorReporter.fail("server_update_required");
            return null;
        }
        // A stale snapshot, or a request dated for a day other than the snapshot's, is refused,
        // because stops and balances are valid for one business day only.
        if (van.optBoolean("stale") || !van.getString("date").equals(body.optString("date"))) {
            ErrorReporter.fail("van_refresh_required");
            return null;
        }
        JSONObject stop = findStop(van, body);
        // An offline-created outlet whose outbox row has a syncError is marked failed by
        // loadVanState, and it cannot be visited until it syncs.
        if ("failed".equals(stop.optString("outletSyncState"))) {
            ErrorReporter.fail("sync_required");
            return null;
        }
        return new JSONObject().put("routeId", stop.getString("routeId")).put("customerId", stop.getString("customerId"))
                .put("storeId", van.getJSONObject("van").getString("storeId"))
                .put("businessDate", van.getString("date"));
    }

    /**
     * Sets the survey draft to null under the same key that saveSurveyResponse writes, after
     * checking that the stop exists, the snapshot is current and a user is signed in.
     */
    public static void clearVisitDraft(OfflineCacheStore store, JSONObject body) throws JSONException {
        JSONObject van = loadVanState(store);
        // Called only for its check: an unknown route or customer is reported before anything is
        // cleared.
        findStop(van, body);
        if (van.optBoolean("stale") || !van.getString("date").equals(body.optString("date"))) {
            ErrorReporter.fail("van_refresh_required");
            return;
        }
        JSONObject user = store.getUser();
        if (user == null) {
            ErrorReporter.fail("pin_required");
            return;
        }
        // The key uses the snapshot's date, not the body's, although the check above has already
        // made the two equal.
        store.setVanSurvey(store.getBoot().getJSONObject("store").getString("id") + "|"
                + buildDraftKey(body.getString("routeId"), body.getString("customerId"), van.getString("date"))
                + "|" + user.getString("id"), null);
    }

    /**
     * Turns an instant into the ISO local date (yyyy-MM-dd) in the store's timezone, falling back
     * to the tenant's and then to Asia/Vientiane when both are missing or empty.
     */
    public static String localDate(JSONObject boot, Instant instant) {
        JSONObject store = boot.optJSONObject("store");
        JSONObject tenant = boot.optJSONObject("tenant");
        String value = store == null ? "" : store.optString("timezone");
        if (value.isEmpty()) value = tenant == null ? "" : tenant.optString("timezone");
        try {
            // ZoneId.of throws for an unknown zone ID, so a bad configured timezone reports
            // invalid_timezone and returns null.
            return instant.atZone(ZoneId.of(value.isEmpty() ? "Asia/Vientiane" : value)).toLocalDate().toString();
        } catch (Exception e) {
            ErrorReporter.fail("invalid_timezone");
            return null;
        }
    }

    /**
     * Checks a visit request against the current van snapshot and builds the record to queue. Mode
     * debt makes a payment collection, and any other mode makes a visit outcome with drafts
     * attached. Every failure reports a code and returns null.
     */
    public static JSONObject submitVisitOutcome(OfflineCacheStore store, String mode, String cancelTarget, JSONObject user, JSONObject body) throws JSONException {
        JSONObject van = loadVanState(store);
        JSONObject stop = findStop(van, body);
        JSONObject boot = store.getBoot();
        if ("failed".equals(stop.optString("outletSyncState"))) {
            ErrorReporter.fail("sync_required");
            return null;
        }
        if (van.optBoolean("stale") || !van.getString("date").equals(body.optString("date"))) {
            ErrorReporter.fail("van_refresh_required");
            return null;
        }
        String requestId = body.getString("requestId");
        // The request ID becomes the record ID, so it must be a UUID.
        if (!InventoryRequests.isUuid(requestId)) {
            Logger2.fail("invalid_id");
            return null;
        }
        JSONObject record = new JSONObject().put("id", requestId).put("customerId", stop.getString("customerId"))
                .put("routeId", body.getString("routeId")).put("userId", user.getString("id"))
                .put("createdAt", cancelTarget).put("businessDate", van.getString("date"));
        if ("debt".equals(mode)) {
            JSONArray history = store.getHistory();
            JSONArray refunds = store.getRefunds();
            // Pass 0 scans sale history and pass 1 scans refunds. Entries already covered by the
            // van snapshot are skipped.
            for (int index = 0; index < 2; index++) {
                JSONArray collection = index == 0 ? history : refunds;
                for (int item = 0; item < collection.length(); item++) {
                    JSONObject entry = collection.getJSONObject(item);
                    JSONObject payload = entry.getJSONObject(index == 0 ? "sale" : "refund");
                    if (entry.optBoolean("vanCovered")) continue;
                    // Any uncovered refund blocks collection, whatever its customer, while an
                    // uncovered sale blocks it only for this customer, because the cached balance
                    // does not yet include it.
                    if (index == 1 || stop.getString("customerId").equals(payload.optString("customerId"))) {
                        ErrorReporter.fail("van_refresh_required");
                        return null;
                    }
                }
            }
            JSONObject shift = store.getShift();
            JSONObject tenant = boot.getJSONObject("tenant");
            JSONObject features = tenant.optJSONObject("features");
            // Fails when the current shift is closing, or when there is no shift and shifts are
            // on. Shifts count as on when the tenant has no features object or no shifts flag.
            if (shift != null && shift.optBoolean("closing") || (features == null || features.optBoolean("shifts", true)) && shift == null) {
                ErrorReporter.fail("no_open_shift");
                return null;
            }
            // A tenant with no base currency counts as LAK.
            if (!"LAK".equals(tenant.optString("baseCurrency", "LAK"))) {
                ErrorReporter.fail("currency_not_supported");
                return null;
            }
            double amount = body.getDouble("amount");
            double balance = stop.getDouble("ar");
            // Amounts below half a cent are rejected. For example 0.004 gives Math.round(0.4) = 0.
            if (!Double.isFinite(amount) || amount <= 0 || amount > 1e12 || Math.round(amount * 100) <= 0) {
                Logger2.fail("invalid_amount");
                return null;
            }
            // Rounds to cents: 12.3456 becomes Math.round(1234.56) = 1235, which is 12.35.
            amount = Math.round(amount * 100) / 100.0;
            // The client must send the balance it showed as expectedAr, and it must match the
            // snapshot within 0.001. The amount may exceed the balance by at most that tolerance,
            // so a balance of 100 allows up to 100.001.
            if (!Double.isFinite(balance) || balance <= 0 || amount > balance + 0.001 || !Double.isFinite(body.getDouble("expectedAr")) || Math.abs(balance - body.getDouble("expectedAr")) > 0.001) {
                ErrorReporter.fail("balance_changed");
                return null;
            }
            String method = body.getString("method");
            String reference = body.optString("reference").trim();
            if (!Arrays.asList("cash", "transfer", "qr", "cheque").contains(method)) {
                Logger2.fail("invalid_method");
                return null;
            }
            // Without brackets this reads as: a non-cash method with an empty reference fails, and
            // any reference over 120 characters fails, cash included.
            if (!"cash".equals(method) && reference.isEmpty() || reference.length() > 120) {
                Logger2.fail("reference_required");
                return null;
            }
            record.put("amount", amount).put("method", method).put("reference", reference);
            if (shift != null) record.put("shiftId", shift.getString("id"));
            // Debt records are returned here, so no visit, photo or survey drafts are attached to
            // them.
            return record;
        }
        String outcome = body.getString("outcome");
        if (!Arrays.asList("closed", "no_sale", "ordered").contains(outcome)) {
            Logger2.fail("invalid_outcome");
            return null;
        }
        record.put("outcome", outcome);
        if ("no_sale".equals(outcome)) {
            String reason = body.getString("reason");
            JSONArray reasons = van.getJSONArray("reasons");
            boolean found = false;
            for (int index = 0; index < reasons.length(); index++)
                if (reason.equals(reasons.getString(index))) found = true;
            if (!found) {
                Logger2.fail("invalid_reason");
                return null;
            }
            record.put("reason", reason);
        }
        if ("ordered".equals(outcome)) {
            int days = body.getInt("days");
            // getInt cuts 2.5 down to 2 while getDouble gives 2.5, so a fractional day count fails
            // this check. Only 1, 2 or 3 whole days pass.
            if (days < 1 || days > 3 || body.getDouble("days") != days) {
                Logger2.fail("invalid_date");
                return null;
            }
            JSONArray lines = body.getJSONArray("lines");
            JSONArray output = new JSONArray();
            JSONArray variants = boot.getJSONArray("variants");
            HashSet<String> seen = new HashSet<>();
            if (lines.length() == 0 || lines.length() > 300) {
                Logger2.fail("invalid_lines");
                return null;
            }
            for (int index = 0; index < lines.length(); index++) {
                JSONObject line = lines.getJSONObject(index);
                String variantId = line.getString("variantId");
                double qty = line.getDouble("qty");
                boolean found = false;
                for (int item = 0; item < variants.length(); item++)
                    if (Errors.fieldEquals(variants, item, "id", variantId)) found = true;
                // Each line needs a variant known to the boot data, no repeated variant and a
                // finite quantity above 0 and no more than 10,000,000.
                if (!found || !seen.add(variantId) || !Double.isFinite(qty) || qty <= 0 || qty > 1e7) {
                    Logger2.fail("invalid_lines");
                    return null;
                }
                output.put(new JSONObject().put("variantId", variantId).put("qty", qty));
            }
            // The due day counts from the snapshot's business date, not from today. For example
            // days = 2 gives two days after the van date.
            record.put("lines", output).put("dueOn", LocalDate.parse(van.getString("date")).plusDays(days).toString());
        }
        // Only non-debt outcomes get drafts attached, once the outcome itself has passed its checks.
        attachDrafts(store, record, body.getString("routeId"), stop.getString("customerId"), van.getString("date"));
        return record;
    }

    /**
     * Checks the answers and stores them as the signed-in user's survey draft for a stop, each
     * time under a new random ID, replacing any earlier draft under the same key.
     */
    public static void saveSurveyResponse(OfflineCacheStore store, JSONObject body) throws JSONException {
        JSONObject van = loadVanState(store);
        // The protocol is checked before the stop lookup, so an old snapshot reports
        // server_update_required rather than customer_missing.
        if (van.optInt("vanSurveyProtocol") != 1) {
            ErrorReporter.fail("server_update_required");
            return;
        }
        findStop(van, body);
        if (van.optBoolean("stale") || !van.getString("date").equals(body.optString("date"))) {
            ErrorReporter.fail("van_refresh_required");
            return;
        }
        JSONObject user = store.getUser();
        if (user == null) {
            ErrorReporter.fail("pin_required");
            return;
        }
        JSONObject answers = validateSurvey(van, body.getJSONObject("answers"));
        store.setVanSurvey(store.getBoot().getJSONObject("store").getString("id") + "|"
                        + buildDraftKey(body.getString("routeId"), body.getString("customerId"), van.getString("date"))
                        + "|" + user.getString("id"),
                new JSONObject().put("id", UUID.randomUUID().toString()).put("userId", user.getString("id")).put("answers", answers));
    }

    /**
     * Returns the first stop whose route ID and customer ID match the body. Routes that share an
     * ID are all searched. With no match it reports customer_missing and returns null.
     */
    public static JSONObject findStop(JSONObject van, JSONObject body) throws JSONException {
        JSONArray routes = van.getJSONArray("routes");
        for (int routeIndex = 0; routeIndex < routes.length(); routeIndex++) {
            JSONObject route = routes.getJSONObject(routeIndex);
            if (!route.getString("id").equals(body.optString("routeId"))) continue;
            JSONArray stops = route.getJSONArray("stops");
            for (int index = 0; index < stops.length(); index++)
                if (stops.getJSONObject(index).getString("customerId").equals(body.optString("customerId")))
                    return stops.getJSONObject(index);
        }
        ErrorReporter.fail("customer_missing");
        return null;
    }

    /**
     * Keeps only answers keyed by a current question label. Number questions need a finite number
     * whose size is at most 1e9, and every other question type needs a boolean. Unanswered
     * questions are allowed, but at least one answer must remain.
     */
    public static JSONObject validateSurvey(JSONObject van, JSONObject answers) throws JSONException {
        JSONArray questions = van.optJSONArray("survey");
        JSONObject output = new JSONObject();
        HashSet<String> labels = new HashSet<>();
        if (questions == null || questions.length() == 0 || questions.length() > 20) {
            ErrorReporter.fail("survey_changed");
            return null;
        }
        for (int index = 0; index < questions.length(); index++) {
            JSONObject question = questions.getJSONObject(index);
            String label = question.getString("label");
            // An empty, over-long or repeated label means the question list cannot key answers
            // without ambiguity, so it is treated as a changed survey.
            if (label.isEmpty() || label.length() > 120 || !labels.add(label)) {
                ErrorReporter.fail("survey_changed");
                return null;
            }
            if (!answers.has(label)) continue;
            Object value = answers.get(label);
            if ("number".equals(question.optString("type")) ? !(value instanceof Number)
                    || !Double.isFinite(((Number) value).doubleValue()) || Math.abs(((Number) value).doubleValue()) > 1e9
                    : !(value instanceof Boolean)) {
                Logger2.fail("invalid_survey");
                return null;
            }
            output.put(label, value);
        }
        // Keys that match no current label fail, even if every known question was answered
        // correctly.
        for (Iterator<String> key = answers.keys(); key.hasNext(); )
            if (!labels.contains(key.next())) {
                Logger2.fail("invalid_survey");
                return null;
            }
        // Caps the size of the answers once serialized to JSON at 4000 characters.
        if (output.length() == 0 || output.toString().length() > 4000) {
            Logger2.fail("invalid_survey");
            return null;
        }
        return output;
    }

    /**
     * Reads the signed-in user's survey draft for a stop. It returns null when nobody is signed
     * in, no draft exists, or the draft's stored userId differs from the current user's ID.
     */
    public static JSONObject loadSurveyDraft(OfflineCacheStore store, String routeId, String customerId, String date) throws JSONException {
        JSONObject user = store.getUser();
        JSONObject draft = user == null ? null : store.getVanSurveys().optJSONObject(store.getBoot().getJSONObject("store").getString("id")
                + "|" + buildDraftKey(routeId, customerId, date) + "|" + user.getString("id"));
        return draft != null && user != null && user.optString("id").equals(draft.optString("userId")) ? draft : null;
    }

    /**
     * Joins the three parts with pipes, for example R1|C7 followed by a pipe and the date. It
     * forms the middle of every survey-draft key.
     */
    public static String buildDraftKey(String routeId, String customerId, String date) {
        return routeId + "|" + customerId + "|" + date;
    }

    /**
     * Rebuilds the van snapshot the screens use. It starts from the cached server copy in
     * preferences and layers local, not yet covered ledger entries on top: offline outlets,
     * balance changes, visit outcomes, payment collections, load requests and returns. It ends
     * with the stale flag.
     */
    public static JSONObject loadVanState(OfflineCacheStore store) throws JSONException {
        JSONObject boot = store.getBoot();
        JSONObject van;
        // The preference read is synchronized on the store, so it does not run at the same time as
        // other code that locks the same store.
        synchronized (store) {
            van = OfflineCacheStore.parseObject(store.prefs.getString("react_van_cache", null));
        }
        JSONObject features = boot == null ? null : boot.getJSONObject("tenant").optJSONObject("features");
        // Only an explicit false vansale flag disables the feature. A missing flag leaves it on.
        if (features != null && features.has("vansale") && !features.optBoolean("vansale")) {
            ErrorReporter.fail("feature_disabled");
            return null;
        }
        // A cache saved for a different store is treated like a missing cache.
        if (boot == null || van == null || van.optJSONObject("van") == null || !boot.getJSONObject("store").getString("id").equals(van.getJSONObject("van").optString("storeId"))) {
            ErrorReporter.fail("van_refresh_required");
            return null;
        }
        // Later steps change this reparsed copy instead of the object parsed from preferences.
        van = new JSONObject(van.toString());
        JSONArray ledger = store.getVanLedger();
        // cachedRoutes and vanRoutes are the same array, so stops added by the outlet loop below
        // also pass through the stop loop after it.
        JSONArray cachedRoutes = van.optJSONArray("routes");
        JSONArray currentStopLedger = store.getVanLedger();
        JSONArray vanRoutes = van.getJSONArray("routes");
        JSONArray stopOutbox = store.getOutbox();
        // Add outlets created offline as pending stops on their route.
        for (int i = 0; i < currentStopLedger.length(); i++) {
            JSONObject entry = currentStopLedger.getJSONObject(i);
            if (entry.optBoolean("covered") || !"van_outlet".equals(entry.optString("kind"))) continue;
            JSONObject outlet = entry.getJSONObject("payload");
            String rowState = "synced";
            for (int j = 0; j < stopOutbox.length(); j++)
                if (Errors.fieldEquals(stopOutbox, j, "clientUuid", entry.getString("id")))
                    rowState = stopOutbox.getJSONObject(j).has("syncError") ? "failed" : "pending";
            for (int j = 0; j < vanRoutes.length(); j++) {
                JSONObject route = vanRoutes.getJSONObject(j);
                if (!route.getString("id").equals(outlet.getString("routeId"))) continue;
                JSONArray stops = route.getJSONArray("stops");
                boolean exists = false;
                for (int k = 0; k < stops.length(); k++)
                    if (Errors.fieldEquals(stops, k, "customerId", outlet.getString("id"))) exists = true;
                // An outlet added offline starts with a zero balance and no credit, and it is
                // added only if no stop on its route already has that customer ID.
                if (!exists)
                    stops.put(new JSONObject().put("customerId", outlet.getString("id")).put("routeId", outlet.getString("routeId"))
                            .put("name", outlet.getString("name")).put("phone", outlet.optString("phone"))
                            .put("address", outlet.optString("address")).put("ar", 0).put("creditAllowed", false)
                            .put("outletStatus", "pending").put("outletSyncState", rowState));
            }
        }
        for (int index = 0; cachedRoutes != null && index < cachedRoutes.length(); index++) {
            JSONObject route = cachedRoutes.getJSONObject(index);
            JSONArray stops = route.getJSONArray("stops");
            for (int item = 0; item < stops.length(); item++) {
                JSONObject stop = stops.getJSONObject(item);
                stop.put("routeId", route.getString("id"));
                JSONObject photo = VanPhotoHelper.findPhotoRecord(store, new JSONObject().put("routeId", route.getString("id")).put("customerId", stop.getString("customerId")).put("date", van.optString("date")));
                if (photo != null) stop.put("photoPreview", "file://" + photo.getString("photoFile"));
                JSONObject draftKey = new JSONObject().put("routeId", route.getString("id")).put("customerId", stop.getString("customerId")).put("date", van.optString("date"));
                JSONObject draft = store.getUser() == null ? null : store.getVanSurveys().optJSONObject(CheckinHelper.visitDraftKey(store, draftKey));
                if (draft != null)
                    stop.put("visitDraft", new JSONObject().put("checkinAt", draft.getString("checkinAt")).put("accuracy", draft.getDouble("accuracy")));
                JSONObject surveyDraft = loadSurveyDraft(store, route.getString("id"), stop.getString("customerId"), van.optString("date"));
                if (surveyDraft != null) stop.put("surveyDraft", surveyDraft.getJSONObject("answers"));
                // Example: an ar of 100 with an uncovered payment of 30 and a sold visit with
                // accountAmount 20 ends as 100 - 30 + 20 = 90, rounded to cents below.
                double balance = stop.optDouble("ar");
                // Apply local ledger entries not yet covered by the server to the stop's balance and visit state.
                for (int index3 = 0; index3 < ledger.length(); index3++) {
                    JSONObject entry = ledger.getJSONObject(index3);
                    JSONObject payload = entry.getJSONObject("payload");
                    if (entry.optBoolean("covered") || !stop.optString("customerId").equals(payload.optString("customerId"))) continue;
                    if ("ar_payment".equals(entry.optString("kind"))) balance -= payload.getDouble("amount");
                    else if ("van_return".equals(entry.optString("kind")) && "credit".equals(payload.optString("resolution")))
                        balance -= payload.getDouble("amount");
                    else if ("van_visit".equals(entry.optString("kind")) && "sold".equals(payload.optString("outcome")))
                        balance += payload.optDouble("accountAmount");
                    // Balance changes apply on every date, but outcome fields come only from
                    // visits on this route and this snapshot date. A later ledger entry overwrites
                    // an earlier one.
                    if (!"van_visit".equals(entry.optString("kind")) || !route.getString("id").equals(payload.optString("routeId")) || !van.optString("date").equals(payload.optString("businessDate")))
                        continue;
                    JSONArray outbox = store.getOutbox();
                    String state = "synced";
                    for (int index2 = 0; index2 < outbox.length(); index2++) {
                        JSONObject outboxEntry = outbox.getJSONObject(index2);
                        if (entry.getString("id").equals(outboxEntry.optString("clientUuid")))
                            state = outboxEntry.has("syncError") ? "failed" : "pending";
                    }
                    stop.put("outcome", payload.getString("outcome")).put("reason", payload.optString("reason"))
                            .put("localPending", !"synced".equals(state)).put("visitState", state);
                    if ("sold".equals(payload.optString("outcome")))
                        stop.put("saleId", payload.getString("saleId")).put("saleNumber", payload.optString("saleNumber"));
                }
                stop.put("ar", Math.round(balance * 100) / 100.0);
            }
        }
        JSONArray collections = new JSONArray();
        JSONArray outbox = store.getOutbox();
        // Walks the ledger from newest to oldest and keeps at most 50 payments, covered ones
        // included, each carrying its outbox sync state and error text.
        for (int index = ledger.length() - 1; index >= 0 && collections.length() < 50; index--) {
            JSONObject entry = ledger.getJSONObject(index);
            if (!"ar_payment".equals(entry.optString("kind"))) continue;
            JSONObject collection = new JSONObject(entry.getJSONObject("payload").toString()).put("state", "synced");
            for (int item = 0; item < outbox.length(); item++) {
                JSONObject outboxEntry = outbox.getJSONObject(item);
                if (entry.getString("id").equals(outboxEntry.optString("clientUuid")))
                    collection.put("state", outboxEntry.has("syncError") ? "failed" : "pending")
                            .put("error", outboxEntry.optString("syncError"));
            }
            collections.put(collection);
        }
        JSONArray remoteRequests = van.optJSONArray("loadRequests");
        if (remoteRequests == null) {
            remoteRequests = new JSONArray();
            van.put("loadRequests", remoteRequests);
        }
        JSONArray loadLedger = store.getVanLedger();
        // Load entries are applied in ledger order, so a receipt updates only requests already on
        // the remote list or added from earlier ledger entries.
        for (int loadIndex = 0; loadIndex < loadLedger.length(); loadIndex++) {
            JSONObject entry = loadLedger.getJSONObject(loadIndex);
            if (entry.optBoolean("covered")) continue;
            JSONObject payload = entry.getJSONObject("payload");
            String kind = entry.getString("kind");
            String local = VanLoadUtils.getSyncStatus(store, entry.getString("id"));
            if ("van_load_request".equals(kind)) {
                boolean exists = false;
                for (int item = 0; item < remoteRequests.length(); item++)
                    if (Errors.fieldEquals(remoteRequests, item, "id", payload.getString("id"))) exists = true;
                // A locally created request appears once, and a server copy with the same ID takes
                // its place.
                if (!exists) {
                    JSONArray lines = new JSONArray();
                    for (int lineIndex = 0; lineIndex < payload.getJSONArray("lines").length(); lineIndex++) {
                        JSONObject line = payload.getJSONArray("lines").getJSONObject(lineIndex);
                        lines.put(new JSONObject().put("variantId", line.getString("variantId")).put("requested", line.getDouble("qty")));
                    }
                    remoteRequests.put(new JSONObject().put("id", payload.getString("id")).put("status", "requested")
                            .put("at", payload.optString("createdAt")).put("lines", lines).put("syncState", local));
                }
            }
            if ("van_load_receive".equals(kind))
                for (int remoteIndex = 0; remoteIndex < remoteRequests.length(); remoteIndex++) {
                    JSONObject remote = remoteRequests.getJSONObject(remoteIndex);
                    if (payload.getString("requestId").equals(remote.optString("id")))
                        remote.put("status", "receipt_local").put("syncState", local).put("counted", payload.getJSONArray("lines"));
                }
        }
        JSONArray returns = new JSONArray();
        JSONArray returnLedger = store.getVanLedger();
        // Like collections, this keeps the 50 newest returns, covered or not, each with its sync
        // status.
        for (int index = returnLedger.length() - 1; index >= 0 && returns.length() < 50; index--) {
            JSONObject entry = returnLedger.getJSONObject(index);
            if (!"van_return".equals(entry.optString("kind"))) continue;
            returns.put(new JSONObject(entry.getJSONObject("payload").toString()).put("state", VanLoadUtils.getSyncStatus(store, entry.getString("id"))));
        }
        van.put("returns", returns);
        // stale is true when today's date in the store's timezone differs from the snapshot date,
        // so callers can require a refresh once the business day has changed.
        return van.put("trackingEnabled", store.isTrackingEnabled()).put("collections", collections)
                .put("stale", !localDate(boot, Instant.now()).equals(van.optString("date")));
    }
}
