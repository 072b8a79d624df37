/*
 * Checks a product create or update request against the caller's permissions and server-side
 * context and returns a new JSON payload holding only accepted, trimmed fields.
 * buildProductPayload checks scope and the replay-protection flag, then shared fields, then takes
 * the create branch (price, options, variants, initial stock) or the update branch (revision,
 * existing variants, stock, images), and finally uploaded images. Each rejection logs or reports a
 * code and returns null; a missing required field makes org.json throw JSONException instead.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Validation and normalization of product save input. */
public abstract class ProductRequestValidator {
    /**
     * getDouble throws JSONException when the key is missing or not numeric; a value that is not
     * finite, negative or above 10^13 is logged and replaced by 0 rather than rejecting the
     * request.
     */
    public static double parseAmount(String key, JSONObject object) throws JSONException {
        double value = object.getDouble(key);
        if (!Double.isFinite(value) || value < 0 || value > 10_000_000_000_000d) {
            Logger2.error("invalid_amount");
            return 0;
        }
        return value;
    }

    /**
     * Validates and normalizes a product save payload.
     *
     * @param user Authenticated user.
     * @param create Whether a new product is being created.
     * @param request Caller request.
     * @param storeId Active store id.
     * @param existing Server-side product context, including the existing product when updating.
     * @return Validated product payload, or null if the input is rejected.
     */
    public static JSONObject buildProductPayload(JSONObject user, boolean create, JSONObject request, String storeId, JSONObject existing) throws JSONException {
        // Scope is checked before any request field is read, so a caller without products.manage
        // or store access only gets a permission report.
        if (!hasScope(storeId, user))
            return null;
        // replayProtection must equal 1; any other value, including an absent one, which optInt
        // reads as 0, stops the save with server_update_required.
        if (existing.optInt("replayProtection") != 1) {
            ErrorReporter.report("server_update_required");
            return null;
        }
        String requestId = request.getString("requestId");
        String name = request.getString("name").trim();
        // The name is trimmed before the length check, so a blank name is rejected as empty and
        // the stored name is the trimmed text.
        if (!InventoryRequests.isUuid(requestId) || name.isEmpty() || name.length() > 200) {
            Logger2.error("invalid_product");
            return null;
        }
        JSONObject data = Errors.objectOf("requestId", requestId, "name", name);
        // categoryId must match an id in existing categories and unitId one in existing units; an
        // empty value skips the lookup and is stored as JSON null, and a missing list rejects any
        // non-empty reference.
        for (String reference : new String[] { "categoryId", "unitId" }) {
            String value = request.optString(reference);
            if (!value.isEmpty()) {
                boolean found = false;
                JSONArray values = existing.optJSONArray("categoryId".equals(reference) ? "categories" : "units");
                for (int index = 0; values != null && index < values.length(); index++)
                    if (Errors.fieldEquals(values, index, "id", value))
                        found = true;
                if (!found) {
                    Logger2.error("invalid_reference");
                    return null;
                }
            }
            data.put(reference, value.isEmpty() ? JSONObject.NULL : value);
        }
        // Without cost.view any cost in the request is left out; inventory.manage is needed to set
        // stock.
        boolean cost = PermissionChecker.hasPermission("cost.view", user);
        boolean manage = PermissionChecker.hasPermission("inventory.manage", user);
        if (create) {
            // price is required, trackStock defaults to true, and barcode and sku default to empty
            // strings.
            data.put("price", parseAmount("price", request)).put("trackStock", request.optBoolean("trackStock", true))
                    .put("barcode", request.optString("barcode").trim()).put("sku", request.optString("sku").trim());
            if (cost && request.has("cost"))
                data.put("cost", parseAmount("cost", request));
            JSONArray options = request.optJSONArray("options");
            if (options != null) {
                // At most three options, each with a unique trimmed name of 1 to 40 characters and
                // at least one value; values are trimmed, 1 to 60 characters and unique within
                // their option.
                if (options.length() > 3) {
                    Logger2.error("invalid_options");
                    return null;
                }
                HashSet<String> names = new HashSet<>();
                JSONArray optionOutput = new JSONArray();
                int combinations = 1;
                for (int index = 0; index < options.length(); index++) {
                    JSONObject option = options.getJSONObject(index);
                    String optionName = option.getString("name").trim();
                    JSONArray values = option.getJSONArray("values");
                    if (optionName.isEmpty() || optionName.length() > 40 || !names.add(optionName) || values.length() == 0) {
                        Logger2.error("invalid_options");
                        return null;
                    }
                    HashSet<String> valueSet = new HashSet<>();
                    JSONArray trimmedValues = new JSONArray();
                    for (int valueIndex = 0; valueIndex < values.length(); valueIndex++) {
                        String value = values.getString(valueIndex).trim();
                        if (value.isEmpty() || value.length() > 60 || !valueSet.add(value)) {
                            Logger2.error("invalid_options");
                            return null;
                        }
                        trimmedValues.put(value);
                    }
                    optionOutput.put(new JSONObject().put("name", optionName).put("values", trimmedValues));
                    // The product of value counts bounds the variant count and is checked after
                    // each option: 5 sizes, 4 colours and 6 materials give 20, then 120, rejected
                    // at the third option.
                    combinations *= valueSet.size();
                    if (combinations > 100) {
                        Logger2.error("too_many");
                        return null;
                    }
                }
                data.put("options", optionOutput);
            }
            JSONArray variants = request.optJSONArray("variants");
            if (variants != null) {
                // Up to 100 variants are accepted, matching the combination cap above.
                if (variants.length() > 100) {
                    Logger2.error("too_many");
                    return null;
                }
                JSONArray output = new JSONArray();
                boolean stock = false;
                for (int index = 0; index < variants.length(); index++) {
                    JSONObject variant = variants.getJSONObject(index);
                    // Option names and values are stored trimmed, as in options above.
                    JSONObject given = variant.getJSONObject("optionValues"), optionValues = new JSONObject();
                    for (Iterator<String> keys = given.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        optionValues.put(key.trim(), given.getString(key).trim());
                    }
                    JSONObject normalized = new JSONObject().put("optionValues", optionValues)
                            .put("price", parseAmount("price", variant)).put("barcode", variant.optString("barcode"));
                    if (cost && variant.has("cost"))
                        normalized.put("cost", parseAmount("cost", variant));
                    // Only a positive qty needs inventory.manage and a store; once any variant
                    // sets one, the payload names that store as stockStore.
                    if (variant.optDouble("qty", 0) > 0) {
                        if (!manage || storeId.isEmpty()) {
                            ErrorReporter.report("permission_denied");
                            return null;
                        }
                        normalized.put("qty", parseAmount("qty", variant));
                        stock = true;
                    }
                    output.put(normalized);
                }
                data.put("variants", output);
                if (stock)
                    data.put("stockStore", storeId);
            }
            // initialQty defaults to 0 and must be finite and within 0 to one billion; a positive
            // amount becomes one stock entry for the active store, again needing inventory.manage
            // and a store id.
            double initialQuantity = request.optDouble("initialQty", 0);
            if (!Double.isFinite(initialQuantity) || initialQuantity < 0 || initialQuantity > 1_000_000_000d) {
                Logger2.error("invalid_quantity");
                return null;
            }
            if (initialQuantity > 0) {
                if (!manage || storeId.isEmpty()) {
                    ErrorReporter.report("permission_denied");
                    return null;
                }
                data.put("stock", new JSONArray().put(new JSONObject().put("store", storeId).put("qty", initialQuantity)));
            }
        } else {
            // The revision the caller read must equal the stored one, so a save based on an
            // outdated copy is refused as stale_document.
            if (!request.getString("revision").equals(existing.optString("revision"))) {
                ErrorReporter.report("stale_document");
                return null;
            }
            data.put("revision", request.getString("revision")).put("isActive", request.getBoolean("isActive"))
                    .put("availableInPos", request.getBoolean("availableInPos"));
            // Every submitted variant id must exist among the current variants and appear only
            // once; the collected ids are reused below to validate stock lines.
            JSONArray input = request.getJSONArray("variants");
            JSONArray current = existing.getJSONArray("variants");
            JSONArray output = new JSONArray();
            HashSet<String> ids = new HashSet<>();
            for (int index = 0; index < input.length(); index++) {
                JSONObject variant = input.getJSONObject(index);
                String id = variant.getString("id");
                boolean found = false;
                for (int currentIndex = 0; currentIndex < current.length(); currentIndex++)
                    if (id.equals(current.getJSONObject(currentIndex).getString("id")))
                        found = true;
                if (!found || !ids.add(id)) {
                    Logger2.error("invalid_variant");
                    return null;
                }
                JSONObject normalized = new JSONObject().put("id", id).put("price", parseAmount("price", variant))
                        .put("barcode", variant.optString("barcode")).put("isActive", variant.getBoolean("isActive"));
                if (cost && variant.has("cost"))
                    normalized.put("cost", parseAmount("cost", variant));
                output.put(normalized);
            }
            data.put("variants", output);
            JSONArray stock = request.optJSONArray("stock");
            if (stock != null && stock.length() > 0) {
                // Stock changes also need the context's canStock flag; each line must name a
                // variant from this request and is recorded against the active store.
                if (!manage || storeId.isEmpty() || !existing.optBoolean("canStock")) {
                    ErrorReporter.report("permission_denied");
                    return null;
                }
                JSONArray stockOutput = new JSONArray();
                for (int index = 0; index < stock.length(); index++) {
                    JSONObject item = stock.getJSONObject(index);
                    String id = item.getString("variantId");
                    if (!ids.contains(id)) {
                        Logger2.error("invalid_variant");
                        return null;
                    }
                    stockOutput.put(Errors.objectOf("variantId", id, "storeId", storeId).put("qty", parseAmount("qty", item)));
                }
                data.put("stock", stockOutput);
            }
            // Each key is optional; every named image must be among the product's current images,
            // which are read from existing for each key present.
            for (String key : new String[] { "removeImages", "coverUrl" }) {
                if (!request.has(key))
                    continue;
                HashSet<String> images = new HashSet<>();
                JSONArray currentImages = existing.optJSONArray("images");
                for (int i = 0; currentImages != null && i < currentImages.length(); i++)
                    images.add(currentImages.getString(i));
                Object value;
                if ("coverUrl".equals(key)) {
                    value = request.getString(key);
                    if (!images.contains((String) value)) {
                        Logger2.error("invalid_image");
                        return null;
                    }
                } else {
                    JSONArray values = request.getJSONArray(key);
                    for (int i = 0; i < values.length(); i++)
                        if (!images.contains(values.getString(i))) {
                            Logger2.error("invalid_image");
                            return null;
                        }
                    value = values;
                }
                data.put(key, value);
            }
        }
        // Both modes copy uploadedImage as given; uploadedImages is limited to 8 entries.
        if (request.has("uploadedImage"))
            data.put("uploadedImage", request.getString("uploadedImage"));
        if (request.has("uploadedImages")) {
            JSONArray uploaded = request.getJSONArray("uploadedImages");
            if (uploaded.length() > 8) {
                Logger2.error("too_many");
                return null;
            }
            data.put("uploadedImages", uploaded);
        }
        return data;
    }

    /**
     * Runs hasScope only for its reporting; the result is not returned to the caller.
     */
    public static void checkScope(String storeId, JSONObject user) {
        hasScope(storeId, user);
    }

    /**
     * products.manage is checked first, then store access, with an empty storeId passed as null.
     */
    private static boolean hasScope(String storeId, JSONObject user) {
        if (!PermissionChecker.hasPermission("products.manage", user)) {
            ErrorReporter.report("permission_denied");
            return false;
        }
        if (!PermissionChecker.canAccessStore(storeId.isEmpty() ? null : storeId, user)) {
            ErrorReporter.report("scope_mismatch");
            return false;
        }
        return true;
    }
}
