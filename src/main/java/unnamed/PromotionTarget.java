package unnamed;

/**
 * What a promotion applies to: a variant, else a product, else a category (the first id that is
 * set wins). role is "buy" (the lines that qualify) or "get" (the lines a buy-x-get-y discounts).
 */
public final class PromotionTarget {
    public String role;
    public String productId;
    public String variantId;
    public String categoryId;
}
