/*
 * Tests MoneyAllocator's cent arithmetic for a sale. applyRate either adds tax on top of an amount
 * or takes it out. allocateLines spreads item and order discounts, tax computed per rate or per
 * line, a taxed service charge and cash rounding over the lines, and returns a LineAllocation.
 * Each allocation case goes through the allocate helper with single-quantity lines and compares
 * exact doubles.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** Cent rules of MoneyAllocator: discount and tax shares, service charge, cash rounding. */
public class MoneyAllocatorTest {

    /**
     * Sets every line's quantity to 1 and passes 0 as allocateLines' last argument. The remaining
     * parameters, in order, are prices, tax rates in percent, the tax-inclusive flag, the
     * per-line-tax flag, the service percent and its tax rate, the cash rounding step and mode,
     * per-line item discounts and a fixed order discount.
     */
    private static LineAllocation allocate(double[] prices, double[] taxRates, boolean inclusive, boolean perLine,
            double service, double serviceTax, double step, String mode, double[] itemDiscounts, double fixedDiscount) {
        double[] qty = new double[prices.length];
        java.util.Arrays.fill(qty, 1);
        return MoneyAllocator.allocateLines(prices, qty, taxRates, inclusive, perLine, service, serviceTax, step, mode,
                itemDiscounts, fixedDiscount, 0);
    }

    @Test
    public void taxIsAddedOnTopOrTakenOutOfTheAmount() {
        // Exclusive: 10 % of 1000 cents adds 100. Inclusive: 1100 cents already hold 1100 − 1100 /
        // 1.1 = 100 cents of tax.
        assertEquals(100L, MoneyAllocator.applyRate(1000, 10, false));
        assertEquals(100L, MoneyAllocator.applyRate(1100, 10, true));
    }

    @Test
    public void orderDiscountLeftoverCentGoesToTheLargestRemainder() {
        // Taking 1.00 off lines of 1.00 and 2.00 pro rata gives shares of 0.333… and 0.666….
        // Flooring them to 0.33 and 0.66 leaves one cent, which goes to the second line because
        // its remainder is larger, giving 0.67. The total is 3.00 − 1.00 = 2.00.
        LineAllocation a = allocate(new double[] {1.00, 2.00}, new double[] {0, 0}, true, false, 0, 0, 0, "", new double[0], 1.00);
        assertArrayEquals(new double[] {0.33, 0.67}, a.orderDiscountAlloc, 0);
        assertEquals(1.00, a.orderDiscount, 0);
        assertEquals(2.00, a.total, 0);
    }

    @Test
    public void itemDiscountIsCappedAtTheLineAmount() {
        // An item discount of 7.00 on a 5.00 line is cut to 5.00, so the total stops at 0 instead
        // of going negative.
        LineAllocation a = allocate(new double[] {5.00}, new double[] {0}, true, false, 0, 0, 0, "", new double[] {7.00}, 0);
        assertEquals(5.00, a.lineDiscount[0], 0);
        assertEquals(0.0, a.total, 0);
    }

    @Test
    public void taxOfOneRateIsComputedOnceAndSharedOut() {
        // 3 × 5 cents at 10 %: 1.5 cents rounds to 2 for the group, handed out by line order.
        LineAllocation a = allocate(new double[] {0.05, 0.05, 0.05}, new double[] {10, 10, 10}, false, false, 0, 0, 0, "", new double[0], 0);
        assertArrayEquals(new double[] {0.01, 0.01, 0.0}, a.lineTax, 0);
        assertEquals(0.02, a.taxTotal(), 0);
    }

    @Test
    public void taxPerLineRoundsEachLine() {
        // With per-line rounding, each line's 0.5 cents of tax rounds up to 1 cent, so the three
        // lines give 0.03 against 0.02 when the tax is rounded once for the group.
        LineAllocation a = allocate(new double[] {0.05, 0.05, 0.05}, new double[] {10, 10, 10}, false, true, 0, 0, 0, "", new double[0], 0);
        assertEquals(0.03, a.taxTotal(), 0);
    }

    @Test
    public void serviceChargeIsOnTheNetAndCarriesItsOwnTax() {
        // An inclusive 100.00 at 10 % splits into a net of 90.91 and tax of 9.09. The service
        // charge is 10 % of the net, 9.09, and its 10 % tax is 0.909, which rounds to 0.91. Total
        // tax is 9.09 + 0.91 = 10.00, the pre-VAT total is 90.91 + 9.09 = 100.00, and the total is
        // 100.00 + 9.09 + 0.91 = 110.00.
        LineAllocation a = allocate(new double[] {100.00}, new double[] {10}, true, false, 10, 10, 0, "", new double[0], 0);
        assertEquals(9.09, a.serviceCharge, 0);
        assertEquals(0.91, a.serviceChargeTax, 0);
        assertEquals(10.00, a.taxTotal(), 0);
        assertEquals(100.00, a.preVatTotal(), 0);
        assertEquals(110.00, a.total, 0);
    }

    @Test
    public void cashRoundingSnapsToTheStepInTheChosenDirection() {
        // With a 0.05 step, 12.37 goes up to 12.40 or down to 12.35. rounding holds the signed
        // change, +0.03 or −0.02, and is compared with a tolerance because it comes from
        // subtracting doubles.
        LineAllocation up = allocate(new double[] {12.37}, new double[] {0}, true, false, 0, 0, 0.05, "up", new double[0], 0);
        assertEquals(12.40, up.total, 0);
        assertEquals(0.03, up.rounding, 1e-9);
        LineAllocation down = allocate(new double[] {12.37}, new double[] {0}, true, false, 0, 0, 0.05, "down", new double[0], 0);
        assertEquals(12.35, down.total, 0);
        assertEquals(-0.02, down.rounding, 1e-9);
    }

    @Test
    public void aLineWithoutQuantityRejectsTheWholeSale() {
        // A zero quantity on the only line refuses the whole call with invalid_line rather than
        // pricing that line at zero.
        assertEquals("invalid_line", assertThrows(IllegalArgumentException.class, () -> MoneyAllocator.allocateLines(
                new double[] {1}, new double[] {0}, new double[] {0}, true, false, 0, 0, 0, "", new double[0], 0, 0)).getMessage());
    }
}
