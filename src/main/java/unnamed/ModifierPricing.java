package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Modifier group lookup, modifier selection checks and modifier pricing. */
public abstract class ModifierPricing {

  /** Looks up each id of item.modifierGroupIds in product.modifierGroups, keeping the item's order.
      Returns an empty array when the item names no groups, and null after
      ErrorReporter.report on a repeated or unknown id. */
  public static JSONArray resolveModifierGroups(JSONObject item, JSONObject prod) throws JSONException {
    // Either array may be absent; the loops treat a missing array as empty, so an item with no ids
    // yields an empty array.
    JSONArray all   = prod.optJSONArray("modifierGroups");
    JSONArray wanted = item.optJSONArray("modifierGroupIds");
    JSONArray out   = new JSONArray();
    java.util.Set<String> seen = new java.util.HashSet<>();

    // Keep the item's order, reject duplicates
    for (int i = 0; wanted != null && i < wanted.length(); i++) {
      String wantId = wanted.getString(i);
      // Set.add returns false on a repeat, so the second occurrence of an id is reported.
      if (!seen.add(wantId)) {
        ErrorReporter.report("\u0e81\u0eb8\u0ec8\u0ea1\u0e95\u0ebb\u0ea7\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0e8a\u0ec9\u0eb3");
        return null;
      }
      JSONObject found = null;
      // The scan does not stop at a match, so if two groups share an id the later one is used.
      for (int j = 0; all != null && j < all.length(); j++) {
        if (wantId.equals(all.getJSONObject(j).getString("id"))) { found = all.getJSONObject(j); }
      }
      if (found == null) {
        ErrorReporter.report("\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99\u0e95\u0ebb\u0ea7\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0e9a\u0ecd\u0ec8\u0e84\u0ebb\u0e9a \u00b7 \u0ec2\u0eab\u0ebc\u0e94\u0ec3\u0edd\u0ec8");
        return null;
      }
      out.put(found);
    }
    return out;
  }

  /** Order-independent signature of a modifier selection: the "id:priceDelta" pairs
      with rounded priceDelta, sorted. Invalid selections are reported first
      through validateModifierPrice. */
  public static String modifierSignature(JSONArray mods) {
    // Called only for its reports; the sum is discarded and the signature is still built
    // afterwards.
    validateModifierPrice(mods);
    java.util.List<String> parts = new java.util.ArrayList<>();
    for (int i = 0; mods != null && i < mods.length(); i++) {
      JSONObject m = mods.optJSONObject(i);
      // Prices that round to the same value give the same pair, so the signature follows the
      // rounded price.
      parts.add(m.optString("id") + ":" + MoneyAllocator.roundCents(m.optDouble("priceDelta")));
    }
    // Sorting makes input order irrelevant: entries b then a and entries a then b both give "[a:…,
    // b:…]".
    java.util.Collections.sort(parts);
    return parts.toString();
  }

  /** Display helper — modifier names joined with a separator (no parens). */
  public static String modifierNames(JSONArray mods) {
    java.util.List<String> names = new java.util.ArrayList<>();
    for (int i = 0; mods != null && i < mods.length(); i++) {
      names.add(mods.optJSONObject(i).optString("name"));
    }
    return String.join(" · ", names);
  }

  /** Collects the selected options of all groups. Returns null with ErrorReporter.report
      on a repeated, unpriced or unmatched selected id; throws IllegalStateException
      when a group's selection count is outside minSelect..maxSelect. */
  public static JSONArray validateSelections(JSONArray mgs, java.util.HashSet<String> selIds) throws JSONException {
    JSONArray mods = new JSONArray();
    java.util.Set<String> matched = new java.util.HashSet<>();
    for (int i = 0; i < mgs.length(); i++) {
      JSONObject mg   = mgs.getJSONObject(i);
      JSONArray opts  = mg.getJSONArray("modifiers");
      int count = 0;
      for (int j = 0; j < opts.length(); j++) {
        JSONObject opt = opts.getJSONObject(j);
        if (selIds.contains(opt.getString("id"))) {
          // Catches an id offered by two groups, which would otherwise be counted and priced
          // twice.
          if (!matched.add(opt.getString("id"))) {
            ErrorReporter.report("\u0e95\u0ebb\u0ea7\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0e8a\u0ec9\u0eb3"); return null;
          }
          double priceDelta = opt.getDouble("priceDelta");
          if (!Double.isFinite(priceDelta)) {
            ErrorReporter.report("\u0ea5\u0eb2\u0e84\u0eb2\u0e95\u0ebb\u0ea7\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0e9a\u0ecd\u0ec8\u0e96\u0eb7\u0e81"); return null;
          }
          // copy id, name and priceDelta of the selected option
          mods.put(new JSONObject()
              .put("id",   opt.getString("id"))
              .put("name", opt.getString("name"))
              .put("priceDelta", priceDelta));
          count++;
        }
      }
      // A missing minSelect or maxSelect throws JSONException rather than being reported.
      int min = mg.getInt("minSelect"), max = mg.getInt("maxSelect");
      if (count < min || count > max) {
        throw new IllegalStateException(mg.getString("name") + " \u00b7 \u0ec0\u0ea5\u0eb7\u0ead\u0e81 " + min + "\u2013" + max);
      }
    }
    // Ensure every selected id was actually matched
    if (matched.size() != selIds.size()) {
      ErrorReporter.report("\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a\u0e95\u0ebb\u0ea7\u0ec0\u0ea5\u0eb7\u0ead\u0e81"); return null;
    }
    return mods;
  }

  /** Sum of the rounded modifier prices, rounded again. Reports and returns 0 on more
      than 50 entries, an entry without id, a repeated id or a non-finite price. */
  public static double validateModifierPrice(JSONArray mods) {
    // A null array passes with a total of 0 and no report.
    if (mods != null && mods.length() > 50) { ErrorReporter.report("\u0e95\u0ebb\u0ea7\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0ec0\u0e81\u0eb5\u0e99 50"); return 0; }
    double prc = 0;
    java.util.Set<String> seen = new java.util.HashSet<>();
    for (int i = 0; mods != null && i < mods.length(); i++) {
      JSONObject m = mods.optJSONObject(i);
      if (m == null || m.optString("id").isEmpty() || !seen.add(m.optString("id")) || !Double.isFinite(m.optDouble("priceDelta"))) { ErrorReporter.report("\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99\u0e95\u0ebb\u0ea7\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0e9a\u0ecd\u0ec8\u0e96\u0eb7\u0e81"); return 0; }
      // Each price is rounded before summing, so the total matches the sum of the rounded
      // per-modifier amounts.
      prc += MoneyAllocator.roundCents(m.optDouble("priceDelta"));
    }
    // Finite values can still overflow to infinity when added.
    if (!Double.isFinite(prc)) { ErrorReporter.report("\u0ea5\u0eb2\u0e84\u0eb2\u0e9a\u0ecd\u0ec8\u0e96\u0eb7\u0e81"); return 0; }
    return MoneyAllocator.roundCents(prc);
  }

  /** Line price = unitPrice + sum(mods), rounded; reports and returns 0
      when the result is negative or not finite. */
  public static double computeLinePrice(JSONObject l) {
    // A missing unitPrice gives NaN, which the check below reports.
    double raw = l.optDouble("unitPrice");
    // Invalid modifiers contribute 0 here, after their own report, so the line keeps the bare unit
    // price.
    double prc = raw + validateModifierPrice(l.optJSONArray("modifiers"));
    // A negative priceDelta can push the total below zero.
    if (!Double.isFinite(prc) || prc < 0) { ErrorReporter.report("\u0ea5\u0eb2\u0e84\u0eb2\u0ea5\u0ea7\u0ea1\u0e9a\u0ecd\u0ec8\u0e96\u0eb7\u0e81"); return 0; }
    return MoneyAllocator.roundCents(prc);
  }
}
