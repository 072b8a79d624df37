/*
 * Static helpers over one private SharedPreferences file: the JSON van document under "data",
 * per-customer arcash balances under "arcash:" plus the id, and a pending visit. Price computation
 * and the stop updates work on the loaded document in place and write it back through saveData.
 * requestLocation delivers at most one result: a fresh fix, or a recent cached fix if none arrives
 * within 6 s.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** Přístup k datům vozu uloženým v SharedPreferences. */
public abstract class VanStore {

  /**
   * Every accessor opens this file, so renaming it leaves previously stored values unreachable.
   */
  static final String PREFS = "native-register-van";
  static final String ARCASH_PREFIX = "arcash:";

  public static SharedPreferences getPrefs(Context ctx) {
    return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  /** Uložená data (klíč "data"), nebo null. */
  public static JSONObject loadData(Context ctx) {
    try {
      // A missing key or unparsable JSON both end in null.
      String raw = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("data", null);
      if (raw != null) return new JSONObject(raw);
    } catch (Exception ignored) {
    }
    return null;
  }

  /** Přičte částku k uložené hodnotě arcash zákazníka. */
  public static void addArcash(Context ctx, String customerId, double amount) {
    // This is a read-modify-write in decimal: a stored 0.1 plus 0.2 is saved as "0.3", not
    // 0.30000000000000004. toPlainString avoids exponent notation, which keeps the value readable
    // by getArcash.
    ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        .edit()
        .putString(
            ARCASH_PREFIX + customerId,
            BigDecimal.valueOf(getArcash(ctx, customerId))
                .add(BigDecimal.valueOf(amount))
                .toPlainString())
        .apply();
  }

  /** Uložená hodnota arcash zákazníka, při chybě 0. */
  public static double getArcash(Context ctx, String customerId) {
    try {
      // A missing key defaults to "0", and any parse failure also yields 0.
      return Double.parseDouble(getPrefs(ctx).getString(ARCASH_PREFIX + customerId, "0"));
    } catch (Exception e) {
      return 0;
    }
  }

  public static void saveData(Context ctx, JSONObject data) {
    // Passing null to putString acts as remove, so saving null data makes loadData return null.
    getPrefs(ctx).edit().putString("data", data == null ? null : data.toString()).apply();
  }

  /** Uložená rozpracovaná návštěva (pendingVisit), jinak prázdný objekt. */
  public static JSONObject getPendingVisit(Context ctx) {
    try {
      String raw =
          ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("pendingVisit", null);
      // The returned object is new on each call; changes to it are not persisted.
      return raw == null ? new JSONObject() : new JSONObject(raw);
    } catch (Exception e) {
      return new JSONObject();
    }
  }

  public static boolean hasVan(JSONObject data) {
    // The van exists only if "van" holds a JSON object, not merely some value.
    return data != null && data.optJSONObject("van") != null;
  }

  /** Ceník z data.priceLists podle id, jinak výchozí ceník, jinak null. */
  public static JSONObject findPriceList(String priceListId, JSONObject data) {
    // An exact id match returns at once, even after a default has been seen. Otherwise the first
    // list with isDefault true wins. A null or empty id returns only that default.
    JSONArray lists = data == null ? null : data.optJSONArray("priceLists");
    if (lists == null) return null;
    JSONObject def = null;
    for (int i = 0; i < lists.length(); i++) {
      JSONObject pl = lists.optJSONObject(i);
      if (priceListId != null && !priceListId.isEmpty() && priceListId.equals(pl.optString("id")))
        return pl;
      if (def == null && pl.optBoolean("isDefault")) def = pl;
    }
    return def;
  }

  public static boolean hasLocationPermission(Context ctx) {
    // Either fine or coarse permission is enough.
    return ctx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        || ctx.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED;
  }

  /** Doplní do objektu polohu (lat/lng/accuracy), pokud je známa. */
  public static void putLocation(JSONObject data, Location loc) {
    // Accuracy is truncated to whole metres. If put throws, keys already written stay in place.
    if (loc == null) return;
    try {
      data.put("lat", loc.getLatitude())
          .put("lng", loc.getLongitude())
          .put("accuracy", (int) loc.getAccuracy());
    } catch (Exception ignored) {
    }
  }

  /**
   * Zjistí aktuální polohu telefonu; když žádná nepřijde do 6 s, vrátí nejčerstvější polohu z
   * cache (nejvýš 5 minut starou), jinak null.
   */
  public static void requestLocation(Activity activity, final OnLocationListener listener) {
    LocationManager lm = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
    // Without permission or the service, the listener is called synchronously with null.
    if (!hasLocationPermission(activity) || lm == null) {
      listener.onLocation(null);
      return;
    }
    // GPS má přednost, jinak síťový provider.
    String provider =
        activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
            ? LocationManager.GPS_PROVIDER
            : lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER
                : null;
    // Nejčerstvější poslední známá poloha ze všech zapnutých providerů.
    Location cached = null;
    try {
      // Keeps the newest fix by getTime across the enabled providers. Failures while reading
      // providers are ignored.
      for (String pv : lm.getProviders(true)) {
        Location l = lm.getLastKnownLocation(pv);
        if (l != null && (cached == null || l.getTime() > cached.getTime())) cached = l;
      }
    } catch (Exception ignored) {
    }
    // Fixes 5 minutes old or older (300000 ms) are dropped: a 4-minute-old fix is kept, a
    // 6-minute-old one becomes null.
    if (cached == null || System.currentTimeMillis() - cached.getTime() >= 5 * 60 * 1000)
      cached = null;
    final Location fallback = cached;
    // If no provider is usable, the cached fix, possibly null, is delivered synchronously.
    if (provider == null) {
      listener.onLocation(fallback);
      return;
    }
    // A one-element array lets the listener mutate the flag, so the first of fix, timeout or
    // failure wins and later calls return early.
    final boolean[] done = {false};
    final Handler handler = new Handler(Looper.getMainLooper());
    // Výsledek se doručí jen jednou; bez nové polohy se vrátí ta z cache.
    LocationListener on =
        new LocationListener() {
          @Override
          public void onLocationChanged(Location loc) {
            if (done[0]) return;
            done[0] = true;
            // Stops a requestSingleUpdate registration so no second fix is delivered.
            lm.removeUpdates(this);
            listener.onLocation(loc != null ? loc : fallback);
          }

          public void onProviderDisabled(String p) {}

          public void onProviderEnabled(String p) {}

          public void onStatusChanged(String p, int i, Bundle b) {}
        };
    // After 6000 ms a null call delivers the fallback. The callback is not removed after success;
    // the done flag makes it a no-op.
    handler.postDelayed(() -> on.onLocationChanged((Location) null), 6000);
    try {
      // From API 30 getCurrentLocation is used. A null result from it is also replaced by the
      // fallback.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        lm.getCurrentLocation(
            provider, null, activity.getMainExecutor(), loc -> on.onLocationChanged(loc));
      } else {
        lm.requestSingleUpdate(provider, on, Looper.getMainLooper());
      }
    } catch (Exception e) {
      // If the request itself throws, the fallback is delivered immediately.
      on.onLocationChanged((Location) null);
    }
  }

  /**
   * Rules for this variant with minQty up to qty compete, and the highest minQty wins. With rules
   * {minQty 0, price 10} and {minQty 5, price 9}, qty 7 gives 9 and qty 3 gives 10. With no rule,
   * a positive discountPct applies: catalog 10.00 at 15% subtracts the rounded 1.50, giving 8.50.
   */
  public static double computePrice(
      double catalogPrice, double qty, JSONObject priceList, String variantId) {
    if (priceList == null || variantId == null) return roundCurrency(catalogPrice);
    JSONArray rules = priceList.optJSONArray("rules");
    JSONObject best = null;
    for (int i = 0; rules != null && i < rules.length(); i++) {
      JSONObject rule = rules.optJSONObject(i);
      if (!variantId.equals(rule.optString("variantId"))) continue;
      if (qty < rule.optDouble("minQty", 0)) continue;
      // On equal minQty the earlier rule stays.
      if (best == null || rule.optDouble("minQty", 0) > best.optDouble("minQty", 0)) best = rule;
    }
    if (best != null) return roundCurrency(best.optDouble("price"));
    double discount = priceList.optDouble("discountPct", 0);
    if (discount > 0)
      return roundCurrency(catalogPrice - roundCurrency(catalogPrice * discount / 100));
    return roundCurrency(catalogPrice);
  }

  /** Odečte částku od "ar" zastávek zákazníka ve všech trasách a data uloží. */
  public static void reduceStopAr(Context ctx, JSONObject data, String customerId, double amount) {
    // Every matching stop in every route is reduced, because one customer can appear on several
    // routes. The document is saved even if the loop stopped early on an exception.
    if (data == null) return;
    JSONArray routes = data.optJSONArray("routes");
    try {
      for (int r = 0; routes != null && r < routes.length(); r++) {
        JSONArray stops = routes.getJSONObject(r).optJSONArray("stops");
        for (int s = 0; stops != null && s < stops.length(); s++) {
          JSONObject stop = stops.getJSONObject(s);
          if (customerId.equals(stop.optString("customerId")))
            stop.put("ar", stop.optDouble("ar") - amount);
        }
      }
    } catch (Exception ignored) {
    }
    saveData(ctx, data);
  }

  /** Zapíše zastávkám zákazníka výsledek, důvod a čas a data uloží. */
  public static void markStopOutcome(
      Context ctx, JSONObject data, String customerId, String outcome, String reason) {
    if (data == null) return;
    JSONArray routes = data.optJSONArray("routes");
    // One "HH:mm" time in the device's time zone is shared by all matched stops.
    String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    try {
      for (int r = 0; routes != null && r < routes.length(); r++) {
        JSONArray stops = routes.getJSONObject(r).optJSONArray("stops");
        for (int s = 0; stops != null && s < stops.length(); s++) {
          JSONObject stop = stops.getJSONObject(s);
          if (customerId.equals(stop.optString("customerId")))
            stop.put("outcome", outcome)
                .put("reason", reason == null ? "" : reason)
                .put("at", now);
        }
      }
    } catch (Exception ignored) {
    }
    // The changes are persisted through saveData; the caller's object is modified as well.
    saveData(ctx, data);
  }

  /** Zaokrouhlí na 2 desetinná místa (HALF_UP). */
  public static double roundCurrency(double v) {
    // BigDecimal.valueOf works from the shortest decimal string, so 2.675 rounds to 2.68 rather
    // than 2.67.
    return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
  }
}
