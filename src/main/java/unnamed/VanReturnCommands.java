/*
 * Handles a van customer return in stages that share state through OfflineCacheStore.
 * buildReturnPayload validates the user's input into a payload. submitReturn checks the server's
 * priced review against that payload and stores it with a new random id. buildReturnRecord reloads
 * that stored draft through loadReturnDraft, which yields it only for the same user and store. It
 * then checks the draft again and turns it into a record, with extra checks for cash payouts and
 * exchanges. Each failure is reported, and the method returns null or, for submitReturn, returns
 * early.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class VanReturnCommands {
  /**
   * A null user has no permission. The owner role always has it, and other users need "pos.refund"
   * in their permissions array; a missing array means no permission.
   */
  public static boolean hasRefundPermission(JSONObject user) {
    if (user == null) return false;
    if ("owner".equals(user.optString("roleKey"))) return true;
    var permissions = user.optJSONArray("permissions");
    for (var i = 0; permissions != null && i < permissions.length(); i++) {
      if ("pos.refund".equals(permissions.optString(i))) return true;
    }
    return false;
  }

  public static JSONObject buildReturnRecord(OfflineCacheStore settings, String id, String approvedAt, JSONObject creditReview, JSONObject approver) throws JSONException {
    var draft = loadReturnDraft(settings);
    // The id must match the one submitReturn assigned. If loadReturnDraft found no usable draft,
    // it returns an empty object, so an id mismatch is reported.
    if (!id.equals(draft.optString("id"))) { ErrorReporter.report("draft_missing"); return null; }
    // The payload rules run again on a copy, with date set from businessDate, so the draft itself
    // is not changed. Only the checks in that call matter here; its result is not used.
    buildReturnPayload(settings, new JSONObject(draft.toString()).put("date", draft.getString("businessDate")));
    // A missing amount reads as NaN, which never equals anything, so the record is then rejected.
    if (!draft.getString("review").equals(creditReview.optString("review"))
        || draft.getDouble("amount") != creditReview.optDouble("amount", Double.NaN)) {
      ErrorReporter.report("van_return_changed");
      return null;
    }
    // The draft is copied through its JSON text. Then storeId is dropped and review is renamed to
    // returnReview.
    var result = new JSONObject(draft.toString());
    result.remove("review");
    result.remove("storeId");
    result.put("returnReview", draft.getString("review")).put("createdAt", approvedAt);
    // Approval must happen on the draft's business date in the store's local time.
    if (!VanSaleUtils.localDate(settings.getBoot(), Instant.parse(approvedAt)).equals(draft.getString("businessDate"))) {
      ErrorReporter.report("van_refresh_required");
      return null;
    }
    // A cash refund needs an open shift that is not closing, and the record keeps that shiftId.
    if ("cash".equals(draft.getString("resolution"))) {
      var shift = settings.getShift();
      if (shift == null || shift.optBoolean("closing")) { ErrorReporter.report("no_open_shift"); return null; }
      if (!hasRefundPermission(settings.getUser())) {
        // a different user with refund permission has to approve the cash payout
        if (approver == null || approver.optString("id").equals(settings.getUser().getString("id")) || !hasRefundPermission(approver)) {
          ErrorReporter.report("return_cash_forbidden");
          return null;
        }
        result.put("approvedBy", approver.getString("id"));
      }
      result.put("shiftId", shift.getString("id"));
    }
    // Each exchange line needs a matching variant whose onHand minus its uncovered quantity covers
    // the qty. For example, with onHand 10 and uncovered 3, a qty of 7 passes and 8 fails.
    if ("exchange".equals(draft.getString("resolution"))) {
      VanLoadUtils.checkStockRefresh(settings);
      var variants = settings.getBoot().getJSONArray("variants");
      var exchangeLines = draft.getJSONArray("lines");
      for (var i = 0; i < exchangeLines.length(); i++) {
        var line = exchangeLines.getJSONObject(i);
        var found = false;
        for (var j = 0; j < variants.length(); j++) {
          var item = variants.getJSONObject(j);
          if (line.getString("variantId").equals(item.optString("id"))
              && item.optDouble("onHand") - settings.getUncoveredQuantity(item.getString("id")) >= line.getDouble("qty")) {
            found = true;
          }
        }
        if (!found) { ErrorReporter.report("insufficient_stock"); return null; }
      }
    }
    return result;
  }

  public static JSONObject buildReturnPayload(OfflineCacheStore settings, JSONObject buyer) throws JSONException {
    // A missing base currency counts as LAK, and every other currency is refused.
    if (!"LAK".equals(settings.getBoot().getJSONObject("tenant").optString("baseCurrency", "LAK"))) {
      ErrorReporter.report("currency_not_supported"); return null;
    }
    var van = VanSaleUtils.loadVanState(settings);
    if (van.optInt("vanReturnProtocol") != 1) { ErrorReporter.report("server_update_required"); return null; }
    VanSaleUtils.buildVisitKey(van, buyer);
    if (settings.getUser() == null) { ErrorReporter.report("pin_required"); return null; }
    var reason = buyer.getString("reason");
    var resolution = buyer.getString("resolution");
    // The note is trimmed before its 300-character limit is checked.
    var note = buyer.optString("note").trim();
    if (!Arrays.asList("damaged", "expired", "wrong", "other").contains(reason)
        || !Arrays.asList("cash", "credit", "exchange").contains(resolution)
        || note.length() > 300) { Logger2.badRequest("bad_return"); return null; }
    var source = buyer.getJSONArray("lines");
    var lines = new JSONArray();
    var seen = new HashSet<String>();
    // A return has between 1 and 200 lines.
    if (source.length() == 0 || source.length() > 200) { Logger2.badRequest("bad_lines"); return null; }
    for (var i = 0; i < source.length(); i++) {
      var line = source.getJSONObject(i);
      var variantId = line.getString("variantId");
      // For example, 0.125 passes. 1.2345 fails, since 1234.5 differs from the rounded 1235, and
      // 0.0005 falls below the 0.001 minimum.
      var qty = line.getDouble("qty");
      // quantities are unique per variant and allow at most three decimals
      if (!seen.add(variantId) || !Double.isFinite(qty)
          || qty < 0.001 || qty > 1_000_000
          || Math.abs(qty * 1000 - Math.round(qty * 1000)) > 0.000001) { Logger2.badRequest("bad_lines"); return null; }
      VanLoadUtils.validateTracking(variantId, settings.getBoot());
      var variants = settings.getBoot().getJSONArray("variants");
      var products = settings.getBoot().getJSONArray("products");
      for (var j = 0; j < variants.length(); j++) {
        var item = variants.getJSONObject(j);
        if (variantId.equals(item.optString("id"))) {
          // A variant with a non-empty packOf is refused. So is a product whose drugClass is
          // prescription or controlled.
          if (!item.isNull("packOf") && !item.optString("packOf").isEmpty()) {
            ErrorReporter.report("tracking_not_supported");
            return null;
          }
          for (var k = 0; k < products.length(); k++) {
            var product = products.getJSONObject(k);
            if (item.getString("productId").equals(product.optString("id"))
                && Arrays.asList("prescription", "controlled").contains(product.optString("drugClass"))) {
              ErrorReporter.report("tracking_not_supported");
              return null;
            }
          }
        }
      }
      // Only variantId and qty are kept, in input order.
      lines.put(new JSONObject().put("variantId", variantId).put("qty", qty));
    }
    // userId comes from the signed-in user, not from the buyer input.
    return new JSONObject().put("userId", settings.getUser().getString("id"))
        .put("customerId", buyer.getString("customerId")).put("routeId", buyer.getString("routeId"))
        .put("reason", reason).put("resolution", resolution).put("note", note).put("lines", lines);
  }

  /**
   * An empty object stands in for null when there is no draft or it belongs to another user or
   * store. Callers can then read fields with opt* calls without a null check.
   */
  public static JSONObject loadReturnDraft(OfflineCacheStore settings) throws JSONException {
    var draft = settings.getReturnReview();
    if (draft == null || settings.getUser() == null
        || !settings.getUser().optString("id").equals(draft.optString("userId"))
        || !settings.getBoot().getJSONObject("store").getString("id").equals(draft.optString("storeId"))) {
      return new JSONObject();
    }
    return draft;
  }

  public static void submitReturn(OfflineCacheStore settings, JSONObject draft, JSONObject review) throws JSONException {
    // The review must come from protocol 1 and carry a 64-character lowercase hex review value.
    if (review.optInt("returnProtocol") != 1 || !review.optString("review").matches("[a-f0-9]{64}")) {
      ErrorReporter.report("server_update_required"); return;
    }
    for (var field : new String[] { "userId", "customerId", "routeId", "reason", "resolution", "note" }) {
      if (!draft.getString(field).equals(review.optString(field))) { ErrorReporter.report("van_return_changed"); return; }
    }
    if (!settings.getBoot().getJSONObject("store").getString("id").equals(review.optString("storeId"))
        || !VanSaleUtils.localDate(settings.getBoot(), Instant.now()).equals(review.optString("businessDate"))) {
      ErrorReporter.report("van_return_changed"); return;
    }
    var draftLines = draft.getJSONArray("lines");
    var reviewLines = review.getJSONArray("lines");
    var seen = new HashSet<String>();
    var total = 0L;
    // The line counts must match, and each review line must match a draft line by variant and
    // exact qty. No variant may repeat.
    if (draftLines.length() != reviewLines.length()) { ErrorReporter.report("van_return_changed"); return; }
    for (var i = 0; i < reviewLines.length(); i++) {
      var line = reviewLines.getJSONObject(i);
      var variantId = line.getString("variantId");
      var qty = line.getDouble("qty");
      var unitPrice = line.getDouble("unitPrice");
      var lineTotal = line.getDouble("total");
      var foundInDraft = false;
      for (var j = 0; j < draftLines.length(); j++) {
        if (variantId.equals(draftLines.getJSONObject(j).getString("variantId")) && qty == draftLines.getJSONObject(j).getDouble("qty")) foundInDraft = true;
      }
      // each line total must equal unit price times quantity, rounded half up to cents
      if (!foundInDraft || !seen.add(variantId) || !Double.isFinite(unitPrice) || unitPrice < 0 || !Double.isFinite(lineTotal)
          || RefundUtils.toCents(lineTotal) != BigDecimal.valueOf(unitPrice).multiply(BigDecimal.valueOf(qty)).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact()) {
        ErrorReporter.report("van_return_changed"); return;
      }
      // Math.addExact throws ArithmeticException instead of wrapping when the sum overflows a
      // long.
      total = Math.addExact(total, RefundUtils.toCents(lineTotal));
    }
    var amount = review.getDouble("amount");
    // The amount must be in (0, 1e12] and equal the summed line totals in cents.
    if (!Double.isFinite(amount) || amount <= 0 || amount > 1_000_000_000_000.0 || total != RefundUtils.toCents(amount)) {
      ErrorReporter.report("van_return_changed"); return;
    }
    // The new random id is what buildReturnRecord later demands as its id argument.
    settings.setReturnReview(new JSONObject(review.toString()).put("id", UUID.randomUUID().toString()));
  }
}
