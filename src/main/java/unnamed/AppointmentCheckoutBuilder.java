/*
 * Turns a completed appointment into a checkout payload of sale lines plus a context object, using
 * a catalog of products and variants to resolve each booked service. buildCheckout checks the
 * appointment and resolves a product and a variant for each service. At the first problem it
 * reports through ErrorReporter and returns null, so callers get a full payload or nothing.
 * applicableDepositCredit later reads the context keys appointmentId, customerId, depositAmount
 * and creditBalance to cap the deposit that may be applied to an amount.
 */
package unnamed;

import java.time.Instant;
import java.time.ZoneId;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class AppointmentCheckoutBuilder {
    static public JSONObject buildCheckout(JSONObject appointment, JSONObject catalog) throws JSONException {
        JSONObject product;
        // Only appointments with status "done" and no saleId (missing or JSON null) pass, so a
        // second sale is not built for one appointment.
        if (!"done".equals(appointment.optString("status")) || !appointment.isNull("saleId")) {
            ErrorReporter.report("\u0e99\u0eb1\u0e94\u0edd\u0eb2\u0e8d\u0e99\u0eb5\u0ec9\u0e9a\u0ecd\u0ec8\u0ea2\u0eb9\u0ec8\u0ec3\u0e99\u0eaa\u0eb0\u0e96\u0eb2\u0e99\u0eb0\u0ea5\u0ecd\u0e8a\u0eb3\u0ea5\u0eb0");
            return null;
        }
        // A positive deposit needs a customer, matching applicableDepositCredit, which grants
        // appointment credit only when customerId is set.
        if (appointment.optDouble("depositAmount", 0.0) > 0.0) {
            if (appointment.isNull("customerId")) {
                ErrorReporter.report("\u0ea1\u0eb1\u0e94\u0e88\u0eb3\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0ea5\u0eb9\u0e81\u0e84\u0ec9\u0eb2 \u00b7 \u0e81\u0ea7\u0e94\u0e99\u0eb1\u0e94\u0edd\u0eb2\u0e8d");
                return null;
            }
        }
        JSONArray services = appointment.optJSONArray("services");
        JSONArray lines = new JSONArray();
        // A missing services array and an empty one are rejected with the same report.
        if (services == null) {
            ErrorReporter.report("\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0e9a\u0ecd\u0ea5\u0eb4\u0e81\u0eb2\u0e99");
            return null;
        }
        if (services.length() == 0) {
            ErrorReporter.report("\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0e9a\u0ecd\u0ea5\u0eb4\u0e81\u0eb2\u0e99");
            return null;
        }
        // getJSONArray throws JSONException when the catalog lacks either array, rather than
        // returning null.
        JSONArray products = catalog.getJSONArray("products");
        JSONArray variants = catalog.getJSONArray("variants");
        for (int i = 0; i < services.length(); ++i) {
            JSONObject service = services.getJSONObject(i);
            product = null;
            // There is no break, so when several products match the service's productId through
            // Errors.fieldEquals, the last one wins.
            for (int j = 0; j < products.length(); ++j) {
                if (!Errors.fieldEquals(products, j, "id", service.optString("productId"))) continue;
                product = products.getJSONObject(j);
            }
            JSONObject variant = null;
            // With no variantId (null, missing or empty string), the first variant of the product
            // is taken and then replaced by each later one flagged isDefault. With a variantId,
            // the last variant with that id is kept. Example: variants A, B (default) and C with
            // no variantId give B.
            for (int k = 0; k < variants.length(); ++k) {
                boolean match;
                JSONObject candidate = variants.getJSONObject(k);
                if (!service.optString("productId").equals(candidate.optString("productId"))) continue;
                if (service.isNull("variantId")) {
                    if (!(variant == null || candidate.optBoolean("isDefault"))) continue;
                    variant = candidate;
                    continue;
                }
                if (service.optString("variantId").isEmpty()) {
                    match = variant == null || candidate.optBoolean("isDefault");
                } else {
                    match = service.optString("variantId").equals(candidate.optString("id"));
                }
                if (!match) continue;
                variant = candidate;
            }
            // One service with an unknown product or no usable variant aborts the whole checkout,
            // with the service name appended to the report.
            if (product == null || variant == null) {
                ErrorReporter.report(Errors.appendString(service, "name", new StringBuilder("\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a\u0e9a\u0ecd\u0ea5\u0eb4\u0e81\u0eb2\u0e99 \u00b7 ")));
                return null;
            }
            // The NaN default makes a missing or non-numeric price fail isFinite; zero is
            // accepted, negatives are rejected.
            double price = service.optDouble("price", Double.NaN);
            if (!Double.isFinite(price) || price < 0.0) {
                ErrorReporter.report("\u0ea5\u0eb2\u0e84\u0eb2\u0e9a\u0ecd\u0ea5\u0eb4\u0e81\u0eb2\u0e99\u0e9a\u0ecd\u0ec8\u0e96\u0eb7\u0e81\u0e95\u0ec9\u0ead\u0e87");
                return null;
            }
            // Each line gets a fresh random id, quantity 1 and the service price as both unit and
            // list price. The name falls back to the product name and tracking to "none". staffId
            // falls back to the appointment's staff when the service has none.
            JSONObject line = new JSONObject()
                    .put("id", UUID.randomUUID().toString())
                    .put("productId", product.getString("id"))
                    .put("variantId", variant.getString("id"))
                    .put("name", service.optString("name", product.optString("name")))
                    .put("sku", variant.opt("sku"))
                    .put("qty", 1)
                    .put("unitPrice", price)
                    .put("listPrice", price)
                    .put("taxRateId", product.opt("taxRateId"))
                    .put("tracking", product.optString("tracking", "none"))
                    .put("staffId", service.isNull("staffId") ? appointment.opt("staffId") : service.opt("staffId"));
            lines.put(line);
        }
        // appointmentDate is the calendar day of startsAt in the Asia/Vientiane zone (UTC+7), so
        // an instant at 18:00 UTC counts as the next local day. Instant.parse throws if startsAt
        // is present but not an ISO-8601 instant. customerName becomes JSON null without a
        // customer, while label still uses the name.
        JSONObject context = new JSONObject()
                .put("appointmentId", appointment.getString("id"))
                .put("depositAmount", appointment.optDouble("depositAmount", 0.0))
                .put("creditBalance", appointment.optDouble("creditBalance", 0.0))
                .put("appointmentDate", appointment.optString("startsAt").isEmpty() ? "" : Instant.parse(appointment.getString("startsAt")).atZone(ZoneId.of("Asia/Vientiane")).toLocalDate().toString())
                .put("customerId", appointment.opt("customerId"))
                .put("customerName", appointment.isNull("customerId") ? JSONObject.NULL : appointment.opt("customerName"))
                .put("staffId", appointment.opt("staffId"))
                .put("label", appointment.optString("customerName", ""));
        return new JSONObject()
                .put("lines", lines)
                .put("context", context);
    }

    /**
     * Works in the cent values RefundUtils.toCents returns and divides the result by 100. A
     * context with customerOrderId is checked first and capped by depositAvailable. An appointment
     * context is capped by the smaller of depositAmount and creditBalance, and gives 0 without a
     * customer. Any other context gives 0.
     */
    static public double applicableDepositCredit(JSONObject context, double amount) {
        long cents;
        if (context.has("customerOrderId"))
            cents = Math.max(0L, Math.min(RefundUtils.toCents(amount), RefundUtils.toCents(context.optDouble("depositAvailable", 0.0))));
        else if (context.has("appointmentId")) {
            // Example: amount 50.00, depositAmount 30.00 and creditBalance 20.00 give min(5000,
            // min(3000, 2000)) = 2000 cents, returned as 20.0. The outer max with 0 keeps negative
            // inputs from yielding a negative credit.
            if (!context.isNull("customerId"))
                cents = Math.max(
                        0L,
                        Math.min(RefundUtils.toCents(amount), Math.min(RefundUtils.toCents(context.optDouble("depositAmount", 0.0)), RefundUtils.toCents(context.optDouble("creditBalance", 0.0))))
                );
            else
                return 0.0;
        } else
            return 0.0;

        return ((double) cents) / 100.0;
    }
}
