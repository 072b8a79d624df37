/*
 * Manages the offline draft of a new van-sale outlet, one draft per store and user.
 * buildOutletRequest validates the route and text fields against the cached van state. saveDraft
 * stores the result, keeping the draft's id, photo and location. updateDraftLocation adds
 * coordinates. buildSubmission re-validates the draft and adds ids, location, photo and protocol
 * markers for sending. loadDraftPreview gives a copy with the photo path turned into a file URI.
 */
package unnamed;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds, stores and submits van outlet drafts.
 */
public abstract class VanOutletDrafts {
  public static JSONObject buildOutletRequest(OfflineCacheStore offlineCacheStore, JSONObject details) throws JSONException {
    var state = VanSaleUtils.loadVanState(offlineCacheStore);
    // Only van-outlet protocol 1 is understood; any other value asks the user to update instead of
    // building a request.
    if (state.optInt("vanOutletProtocol") != 1) {
      ErrorReporter.report("server_update_required");
      return null;
    }
    var routeId = details.optString("routeId");
    var knownRoute = false;
    var routes = state.getJSONArray("routes");
    // The route must be one of the cached routes; the loop keeps scanning after a match, with the
    // same result.
    for (var index = 0; index < routes.length(); index += 1) {
      if (routeId.equals(routes.getJSONObject(index).getString("id"))) {
        knownRoute = true;
      }
    }
    if (!knownRoute) {
      Logger2.warn("invalid_route");
      return null;
    }
    var result = new JSONObject().put("routeId", routeId);
    for (var field : new String[] { "name", "phone", "address", "note" }) {
      var raw = details.opt(field);
      // opt gives null for a missing field, which is allowed; any non-string value, including JSON
      // null, refuses the whole request.
      if (raw != null && !(raw instanceof String)) {
        Logger2.warn("invalid_outlet");
        return null;
      }
      var value = details.optString(field, "").trim();
      // Name allows 160 characters, phone 40, address and note 300, counted after trimming.
      var limit = field.equals("name") ? 160 : field.equals("phone") ? 40 : 300;
      if (value.length() > limit) {
        Logger2.warn("invalid_outlet");
        return null;
      }
      result.put(field, value);
    }
    return result;
  }

  public static JSONObject loadDraft(OfflineCacheStore offlineCacheStore) throws JSONException {
    var drafts = offlineCacheStore.getOutletDrafts();
    var draft = drafts.optJSONObject(draftKey(offlineCacheStore));
    return draft == null ? new JSONObject() : draft;
  }

  /**
   * The key is the store id and user id joined by "|", so each user keeps a separate draft per
   * store; without a user it reports that a PIN is needed and returns null.
   */
  public static String draftKey(OfflineCacheStore offlineCacheStore) throws JSONException {
    var user = offlineCacheStore.getUser();
    if (user != null) return offlineCacheStore.getBoot().getJSONObject("store").getString("id") + "|"
        + user.getString("id");
    ErrorReporter.report("pin_required");
    return null;
  }

  public static void updateDraftLocation(OfflineCacheStore offlineCacheStore, String id, JSONObject location, String at)
      throws JSONException {
    var draft = loadDraft(offlineCacheStore);
    // Only the draft currently stored, identified by its id, may get a location; a mismatch is
    // reported as a missing draft.
    if (id.equals(draft.optString("id"))) {
      buildOutletRequest(offlineCacheStore, draft);
      var lat = location.getDouble("lat");
      var lng = location.getDouble("lng");
      var accuracy = location.getDouble("accuracy");
      // Latitude must lie within ±90, longitude within ±180 and accuracy in [0, 1,000,000);
      // otherwise only a warning is logged and the draft is left unchanged.
      if (!Double.isFinite(lat) || Math.abs(lat) > 90 || !Double.isFinite(lng) || Math.abs(lng) > 180 || !Double.isFinite(
          accuracy) || accuracy < 0 || accuracy >= 1_000_000) {
        Logger2.warn("invalid_location");
      } else offlineCacheStore.setOutletDraft(draftKey(offlineCacheStore),
          draft.put("lat", lat).put("lng", lng).put("accuracy", accuracy).put("locationAt", at));
    } else ErrorReporter.report("draft_missing");
  }

  public static JSONObject loadDraftPreview(OfflineCacheStore offlineCacheStore) throws JSONException {
    // Round-tripping through a string gives a separate copy, so the preview changes do not touch
    // the stored draft.
    var draft = new JSONObject(loadDraft(offlineCacheStore).toString());
    if (draft.has("photoFile")) draft.put("photoPreview", "file://" + draft.getString("photoFile")).remove(
        "photoFile");
    return draft;
  }

  public static void saveDraft(OfflineCacheStore offlineCacheStore, JSONObject details) throws JSONException {
    var record = buildOutletRequest(offlineCacheStore, details);
    var previous = loadDraft(offlineCacheStore);
    // Keeps the existing draft id when there is one; the first save gets a new random UUID.
    record.put("id", previous.optString("id", UUID.randomUUID().toString()));
    if (previous.has("photoFile")) record.put("photoFile", previous.getString("photoFile"));
    // Location fields are set only by updateDraftLocation, so saving edited details carries them
    // over.
    for (var field : new String[] { "lat", "lng", "accuracy", "locationAt" }) {
      if (previous.has(field)) record.put(field, previous.get(field));
    }
    offlineCacheStore.setOutletDraft(draftKey(offlineCacheStore), record);
  }

  public static JSONObject buildSubmission(OfflineCacheStore offlineCacheStore, String at) throws JSONException {
    var draft = loadDraft(offlineCacheStore);
    if (!draft.has("id")) {
      ErrorReporter.report("draft_missing");
      return null;
    }
    var record = buildOutletRequest(offlineCacheStore, draft);
    var state = VanSaleUtils.loadVanState(offlineCacheStore);
    // A stale van state must be refreshed before a submission is built.
    if (state.optBoolean("stale")) {
      ErrorReporter.report("van_refresh_required");
      return null;
    }
    if (record.getString("name").isEmpty()) {
      Logger2.warn("bad_name");
      return null;
    }
    for (var field : new String[] { "lat", "lng", "accuracy", "locationAt" }) {
      if (draft.has(field)) record.put(field, draft.get(field));
    }
    if (draft.has("photoFile")) {
      // A draft with a photo can be submitted only when the van state supports photo protocol 1.
      if (state.optInt("vanPhotoProtocol") != 1) {
        ErrorReporter.report("server_update_required");
        return null;
      }
      record.put("photoFile", draft.getString("photoFile")).put("photoProtocol", 1);
    }
    // Assumes a signed-in user, since the user id is read without a null check.
    return record.put("id", draft.getString("id")).put("userId", offlineCacheStore.getUser().getString(
        "id")).put("createdAt", at).put("outletProtocol", 1);
  }
}
