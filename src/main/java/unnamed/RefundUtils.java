/*
 * Turns a return request against an earlier sale into a checked refund summary, refund payment
 * lines and a refund sale, all held as JSON objects. buildRefundSummary checks each requested line
 * against the sale and prorates amount and tax in whole cents. It then gets the credit and points
 * parts from computeStoreCreditRefund and computePointsRefund, and calls buildRefundPayments only
 * to check that they fit. The summary it returns is what buildRefundPayments, buildReceiptSummary
 * and buildRefundSale read. Money is turned into long cents by toCents before any comparison.
 * Business failures report a message and return null or 0, but missing required JSON keys still
 * throw JSONException.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Business rules for bill-anchored returns. Money is compared in whole
 * kip-cents obtained via a HALF_UP BigDecimal quantize. On a business
 * violation a rule shows a message and returns null (or 0).
 */
public abstract class RefundUtils {

    // ── Cents normalization ───────────────────────────────────────────────

    /** Normalize a kip amount to whole kip-cents (HALF_UP). */
    public static long toCents(double amount) {
        // NaN and infinities cannot become a BigDecimal, so they are logged and counted as zero
        // cents.
        if (!Double.isFinite(amount)) {
            Logger2.error("ຍອດເງິນບໍ່ຖືກຕ້ອງ");
            return 0;
        }
        // BigDecimal.valueOf uses the double's shortest decimal string, so 12.345 shifts to 1234.5
        // and rounds HALF_UP to 1235 cents; longValueExact throws ArithmeticException if the
        // result does not fit in a long.
        return BigDecimal.valueOf(amount)
                .movePointRight(2)
                .setScale(0, RoundingMode.HALF_UP)
                .longValueExact();
    }

    // ── Builders / helpers ────────────────────────────────────────────────

    /**
     * Build the customer-facing return summary text.
     * @param refundSummary return totals with credit and points refund
     * @return cash refund + credit refund + points refund
     */
    public static String buildReceiptSummary(JSONObject refundSummary)
            throws JSONException {
        // A missing pointsRefund object counts as zero points and zero value.
        JSONObject pointsRefund = refundSummary.optJSONObject("pointsRefund");
        double pointsAmount = pointsRefund == null ? 0d
                : pointsRefund.optDouble("amountBase", 0);
        double credit = refundSummary.optDouble("credit", 0);
        long points = pointsRefund == null ? 0L : pointsRefund.optLong("points");
        // The cash part is derived, not stored: a total of 100.00 with credit 30.00 and a points
        // value of 20.00 shows 50.0.
        return "ເງິນຄືນ " + (refundSummary.getDouble("total") - credit - pointsAmount) +
                " · ຄືນເຄຣດິດ " + credit + " LAK · ຄືນຄະແນນ " + points;
    }

    /**
     * Check the requested return lines against the sale and build the refund
     * summary (lines, totals, credit and points parts). Shows a message and
     * returns null when a check fails.
     */
    public static JSONObject buildRefundSummary(JSONArray requestedLines, JSONObject sale)
            throws JSONException {
        // Only sales whose status is completed or partially_refunded may be refunded; a missing
        // status reads as an empty string and fails.
        if (!Arrays.asList("completed", "partially_refunded").contains(sale.optString("status"))) {
            ErrorReporter.report("ບິນນີ້ຄືນບໍ່ໄດ້");
            return null;
        }
        if (requestedLines.length() == 0) {
            ErrorReporter.report("ເລືອກລາຍການຄືນ");
            return null;
        }
        // Room left on the bill, in cents: a 150.00 total with 40.00 already refunded leaves
        // 11000. A missing refundedTotal is NaN from optDouble, which toCents turns into 0.
        long refundable = toCents(sale.getJSONObject("totals").getDouble("total"))
                - toCents(sale.optDouble("refundedTotal"));
        if (refundable <= 0) {
            ErrorReporter.report("ບິນນີ້ຄືນຄົບແລ້ວ");
            return null;
        }

        JSONArray saleLines = sale.getJSONArray("lines");
        JSONArray refundLines = new JSONArray();
        HashSet<String> seenLineIds = new HashSet<>();
        long refundTotal = 0;
        for (int index = 0; index < requestedLines.length(); index++) {
            JSONObject requested = requestedLines.getJSONObject(index);
            String saleLineId = requested.getString("saleLineId");
            // HashSet.add returns false for an id already seen, so one call cannot request the
            // same sale line twice.
            if (!seenLineIds.add(saleLineId)) {
                ErrorReporter.report("ລາຍການຄືນຊ້ຳ");
                return null;
            }
            JSONObject saleLine = null;
            // The scan runs through all sale lines without stopping and keeps the last line whose
            // id matches.
            for (int lineIndex = 0; lineIndex < saleLines.length(); lineIndex++) {
                if (saleLineId.equals(saleLines.getJSONObject(lineIndex).getString("id"))) {
                    saleLine = saleLines.getJSONObject(lineIndex);
                }
            }
            if (saleLine == null) {
                ErrorReporter.report("ບໍ່ພົບລາຍການບິນ");
                return null;
            }
            double requestedQty = requested.getDouble("qty");
            if (!Double.isFinite(requestedQty)) {
                ErrorReporter.report("ຈຳນວນຄືນບໍ່ຖືກຕ້ອງ");
                return null;
            }
            // The quantity is rounded to three decimals, as in remainingRefundableQty, so 1.00049
            // becomes 1.0. The 0.0005 tolerance absorbs double error in the comparison against the
            // remaining quantity.
            double qty = Math.round(requestedQty * 1000.0) / 1000.0;
            double remaining = remainingRefundableQty(saleLine);
            if (qty <= 0 || qty > remaining + 0.0005) {
                ErrorReporter.report("ຈຳນວນຄືນເກີນຈຳນວນທີ່ຂາຍ");
                return null;
            }
            // By default the amount is the line's unrefunded money, floored at 0. It is used as is
            // when the request takes everything left on the line.
            long amount = Math.max(0, toCents(saleLine.getDouble("lineTotal"))
                    - toCents(saleLine.optDouble("refundedAmount")));
            // Partial quantity: prorate the line total, capped by what is left
            if (Math.abs(qty - remaining) > 0.0005) {
                // The proration uses the full line total and sold quantity. Example: a line of
                // 10000 cents sold as 3, returning 1, gives 3333.33, which rounds HALF_UP to 3333.
                // The min keeps the result within the unrefunded money.
                long lineTotal = toCents(saleLine.getDouble("lineTotal"));
                double soldQty = saleLine.getDouble("qty");
                amount = Math.min(BigDecimal.valueOf(lineTotal)
                        .multiply(BigDecimal.valueOf(qty))
                        .divide(BigDecimal.valueOf(soldQty), 0, RoundingMode.HALF_UP)
                        .longValueExact(), amount);
            }
            // Tax is prorated the same way but capped only by the full line tax. Further down it
            // is capped again by the line's final amount.
            long lineTax = toCents(saleLine.optDouble("tax"));
            double soldQty = saleLine.getDouble("qty");
            long taxAmount = Math.min(BigDecimal.valueOf(lineTax)
                    .multiply(BigDecimal.valueOf(qty))
                    .divide(BigDecimal.valueOf(soldQty), 0, RoundingMode.HALF_UP)
                    .longValueExact(), toCents(saleLine.optDouble("tax")));
            // Amounts are stored as doubles in currency units, and later steps turn them back into
            // cents.
            refundLines.put(new JSONObject().put("saleLineId", saleLineId)
                    .put("name", saleLine.getString("name"))
                    .put("qty", qty)
                    .put("restock", requested.optBoolean("restock"))
                    .put("amount", amount / 100.0)
                    .put("taxAmount", taxAmount / 100.0));
            refundTotal += amount;
        }

        // The refund is full only if this request covers everything left on every sale line; lines
        // that were not requested count with quantity 0.
        boolean fullRefund = true;
        for (int lineIndex = 0; lineIndex < saleLines.length(); lineIndex++) {
            JSONObject saleLine = saleLines.getJSONObject(lineIndex);
            double refundQty = 0;
            for (int refundIndex = 0; refundIndex < refundLines.length(); refundIndex++) {
                if (saleLine.getString("id").equals(
                        refundLines.getJSONObject(refundIndex).getString("saleLineId"))) {
                    refundQty = refundLines.getJSONObject(refundIndex).getDouble("qty");
                }
            }
            if (remainingRefundableQty(saleLine) - refundQty > 0.0005) {
                fullRefund = false;
            }
        }
        // Put the rounding remainder of a full or over-sized refund on the last line
        if (fullRefund || refundTotal > refundable) {
            // Example: refundable is 10000 and three lines of 3333 total 9999 while covering
            // everything, so the last line becomes 3334. When the total is too high, the last line
            // shrinks but not below 0, so the total can stay too high and fail the check below.
            JSONObject lastLine = refundLines.getJSONObject(refundLines.length() - 1);
            long lastAmount = toCents(lastLine.getDouble("amount"));
            long adjusted = Math.max(0, lastAmount + refundable - refundTotal);
            lastLine.put("amount", adjusted / 100.0);
            // refundTotal changes by the amount actually applied, which differs from refundable
            // minus refundTotal when the max clamps at 0.
            refundTotal = adjusted - lastAmount + refundTotal;
        }
        long taxTotal = 0;
        for (int refundIndex = 0; refundIndex < refundLines.length(); refundIndex++) {
            JSONObject refundLine = refundLines.getJSONObject(refundIndex);
            // A line's tax cannot exceed its final amount, which matters after the last-line
            // adjustment lowers that amount.
            long tax = Math.min(toCents(refundLine.getDouble("amount")),
                    toCents(refundLine.getDouble("taxAmount")));
            refundLine.put("taxAmount", tax / 100.0);
            taxTotal += tax;
        }
        // A zero total is rejected here, and so is a total that the last-line adjustment could not
        // bring down to refundable.
        if (refundTotal <= 0 || refundTotal > refundable) {
            ErrorReporter.report("ຍອດຄືນບໍ່ຖືກຕ້ອງ");
            return null;
        }
        JSONObject summaryLines = new JSONObject().put("lines", refundLines);
        double total = refundTotal / 100.0;
        // Both rules get the same rounded total that the summary reports. A credit problem only
        // yields 0 and does not abort the summary, but a null points result does.
        double credit = computeStoreCreditRefund(sale, total);
        JSONObject pointsRefund = computePointsRefund(sale, total);
        if (pointsRefund == null) {
            return null;
        }
        // The subtotal is the refund total minus its tax, both in cents.
        JSONObject summary = summaryLines.put("total", total)
                .put("taxTotal", taxTotal / 100.0)
                .put("subtotal", (refundTotal - taxTotal) / 100.0)
                .put("credit", credit)
                .put("pointsRefund", pointsRefund);
        // Checks that the credit and points parts fit into the refund total
        if (buildRefundPayments("cash", "", summary) == null) {
            return null;
        }
        return summary;
    }

    /**
     * Build the refund payment lines for a return summary: the chosen method
     * for the remainder, plus store credit and points lines when refunded.
     * Shows a message and returns null when credit and points exceed the total.
     */
    public static JSONArray buildRefundPayments(String paymentMethod,
                                                String transactionRef, JSONObject summary)
            throws JSONException {
        // Every part is compared in cents. A missing credit counts as 0, but a pointsRefund object
        // without amountBase throws.
        long total = toCents(summary.getDouble("total"));
        long storeCredit = toCents(summary.optDouble("credit", 0));
        JSONObject pointsRefund = summary.optJSONObject("pointsRefund");
        long pointsAmount = pointsRefund == null ? 0L
                : toCents(pointsRefund.getDouble("amountBase"));
        long creditTotal = storeCredit + pointsAmount;
        // Example: a total of 5000 cents with 3000 credit and 2500 points value gives 5500 and is
        // rejected.
        if (creditTotal > total) {
            ErrorReporter.report("ຍອດສິດຄືນເກີນຍອດບິນ · ໃຫ້ຜູ້ຈັດການກວດ");
            return null;
        }

        JSONArray payments = new JSONArray();
        // The chosen method receives only the remainder and is left out when credit and points
        // cover the whole total. An empty transactionRef is written as JSON null.
        if (total > creditTotal) {
            payments.put(Errors.of("method", paymentMethod, "currency", "LAK")
                    .put("rate", 1)
                    .put("amount", (total - storeCredit - pointsAmount) / 100.0)
                    .put("amountBase", (total - storeCredit - pointsAmount) / 100.0)
                    .put("reference", transactionRef.isEmpty() ?
                            JSONObject.NULL : transactionRef));
        }
        // Each line is in LAK with rate 1, so amount and amountBase are equal.
        if (storeCredit > 0) {
            payments.put(Errors.of("method", "store_credit", "currency", "LAK")
                    .put("rate", 1)
                    .put("amount", storeCredit / 100.0)
                    .put("amountBase", storeCredit / 100.0)
                    .put("reference", JSONObject.NULL));
        }
        // The points count comes from the summary's pointsRefund, which is present whenever
        // pointsAmount is above 0.
        if (pointsAmount > 0) {
            payments.put(Errors.of("method", "points", "currency", "LAK")
                    .put("rate", 1)
                    .put("amount", pointsAmount / 100.0)
                    .put("amountBase", pointsAmount / 100.0)
                    .put("points", pointsRefund.getLong("points"))
                    .put("reference", JSONObject.NULL));
        }
        return payments;
    }

    /**
     * Store credit part of a refund, in proportion to the bill share refunded
     * so far, minus the credit already refunded.
     */
    public static double computeStoreCreditRefund(JSONObject sale, double refundThisTime)
            throws JSONException {
        // Adds up every store_credit payment of the original sale in cents; with none there is no
        // credit to return, and the later checks are skipped.
        JSONArray payments = sale.optJSONArray("payments");
        long originalCredit = 0;
        for (int index = 0; payments != null && index < payments.length(); index++) {
            JSONObject payment = payments.getJSONObject(index);
            if ("store_credit".equals(payment.optString("method"))) {
                originalCredit += toCents(payment.getDouble("amountBase"));
            }
        }
        if (originalCredit == 0) return 0;

        // Credit needs a customer and the creditRefunded figure on the sale, so the sale must have
        // been loaded with both.
        if (sale.isNull("customerId") || !sale.has("creditRefunded")) {
            ErrorReporter.report("ໂຫຼດຂໍ້ມູນເຄຣດິດຈາກ server ກ່ອນ");
            return 0;
        }
        long billTotal = toCents(sale.getJSONObject("totals").getDouble("total"));
        long alreadyRefunded = toCents(sale.optDouble("refundedTotal", 0));
        long creditRefunded = toCents(sale.getDouble("creditRefunded"));
        long refundAmount = toCents(refundThisTime);
        // The figures must agree: credit within the bill, the refunds so far within the bill, and
        // credit already returned within the original credit.
        if (billTotal <= 0 || originalCredit > billTotal ||
                alreadyRefunded + refundAmount > billTotal ||
                creditRefunded < 0 || creditRefunded > originalCredit) {
            ErrorReporter.report("ຍອດເຄຣດິດບໍ່ກົງ · ໃຫ້ຜູ້ຈັດການກວດ");
            return 0;
        }
        // Credit follows the share of the bill refunded so far. Example: 3000 credit on a 10000
        // bill, with 4000 refunded before and 2000 now, gives 3000×6000/10000 = 1800, minus 1000
        // already credited, which is 800 cents, returned as 8.0. Because the share is cumulative,
        // earlier rounding is corrected instead of added up.
        long nextTotal = alreadyRefunded + refundAmount;
        long expectedCredit = Math.max(0, BigDecimal.valueOf(originalCredit)
                .multiply(BigDecimal.valueOf(nextTotal))
                .divide(BigDecimal.valueOf(billTotal), 0, RoundingMode.HALF_UP)
                .longValueExact() - creditRefunded);
        // The credit part may not exceed the money refunded in this call.
        if (expectedCredit > refundAmount) {
            ErrorReporter.report("ຍອດເຄຣດິດບໍ່ກົງ · ໃຫ້ຜູ້ຈັດການກວດ");
            return 0;
        }
        return expectedCredit / 100d;
    }

    /**
     * Points part of a refund: the money value is computed like store credit,
     * the points in proportion to the bill share refunded so far (rounded down),
     * minus the points already returned.
     */
    public static JSONObject computePointsRefund(JSONObject sale, double refundThisTime)
            throws JSONException {
        JSONArray payments = sale.optJSONArray("payments");
        long originalPoints = 0;
        for (int index = 0; payments != null && index < payments.length(); index++) {
            // The points fields are required as soon as a points payment is found; the same check
            // runs again after the loop.
            if (Errors.fieldEquals(payments, index, "method", "points")) {
                if (!sale.has("pointsRedeemed") || !sale.has("pointsReturned") ||
                        !sale.has("pointsRefundedValue")) {
                    ErrorReporter.report("ໂຫຼດຍອດຄະແນນຈາກ server ກ່ອນ");
                    return null;
                }
                originalPoints += toCents(payments.getJSONObject(index).getDouble("amountBase"));
            }
        }
        // Without a points payment the result is a zero object, never null, so buildRefundSummary
        // goes on.
        if (originalPoints == 0) return new JSONObject().put("points", 0).put("amountBase", 0);
        if (!sale.has("pointsRedeemed") || !sale.has("pointsReturned") ||
                !sale.has("pointsRefundedValue")) {
            ErrorReporter.report("ໂຫຼດຍອດຄະແນນຈາກ server ກ່ອນ");
            return null;
        }
        double redeemed = sale.getDouble("pointsRedeemed");
        double returned = sale.getDouble("pointsReturned");
        // Redeemed must be a positive whole number, and returned a whole number from 0 up to
        // redeemed.
        if (!Double.isFinite(redeemed) || !Double.isFinite(returned) ||
                redeemed <= 0 || redeemed != Math.rint(redeemed) ||
                returned < 0 || returned != Math.rint(returned) ||
                returned > redeemed) {
            ErrorReporter.report("ຍອດຄະແນນບໍ່ຖືກ");
            return null;
        }
        // The points value reuses the credit rule on a copy of the sale. In the copy, the only
        // store-credit payment is the points value and creditRefunded is pointsRefundedValue. The
        // copy keeps customerId, totals and refundedTotal, which that rule also reads.
        JSONObject creditSale = new JSONObject(sale.toString())
                .put("creditRefunded", sale.getDouble("pointsRefundedValue"))
                .put("payments", new JSONArray()
                        .put(new JSONObject().put("method", "store_credit")
                                .put("amountBase", originalPoints / 100d)));
        double amountRoundedL = computeStoreCreditRefund(creditSale, refundThisTime);
        long alreadyRefunded = toCents(sale.optDouble("refundedTotal", 0));
        long nextTotal = toCents(refundThisTime) + alreadyRefunded;
        long billTotal = toCents(sale.getJSONObject("totals").getDouble("total"));
        // Points use the same cumulative share but round DOWN. Example: 500 points on a 10000-cent
        // bill with 3333 refunded so far gives 166.65, which becomes 166, minus the points already
        // returned.
        long expectedPoints = Math.max(0, BigDecimal.valueOf(redeemed)
                .multiply(BigDecimal.valueOf(nextTotal))
                .divide(BigDecimal.valueOf(billTotal), 0, RoundingMode.DOWN)
                .longValueExact() - (long) returned);
        // Value and points must be both positive or both zero, so a small refund whose points
        // round down to 0 while it still returns value is rejected.
        if ((amountRoundedL > 0) != (expectedPoints > 0)) {
            ErrorReporter.report("ຍອດຄືນບໍ່ຄົບ 1 ຄະແນນ · ເພີ່ມຈຳນວນຄືນ ຫຼືຄືນທັງບິນ");
            return null;
        }
        return new JSONObject().put("points", expectedPoints).put("amountBase", amountRoundedL);
    }

    /**
     * Build the refund sale from a refund summary: a copy marked as refund,
     * with its totals and per-line unit price and line total.
     */
    public static JSONObject buildRefundSale(JSONObject baseSale)
            throws JSONException {
        // The input is a refund summary with top-level total, taxTotal and lines carrying amount.
        // The copy keeps all its fields and adds isRefund, nested totals and a changeTotal of 0.
        JSONObject sale = new JSONObject(baseSale.toString())
                .put("isRefund", true)
                .put("totals",
                        new JSONObject().put("total",
                                baseSale.getDouble("total")
                        ).put("taxTotal",
                                baseSale.getDouble("taxTotal")
                        )).put("changeTotal", 0);

        JSONArray lines = new JSONArray();
        for (int index = 0; index < baseSale.getJSONArray("lines").length();
             index++) {
            JSONObject oldLine = baseSale.getJSONArray("lines")
                    .getJSONObject(index);
            // The unit price is amount divided by qty; buildRefundSummary only produces quantities
            // above 0.
            lines.put(new JSONObject(oldLine.toString())
                    .put("unitPrice", oldLine.getDouble("amount") /
                            oldLine.getDouble("qty"))
                    .put("lineTotal", oldLine.getDouble("amount")));
        }
        return sale.put("lines", lines);
    }

    /** Remaining refundable qty of a sale line, rounded to 3 decimals. */
    public static double remainingRefundableQty(JSONObject saleLine) {
        // Missing qty or refundedQty read as NaN, and Math.round(NaN) is 0, so such a line has
        // nothing left. Example: 3 sold with 1.2 refunded gives 1.8, and an over-refund floors at
        // 0.
        return Math.max(0, Math.round((saleLine.optDouble("qty") -
                saleLine.optDouble("refundedQty")) * 1000d) / 1000d);
    }

    /** Reject a sale from another store or with unsupported payment data. */
    public static void validateRefundSale(String currentStoreId, JSONObject sale)
            throws JSONException {
        // A sale from another store stops the checks with a message.
        if (!currentStoreId.equals(sale.optString("storeId"))) {
            ErrorReporter.report("ຄືນບິນໄດ້ສະເພາະສາຂານີ້");
            return;
        }
        // Run the credit and points checks for their messages.
        computeStoreCreditRefund(sale, 0);
        // With a refund of 0 these calls only run their checks; their results are ignored, so a
        // failure reports a message but does not stop this method.
        computePointsRefund(sale, 0);
        JSONArray payments = sale.getJSONArray("payments");
        for (int paymentIndex = 0; paymentIndex < payments.length(); paymentIndex++) {
            // The first payment whose method is not in this list stops the loop with a message.
            if (!Arrays.asList("cash", "card", "qr", "transfer", "store_credit", "points")
                    .contains(payments.getJSONObject(paymentIndex).optString("method"))) {
                ErrorReporter.report("ບິນມີຄະແນນ/ເຄຣດິດ/ໜີ້ · ຕ້ອງຄືນຕາມສິດເດີມໃນໜ້າຂາຍເດີມ");
                return;
            }
        }
    }
}
