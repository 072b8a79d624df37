/*
 * Computes sale totals in whole cents in a fixed order: line gross from price and quantity, then
 * line discounts, an order discount spread over lines, tax per line or per rate group, service
 * charge and its tax, and a final rounding step. Amounts stay in long and BigDecimal and become
 * doubles only when written into the LineAllocation result; longValueExact makes an amount outside
 * the long range throw rather than wrap.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class MoneyAllocator {
    /**
     * BigDecimal.valueOf uses the double's shortest decimal text, so 19.99 becomes exactly 1999
     * cents; half cents round up, so 0.005 gives 1.
     */
    public static long toCents(double amount) {
        return BigDecimal.valueOf(amount).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
    }

    public static double roundCents(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Returns the tax part in cents, rounded half up: exclusive is cents × rate / 100 (1000 at 10
     * gives 100), inclusive extracts the tax already inside the amount as cents × rate / (100 +
     * rate) (1100 at 10 gives 100).
     */
    public static long applyRate(long cents, double rate, boolean inclusive) {
        return BigDecimal.valueOf(cents).multiply(BigDecimal.valueOf(rate)).divide(BigDecimal.valueOf(inclusive ? 100d + rate : 100d), 0, RoundingMode.HALF_UP)
                .longValueExact();
    }

    /**
     * Allocates discounts, taxes and charges across sale lines in cents.
     *
     * @param amounts Unit price of each line.
     * @param quantity Quantity of each line.
     * @param productTaxPercent Tax percent of each line.
     * @param taxInclusive Whether tax is included in the entered price.
     * @param taxPerProduct Whether taxes are calculated line-by-line instead of per tax rate.
     * @param servicePercent Service percent.
     * @param vat2Percent Secondary VAT percent applied to the service charge.
     * @param rounding Rounding step for the total.
     * @param method Rounding direction ("up", "down", otherwise half up).
     * @param itemDiscount Discount amount of each line.
     * @param fee Fixed order discount amount.
     * @param globalDiscount Order discount percent.
     * @return Per-line and total amounts, or null if the input is invalid.
     */
    public static LineAllocation allocateLines(double[] amounts, double[] quantity, double[] productTaxPercent, boolean taxInclusive, boolean taxPerProduct, double servicePercent, double vat2Percent, double rounding, String method, double[] itemDiscount, double fee, double globalDiscount) {
        if (amounts.length != quantity.length || productTaxPercent.length != amounts.length) {
            Logger2.error("line_shape");
            return null;
        }
        LineAllocation result = new LineAllocation(amounts.length);
        long[] gross = new long[amounts.length];
        long[] originalTax = new long[amounts.length];
        LinkedHashMap<Double, List<Integer>> grouped = new LinkedHashMap<>();
        for (int index = 0; index < amounts.length; ++index) {
            if (!Double.isFinite(amounts[index]) || amounts[index] < 0 || !Double.isFinite(quantity[index]) || quantity[index] <= 0 || !Double.isFinite(productTaxPercent[index]) || productTaxPercent[index] < 0 || productTaxPercent[index] > 100) {
                Logger2.error("invalid_line");
                return null;
            } else {
                // The unit price is rounded to cents before multiplying by the possibly fractional
                // quantity, e.g. 2.499 × 3 becomes 2.50 × 3 = 750 cents.
                gross[index] = BigDecimal.valueOf(roundCents(amounts[index])).multiply(BigDecimal.valueOf(quantity[index])).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
                grouped.computeIfAbsent(productTaxPercent[index], key -> new ArrayList<>()).add(index);
            }
        }
        long[] discountForTax = gross.clone();
        // Only indices present in both arrays get a line discount, clamped to the line's gross, so
        // 12.00 off an 8.00 line removes exactly 800 cents.
        for (int i = 0; i < gross.length && i < itemDiscount.length; ++i) {
            long discount = Math.max(0, Math.min(gross[i], toCents(itemDiscount[i])));
            discountForTax[i] = gross[i] - discount;
            result.lineDiscount[i] = discount / 100d;
        }
        long discountTotal = 0;
        for (var base : discountForTax)
            discountTotal += base;
        // The fixed fee is added to globalDiscount percent, clamped to 0..100, of the
        // line-discounted base: fee 1.00 plus 10% of 5000 cents gives 600 cents.
        long fixedDiscount = fee > 0 ? toCents(fee) : 0;
        long orderDiscount = fixedDiscount + BigDecimal.valueOf(discountTotal).multiply(BigDecimal.valueOf(Math.max(0, Math.min(100, globalDiscount)))).divide(BigDecimal.valueOf(100), 0, RoundingMode.HALF_UP).longValueExact();
        if (orderDiscount > 0 && discountTotal > 0) {
            // Capped at the base so no line goes negative; each line first gets
            // floor(finalDiscount × base / discountTotal) and keeps its remainder.
            long finalDiscount = Math.min(orderDiscount, discountTotal);
            long[] discounts = new long[amounts.length];
            long[] remainders = new long[amounts.length];
            long allocated = 0;
            for (int index = 0; index < discounts.length; ++index) {
                BigDecimal[] division = BigDecimal.valueOf(finalDiscount).multiply(BigDecimal.valueOf(discountForTax[index])).divideAndRemainder(BigDecimal.valueOf(discountTotal));
                discounts[index] = division[0].longValueExact();
                remainders[index] = division[1].longValueExact();
                allocated += discounts[index];
            }
            List<Integer> remainderOrder = new ArrayList<>();
            for (int index = 0; index < discounts.length; ++index)
                remainderOrder.add(index);
            remainderOrder.sort(new IndexComparator(remainders, 1));
            // Distribute the leftover cents round-robin by remainder order
            long rest = finalDiscount - allocated;
            for (int index = 0; rest > 0; --rest, index = (int) ((index + 1L) % remainderOrder.size()))
                discounts[remainderOrder.get(index)]++;
            for (int index = 0; index < discounts.length; ++index) {
                discountForTax[index] -= discounts[index];
                result.orderDiscountAlloc[index] = discounts[index] / 100d;
            }
            result.orderDiscount = finalDiscount / 100d;
        }
        if (taxPerProduct)
            for (int index = 0; index < amounts.length; ++index)
                originalTax[index] = applyRate(discountForTax[index], productTaxPercent[index], taxInclusive);
        // Per-rate mode taxes each group's summed base once and splits that tax by the same
        // floor-plus-remainder method, so line taxes add up exactly to the group tax; a group with
        // a zero base is skipped and its lines keep zero tax.
        if (!taxPerProduct) {
            for (var entry : grouped.entrySet()) {
                long groupBase = 0;
                for (var index : entry.getValue())
                    groupBase += discountForTax[index];
                if (groupBase == 0)
                    continue;
                long groupTax = applyRate(groupBase, entry.getKey(), taxInclusive);
                HashMap<Integer, BigDecimal> remainders = new HashMap<>();
                long allocated = 0;
                for (var index : entry.getValue()) {
                    BigDecimal[] division = BigDecimal.valueOf(groupTax).multiply(BigDecimal.valueOf(discountForTax[index])).divideAndRemainder(BigDecimal.valueOf(groupBase));
                    originalTax[index] = division[0].longValueExact();
                    allocated += originalTax[index];
                    remainders.put(index, division[1]);
                }
                List<Integer> remainderOrder = new ArrayList<>(entry.getValue());
                remainderOrder.sort(new IndexComparator(remainders, 2));
                for (int index = 0; index < groupTax - allocated; ++index)
                    originalTax[remainderOrder.get(index)]++;
            }
        }
        long totalGross = 0;
        long totalNet = 0;
        long totalTax = 0;
        long total = 0;
        for (int index = 0; index < amounts.length; ++index) {
            // With inclusive tax the base already holds the tax, so net = base - tax and total =
            // base; otherwise net = base and total = base + tax.
            long beforeTax = discountForTax[index] - (taxInclusive ? originalTax[index] : 0);
            long afterTax = discountForTax[index] + (taxInclusive ? 0 : originalTax[index]);

            result.lineGross[index] = gross[index] / 100d;       // Gross
            result.lineTax[index] = originalTax[index] / 100d; // tax amount
            result.lineNet[index] = beforeTax / 100d; // tax exclusive
            result.lineTotals[index] = afterTax / 100d; // tax inclusive
            totalGross += gross[index];
            totalTax += originalTax[index];
            totalNet += beforeTax;
            total += afterTax;
        }
        // Service charge is servicePercent, clamped to 0..100, of the net total, and vat2 is
        // charged on top of the service charge.
        long serviceCharge = applyRate(totalNet, Math.max(0, Math.min(100, servicePercent)), false);
        long vat2 = applyRate(serviceCharge, vat2Percent, false);
        total += serviceCharge + vat2;
        BigDecimal round = BigDecimal.valueOf(total, 2);
        // A step of zero or less leaves the total as is; 12.37 with step 0.05 is 247.4 steps,
        // giving 12.35 half up or down and 12.40 up.
        if (rounding > 0) {
            RoundingMode mode = "up".equals(method) ? RoundingMode.CEILING : "down".equals(method) ? RoundingMode.FLOOR : RoundingMode.HALF_UP;
            round = round.divide(BigDecimal.valueOf(rounding), 0, mode).multiply(BigDecimal.valueOf(rounding));
        }

        result.grossTotal = totalGross / 100d;
        result.netTotal = totalNet / 100d;
        result.taxTotal = totalTax / 100d;
        result.serviceCharge = serviceCharge / 100d;
        result.serviceChargeTax = vat2 / 100d;
        result.total = roundCents(round.doubleValue());
        // Records the adjustment in currency units, e.g. 12.35 - 12.37 gives -0.02.
        result.rounding = (toCents(result.total) - total) / 100d;
        return result;
    }
}
