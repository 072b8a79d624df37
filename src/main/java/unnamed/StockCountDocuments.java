/*
 * Builds and checks stock-count documents kept as JSON. applyStockCountLine copies or creates a
 * store's document and adds or removes one variant's line against a stock snapshot.
 * buildLinesPayload turns a document's lines into variantId, counted and expected entries.
 * validateStockCountSubmission compares that payload with the server's lines, and
 * buildCountDocument runs this check before adding the review fields. Failures go through
 * ErrorReporter.report or Logger2.error; the JSONObject-returning methods then return null and
 * parseCountedQuantity returns 0.
 */
package unnamed;

import java.util.HashSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class StockCountDocuments {

   /**
    * A missing counted key throws JSONException. For example 2.125 passes, while 2.1255 gives
    * 2125.5 after scaling, which is 0.5 from its rounding and is rejected.
    */
   public static double parseCountedQuantity(JSONObject line) throws JSONException {
      double counted = line.getDouble("counted");
      // Up to three decimal places are accepted
      if (Double.isFinite(counted) && counted >= 0.0D && counted <= 1.0E9D && !(Math.abs(counted * 1000.0D - (double)Math.round(counted * 1000.0D)) > 1.0E-6D)) {
         return counted;
      } else {
         Logger2.error("invalid_quantity");
         return 0.0D;
      }
   }

   /**
    * Returns a new document and leaves current unchanged; the line command is "add" or "remove",
    * and any failure reports or logs and returns null.
    */
   public static JSONObject applyStockCountLine(JSONObject current, String storeId, String command, JSONObject line, JSONObject stock) throws JSONException {
      // optInt gives 0 when stockCountProtocol is missing, which is reported as an outdated
      // server.
      if (stock.optInt("stockCountProtocol") != 1) {
         ErrorReporter.report("server_update_required");
         return null;
      }
      if (!storeId.equals(stock.getString("storeId"))) {
         ErrorReporter.report("scope_mismatch");
         return null;
      }
      // The round trip through toString makes a deep copy, so later edits do not touch the
      // caller's object.
      JSONObject document = current == null ? null : new JSONObject(current.toString());
      if (document == null) {
         // A new document gets a random UUID, the store id, the snapshot's date as businessDate,
         // and no lines.
         document = new JSONObject().put("id", UUID.randomUUID().toString()).put("storeId", storeId)
                 .put("businessDate", stock.getString("date")).put("lines", new JSONArray());
      }
      // Catches an existing document that belongs to a different store.
      if (!storeId.equals(document.getString("storeId"))) {
         ErrorReporter.report("scope_mismatch");
         return null;
      }
      String variantId = line.getString("variantId");
      if (!InventoryRequests.isUuid(variantId)) {
         Logger2.error("invalid_id");
         return null;
      }
      JSONArray lines = document.getJSONArray("lines");
      JSONArray keptLines = new JSONArray();
      // Lines for this variant are dropped first, so "add" replaces an existing line and "remove"
      // deletes it; other lines keep their order.
      for (int i = 0; i < lines.length(); ++i) {
         if (!variantId.equals(lines.getJSONObject(i).getString("variantId"))) {
            keptLines.put(lines.getJSONObject(i));
         }
      }

      if ("add".equals(command)) {
         // A document started on another business date can't gain lines, though "remove" still
         // works on it.
         if (!document.getString("businessDate").equals(stock.getString("date"))) {
            ErrorReporter.report("stale_document");
            return null;
         }
         JSONObject item = CommandProcessor.findByKey("id", variantId, stock.getJSONArray("items"));
         double expected = line.getDouble("expected");
         double onHand = item.getDouble("onHand");
         // The client's expected value must match the snapshot's onHand within 1e-6, e.g. 10
         // against 10.0000005 passes but 10 against 9.5 is stale.
         if (!Double.isFinite(expected) || !Double.isFinite(onHand) || Math.abs(expected - onHand) > 1.0E-6D) {
            ErrorReporter.report("stale_document");
            return null;
         }
         // Counted after this variant's old line is removed, so a document holds at most 500 lines
         // and replacing a line at the limit still works.
         if (keptLines.length() >= 500) {
            Logger2.error("too_many");
            return null;
         }
         // expected is stored from onHand rather than from the request, and an invalid counted
         // value is stored as 0.
         keptLines.put(new JSONObject().put("variantId", variantId).put("name", item.getString("name"))
                 .put("sku", item.optString("sku")).put("counted", parseCountedQuantity(line)).put("expected", onHand));
      } else if (!"remove".equals(command)) {
         Logger2.error("unknown_command");
         return null;
      }
      // Any successful edit removes review, so buildCountDocument needs a new review before it can
      // succeed.
      document.put("lines", keptLines).remove("review");
      return document;
   }

   /**
    * Validates the document against stock, then requires the review's requestId to equal request's
    * reviewId and its revision to equal stock's revision. Only then does it return the lines
    * payload with countProtocol 1 and the review's requestId, businessDate and revision.
    */
   public static JSONObject buildCountDocument(String storeId, JSONObject document, JSONObject request, JSONObject stock) throws JSONException {
      validateStockCountSubmission(storeId, document, stock);
      // getJSONObject throws JSONException when the document has no review, as after
      // applyStockCountLine.
      JSONObject review = document.getJSONObject("review");
      if (review.getString("requestId").equals(request.getString("reviewId")) && review.getString("revision").equals(stock.getString("revision"))) {
         return buildLinesPayload(storeId, document).put("countProtocol", 1).put("requestId", review.getString("requestId")).put("businessDate", review.getString("businessDate")).put("revision", review.getString("revision"));
      } else {
    	  ErrorReporter.report("stale_document");
    	  return null;
      }
   }

   /**
    * Returns storeId plus lines of variantId, counted and expected. It returns null when the
    * document is null or belongs to another store, has 0 or more than 500 lines, or has a line
    * with a non-UUID or repeated variantId or a non-finite expected value.
    */
   public static JSONObject buildLinesPayload(String storeId, JSONObject document) throws JSONException {
      if (document != null && storeId.equals(document.optString("storeId"))) {
         JSONArray lines = document.getJSONArray("lines");
         JSONArray payloadLines = new JSONArray();
         if (lines.length() == 0 || lines.length() > 500) {
            Logger2.error("empty_lines");
            return null;
         }

         HashSet<String> seenIds = new HashSet<>();
         int i = 0;
         while(i < lines.length()) {
            JSONObject line = lines.getJSONObject(i);
            String variantId = line.getString("variantId");
            double expected = line.getDouble("expected");
            // seenIds.add returns false for a repeat, so duplicate variantIds fail; all three
            // checks log the same code.
            if (!InventoryRequests.isUuid(variantId) || !seenIds.add(variantId) || !Double.isFinite(expected)) {
               Logger2.error("invalid_quantity");
               return null;
            }

            // counted is validated again here, so a stored invalid value is sent as 0.
            payloadLines.put((new JSONObject()).put("variantId", variantId).put("counted", parseCountedQuantity(line)).put("expected", expected));
            ++i;
         }

         return (new JSONObject()).put("storeId", storeId).put("lines", payloadLines);
      } else {
         ErrorReporter.report("empty_lines");
         return null;
      }
   }

   /**
    * Reports permission_denied without inventory.manage, and scope_mismatch when storeId is not a
    * UUID or the session can't access that store; otherwise nothing is reported.
    */
   public static void checkStockCountAccess(String storeId, JSONObject session) {
      String error = "permission_denied";
      if (PermissionChecker.hasPermission("inventory.manage", session)) {
         error = "scope_mismatch";
         if (!InventoryRequests.isUuid(storeId) || !PermissionChecker.canAccessStore(storeId, session)) {
            ErrorReporter.report(error);
            return;
         }
      } else {
         ErrorReporter.report("permission_denied");
      }

   }

   /**
    * Reports the first difference between the local document and the server snapshot. The causes
    * are a protocol or store mismatch, another businessDate, a revision that isn't 64 lowercase
    * hex characters, a different line count, a repeated server variantId, or a counted or expected
    * value more than 1e-6 apart.
    */
   public static void validateStockCountSubmission(String storeId, JSONObject document, JSONObject stock) throws JSONException {
      if (stock.optInt("stockCountProtocol") != 1 || !storeId.equals(stock.optString("storeId"))) {
         ErrorReporter.report("server_update_required");
      } else if (!document.getString("businessDate").equals(stock.getString("businessDate")) || !stock.getString("revision").matches("[a-f0-9]{64}")) {
         ErrorReporter.report("stale_document");
      } else {
         JSONArray localLines = buildLinesPayload(storeId, document).getJSONArray("lines");
         JSONArray serverLines = stock.getJSONArray("lines");
         if (localLines.length() != serverLines.length()) {
            ErrorReporter.report("stale_document");
         } else {
            HashSet<String> seenIds = new HashSet<>();

            for(int i = 0; i < serverLines.length(); ++i) {
               JSONObject serverLine = serverLines.getJSONObject(i);
               String variantId = serverLine.getString("variantId");
               // A repeated server id is reported as stale, and break ends the comparison.
               if (!seenIds.add(variantId)) {
                  ErrorReporter.report("stale_document");
                  break;
               }

               JSONObject localLine = CommandProcessor.findByKey("variantId", variantId, localLines);
               String[] keys = new String[]{"counted", "expected"};

               for(int k = 0; k < 2; ++k) {
                  String key = keys[k];
                  // Only the server value is checked for finiteness here; on the local side,
                  // expected was checked in buildLinesPayload and counted in parseCountedQuantity.
                  if (!Double.isFinite(serverLine.getDouble(key)) || Math.abs(localLine.getDouble(key) - serverLine.getDouble(key)) > 1.0E-6D) {
                     ErrorReporter.report("stale_document");
                     return;
                  }
               }
            }

         }
      }
   }
}
