/*
 * Persists per-user queued requests and per-store drafts in one SharedPreferences file: each
 * request is a JSON string keyed by its requestId with an "owner" field, and drafts live under
 * keys starting with "stock-draft:". A pending "stock_count" request for a store blocks saving
 * that store's draft, and removing such a request also detaches or deletes the draft whose
 * "review" points at it. All methods are synchronized on the instance, and every write goes
 * through commit(), where a failed write becomes an IllegalStateException.
 */
package unnamed;

import android.content.SharedPreferences;

import java.time.Instant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PendingRequestStore {
    public final SharedPreferences prefs;

    public PendingRequestStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Draft keys are built from the "stock-draft:" prefix, user id and store scope; listRequests
     * skips entries by that prefix, so the two must stay in step.
     */
    public static String draftKey(String userId, String storeScope) {
        return Errors.join("stock-draft:", userId, ":", storeScope);
    }

    /**
     * Throws "request_pending" if any of the user's stock_count requests targets this store scope.
     */
    public synchronized void checkNoPending(String userId, String storeScope) throws JSONException {
        JSONArray requests = listRequests(userId);
        for (int i = 0; i < requests.length(); i++) {
            JSONObject request = requests.getJSONObject(i);
            if ("stock_count".equals(request.optString("action")) && storeScope.equals(request.optString("store"))) {
                throw new IllegalStateException("request_pending");
            }
        }
    }

    /**
     * Deletes the request, and when it is a stock_count request whose store draft has a review
     * naming this requestId, strips only that review from the draft; both changes go through one
     * commit.
     */
    public synchronized void removeRequest(String userId, String requestId) throws JSONException {
        JSONObject request = getRequest(userId, requestId);
        SharedPreferences.Editor editor = prefs.edit().remove(requestId);
        if (request != null && "stock_count".equals(request.optString("action"))) {
            String storeScope = request.getString("store");
            JSONObject draft = getDraft(userId, storeScope);
            JSONObject review = draft == null ? null : draft.optJSONObject("review");
            if (review != null && requestId.equals(review.optString("requestId"))) {
                draft.remove("review");
                editor.putString(draftKey(userId, storeScope), draft.toString());
            }
        }
        if (!editor.commit()) {
            throw new IllegalStateException("request_not_saved");
        }
    }

    /**
     * Works like removeRequest, except the whole matching draft is deleted instead of just its
     * review.
     */
    public synchronized void clearRequestAndReview(String userId, String requestId) throws JSONException {
        JSONObject request = getRequest(userId, requestId);
        SharedPreferences.Editor editor = prefs.edit().remove(requestId);
        if (request != null && "stock_count".equals(request.optString("action"))) {
            String storeScope = request.getString("store");
            JSONObject draft = getDraft(userId, storeScope);
            JSONObject review = draft == null ? null : draft.optJSONObject("review");
            if (review != null && requestId.equals(review.optString("requestId"))) {
                editor.remove(draftKey(userId, storeScope));
            }
        }
        if (!editor.commit()) {
            throw new IllegalStateException("request_not_saved");
        }
    }

    public synchronized void deleteRequest(String userId, String requestId) throws JSONException {
        // The lookup is kept for its ownership check: a request owned by another user throws
        // before anything is removed.
        getRequest(userId, requestId);
        if (!prefs.edit().remove(requestId).commit()) {
            throw new IllegalStateException("request_not_saved");
        }
    }

    public synchronized JSONObject getRequest(String userId, String requestId) throws JSONException {
        // Requests are keyed by requestId alone, so ids share one namespace across users; a
        // missing key returns null, but another owner's request throws "account_required".
        String value = prefs.getString(requestId, null);
        if (value == null) {
            return null;
        }
        JSONObject request = new JSONObject(value);
        if (!userId.equals(request.optString("owner"))) {
            throw new IllegalStateException("account_required");
        }
        return request;
    }

    public synchronized JSONArray listRequests(String userId) throws JSONException {
        JSONArray requests = new JSONArray();
        // Scans every stored key, parsing each non-draft entry as JSON and keeping it only when
        // its owner is userId.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("stock-draft:")) {
                continue;
            }
            String value = prefs.getString(key, null);
            if (value == null) {
                continue;
            }
            JSONObject request = new JSONObject(value);
            if (userId.equals(request.optString("owner"))) {
                requests.put(request);
            }
        }
        return requests;
    }

    public synchronized JSONObject getDraft(String userId, String storeScope) throws JSONException {
        String value = prefs.getString(draftKey(userId, storeScope), null);
        // Returns null when no draft is stored; no owner check is applied beyond the key itself.
        return value == null ? null : new JSONObject(value);
    }

    public synchronized void saveDraft(String userId, String storeScope, JSONObject draft) throws JSONException {
        // A draft can be neither changed nor cleared while a stock_count request for its store is
        // pending.
        checkNoPending(userId, storeScope);
        SharedPreferences.Editor editor = prefs.edit();
        if (draft == null) {
            editor.remove(draftKey(userId, storeScope));
        } else {
            editor.putString(draftKey(userId, storeScope), draft.toString());
        }
        if (!editor.commit()) {
            throw new IllegalStateException("draft_not_saved");
        }
    }

    public synchronized void enqueue(String userId, String action, String requestId, String path, String store, JSONObject body) throws JSONException {
        // Repeating a requestId is idempotent: an identical path, body and store returns without
        // writing, and any difference throws "request_conflict".
        JSONObject existing = getRequest(userId, requestId);
        if (existing != null) {
            if (!existing.getString("path").equals(path)
                    || !existing.getJSONObject("body").toString().equals(body.toString())
                    || !store.equals(existing.optString("store"))) {
                throw new IllegalStateException("request_conflict");
            }
            return;
        }
        // Each user may have only one pending request per path; a second one throws
        // "request_pending".
        int count = listRequests(userId).length();
        for (int i = 0; i < count; i++) {
            if (path.equals(listRequests(userId).getJSONObject(i).getString("path"))) {
                throw new IllegalStateException("request_pending");
            }
        }
        // The limit of 100 counts every entry in the file, drafts and other users' requests
        // included, and the body may be at most 131072 characters of JSON text.
        if (prefs.getAll().size() >= 100 || body.toString().length() > 131072) {
            throw new IllegalStateException("requests_pending");
        }
        // createdAt holds the current time as an ISO-8601 UTC string from Instant.toString().
        JSONObject request = new JSONObject()
                .put("owner", userId)
                .put("action", action)
                .put("requestId", requestId)
                .put("path", path)
                .put("store", store)
                .put("body", body)
                .put("createdAt", Instant.now().toString());
        if (!prefs.edit().putString(requestId, request.toString()).commit()) {
            throw new IllegalStateException("request_not_saved");
        }
    }
}
