/*
 * Computes a shift's cash reconciliation from local records and builds manual cash movements.
 * buildShiftSummary sums the cash payments of non-voided sales and of refunds in the shift, adds
 * cash_in and subtracts cash_out movements, and returns the expected drawer total with every
 * figure rounded by roundCents. buildCashMovement checks that a shift is open and the command is
 * well formed before building the movement record the summary later counts.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShiftCashReport {
    public static JSONObject buildShiftSummary(JSONObject shift, JSONArray sales, JSONArray refunds, JSONArray cashMovements) throws JSONException {
        String shiftId = shift.getString("id");
        double cashSales = 0;

        // Each sales entry wraps its sale under a "sale" key; sales from other shifts and voided
        // sales are skipped, and only payments whose method is cash add their amountBase.
        for (int i = 0; i < sales.length(); i++) {
            JSONObject saleEntry = sales.getJSONObject(i);
            JSONObject sale = saleEntry.getJSONObject("sale");
            if (!shiftId.equals(sale.optString("shiftId")) || "voided".equals(sale.optString("status"))) {
                continue;
            }
            JSONArray payments = sale.optJSONArray("payments");
            for (int j = 0; payments != null && j < payments.length(); j++) {
                JSONObject payment = payments.getJSONObject(j);
                if ("cash".equals(payment.optString("method"))) {
                    cashSales += payment.getDouble("amountBase");
                }
            }
        }

        double cashRefunds = 0;
        // Refunds have no voided filter, so every refund in this shift adds its cash payments.
        for (int i = 0; i < refunds.length(); i++) {
            JSONObject refundEntry = refunds.getJSONObject(i);
            JSONObject refund = refundEntry.getJSONObject("refund");
            if (!shiftId.equals(refund.optString("shiftId"))) {
                continue;
            }
            JSONArray payments = refund.optJSONArray("payments");
            for (int j = 0; payments != null && j < payments.length(); j++) {
                JSONObject payment = payments.getJSONObject(j);
                if ("cash".equals(payment.optString("method"))) {
                    cashRefunds += payment.getDouble("amountBase");
                }
            }
        }

        double cashIn = 0;
        double cashOut = 0;

        // Movements from other shifts, and movements of any other kind, are ignored.
        for (int i = 0; i < cashMovements.length(); i++) {
            JSONObject m = cashMovements.getJSONObject(i);
            if (shiftId.equals(m.optString("shiftId"))) {
                if ("cash_in".equals(m.optString("kind"))) {
                    cashIn += m.getDouble("amountBase");
                } else if ("cash_out".equals(m.optString("kind"))) {
                    cashOut += m.getDouble("amountBase");
                }
            }
        }

        // Sums stay unrounded until output. For example, a float of 100,000 with cash sales
        // 50,000, refunds 5,000, cash in 20,000 and cash out 10,000 gives 100,000 + 50,000 − 5,000
        // + 20,000 − 10,000 = 155,000.
        double expected = shift.optDouble("openingFloat") + cashSales - cashRefunds + cashIn - cashOut;
        return Errors.jsonOf("shiftId", shiftId, "source", "local")
                .put("expected", roundCents(expected))
                .put("cashSales", roundCents(cashSales))
                .put("cashRefunds", roundCents(cashRefunds))
                .put("cashIn", roundCents(cashIn))
                .put("cashOut", roundCents(cashOut));
    }

    public static JSONObject buildCashMovement(String now, JSONObject snapshot, JSONObject user, JSONObject shift, JSONObject command) throws JSONException {
        // A null shift, or one that is already closing, counts as no open shift.
        if (shift == null || shift.optBoolean("closing")) {
            ErrorReporter.report("no_open_shift");
            return null;
        }

        String id = command.getString("requestId");
        String kind = command.getString("kind");
        String reason = command.optString("reason").trim();

        double rawAmount = command.getDouble("amount");
        if (!InventoryRequests.isUuid(id)) {
            Logger2.reject("invalid_id");
            return null;
        }
        if (!kind.equals("cash_in") && !kind.equals("cash_out")) {
            Logger2.reject("unknown_command");
            return null;
        }
        // The amount must be positive, at most 10 trillion, and still positive after rounding to
        // cents; 0.004 is above zero but rounds to 0, so it is rejected.
        if (!Double.isFinite(rawAmount) || rawAmount <= 0 || rawAmount > 10_000_000_000_000.0 || roundCents(rawAmount) <= 0) {
            Logger2.reject("invalid_amount");
            return null;
        }
        if (reason.isEmpty() || reason.length() > 300) {
            Logger2.reject("reason_required");
            return null;
        }

        // A missing base currency defaults to LAK, and only LAK is accepted, which is why rate is
        // fixed at 1 and amount equals amountBase.
        String baseCurrency = snapshot.getJSONObject("tenant").optString("baseCurrency", "LAK");
        if (!"LAK".equals(baseCurrency)) {
            ErrorReporter.report("currency_not_supported");
            return null;
        }

        return new JSONObject()
                .put("id", id)
                .put("shiftId", shift.getString("id"))
                .put("kind", kind)
                .put("currency", baseCurrency)
                .put("rate", 1)
                .put("amount", roundCents(rawAmount))
                .put("amountBase", roundCents(rawAmount))
                .put("reason", reason)
                .put("userId", user.getString("id"))
                .put("approvedBy", JSONObject.NULL)
                .put("createdAt", now);
    }

    /**
     * Rounds to two decimals by scaling by 100: 1.234 becomes 123.4, Math.round gives 123, and the
     * result is 1.23.
     */
    public static double roundCents(double v) {
        return Math.round(v * 100.0) / 100.0;
    }
}
