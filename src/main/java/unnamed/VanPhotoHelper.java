/*
 * Attaches a photo file to a van visit or an outlet draft in the offline cache and removes the
 * photo it replaces. savePhoto first runs validateVanCommand, which requires vanPhotoProtocol 1
 * and non-stale van state, builds the visit key for visits, and for outlets requires the stored
 * draft's id to equal draftId. It then checks the file and stores its canonical path in the visit
 * survey record or the draft. Last, it deletes the previous photo through deletePhotoFile, which
 * acts only on paths that resolve inside the photo directory.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VanPhotoHelper {
    public static void validateVanCommand(OfflineCacheStore offlineCacheStore, String target, JSONObject request) throws JSONException {
        JSONObject vanState = VanSaleUtils.loadVanState(offlineCacheStore);
        if (vanState.optInt("vanPhotoProtocol") != 1) {
            ErrorReporter.fail("server_update_required");
            return;
        }
        if (vanState.optBoolean("stale")) {
            ErrorReporter.fail("van_refresh_required");
            return;
        }
        if ("visit".equals(target)) {
            VanSaleUtils.buildVisitKey(vanState, request);
            return;
        }
        // Only "visit" and "outlet" are accepted as targets.
        if (!"outlet".equals(target)) {
            Logger2.invalid("unknown_command");
            return;
        }
        JSONObject draft = VanOutletDrafts.loadDraft(offlineCacheStore);
        // An absent draftId reads as "", so a draft with no id or a different id counts as
        // missing.
        if (!draft.has("id") || !draft.getString("id").equals(request.optString("draftId"))) {
            ErrorReporter.fail("draft_missing");
            return;
        }
        VanOutletDrafts.buildOutletRequest(offlineCacheStore, draft);
    }

    public static void deletePhotoFile(File photoDir, String path) throws IOException {
        // An empty path means there was no previous photo, so nothing is deleted.
        if (path.isEmpty()) {
            return;
        }
        File canonicalFile = new File(path).getCanonicalFile();
        // Canonicalizing resolves ".." segments and symlinks before the prefix test, and the
        // appended separator stops a sibling such as photos2 from matching a directory named
        // photos.
        if (!canonicalFile.getPath().startsWith(photoDir.getCanonicalFile().getPath() + File.separator)) {
            Logger2.invalid("photo_path_invalid");
            return;
        }
        // A file that is already gone is not reported; only a failed delete of an existing file
        // is.
        if (canonicalFile.exists() && !canonicalFile.delete()) {
            ErrorReporter.fail("photo_delete_failed");
        }
    }

    public static JSONObject findPhotoRecord(OfflineCacheStore offlineCacheStore, JSONObject request) throws JSONException {
        // Returns null without a user, because the key needs the user's id.
        if (offlineCacheStore.getUser() == null) {
            return null;
        }
        return offlineCacheStore.getVanSurveys().optJSONObject(buildPhotoKey(offlineCacheStore, request));
    }

    public static String buildPhotoKey(OfflineCacheStore offlineCacheStore, JSONObject request) throws JSONException {
        // For example, store s1, route r7, customer c3, date d and user u2 give
        // "photo|s1|r7|c3|d|u2".
        return "photo|" + offlineCacheStore.getBoot().getJSONObject("store").getString("id") + "|" + request.getString("routeId") + "|" + request.getString("customerId") + "|" + request.getString("date") + "|" + offlineCacheStore.getUser().getString("id");
    }

    public static void savePhoto(OfflineCacheStore offlineCacheStore, String target, JSONObject request, File photo, File photoDir) throws IOException, JSONException {
        validateVanCommand(offlineCacheStore, target, request);
        // The photo must be a non-empty file of at most 2 MB inside the photo directory
        if (!photo.isFile() || photo.length() < 1 || photo.length() > 2097152 || !photo.getCanonicalPath().startsWith(photoDir.getCanonicalPath() + File.separator)) {
            Logger2.invalid("photo_path_invalid");
            return;
        }
        // Stays "" when there is no earlier record, so the later deletion does nothing.
        String previousPhoto = "";
        if ("visit".equals(target)) {
            JSONObject record = findPhotoRecord(offlineCacheStore, request);
            if (record != null) {
                previousPhoto = record.optString("photoFile");
            }
            // Each save writes a fresh record with a new random UUID, replacing any earlier record
            // under the same key.
            offlineCacheStore.setVanSurvey(buildPhotoKey(offlineCacheStore, request), new JSONObject().put("id", UUID.randomUUID().toString()).put("photoFile", photo.getCanonicalPath()));
        } else {
            JSONObject draft = VanOutletDrafts.loadDraft(offlineCacheStore);
            previousPhoto = draft.optString("photoFile");
            // The old photoFile is read before the loaded draft is changed and stored back under
            // its key.
            offlineCacheStore.setOutletDraft(VanOutletDrafts.draftKey(offlineCacheStore), draft.put("photoFile", photo.getCanonicalPath()));
        }
        // The old file is removed only after the new path is stored, and any Exception from it is
        // caught, so cleanup errors do not leave savePhoto.
        try {
            deletePhotoFile(photoDir, previousPhoto);
        } catch (Exception ignored) {
        }
    }
}
