package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONObject;

/**
 * Paying with loyalty points at the register. loyalty is the bootstrap's "loyalty" object
 * (pointValue: money per point, minRedeemPoints); context is the cart context, whose "points" is
 * the customer's balance. Points are whole numbers and never pay more than the amount due.
 */
public abstract class LoyaltyCalc {

    /** Points can be spent when the tenant gives a point a positive value and has not turned it off. */
    public static boolean isEnabled(JSONObject loyalty) {
        if (loyalty == null || !loyalty.optBoolean("enabled", true)) return false;
        double value = loyalty.optDouble("pointValue", 0);
        return Double.isFinite(value) && value > 0;
    }

    /**
     * The most points this sale takes: the whole balance, but no more than the due amount buys.
     * 0 when that is under minRedeemPoints or points are off.
     */
    public static long maxRedeemPoints(JSONObject loyalty, JSONObject context, double due) {
        if (!isEnabled(loyalty) || !Double.isFinite(due) || due <= 0) return 0;
        double balance = context.optDouble("points", 0);
        if (!Double.isFinite(balance) || balance <= 0) return 0;
        long byDue = BigDecimal.valueOf(due).divide(BigDecimal.valueOf(loyalty.optDouble("pointValue")), 0, RoundingMode.DOWN).longValue();
        long max = Math.min((long) Math.floor(balance), byDue);
        return max < loyalty.optDouble("minRedeemPoints", 0) ? 0 : max;
    }

    /**
     * The money the requested points pay, rounded to cents. The request must be a whole positive
     * number from minRedeemPoints up to maxRedeemPoints, for a sale with a customer.
     */
    public static double redeemPoints(JSONObject loyalty, JSONObject context, Object requested, double due) {
        if (!isEnabled(loyalty)) throw new IllegalStateException("feature_off");
        if (!context.has("customerId") || context.isNull("customerId")) throw new IllegalStateException("invalid_method");
        if (!(requested instanceof Number)) throw new IllegalArgumentException("invalid_points");
        double points = ((Number) requested).doubleValue();
        if (!Double.isFinite(points) || points <= 0 || points != Math.rint(points)
                || points < loyalty.optDouble("minRedeemPoints", 0) || points > maxRedeemPoints(loyalty, context, due)) {
            throw new IllegalArgumentException("invalid_points");
        }
        double amount = BigDecimal.valueOf(points).multiply(BigDecimal.valueOf(loyalty.optDouble("pointValue")))
                .setScale(2, RoundingMode.HALF_UP).doubleValue();
        return Math.min(amount, due);
    }
}
