/*
 * Tests SettingsUpdateValidator.buildSettingsChange, which checks a session and a change request
 * against a settings snapshot and returns the change to send. The snapshot holds protocol 1,
 * general revision g1, a single preset retail, reports revision r1 with canReports false, one
 * default tax, and currencies LAK (base) and THB. Requests are built by change() with the same
 * business date, and each refusal alters one field of an otherwise accepted request.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Refusals.refused;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The shop-settings changes a manager may send (SettingsUpdateValidator): what is kept, and each refusal. */
public class SettingsUpdateValidatorTest {
    /**
     * Used as both the snapshot date and the request businessDate; any request that differs from
     * it is refused as stale.
     */
    private static final String DATE = "2026-12-16";
    /**
     * Id of the snapshot's only tax, which is also the default tax.
     */
    private static final String TAX = "c0000000-0000-4000-8000-0000000000a1";

    private static JSONObject owner() throws Exception {
        return new JSONObject().put("user", new JSONObject().put("id", "u1").put("roleKey", "owner"));
    }

    /**
     * Each section carries its own revision (g1, r1, t1, c1, c2), and a request is checked against
     * the revision of the section it changes.
     */
    private static JSONObject snapshot() throws Exception {
        return new JSONObject().put("settingsAdminProtocol", 1).put("date", DATE)
                .put("general", new JSONObject().put("revision", "g1")).put("presets", new JSONArray().put(new JSONObject().put("id", "retail")))
                .put("reports", new JSONObject().put("revision", "r1")).put("canReports", false)
                .put("taxes", new JSONArray().put(new JSONObject().put("id", TAX).put("revision", "t1").put("isDefault", true)))
                .put("currencies", new JSONArray().put(new JSONObject().put("code", "LAK").put("isBase", true).put("revision", "c1"))
                        .put(new JSONObject().put("code", "THB").put("isBase", false).put("revision", "c2")));
    }

    /**
     * The action decides which snapshot revision the revision argument is compared with.
     */
    private static JSONObject change(String action, String revision) throws Exception {
        return new JSONObject().put("action", action).put("requestId", "a3f1e2d4-0000-4000-8000-0000000000aa")
                .put("businessDate", DATE).put("revision", revision);
    }

    @Test
    public void aGeneralChangeIsTrimmedAndCarriesTheSnapshotsDateAndRevision() throws Exception {
        // Name and taxId are sent padded with spaces.
        JSONObject made = SettingsUpdateValidator.buildSettingsChange(owner(), change("general", "g1")
                .put("name", "  Dalbeto  ").put("preset", "retail").put("timezone", "Asia/Vientiane").put("taxId", " 123 "), snapshot());
        // Both fields come back trimmed.
        assertEquals("Dalbeto", made.getString("name"));
        assertEquals("123", made.getString("taxId"));
        // The revision and businessDate in the result match the snapshot.
        assertEquals("g1", made.getString("revision"));
        assertEquals(DATE, made.getString("businessDate"));
    }

    @Test
    public void refusals() throws Exception {
        // A manager with an empty permission list is refused on a general change that an owner may
        // make.
        JSONObject manager = new JSONObject().put("user", new JSONObject().put("roleKey", "manager").put("permissions", new JSONArray()));
        JSONObject general = change("general", "g1").put("name", "Mart").put("preset", "retail");
        refused("permission_denied", () -> SettingsUpdateValidator.buildSettingsChange(manager, general, snapshot()));
        // A snapshot protocol of 2, against the 1 this code expects, asks for a server update
        // instead of proceeding.
        refused("server_update_required", () -> SettingsUpdateValidator.buildSettingsChange(owner(), general, snapshot().put("settingsAdminProtocol", 2)));
        // A business date one day off is stale, just as an old revision is.
        refused("stale_document", () -> SettingsUpdateValidator.buildSettingsChange(owner(), new JSONObject(general.toString()).put("businessDate", "2026-12-15"), snapshot()));
        refused("stale_document", () -> SettingsUpdateValidator.buildSettingsChange(owner(), new JSONObject(general.toString()).put("revision", "g0"), snapshot()));
        // farm is not among the snapshot's presets, which list only retail.
        refused("invalid_request", () -> SettingsUpdateValidator.buildSettingsChange(owner(), new JSONObject(general.toString()).put("preset", "farm"), snapshot()));
        // An action the validator does not know gets its own refusal code.
        refused("unknown_command", () -> SettingsUpdateValidator.buildSettingsChange(owner(), change("theme", "g1"), snapshot()));
        // Scheduled reports are for shops whose plan has them.
        refused("permission_denied", () -> SettingsUpdateValidator.buildSettingsChange(owner(), change("reports", "r1").put("hour", 20)
                .put("emails", new JSONArray()).put("daily", false).put("monthly", false), snapshot()));
        // Everything else in the snapshot is unchanged; only canReports is switched on.
        JSONObject withReports = snapshot().put("canReports", true);
        // The second address differs from the first only in spaces and letter case, and the list
        // is refused with emails_invalid.
        refused("emails_invalid", () -> SettingsUpdateValidator.buildSettingsChange(owner(), change("reports", "r1").put("hour", 20)
                .put("emails", new JSONArray().put("a@b.la").put(" A@B.la ")).put("daily", true).put("monthly", false), withReports));
        // Hour 24 is refused, while 20 passes the hour check above.
        refused("invalid_request", () -> SettingsUpdateValidator.buildSettingsChange(owner(), change("reports", "r1").put("hour", 24)
                .put("emails", new JSONArray()).put("daily", false).put("monthly", false), withReports));
    }

    @Test
    public void taxAndCurrencyRules() throws Exception {
        // Tax update on the default tax at its current revision t1.
        JSONObject tax = change("tax_update", "t1").put("id", TAX).put("name", "VAT").put("rate", 10).put("makeDefault", false);
        // The default tax stays active.
        refused("default_tax", () -> SettingsUpdateValidator.buildSettingsChange(owner(), new JSONObject(tax.toString()).put("active", false), snapshot()));
        // A rate with five decimal places is refused, while 10.5 on the next line is kept exactly.
        refused("invalid_request", () -> SettingsUpdateValidator.buildSettingsChange(owner(), new JSONObject(tax.toString()).put("active", true).put("rate", 10.00001), snapshot()));
        assertEquals(10.5, SettingsUpdateValidator.buildSettingsChange(owner(), new JSONObject(tax.toString()).put("active", true).put("rate", 10.5), snapshot()).getDouble("rate"), 0);
        // LAK is the base currency, and sending any rate for it is refused.
        JSONObject lak = change("currency", "c1").put("code", "LAK").put("active", true).put("acceptCash", true);
        refused("base_currency", () -> SettingsUpdateValidator.buildSettingsChange(owner(), new JSONObject(lak.toString()).put("rate", "2"), snapshot()));
        JSONObject thb = change("currency", "c2").put("code", "THB").put("active", true).put("acceptCash", true);
        // THB is not the base currency, so it needs a rate, and an explicit null counts as
        // missing.
        refused("rate_required", () -> SettingsUpdateValidator.buildSettingsChange(owner(), new JSONObject(thb.toString()).put("rate", JSONObject.NULL), snapshot()));
        // A leading zero makes the rate invalid.
        refused("rate_invalid", () -> SettingsUpdateValidator.buildSettingsChange(owner(), new JSONObject(thb.toString()).put("rate", "06.5"), snapshot()));
        // EUR is not among the snapshot's currencies.
        refused("scope_mismatch", () -> SettingsUpdateValidator.buildSettingsChange(owner(), new JSONObject(thb.toString()).put("code", "EUR"), snapshot()));
        // The accepted rate is returned as the same string rather than as a number.
        assertEquals("650.25", SettingsUpdateValidator.buildSettingsChange(owner(), new JSONObject(thb.toString()).put("rate", "650.25"), snapshot()).getString("rate"));
    }
}
