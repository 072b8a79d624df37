/*
 * Tests ProductRequestValidator.buildProductPayload. It takes the session, a flag saying whether
 * the product is new, the request, the store id and the server's product context, and returns the
 * payload or throws a code that Refusals.refused checks. For new products the tests cover
 * trimming, cost and opening stock gated by permission, references, amounts and the variant limit.
 * For changes they cover the revision, known variants, stock rights and images. context() lists
 * the one category, image and variant a request may name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static unnamed.Refusals.refused;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** A product save (ProductRequestValidator): the payload built for a new and a changed product, and each refusal. */
public class ProductRequestValidatorTest {
    private static final String STORE = "5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0001";
    private static final String VARIANT = "c2000000-0000-4000-8000-000000000001";

    /**
     * A manager tied to STORE. products.manage is the baseline right; cost.view and
     * inventory.manage unlock extra fields, and products.view alone is refused.
     */
    private static JSONObject manager(String... permissions) throws Exception {
        return new JSONObject().put("user", new JSONObject().put("roleKey", "manager").put("permissions", new JSONArray(permissions))
                .put("storeIds", new JSONArray().put(STORE)));
    }

    /**
     * replayProtection 1 and revision p1 match the requests. canStock true allows stock changes
     * until one case sets it to false, and units is left empty.
     */
    private static JSONObject context() throws Exception {
        return new JSONObject().put("replayProtection", 1).put("revision", "p1").put("canStock", true)
                .put("categories", new JSONArray().put(new JSONObject().put("id", "cat")))
                .put("units", new JSONArray()).put("images", new JSONArray().put("/uploads/a.jpg"))
                .put("variants", new JSONArray().put(new JSONObject().put("id", VARIANT)));
    }

    /**
     * A valid new product: a name padded with spaces, the context's category, a price of 12000 and
     * a cost of 8000.
     */
    private static JSONObject create() throws Exception {
        return new JSONObject().put("requestId", "a3f1e2d4-0000-4000-8000-0000000000aa").put("name", " ນ້ຳສົ້ມ ").put("categoryId", "cat")
                .put("price", 12000).put("cost", 8000);
    }

    @Test
    public void aNewProductKeepsCostOnlyForThoseWhoSeeCostsAndOpeningStockForThoseWhoManageIt() throws Exception {
        JSONObject made = ProductRequestValidator.buildProductPayload(manager("products.manage"), true, create(), STORE, context());
        assertEquals("ນ້ຳສົ້ມ", made.getString("name"));
        // Without cost.view the cost is dropped silently rather than refused.
        assertFalse(made.has("cost"));
        assertEquals(8000, ProductRequestValidator.buildProductPayload(manager("products.manage", "cost.view"), true, create(), STORE, context())
                .getDouble("cost"), 0);
        // Opening stock without inventory.manage is refused, unlike cost, which is only dropped.
        refused("permission_denied", () -> ProductRequestValidator.buildProductPayload(manager("products.manage"), true,
                create().put("initialQty", 5), STORE, context()));
        // With inventory.manage, initialQty becomes a stock entry for the store passed in.
        assertEquals(STORE, ProductRequestValidator.buildProductPayload(manager("products.manage", "inventory.manage"), true,
                create().put("initialQty", 5), STORE, context()).getJSONArray("stock").getJSONObject(0).getString("store"));
        // A category id that the context does not list is refused.
        refused("invalid_reference", () -> ProductRequestValidator.buildProductPayload(manager("products.manage"), true,
                create().put("categoryId", "other"), STORE, context()));
        // A name of only spaces is refused.
        refused("invalid_product", () -> ProductRequestValidator.buildProductPayload(manager("products.manage"), true,
                create().put("name", "  "), STORE, context()));
        refused("invalid_amount", () -> ProductRequestValidator.buildProductPayload(manager("products.manage"), true,
                create().put("price", -1), STORE, context()));
        // 5 x 5 x 5 option combinations are more than the 100 variants a product may have.
        JSONArray options = new JSONArray();
        // Three options with five values each give 5 × 5 × 5 = 125 combinations.
        for (String name : new String[] {"ສີ", "ຂະໜາດ", "ລົດ"}) {
            options.put(new JSONObject().put("name", name).put("values", new JSONArray("[\"1\",\"2\",\"3\",\"4\",\"5\"]")));
        }
        refused("too_many", () -> ProductRequestValidator.buildProductPayload(manager("products.manage"), true,
                create().put("options", options), STORE, context()));
        // The session is tied only to STORE, so another store id is out of scope.
        refused("scope_mismatch", () -> ProductRequestValidator.buildProductPayload(manager("products.manage"), true, create(),
                "5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0002", context()));
        refused("server_update_required", () -> ProductRequestValidator.buildProductPayload(manager("products.manage"), true, create(),
                STORE, context().put("replayProtection", 0)));
    }

    @Test
    public void aNewProductsOptionNamesAndValuesAreSavedTrimmedInTheOptionsAndEachVariant() throws Exception {
        // The option name, its values, and the variant's optionValues key and value all carry
        // stray spaces.
        JSONObject made = ProductRequestValidator.buildProductPayload(manager("products.manage"), true, create()
                .put("options", new JSONArray().put(new JSONObject().put("name", " ຂະໜາດ ").put("values", new JSONArray().put(" S").put("L "))))
                .put("variants", new JSONArray().put(new JSONObject().put("optionValues", new JSONObject().put(" ຂະໜາດ ", " S")).put("price", 12000))),
                STORE, context());
        JSONObject option = made.getJSONArray("options").getJSONObject(0);
        assertEquals("ຂະໜາດ", option.getString("name"));
        // Values are trimmed and keep their order. The variant's key and value are trimmed the
        // same way, so they still match the option.
        assertEquals("[\"S\",\"L\"]", option.getJSONArray("values").toString());
        assertEquals("{\"ຂະໜາດ\":\"S\"}", made.getJSONArray("variants").getJSONObject(0).getJSONObject("optionValues").toString());
    }

    @Test
    public void aChangeNamesOnlyTheProductsVariantsAndImagesAgainstItsRevision() throws Exception {
        // A change request against revision p1 that sets a new price of 5500 on the one known
        // variant.
        JSONObject update = new JSONObject().put("requestId", "a3f1e2d4-0000-4000-8000-0000000000aa").put("name", "ນ້ຳ").put("revision", "p1")
                .put("isActive", true).put("availableInPos", true)
                .put("variants", new JSONArray().put(new JSONObject().put("id", VARIANT).put("price", 5500).put("isActive", true)));
        assertEquals(5500, ProductRequestValidator.buildProductPayload(manager("products.manage"), false, update, STORE, context())
                .getJSONArray("variants").getJSONObject(0).getDouble("price"), 0);
        // Each case copies update through toString, so its put calls leave the shared update
        // untouched for later cases.
        refused("stale_document", () -> ProductRequestValidator.buildProductPayload(manager("products.manage"), false,
                new JSONObject(update.toString()).put("revision", "p0"), STORE, context()));
        // A variant id the product does not have is refused.
        refused("invalid_variant", () -> ProductRequestValidator.buildProductPayload(manager("products.manage"), false,
                new JSONObject(update.toString()).put("variants", new JSONArray().put(new JSONObject().put("id", "other").put("price", 1).put("isActive", true))),
                STORE, context()));
        JSONObject stock = new JSONObject(update.toString()).put("stock", new JSONArray().put(new JSONObject().put("variantId", VARIANT).put("qty", 3)));
        // Even with inventory.manage, the context's canStock false refuses stock changes.
        refused("permission_denied", () -> ProductRequestValidator.buildProductPayload(manager("products.manage", "inventory.manage"), false,
                stock, STORE, context().put("canStock", false)));
        // A cover image that the context's images list does not include is refused.
        refused("invalid_image", () -> ProductRequestValidator.buildProductPayload(manager("products.manage"), false,
                new JSONObject(update.toString()).put("coverUrl", "/uploads/b.jpg"), STORE, context()));
        // products.view alone may not save a product.
        refused("permission_denied", () -> ProductRequestValidator.buildProductPayload(manager("products.view"), false, update, STORE, context()));
    }
}
