/*
 * Money helpers that work in whole cents through BigDecimal so that payment splits avoid binary
 * floating-point error.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class MoneyMath {
   /**
    * Uses the double's shortest decimal form, shifts two places and rounds half up: 12.345 becomes
    * 1234.5, then 1235. NaN, infinities and negatives log and give 0; a result outside long range
    * throws ArithmeticException.
    */
   public static long toCents(double amount) {
      long cents;
      if(!Double.isFinite(amount) || amount < 0.0D) {
         Logger2.warn("invalid_amount");
         cents = 0L;
      } else {
         cents = BigDecimal.valueOf(amount).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
      }

      return cents;
   }

   // Splits the due amount into non-cash parts and cash, working out change and shortfall in cents.
   public static LoanResult splitPayment(double due, double tendered, double firstNonCash, double secondNonCash) {
      long dueCents = toCents(due);
      long tenderedCents = toCents(tendered);
      long firstNonCashCents = toCents(firstNonCash);
      long secondNonCashCents = toCents(secondNonCash);
      // addExact throws on overflow instead of wrapping to a negative sum.
      long nonCashCents = Math.addExact(firstNonCashCents, secondNonCashCents);
      if(nonCashCents > dueCents) {
         Logger2.warn("non_cash_overpay");
         return null;
      } else {
         long cashDue = dueCents - nonCashCents;
         // Due 10.00, non-cash 3.00, tendered 10.00: cashDue 700, change 300, shortfall 0, cash
         // applied 700.
         long change = Math.max(0L, tenderedCents - cashDue);
         long shortfall = Math.max(0L, cashDue - tenderedCents);
         return new LoanResult(tenderedCents - change, tenderedCents, firstNonCashCents, secondNonCashCents, shortfall, change);
      }
   }
}
