/*
 * Tests ModifierPricing's choice rules, line pricing and modifier identity, all on JSON fixtures.
 * groups() builds a required single-choice size group and an optional extra group that allows up
 * to two choices. validateSelections turns a set of chosen ids into modifier objects.
 * computeLinePrice and modifierSignature then take those objects, while validateModifierPrice
 * takes a modifier list directly. resolveModifierGroups maps an item's group ids onto a config's
 * modifierGroups list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.HashSet;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Modifier choice and pricing rules of the register's cart (ModifierPricing). */
public class ModifierPricingTest {
    /**
     * Builds one modifier option whose name repeats its id; priceDelta is the amount the option
     * adds to the unit price.
     */
    private static JSONObject option(String id, double priceDelta) throws Exception {
        return new JSONObject().put("id", id).put("name", id).put("priceDelta", priceDelta);
    }

    /**
     * Size needs exactly one choice (minSelect = maxSelect = 1) and Extra allows zero to two.
     * milk's delta of 2000.005 sits on a half cent so that the cent rounding is exercised.
     */
    private static JSONArray groups() throws Exception {
        return new JSONArray()
                .put(new JSONObject().put("id", "size").put("name", "Size").put("minSelect", 1).put("maxSelect", 1)
                        .put("modifiers", new JSONArray().put(option("small", 0)).put(option("large", 5000))))
                .put(new JSONObject().put("id", "extra").put("name", "Extra").put("minSelect", 0).put("maxSelect", 2)
                        .put("modifiers", new JSONArray().put(option("shot", 3000)).put(option("milk", 2000.005))));
    }

    @Test
    public void linePriceIsUnitPricePlusTheRoundedModifiersAndIgnoresTheirOrder() throws Exception {
        // The three chosen ids come back as modifier objects; the test reads them with get(0..2),
        // so it expects exactly three entries.
        JSONArray mods = ModifierPricing.validateSelections(groups(), new HashSet<>(Arrays.asList("large", "shot", "milk")));
        // The expected total is 55000.01: 45000 + 5000 (large) + 3000 (shot), plus milk's 2000.005
        // rounded half up to 2000.01. The delta of 0 demands an exact match.
        assertEquals(45000 + 5000 + 3000 + 2000.01, ModifierPricing.computeLinePrice(
                new JSONObject().put("unitPrice", 45000).put("modifiers", mods)), 0);
        // Holds the same three modifiers in reverse order; an equal signature shows the signature
        // does not depend on array order.
        JSONArray reversed = new JSONArray().put(mods.get(2)).put(mods.get(1)).put(mods.get(0));
        assertEquals(ModifierPricing.modifierSignature(mods), ModifierPricing.modifierSignature(reversed));
    }

    @Test
    public void selectionsOutsideAGroupsLimitsOrUnknownIdsAreRefused() throws Exception {
        // Size needs exactly one choice.
        assertThrows(IllegalStateException.class,
                () -> ModifierPricing.validateSelections(groups(), new HashSet<>(Arrays.asList("small", "large"))));
        // shot alone leaves Size with zero choices, below its minSelect of 1, so the set is
        // refused even though Extra's minimum of 0 is met.
        assertThrows(IllegalStateException.class,
                () -> ModifierPricing.validateSelections(groups(), new HashSet<>(Arrays.asList("shot"))));
        // "gold" belongs to no group, and that one unknown id refuses the whole set even though
        // "small" alone would pass.
        assertThrows(IllegalStateException.class,
                () -> ModifierPricing.validateSelections(groups(), new HashSet<>(Arrays.asList("small", "gold"))));
    }

    @Test
    public void aNegativeLinePriceOrARepeatedModifierIsRefused() throws Exception {
        // A unit price of 1000 plus a delta of -2000 gives -1000, and a line total below zero is
        // refused.
        assertThrows(IllegalStateException.class, () -> ModifierPricing.computeLinePrice(new JSONObject()
                .put("unitPrice", 1000).put("modifiers", new JSONArray().put(option("discount", -2000)))));
        // The same modifier id twice in one list is refused, even when both copies carry the same
        // price.
        assertThrows(IllegalStateException.class, () -> ModifierPricing.validateModifierPrice(
                new JSONArray().put(option("shot", 3000)).put(option("shot", 3000))));
    }

    @Test
    public void groupsAreLookedUpInTheItemsOrderAndUnknownGroupsRefused() throws Exception {
        // The groups are placed under modifierGroups, the key resolveModifierGroups reads from the
        // config.
        JSONObject config = new JSONObject().put("modifierGroups", groups());
        // The item lists extra before size, the reverse of the config's order, and the result
        // follows the item's order.
        JSONArray found = ModifierPricing.resolveModifierGroups(
                new JSONObject().put("modifierGroupIds", new JSONArray().put("extra").put("size")), config);
        assertEquals("extra", found.getJSONObject(0).getString("id"));
        assertEquals("size", found.getJSONObject(1).getString("id"));
        // An item with no modifierGroupIds key resolves to an empty array rather than failing.
        assertEquals(0, ModifierPricing.resolveModifierGroups(new JSONObject(), config).length());
        assertThrows(IllegalStateException.class, () -> ModifierPricing.resolveModifierGroups(
                new JSONObject().put("modifierGroupIds", new JSONArray().put("sauce")), config));
    }
}
