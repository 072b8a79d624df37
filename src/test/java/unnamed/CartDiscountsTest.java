/*
 * Runs the promotion engine end to end: parseLineItems and parsePromotions turn JSON into typed
 * inputs, applyPromotions prices them, and PromotionResult holds per-line discounts, the order
 * discount, an allocation per applied promotion and rejected coupon codes. Every cart is priced at
 * one fixed instant in the Asia/Vientiane zone for store-1, with the entered codes passed as a
 * list. The product list puts water and coffee in drinks and rice in dry, which is what category
 * targets match against.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The promotion engine the register prices its cart with (CartDiscounts.applyPromotions). */
public class CartDiscountsTest {
    /**
     * The catalog handed to parseLineItems with every cart; a target by categoryId such as drinks
     * can only match through it, since lines carry just a productId.
     */
    private static JSONArray products() throws Exception {
        return new JSONArray()
                .put(new JSONObject().put("id", "water").put("categoryId", "drinks"))
                .put(new JSONObject().put("id", "coffee").put("categoryId", "drinks"))
                .put(new JSONObject().put("id", "rice").put("categoryId", "dry"));
    }

    /**
     * listPrice equals unitPrice, so no line starts out reduced; the variant id is derived from
     * the product id.
     */
    private static JSONObject line(String id, String productId, double qty, double unitPrice) throws Exception {
        return new JSONObject().put("id", id).put("productId", productId).put("variantId", productId + "-v")
                .put("qty", qty).put("unitPrice", unitPrice).put("listPrice", unitPrice);
    }

    /**
     * value is a percentage for kind percent, a money amount for amount and the group price for
     * fixed_price; bxgy ignores it and uses buyQty and getQty.
     */
    private static JSONObject promo(String id, String kind, String scope, double value) throws Exception {
        return new JSONObject().put("id", id).put("name", id).put("kind", kind).put("scope", scope).put("value", value);
    }

    private static JSONArray target(String role, String key, String id) throws Exception {
        return new JSONArray().put(new JSONObject().put("role", role).put(key, id));
    }

    /**
     * Codes are copied into a mutable ArrayList before they reach CartContext.
     */
    private static PromotionResult apply(JSONArray lines, JSONArray promos, String... codes) throws Exception {
        return CartDiscounts.applyPromotions(CartDiscounts.parseLineItems(lines, products()),
                CartDiscounts.parsePromotions(promos),
                new CartContext(Instant.parse("2026-12-15T05:00:00Z"), "Asia/Vientiane", "store-1", null,
                        new ArrayList<>(Arrays.asList(codes))));
    }

    @Test
    public void buyTwoGetOneGivesTheCheapestQualifyingUnitFree() throws Exception {
        JSONArray lines = new JSONArray().put(line("a", "water", 2, 5000)).put(line("b", "coffee", 1, 45000));
        JSONObject bxgy = promo("b2g1", "bxgy", "item", 0).put("buyQty", 2).put("getQty", 1)
                .put("targets", target("buy", "categoryId", "drinks"));
        PromotionResult result = apply(lines, new JSONArray().put(bxgy));
        // Water 2 x 5000 and coffee 1 x 45000 are all drinks, so three qualifying units form one
        // buy-2-get-1 group, and the cheapest unit, one water at 5000, is the free one.
        assertEquals(5000, result.lineDiscounts.get(0).amount, 0);
        assertEquals(0, result.lineDiscounts.get(1).amount, 0);
        // Two units only: nothing left to give.
        PromotionResult tooFew = apply(new JSONArray().put(line("a", "water", 2, 5000)), new JSONArray().put(bxgy));
        assertEquals(0, tooFew.lineDiscounts.get(0).amount, 0);
        assertTrue(tooFew.allocations.isEmpty());
    }

    @Test
    public void fixedPriceBundleDiscountsEachFullGroupDownToItsPrice() throws Exception {
        JSONObject bundle = promo("2for80", "fixed_price", "item", 80000).put("buyQty", 2)
                .put("targets", target("buy", "productId", "coffee"));
        PromotionResult result = apply(new JSONArray().put(line("a", "coffee", 3, 45000)), new JSONArray().put(bundle));
        // 3 units make one group of 2 (90,000 -> 80,000); the third stays at full price.
        assertEquals(10000, result.lineDiscounts.get(0).amount, 0);
        assertEquals("2for80", result.allocations.get(0).promotionId);
    }

    @Test
    public void orderPercentIsSpreadOverTheLinesAndKeptAsOrderDiscount() throws Exception {
        JSONArray lines = new JSONArray().put(line("a", "coffee", 1, 45000)).put(line("b", "rice", 1, 55000));
        PromotionResult result = apply(lines, new JSONArray().put(promo("ten", "percent", "order", 10)));
        // Ten percent of 45000 + 55000 = 100000 gives 10000, split by line value into 4500 for a
        // and 5500 for b in the allocation's lineAmounts.
        assertEquals(10000, result.orderDiscount, 0);
        assertEquals(4500, result.allocations.get(0).lineAmounts.get("a"), 0);
        assertEquals(5500, result.allocations.get(0).lineAmounts.get("b"), 0);
    }

    @Test
    public void couponCodesApplyOnlyWhenEnteredAndUnknownOnesAreRejected() throws Exception {
        JSONArray lines = new JSONArray().put(line("a", "rice", 1, 60000));
        JSONArray promos = new JSONArray().put(promo("c", "amount", "order", 5000).put("code", "SAVE5"));
        // A promotion with a code stays off while no code is entered.
        assertTrue(apply(lines, promos).allocations.isEmpty());
        // Entered codes are trimmed and upper-cased before matching: " save5 " finds SAVE5, and
        // "nope" matches nothing, so it comes back as NOPE with reason unknown.
        PromotionResult result = apply(lines, promos, " save5 ", "nope");
        assertEquals(5000, result.orderDiscount, 0);
        assertEquals(1, result.rejections.size());
        assertEquals("NOPE", result.rejections.get(0).code);
        assertEquals("unknown", result.rejections.get(0).reason);
    }

    @Test
    public void higherPriorityWinsAndANonStackableLoserIsRejectedAsNotCombinable() throws Exception {
        JSONArray lines = new JSONArray().put(line("a", "coffee", 1, 40000));
        JSONArray promos = new JSONArray()
                .put(promo("half", "percent", "item", 50).put("priority", 1).put("code", "HALF")
                        .put("targets", target("buy", "productId", "coffee")))
                .put(promo("fifth", "percent", "item", 20).put("priority", 5)
                        .put("targets", target("buy", "productId", "coffee")));
        PromotionResult result = apply(lines, promos, "HALF");
        // fifth, priority 5, beats half, priority 1, so a larger number wins; 20% of 40000 = 8000,
        // and the entered HALF code is rejected as not_combinable instead of stacking.
        assertEquals(8000, result.lineDiscounts.get(0).amount, 0);
        assertEquals(Arrays.asList("fifth"), result.lineDiscounts.get(0).promotionIds);
        assertEquals("not_combinable", result.rejections.get(0).reason);
    }
}
