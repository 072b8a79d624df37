/*
 * Validates a settings-admin request against the current bootstrap document and builds the
 * normalized change object to send, or returns null after reporting or logging the reason.
 * buildSettingsChange first checks permission, protocol version 1, the request UUID and the
 * business date. It then resolves the bootstrap object the action targets and requires its
 * revision to equal the request's, so a request built from an older copy is rejected as stale.
 * Per-action branches then validate fields and copy cleaned values into the change, with
 * readIntField and readDecimalField doing strict numeric parsing for them.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SettingsUpdateValidator {
    /**
     * Returns requestId, action, businessDate and revision plus action-specific fields; each
     * failed check returns null after ErrorReporter.report or Logger2.error. Missing keys make
     * org.json getters throw JSONException instead of returning null.
     */
    public static JSONObject buildSettingsChange(JSONObject session, JSONObject request, JSONObject bootstrap) throws JSONException {
        SettingsUpdateValidator.checkSettingsPermission(session);
        // Only protocol 1 is accepted; a missing key reads as 0 through optInt and is rejected
        // too.
        if (bootstrap.optInt("settingsAdminProtocol") != 1) {
            ErrorReporter.report("server_update_required");
            return null;
        }
        String action = request.getString("action");
        String requestId = request.getString("requestId");
        if (!InventoryRequests.isUuid(requestId)) {
            Logger2.error("invalid_id");
            return null;
        }
        // A request prepared for another business date is treated as stale.
        if (!bootstrap.getString("date").equals(request.getString("businessDate"))) {
            ErrorReporter.report("stale_document");
            return null;
        }
        // The "tax_mode" action is stored under the "taxMode" key.
        String section = action.equals("tax_mode") ? "taxMode" : action;
        // target is the bootstrap object whose revision must match; for tax_create it is a new
        // object holding only the tax catalog revision, since no tax exists yet.
        JSONObject target;
        if (action.equals("tax_create")) {
            target = new JSONObject().put("revision", bootstrap.getString("taxCatalogRevision"));
        } else if (action.equals("tax_update")) {
            JSONArray taxes = bootstrap.getJSONArray("taxes");
            target = AdminCommands.findById(request.getString("id"), taxes);
        } else if (action.equals("currency")) {
            JSONArray currencies = bootstrap.getJSONArray("currencies");
            target = null;
            // The scan keeps the last currency whose code matches; no match leaves target null,
            // which is reported as scope_mismatch.
            for (int i = 0; i < currencies.length(); i++)
                if (currencies.getJSONObject(i).getString("code").equals(request.getString("code")))
                    target = currencies.getJSONObject(i);
            if (target == null) {
                ErrorReporter.report("scope_mismatch");
                return null;
            }
        }
        else if (Arrays.asList("general", "tax_mode", "receipt", "bcel", "features", "reports", "online", "logo").contains(action)) {
            // Plain sections are read under section, so tax_mode reads bootstrap's taxMode object.
            target = bootstrap.getJSONObject(section);
        }
        else {
            Logger2.error("unknown_command");
            return null;
        }
        // For example, request revision "r1" against target revision "r2" is reported as
        // stale_document.
        if (!target.getString("revision").equals(request.getString("revision"))) {
            ErrorReporter.report("stale_document");
            return null;
        }
        // Base fields shared by every action; businessDate and revision are taken from bootstrap,
        // not from the request.
        JSONObject change = Errors.jsonOf("requestId", requestId, "action", action)
                .put("businessDate", bootstrap.getString("date"))
                .put("revision", target.getString("revision"));
        if (action.equals("logo")) {
            String url = AdminCommands.getTrimmedString(request, "url", 200);
            Object publicUrl = url;
            // An empty URL clears the logo and is stored as JSON null; a non-empty one must be an
            // uploads path with two 36-character hex-and-dash segments ending in .webp.
            if (!url.isEmpty() && !url.matches("/uploads/[0-9a-f-]{36}/logo-[0-9a-f-]{36}\\.webp")) {
                Logger2.error("invalid_request");
                return null;
            }
            change.put("url", url.isEmpty() ? JSONObject.NULL : publicUrl);
        } else if (action.equals("reports")) {
            // Report settings also need the canReports flag from bootstrap.
            if (!bootstrap.optBoolean("canReports")) {
                ErrorReporter.report("permission_denied");
                return null;
            }
            int hour = SettingsUpdateValidator.readIntField("hour", request);
            JSONArray emails = request.getJSONArray("emails");
            // Hour must be 0 to 23 with at most five emails, and at least one email when daily or
            // monthly delivery is on; both off with no emails is allowed.
            if (hour < 0 || hour > 23 || emails.length() > 5
                    || (request.getBoolean("daily") || request.getBoolean("monthly"))
                    && emails.length() == 0) {
                Logger2.error("invalid_request");
                return null;
            }
            JSONArray cleanEmails = new JSONArray();
            HashSet<String> seenEmails = new HashSet<>();
            for (int i = 0; i < emails.length(); i++) {
                Object item = emails.get(i);
                if (!(item instanceof String)) {
                    Logger2.error("invalid_request");
                    return null;
                }
                String email = ((String)item).trim().toLowerCase(Locale.ROOT);
                if (email.length() > 254 || !email.matches("[^\\s@]+@[^\\s@]+\\.[^\\s@]+")
                        || !seenEmails.add(email)) {
                    Logger2.error("emails_invalid");
                    return null;
                }
                cleanEmails.put(email);
            }
            change.put("daily", request.getBoolean("daily"))
                    .put("monthly", request.getBoolean("monthly"))
                    .put("hour", hour).put("emails", cleanEmails);
        } else if (action.equals("online")) {
            String[] flags = {"enabled", "pickup", "delivery", "bcel", "courier"};
            for (String flag : flags)
                change.put(flag, request.getBoolean(flag));
            String storeId = AdminCommands.getTrimmedString(request, "storeId", 36);
            Object onlineStore = storeId;
            String deliveryVariantId = AdminCommands.getTrimmedString(request, "deliveryVariantId", 36);
            Object feeProduct = deliveryVariantId;
            // Either id may be empty, meaning none, but a non-empty one must be a UUID.
            if (!storeId.isEmpty() && !InventoryRequests.isUuid(storeId)
                    || !deliveryVariantId.isEmpty() && !InventoryRequests.isUuid(deliveryVariantId)) {
                Logger2.error("invalid_id");
                return null;
            }
            // These checks apply only when online ordering is enabled: at least one of pickup,
            // delivery or courier must be on, and bcel needs bcel enabled in bootstrap.
            if (request.getBoolean("enabled")) {
                AdminCommands.findById(storeId, bootstrap.getJSONArray("onlineBranches"));
                if (!request.getBoolean("pickup") && !request.getBoolean("delivery")
                        && !request.getBoolean("courier")) {
                    Logger2.error("no_mode");
                    return null;
                }
                if (request.getBoolean("bcel") && !bootstrap.getJSONObject("bcel").getBoolean("enabled")) {
                    Logger2.error("bcel_disabled");
                    return null;
                }
            }
            if (!deliveryVariantId.isEmpty())
                AdminCommands.findById(deliveryVariantId, bootstrap.getJSONArray("feeProducts"));
            // The delivery fee allows no decimal places and the minimum order two; both must lie
            // between 0 and 10^12.
            BigDecimal deliveryFee = SettingsUpdateValidator.readDecimalField(request, "deliveryFee", 0);
            BigDecimal minOrder = SettingsUpdateValidator.readDecimalField(request, "minOrder", 2);
            // A positive fee requires a deliveryVariantId; a zero fee without one passes.
            if (deliveryFee.signum() > 0 && deliveryVariantId.isEmpty()) {
                Logger2.error("no_fee_product");
                return null;
            }
            JSONArray couriers = request.getJSONArray("couriers");
            JSONArray cleanCouriers = new JSONArray();
            HashSet<String> seenCouriers = new HashSet<>();
            // Up to 20 couriers, and at least one when courier mode is on.
            if (couriers.length() > 20 || request.getBoolean("courier") && couriers.length() == 0) {
                Logger2.error("no_courier");
                return null;
            }
            for (int i = 0; i < couriers.length(); i++) {
                String courierName = couriers.getString(i).trim();
                // Duplicates are compared case-insensitively, but the trimmed name keeps its
                // original case in cleanCouriers.
                if (courierName.isEmpty() || courierName.length() > 60 || !seenCouriers.add(courierName.toLowerCase(Locale.ROOT))) {
                    Logger2.error("couriers_invalid");
                    return null;
                }
                cleanCouriers.put(courierName);
            }
            // Empty ids become JSON null, and both decimals are sent as doubles.
            change.put("storeId", storeId.isEmpty() ? JSONObject.NULL : onlineStore)
                    .put("deliveryVariantId", deliveryVariantId.isEmpty() ? JSONObject.NULL : feeProduct)
                    .put("deliveryFee", deliveryFee.doubleValue())
                    .put("minOrder", minOrder.doubleValue()).put("couriers", cleanCouriers)
                    .put("note", AdminCommands.getTrimmedString(request, "note", 500))
                    .put("courierNote", AdminCommands.getTrimmedString(request, "courierNote", 200));
        } else if (action.equals("general")) {
            String[] textFields = {"name", "preset", "timezone", "taxId"};
            for (String field : textFields)
                change.put(field, AdminCommands.getTrimmedString(request, field, field.equals("name") ? 120 : (field.equals("timezone") ? 64 : 40)));
            if (change.getString("name").isEmpty()) {
                Logger2.error("invalid_request");
                return null;
            }
            JSONArray presets = bootstrap.getJSONArray("presets");
            boolean presetFound = false;
            for (int i = 0; i < presets.length(); i++) {
                // The preset must equal the id of some bootstrap preset; the loop never stops
                // early, it only sets the flag.
                if (!presets.getJSONObject(i).getString("id").equals(change.getString("preset"))) continue;
                presetFound = true;
            }
            if (!presetFound) {
                Logger2.error("invalid_request");
                return null;
            }
        } else if (action.equals("tax_mode")) {
            // Price mode must be inclusive or exclusive, and tax method order or line.
            if (!Arrays.asList("inclusive", "exclusive").contains(request.getString("priceMode"))
                    || !Arrays.asList("order", "line").contains(request.getString("taxMethod"))) {
                Logger2.error("invalid_request");
                return null;
            }
            change.put("priceMode", request.getString("priceMode"))
                    .put("taxMethod", request.getString("taxMethod"));
        } else if (action.equals("receipt")) {
            double rounding = request.getDouble("rounding");
            // List.contains compares boxed doubles with Double.equals, so exactly 0.01 passes
            // while 5.0 or 0.0100001 fail.
            if (!Arrays.asList(0.01, 1.0, 100.0, 500.0, 1000.0).contains(rounding)
                    || !Arrays.asList("nearest", "up", "down").contains(request.getString("roundingMode"))) {
                Logger2.error("invalid_request");
                return null;
            }
            change.put("header", AdminCommands.getTrimmedString(request, "header", 1000))
                    .put("footer", AdminCommands.getTrimmedString(request, "footer", 1000))
                    .put("rounding", rounding)
                    .put("roundingMode", request.getString("roundingMode"));
        } else if (action.equals("bcel")) {
            String merchantId = AdminCommands.getTrimmedString(request, "merchantId", 32);
            int mcc = SettingsUpdateValidator.readIntField("mcc", request);
            int expireMinutes = SettingsUpdateValidator.readIntField("expireMinutes", request);
            // The merchant id is optional unless enabled is true; when present it must be 3 to 32
            // letters, digits, underscores or dashes. MCC must be 1 to 9999 and expiry 0 to 1440
            // minutes.
            if (!merchantId.isEmpty() && !merchantId.matches("[A-Za-z0-9_-]{3,32}")
                    || (request.getBoolean("enabled") && merchantId.isEmpty())
                    || mcc < 1 || mcc > 9999 || expireMinutes < 0
                    || expireMinutes > 1440) {
                Logger2.error("invalid_request");
                return null;
            }
            change.put("enabled", request.getBoolean("enabled"))
                    .put("merchantId", merchantId).put("mcc", mcc)
                    .put("expireMinutes", expireMinutes);
        } else if (action.equals("features")) {
            JSONObject values = request.getJSONObject("values");
            JSONObject currentValues = target.getJSONObject("values");
            JSONObject featureValues = new JSONObject();
            // Equal size plus every current key holding a Boolean means the request has exactly
            // the current feature keys; values.get throws for a missing key.
            if (values.length() != currentValues.length()) {
                Logger2.error("invalid_request");
                return null;
            }
            Iterator<String> keys = currentValues.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = values.get(key);
                if (!(value instanceof Boolean)) {
                    Logger2.error("invalid_request");
                    return null;
                }
                featureValues.put(key, values.getBoolean(key));
            }
            change.put("values", featureValues);
        } else if (action.equals("tax_create") || action.equals("tax_update")) {
            String name = AdminCommands.getTrimmedString(request, "name", 60);
            // Parsed from its text form, so a JSON number or a numeric string both work;
            // non-numeric text makes the BigDecimal constructor throw NumberFormatException.
            BigDecimal rate = new BigDecimal(request.get("rate").toString());
            if (name.isEmpty() || rate.signum() < 0
                    || rate.compareTo(new BigDecimal("100")) > 0
                    || (rate.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : rate.stripTrailingZeros()).scale() > 4) {
                Logger2.error("invalid_request");
                return null;
            }
            change.put("name", name).put("rate", rate.doubleValue());
            if (action.equals("tax_update")) {
                // A default tax (or one being made default) cannot be deactivated.
                if (target.getBoolean("isDefault") || request.getBoolean("makeDefault")) {
                    if (!request.getBoolean("active")) {
                        Logger2.error("default_tax");
                        return null;
                    }
                }
                change.put("id", target.getString("id"))
                        .put("active", request.getBoolean("active"))
                        .put("makeDefault", request.getBoolean("makeDefault"));
            }
        } else {
            // The remaining action is currency. The rate is JSON null or a string of up to 12
            // integer digits and 6 decimals above zero: "8.5" passes, "0" and "08" fail.
            Object rateValue = request.get("rate");
            if (rateValue != JSONObject.NULL) {
                if (!(rateValue instanceof String) || !((String)rateValue).matches("(?:0|[1-9][0-9]{0,11})(?:\\.[0-9]{1,6})?")
                        || new BigDecimal((String)rateValue).signum() <= 0) {
                    Logger2.error("rate_invalid");
                    return null;
                }
            }
            // The base currency must stay active with a rate equal to 1 by value; compareTo
            // ignores scale, so "1.0" also passes.
            if (target.getBoolean("isBase") && (!request.getBoolean("active")
                    || rateValue == JSONObject.NULL || new BigDecimal((String)rateValue).compareTo(BigDecimal.ONE) != 0)) {
                Logger2.error("base_currency");
                return null;
            }
            // An active currency needs a rate, while an inactive one may leave it null.
            if (request.getBoolean("active") && rateValue == JSONObject.NULL) {
                Logger2.error("rate_required");
                return null;
            }
            // The rate is forwarded as the original string or JSON null, not as a number.
            change.put("code", target.getString("code"))
                    .put("active", request.getBoolean("active"))
                    .put("acceptCash", request.getBoolean("acceptCash"))
                    .put("rate", rateValue);
        }
        return change;
    }

    /**
     * Accepts only JSON numbers that are finite whole values in int range: 7 or 7.0 give 7, while
     * 7.5, NaN or 3e10 are rejected. Rejection logs invalid_request and returns 0.
     */
    public static int readIntField(String key, JSONObject json) throws JSONException {
        Object value = json.get(key);
        if (!(value instanceof Number)) {
            Logger2.error("invalid_request");
            return 0;
        }
        double number = ((Number)value).doubleValue();
        if (!Double.isFinite(number) || Math.rint(number) != number
                || number < -2147483648.0 || number > 0x7FFFFFFF) {
            Logger2.error("invalid_request");
            return 0;
        }
        return (int)number;
    }

    /**
     * Builds the BigDecimal from the number's string form, so 0.1 stays 0.1 instead of the
     * double's full binary expansion. Rejection logs rate_invalid and returns null.
     */
    public static BigDecimal readDecimalField(JSONObject json, String fieldName, int maxScale) throws JSONException {
        Object value = json.get(fieldName);
        if (!(value instanceof Number)) {
            Logger2.error("rate_invalid");
            return null;
        }
        BigDecimal amount = new BigDecimal(value.toString());
        // Non-negative, at most 10^12 and no more than maxScale decimal places.
        if (amount.signum() < 0 || amount.compareTo(new BigDecimal("1000000000000")) > 0
                || (amount.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : amount.stripTrailingZeros()).scale() > maxScale) {
            Logger2.error("rate_invalid");
            return null;
        }
        return amount;
    }

    /**
     * Asks PermissionChecker for settings.manage on the session and reports permission_denied when
     * it is not granted.
     */
    public static void checkSettingsPermission(JSONObject session) {
        if (!PermissionChecker.hasPermission("settings.manage", session))
            ErrorReporter.report("permission_denied");
    }
}
