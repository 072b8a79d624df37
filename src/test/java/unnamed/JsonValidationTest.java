/*
 * Checks the two e-tax guards of JsonValidation: requireEtaxEnabled throws feature_off unless the
 * boot data's tenant features set etax to true, and readLimitedString trims a field, then enforces
 * a maximum length.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.Test;

/** The e-tax checks of the register (JsonValidation): the tenant's feature and the buyer fields' limits. */
public class JsonValidationTest {
    @Test
    public void eTaxNeedsTheTenantsFeatureAndBuyerFieldsTheirLimits() throws Exception {
        JsonValidation.requireEtaxEnabled(new JSONObject().put("tenant", new JSONObject().put("features", new JSONObject().put("etax", true))));
        // A null boot, a boot without a tenant and etax set to false are each refused with
        // feature_off.
        for (JSONObject boot : new JSONObject[] {null, new JSONObject(), new JSONObject().put("tenant", new JSONObject()
                .put("features", new JSONObject().put("etax", false)))}) {
            try {
                JsonValidation.requireEtaxEnabled(boot);
                fail("accepted " + boot);
            } catch (IllegalStateException e) {
                assertEquals("feature_off", e.getMessage());
            }
        }
        // Trimming comes before the length check, so "  ab  " fits a limit of 2; a missing field
        // gives an empty string, and "abc" is invalid_request.
        assertEquals("ab", JsonValidation.readLimitedString(new JSONObject().put("tin", "  ab  "), "tin", 2));
        assertEquals("", JsonValidation.readLimitedString(new JSONObject(), "tin", 2));
        try {
            JsonValidation.readLimitedString(new JSONObject().put("tin", "abc"), "tin", 2);
            fail("accepted");
        } catch (IllegalArgumentException e) {
            assertEquals("invalid_request", e.getMessage());
        }
    }
}
