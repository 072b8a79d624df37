/*
 * Tests OnboardingRequestValidator.validateOnboardRequest. It takes the session, a van onboarding
 * request and the server's reference data, returns the accepted request, and otherwise throws a
 * code that Refusals.refused checks. data() offers both stores as branches and as homes, plus two
 * staff members: one tied to NAXAY and one tied to no store. request() is a valid baseline, and
 * each refusal changes one field of it or of the session or data.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Refusals.refused;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** A new van's onboarding (OnboardingRequestValidator): its store, home warehouse and seller, and each refusal. */
public class OnboardingRequestValidatorTest {
    private static final String NAXAY = "5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0001";
    private static final String PHONTHAN = "5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0002";

    /**
     * A session whose user has the owner role and no permissions list; it passes where the keeper
     * session below is refused.
     */
    private static JSONObject owner() throws Exception {
        return new JSONObject().put("user", new JSONObject().put("roleKey", "owner"));
    }

    /**
     * onboardProtocol 1 and revision v1 match what request() sends; changing either one gives
     * server_update_required or stale_document.
     */
    private static JSONObject data() throws Exception {
        JSONArray stores = new JSONArray().put(new JSONObject().put("id", NAXAY)).put(new JSONObject().put("id", PHONTHAN));
        return new JSONObject().put("onboardProtocol", 1).put("revision", "v1").put("date", "2026-12-16").put("branches", stores).put("homes", stores)
                .put("staff", new JSONArray().put(new JSONObject().put("id", "s-naxay").put("storeIds", new JSONArray().put(NAXAY)))
                        .put(new JSONObject().put("id", "s-any").put("storeIds", new JSONArray())));
    }

    /**
     * The baseline uses store NAXAY, home PHONTHAN and seller s-naxay. The plate is padded with
     * spaces so the trimming can be checked.
     */
    private static JSONObject request() throws Exception {
        return new JSONObject().put("requestId", "a3f1e2d4-0000-4000-8000-0000000000aa").put("storeId", NAXAY).put("homeId", PHONTHAN)
                .put("revision", "v1").put("businessDate", "2026-12-16").put("sellerId", "s-naxay").put("plate", " ກທ 1 ").put("notes", "");
    }

    @Test
    public void aVanNeedsAHomeOtherThanItsStoreAndASellerOfThatStore() throws Exception {
        JSONObject made = OnboardingRequestValidator.validateOnboardRequest(owner(), request(), data());
        assertEquals("ກທ 1", made.getString("plate"));
        assertEquals("s-naxay", made.getString("sellerId"));
        // A seller tied to no store may drive for any.
        assertEquals("s-any", OnboardingRequestValidator.validateOnboardRequest(owner(), request().put("sellerId", "s-any"), data()).getString("sellerId"));
        // An explicit JSON null seller is accepted and returned as null, so a van may have no
        // seller.
        assertEquals(JSONObject.NULL, OnboardingRequestValidator.validateOnboardRequest(owner(), request().put("sellerId", JSONObject.NULL), data()).get("sellerId"));
        // A home that equals the store is refused.
        refused("scope_mismatch", () -> OnboardingRequestValidator.validateOnboardRequest(owner(), request().put("homeId", NAXAY), data()));
        // With the store and home swapped, the two still differ and both ids are known. The
        // refusal therefore comes from s-naxay being tied only to NAXAY, not to PHONTHAN.
        refused("scope_mismatch", () -> OnboardingRequestValidator.validateOnboardRequest(owner(), request()
                .put("storeId", PHONTHAN).put("homeId", NAXAY), data()));
        refused("stale_document", () -> OnboardingRequestValidator.validateOnboardRequest(owner(), request().put("revision", "v0"), data()));
        // A store id missing from the branches list gives not_found.
        refused("not_found", () -> OnboardingRequestValidator.validateOnboardRequest(owner(), request().put("storeId", "a3f1e2d4-0000-4000-8000-0000000000bb"), data()));
        // A 31-character plate is over the length limit.
        refused("invalid_value", () -> OnboardingRequestValidator.validateOnboardRequest(owner(), request().put("plate", "x".repeat(31)), data()));
        refused("server_update_required", () -> OnboardingRequestValidator.validateOnboardRequest(owner(), request(), data().put("onboardProtocol", 2)));
        // A user with only inventory.view and no role key may not onboard a van.
        JSONObject keeper = new JSONObject().put("user", new JSONObject().put("permissions", new JSONArray().put("inventory.view")));
        refused("permission_denied", () -> OnboardingRequestValidator.validateOnboardRequest(keeper, request(), data()));
    }
}
