/*
 * Helpers for queued upload items that carry a photo file, either directly in the payload or in
 * its vanVisit object. attachPhotoBase64 builds a copy of an item for upload. It swaps photoFile
 * for the callSync result of the file bytes and records the resolved path as photoFileDone. Once
 * the server answers, deleteUploadedPhotos matches the results to the items by clientUuid and
 * deletes the files recorded in photoFileDone. resolvePhotoFile keeps every path inside photoDir.
 */
package unnamed;

import com.dalbeto.pos.PosReactModule;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PhotoFileUtils {
    /** Deletes only photo files owned by this app after the server acknowledges upload. */
    public static void deleteUploadedPhotos(JSONArray items, JSONArray results, File photoDir) throws IOException, JSONException {
        // If results is null, nothing is deleted. Entries whose ok is not true are skipped.
        for (int index = 0; results != null && index < results.length(); index += 1) {
            JSONObject result = results.getJSONObject(index);
            if (!result.optBoolean("ok")) { continue; }
            // Each acknowledged result is checked against every item, so all items sharing its
            // clientUuid have their files deleted.
            for (int item_index = 0; item_index < items.length(); item_index += 1) {
                JSONObject item = items.getJSONObject(item_index);
                if (result.optString("clientUuid").equals(item.optString("clientUuid"))) {
                    // This is null when the payload has neither photo key and no vanVisit object.
                    // The path is then empty, and no file is deleted.
                    JSONObject photoObject = getPayloadPhotoObject(item.getJSONObject("payload"));
                    String done_path = photoObject == null ? "" : photoObject.optString("photoFileDone"); if (!done_path.isEmpty()) { resolvePhotoFile(photoDir, done_path).delete(); }
                }
            }
        }
    }
    public static File resolvePhotoFile(File photoDir, String rawPath) throws IOException {
        // Canonical forms resolve ".." and symbolic links before the prefix test.
        File file = new File(rawPath).getCanonicalFile(); File root = photoDir.getCanonicalFile();
        // The separator is appended so that a sibling such as /data/photos2/a.jpg does not pass as
        // inside /data/photos. The root directory itself is also rejected.
        if (file.getPath().startsWith(root.getPath() + File.separator)) { return file; }
        Logger2.report("photo_path_invalid"); return null;
    }
    public static JSONObject getPayloadPhotoObject(JSONObject payload) {
        return payload.has("photoFile") || payload.has("photoFileDone") ? payload : payload.optJSONObject("vanVisit");
    }
    public static JSONObject attachPhotoBase64(JSONObject item, File photoDir, ErrorReporter errorReporter) throws IOException, JSONException {
        JSONObject payload = item.getJSONObject("payload");
        // Items without a photo are returned as a deep copy made by reparsing the text, so the
        // caller's item is never changed.
        if (!payload.has("photoFile") && (payload.optJSONObject("vanVisit") == null || !payload.optJSONObject("vanVisit").has("photoFile"))) { return new JSONObject(item.toString()); }
        // The size limit is 8 × 1024 × 1024 = 8,388,608 bytes.
        final long JPEG_MAX_SIZE = 8L * 1024L * 1024L; File photoFile = resolvePhotoFile(photoDir, getPayloadPhotoObject(payload).getString("photoFile"));
        String code = null; long length = 0L;
        // A zero-length file or one over the limit is rejected just like a missing file. Each
        // rejection is reported and returns null.
        if (!photoFile.isFile()) { code = "photo_missing"; } else { length = photoFile.length(); if (length < 1L || length > JPEG_MAX_SIZE) { code = "photo_size_invalid"; } }
        if (code != null) { Logger2.report(code); return null; }
        int size = (int) length; byte[] bytes = new byte[size]; int pos = 0;
        // read may return fewer bytes than asked, so the loop runs until the buffer is full. If
        // the file ends early, an EOFException is thrown.
        try (FileInputStream inputStream = new FileInputStream(photoFile)) { while (pos < size) { int read = inputStream.read(bytes, pos, size - pos); if (read < 0) { throw new EOFException("photo_read_failed"); } pos += read; } }
        JSONObject uploadItem = new JSONObject(item.toString()); JSONObject uploadPayload = getPayloadPhotoObject(uploadItem.getJSONObject("payload"));
        // photoFileDone keeps the canonical path, which deleteUploadedPhotos later resolves and
        // deletes.
        uploadPayload.remove("photoFile"); uploadPayload.put("photo", PosReactModule.callSync(bytes)).put("photoFileDone", photoFile.getPath()); return uploadItem;
    }
}
