package unnamed;

/**
 * Sale totals from MoneyAllocator.allocateLines, in currency units (whole cents / 100). Per line:
 * gross (price × qty), item discount, share of the order discount, tax, net (without tax) and
 * total (with tax). total is the payable amount after cash rounding; rounding is what the
 * rounding added (negative when it took off).
 */
public final class LineAllocation {
    public final double[] lineGross;
    public final double[] lineDiscount;
    public final double[] orderDiscountAlloc;
    public final double[] lineTax;
    public final double[] lineNet;
    public final double[] lineTotals;
    public double grossTotal;
    public double netTotal;
    /** Tax of the lines only; taxTotal() adds the service charge's tax. */
    public double taxTotal;
    public double orderDiscount;
    public double serviceCharge;
    public double serviceChargeTax;
    public double rounding;
    public double total;

    public LineAllocation(int lineCount) {
        lineGross = new double[lineCount];
        lineDiscount = new double[lineCount];
        orderDiscountAlloc = new double[lineCount];
        lineTax = new double[lineCount];
        lineNet = new double[lineCount];
        lineTotals = new double[lineCount];
    }

    /** All tax of the sale: line tax plus the tax on the service charge. */
    public final double taxTotal() {
        return MoneyAllocator.roundCents(taxTotal + serviceChargeTax);
    }

    /** The amount before tax: net of the lines plus the service charge. */
    public final double preVatTotal() {
        return MoneyAllocator.roundCents(netTotal + serviceCharge);
    }
}
