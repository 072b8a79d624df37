/*
 * Validates van stock operations held as JSON in an OfflineCacheStore. buildVanLoadPayload checks
 * a request or receive note against the cached van state and ledger. It returns the payload with
 * vetted lines, or null after reporting a code, and calls validateTracking on each line's variant
 * against the boot catalog. getSyncStatus reads an outbox entry's state. checkStockRefresh reports
 * when holds, pending outbox entries or uncovered approved loads mean stock must be refreshed.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class VanLoadUtils {
  /**
   * Finds the variant by id, then its product. It returns quietly only when the product has
   * trackStock set and tracking is "none", which is also the default when the field is absent;
   * otherwise it reports tracking_not_supported. If no variant with this id has a matching
   * product, it warns invalid_lines.
   */
  public static void validateTracking(String variantId, JSONObject catalog) throws JSONException {
    JSONArray variants = catalog.getJSONArray("variants");
    JSONArray products = catalog.getJSONArray("products");
    for (int i = 0; i < variants.length(); i++) {
      JSONObject variant = variants.getJSONObject(i);
      // When this variant's product is not found, matching continues with later variants that
      // share the id.
      if (variantId.equals(variant.optString("id"))) {
        for (int i2 = 0; i2 < products.length(); i2++) {
          JSONObject product = products.getJSONObject(i2);
          if (variant.getString("productId").equals(product.optString("id"))) {
            if (product.optBoolean("trackStock")
                && "none".equals(product.optString("tracking", "none"))) {
              return;
            }
            ErrorReporter.report("tracking_not_supported");
            return;
          }
        }
      }
    }
    Logger2.warn("invalid_lines");
  }

  public static JSONObject buildVanLoadPayload(
      OfflineCacheStore sd, String command, String createdAt, JSONObject user, JSONObject note)
      throws JSONException {
    JSONObject vanState = VanSaleUtils.loadVanState(sd);
    // Checks run in a fixed order, and the first failure ends the call: protocol version,
    // freshness and date match, operation id format, note length, line count, then
    // command-specific and per-line checks.
    if (vanState.optInt("vanLoadProtocol") != 1) {
      ErrorReporter.report("server_update_required");
      return null;
    } else if (vanState.optBoolean("stale")
        || !vanState.getString("date").equals(note.optString("date"))) {
      ErrorReporter.report("van_refresh_required");
      return null;
    } else {
      String operationId = note.getString("operationId");
      if (!InventoryRequests.isUuid(operationId)) {
        Logger2.warn("invalid_id");
        return null;
      }
      JSONObject payload =
          new JSONObject()
              .put("id", operationId)
              .put("loadProtocol", 1)
              .put("userId", user.getString("id"))
              .put("createdAt", createdAt)
              .put("note", note.optString("note").trim());
      // The note is trimmed first, so surrounding whitespace does not count toward the
      // 300-character limit, and a missing note becomes an empty string.
      if (payload.getString("note").length() > 300) {
        Logger2.warn("invalid_note");
        return null;
      }
      JSONArray lines = note.getJSONArray("lines");
      JSONArray outLines = new JSONArray();
      if (lines.length() == 0 || lines.length() > 300) {
        Logger2.warn("van_load_lines");
        return null;
      }
      HashSet seenVariants = new HashSet();
      HashMap approvedQuantities = new HashMap();
      JSONObject loadRequest = null;
      if ("receive".equals(command)) {
        JSONArray loadRequests = vanState.optJSONArray("loadRequests");
        // The loop does not break, so when several load requests share the id, the last one wins.
        for (int i = 0; loadRequests != null && i < loadRequests.length(); i++) {
          if (Errors.matchesField(loadRequests, i, "id", note.optString("loadId"))) {
            loadRequest = loadRequests.getJSONObject(i);
          }
        }
        if (loadRequest == null || !"approved".equals(loadRequest.optString("status"))) {
          ErrorReporter.report("van_load_unavailable");
          return null;
        } else if (!loadRequest.optString("revision").matches("[a-f0-9]{64}")
            || !loadRequest.getString("revision").equals(note.optString("review"))) {
          ErrorReporter.report("van_load_changed");
          return null;
        } else {
          JSONArray vanLedger = sd.getVanLedger();
          // A receive already recorded in the ledger for this request blocks a second one.
          for (int i2 = 0; i2 < vanLedger.length(); i2++) {
            JSONObject entry = vanLedger.getJSONObject(i2);
            if ("van_load_receive".equals(entry.optString("kind"))
                && note.getString("loadId")
                    .equals(entry.getJSONObject("payload").optString("requestId"))) {
              ErrorReporter.report("van_load_already_saved");
              return null;
            }
          }
          JSONArray requestLines = loadRequest.getJSONArray("lines");
          for (int i3 = 0; i3 < requestLines.length(); i3++) {
            JSONObject requestLine = requestLines.getJSONObject(i3);
            double approved = requestLine.optDouble("approved", Double.NaN);
            if (!Double.isFinite(approved) || approved < 0.0d) {
              ErrorReporter.report("van_load_changed");
              return null;
            }
            approvedQuantities.put(requestLine.getString("variantId"), Double.valueOf(approved));
          }
          // The map holds one entry per distinct variant. Together with the duplicate and
          // containsKey checks below, this forces the lines to cover each approved variant exactly
          // once.
          if (lines.length() != approvedQuantities.size()) {
            Logger2.warn("van_load_lines");
            return null;
          }
          payload.put("requestId", loadRequest.getString("id"))
              .put("loadReview", loadRequest.getString("revision"));
        }
      } else if (!"request".equals(command)) {
        Logger2.warn("unknown_command");
        return null;
      }
      for (int i4 = 0; i4 < lines.length(); i4++) {
        JSONObject line = lines.getJSONObject(i4);
        String variantId = line.getString("variantId");
        String quantityKey;
        // A request line reads qty, which must be at least 0.001. A receive line reads received,
        // which may be 0 but may not exceed the approved amount.
        if (loadRequest == null) {
          quantityKey = "qty";
        } else {
          quantityKey = "received";
        }
        double quantity = line.getDouble(quantityKey);
        // seenVariants.add returns false for a repeated variant, which rejects the whole payload.
        if (seenVariants.add(variantId)
            && Double.isFinite(quantity)
            && quantity >= (loadRequest == null ? 0.001d : 0.0d)
            && quantity <= 1.0E7d) {
          // For example, 1.25 scales to 1250 and passes, while 1.2345 scales to 1234.5, which is
          // 0.5 from the nearest integer, and fails.
          double scaled = quantity * 1000.0d;
          // Quantities may carry at most three decimal places.
          if (Math.abs(scaled - Math.round(scaled)) <= 1.0E-6d
              && (loadRequest == null
                  || approvedQuantities.containsKey(variantId)
                      && quantity <= ((Double) approvedQuantities.get(variantId)).doubleValue())) {
            // validateTracking only reports and returns nothing, so unless it throws, the line is
            // added whatever it finds.
            validateTracking(variantId, sd.getBoot());
            outLines.put(
                new JSONObject().put("variantId", variantId).put(quantityKey, quantity));
            continue;
          }
        }
        Logger2.warn("van_load_lines");
        return null;
      }
      return payload.put("lines", outLines);
    }
  }

  /**
   * The first outbox entry whose clientUuid matches decides the result: failed if it has
   * syncError, otherwise pending. No matching entry means synced.
   */
  public static String getSyncStatus(OfflineCacheStore sd, String str) throws JSONException {
    JSONArray outbox = sd.getOutbox();
    for (int i = 0; i < outbox.length(); i++) {
      JSONObject entry = outbox.getJSONObject(i);
      if (str.equals(entry.optString("clientUuid"))) {
        if (entry.has("syncError")) {
          return "failed";
        }
        return "pending";
      }
    }
    return "synced";
  }

  public static void checkStockRefresh(OfflineCacheStore sd) {
    boolean refreshPending = false;
    // Preferences are read while holding the store's lock, and a non-empty hold list alone is
    // enough to require a refresh.
    synchronized (sd) {
      JSONArray holds =
          OfflineCacheStore.parseArray(sd.prefs.getString("react_stock_refresh_holds", null));
      if (holds != null && holds.length() > 0) {
        refreshPending = true;
      } else {
        JSONArray outbox = sd.getOutbox();
        for (int i = 0; i < outbox.length(); i++) {
          if (sd.isPendingVanEntry(outbox.optJSONObject(i))) {
            refreshPending = true;
            break;
          }
        }
      }
    }
    if (refreshPending) {
      ErrorReporter.report("van_load_stock_refresh");
      return;
    }
    JSONArray vanLedger = sd.getVanLedger();
    JSONObject vanCache;
    synchronized (sd) {
      vanCache = OfflineCacheStore.parseObject(sd.prefs.getString("react_van_cache", null));
    }
    JSONArray loadRequests = null;
    if (vanCache != null) {
      loadRequests = vanCache.optJSONArray("loadRequests");
    }
    // Every approved load request in the cached van state needs a van_load_receive ledger entry
    // for its id that is marked stockCovered.
    for (int i2 = 0; loadRequests != null && i2 < loadRequests.length(); i2++) {
      JSONObject loadRequest = loadRequests.optJSONObject(i2);
      if ("approved".equals(loadRequest.optString("status"))) {
        boolean covered = false;
        for (int i3 = 0; i3 < vanLedger.length(); i3++) {
          JSONObject entry = vanLedger.optJSONObject(i3);
          if ("van_load_receive".equals(entry.optString("kind"))
              && entry.optBoolean("stockCovered")
              && loadRequest
                  .optString("id")
                  .equals(entry.optJSONObject("payload").optString("requestId"))) {
            covered = true;
          }
        }
        if (!covered) {
          ErrorReporter.report("van_load_stock_refresh");
          return;
        }
      }
    }
    // Any receive entry not yet stockCovered also requires a refresh. Each check reports at most
    // once and then returns.
    for (int i4 = 0; i4 < vanLedger.length(); i4++) {
      JSONObject entry = vanLedger.optJSONObject(i4);
      if ("van_load_receive".equals(entry.optString("kind"))
          && !entry.optBoolean("stockCovered")) {
        ErrorReporter.report("van_load_stock_refresh");
        return;
      }
    }
  }
}
