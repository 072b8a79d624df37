/*
 * Tests MoneyMath's conversion of amounts to cents and its split of a bill between cash and other
 * tenders, and AmountSplitter's split of an amount into near-equal parts whose leftover cents go
 * to the first parts.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** Cent rules of MoneyMath and AmountSplitter. */
public class MoneyMathTest {

    @Test
    public void toCentsRoundsTheDecimalFormHalfUp() {
        // 1.005 is held in binary as slightly less than 1.005, so multiplying by 100 and rounding
        // would give 100. Expecting 101 shows that the rounding is done on the decimal form.
        assertEquals(101L, MoneyMath.toCents(1.005));
        assertEquals(29L, MoneyMath.toCents(0.29));
    }

    @Test
    public void toCentsRejectsNegativeAndNonFiniteAmounts() {
        assertEquals("invalid_amount", assertThrows(IllegalArgumentException.class, () -> MoneyMath.toCents(-0.01)).getMessage());
        assertThrows(IllegalArgumentException.class, () -> MoneyMath.toCents(Double.NaN));
    }

    @Test
    public void cashOverTheRestOfTheBillGivesChange() {
        // The bill is 10.00 and 3.00 of it is covered by another tender, so 7.00 of the cash
        // applies and the other 3.00 of the 10.00 handed over is change.
        LoanResult split = MoneyMath.splitPayment(10.00, 10.00, 3.00, 0);
        assertEquals(7.00, split.cash, 0);
        assertEquals(3.00, split.change, 0);
        assertEquals(0.0, split.shortfall, 0);
    }

    @Test
    public void cashUnderTheRestOfTheBillLeavesAShortfall() {
        // With 1.50 + 0.50 covered by other tenders, 8.00 is left to pay. All 5.00 of the cash
        // applies and 3.00 stays unpaid.
        LoanResult split = MoneyMath.splitPayment(10.00, 5.00, 1.50, 0.50);
        assertEquals(3.00, split.shortfall, 0);
        assertEquals(0.0, split.change, 0);
        assertEquals(5.00, split.cash, 0);
    }

    @Test
    public void nonCashAboveTheBillIsRefused() {
        // The non-cash amounts add up to 6.00 + 4.01 = 10.01, one cent over the 10.00 bill, and
        // that is refused.
        assertEquals("non_cash_overpay", assertThrows(IllegalArgumentException.class,
                () -> MoneyMath.splitPayment(10.00, 0, 6.00, 4.01)).getMessage());
    }

    @Test
    public void splitGivesLeftoverCentsToTheFirstParts() {
        // 30000.50 is 3000050 cents, and dividing by 3 gives 1000016 with 2 cents left over; those
        // 2 cents go one each to the first two parts.
        assertArrayEquals(new double[] {10000.17, 10000.17, 10000.16}, AmountSplitter.splitAmount(3, 30000.50), 0);
    }

    @Test
    public void splitNeedsTwoToTenPartsOfAtLeastOneCent() {
        // 11 parts is over the limit of ten. Splitting 0.01 into two parts would leave one part at
        // zero cents.
        assertThrows(IllegalArgumentException.class, () -> AmountSplitter.splitAmount(11, 100));
        assertThrows(IllegalArgumentException.class, () -> AmountSplitter.splitAmount(2, 0.01));
    }
}
