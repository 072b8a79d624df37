package unnamed;

import java.util.LinkedHashMap;

/** One applied promotion: its total amount and how much of it fell on each line (by line id). */
public final class Allocation {
    public String promotionId;
    public String name;
    public String code;
    public double amount;
    public final LinkedHashMap<String, Double> lineAmounts = new LinkedHashMap<>();
}
