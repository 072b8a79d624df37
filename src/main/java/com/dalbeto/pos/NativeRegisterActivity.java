/*
 * Runs a point-of-sale register as one Android activity that builds every screen in code: each
 * show or build method sets currentScreen, assembles a LinearLayout tree and passes it to
 * showScreen, which swaps it into contentFrame. State sits in public fields shared with the
 * listener and task objects each screen creates: the boot config in config2, van data in config,
 * the cart in cartItems with its context object, the signed-in member in currentStaff, and
 * offlineStore, which persists drafts, the outbox, history, refunds, parked carts and the shift.
 * Money figures come from buildTotals, which hands cart prices, quantities, tax rates, promotions
 * and loyalty to MoneyAllocator, and buildSaleJson turns that allocation into an offline sale that
 * checkout queues. Slow work runs on plain threads started with small task objects, while onCreate
 * restores the saved cart draft and calls loadMenu.
 */
package com.dalbeto.pos;

import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Instant;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ApiException;
import unnamed.OfflineCacheStore;
import unnamed.RegisterActivityTask;
import unnamed.RegisterApiClient;
import unnamed.RunnableClickListener;
import unnamed.ViewFactory;
import unnamed.ActionRunnable;
import unnamed.ActionRunnable4;
import unnamed.TaskRunner3;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import unnamed.ChartView;
import unnamed.ClickDispatcher;
import unnamed.Errors;
import unnamed.RegisterActionListener;
import unnamed.ReasonSubmitClickListener;
import unnamed.TableLayoutTask;
import android.text.InputType;
import android.widget.CheckBox;
import java.util.ArrayList;
import unnamed.ActivityRunnable;
import unnamed.FocusChangeHandler;
import unnamed.PairingPayload;
import unnamed.MergeTableCheckTask;
import unnamed.HideViewListener;
import unnamed.IconView;
import unnamed.TextWatcherAdapter;
import unnamed.LayoutUtils;
import unnamed.ModifierToggleListener;
import unnamed.RegisterActionRunnable;
import unnamed.NativeRegisterClickListener;
import unnamed.BoardRefresher;
import unnamed.RegisterClickHandler;
import java.time.format.DateTimeFormatter;
import java.util.TreeMap;
import unnamed.ModifierPricing;
import unnamed.LineAllocation;
import unnamed.LineDiscount;
import unnamed.PromotionResult;
import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.HorizontalScrollView;
import java.util.function.Consumer;
import unnamed.AmountFillClickListener;
import unnamed.AppointmentCheckoutBuilder;
import unnamed.CalculationTask;
import unnamed.ClickHandler;
import unnamed.PaymentSubmitListener;
import unnamed.PinDialogListener;
import unnamed.PlanSelectionClickListener;
import unnamed.RemitClickListener;
import unnamed.TextChangeRunner;
import unnamed.ToggleActionListener;
import unnamed.ActionClickListener;
import unnamed.NavigationClickListener;
import unnamed.PinSubmitListener;
import unnamed.PinTextWatcher;
import unnamed.RegisterConsumer;
import unnamed.ReturnOptionClickListener;
import unnamed.VanStore;
import android.Manifest;
import android.widget.ProgressBar;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import unnamed.ActionMenu;
import unnamed.ActivityActionHandler;
import unnamed.CartLineClickListener;
import unnamed.LayoutTextWatcher;
import unnamed.MenuClickListener;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import java.util.Arrays;
import unnamed.PosClickListener;
import unnamed.RegisterClickListener;
import unnamed.SaveStoreClickListener;
import unnamed.SelectionIdListener;
import unnamed.TextChangedRunner;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import java.time.LocalDate;
import unnamed.CatPrinterUtils;
import unnamed.CategoryTabListener;
import unnamed.TaskRunner2;
import unnamed.ConfigTask;
import unnamed.MoneyAllocator;
import unnamed.ProductButtonsUpdater;
import unnamed.ShiftOpenClickListener;
import android.util.Log;
import android.widget.Toast;
import unnamed.CartContext;
import unnamed.CartDiscounts;
import unnamed.RejectedPromotion;
import unnamed.ErrorReporter;
import unnamed.JsonLookup;
import unnamed.StopLocationTask;
import unnamed.PaymentTypeListener;
import unnamed.PosUiTask;
import unnamed.QuantityListener;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import unnamed.BackInvokedCallback;
import unnamed.BackCompat;
import unnamed.ClickDispatcher2;
import unnamed.ActionClickListener2;
import unnamed.CartIndexAction;
import unnamed.CartItemAction;
import android.content.SharedPreferences;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Fields are public because the listener, runnable and task objects created on each screen receive
 * this activity and work on the same cart, context, config and flags. A change to what a field
 * holds therefore has to be followed in those classes as well as in the methods here.
 */
public final class NativeRegisterActivity extends Activity {
  /**
   * Static monitor held by loadBootstrap across the bootstrap request, the boot save and the shift
   * update, so two loads on different threads cannot interleave their writes to the offline store.
   * Because it is static, it is shared by every instance of this activity, not just the current
   * one.
   */
  public static final Object lock = new Object();

    public String pendingSaleId;

    public String pendingNote;

    /**
     * Register API client created in onCreate, so it is null before then. Its request method
     * returns the parsed response directly and is used by loadLiveStatus, loadBootstrap and
     * findSale; hasDeviceCookie gates maybeStartSync, which starts nothing while the device has no
     * cookie.
     */
    public RegisterApiClient api;

    /**
     * Single root set as the content view in onCreate. showScreen removes all its children before
     * adding the new screen, so exactly one screen tree is attached at a time and the previous
     * screen's views are dropped together with their listeners.
     */
    public FrameLayout contentFrame;

    /**
     * Sync badge of the compact sale layout, assigned in renderScreen. refreshSummary rewrites its
     * text and colours only while currentScreen is "sell" and the view is still attached to a
     * window, so a stale reference left from an earlier build is ignored rather than updated.
     */
    public TextView statusLabel;

    /**
     * Signed-in staff object taken from config2's staff list, or null when nobody is signed in.
     * hasPermission returns false while it is null. buildSaleJson, buildShiftOpenJson, submitOrder
     * and submitReturn read its id or name with getString, so those paths need a member signed in
     * before they run.
     */
    public JSONObject currentStaff = null;

    public JSONObject shopInfo;

    /**
     * True while a save is running. While it is set, the back key only shows a message,
     * openManagement refuses, onConfigurationChanged and onNewIntent skip their rebuilds and
     * maybeStartSync does nothing. The direct-sale branch of checkout sets it back to false after
     * queueing the sale.
     */
    public boolean busy = false;

    /**
     * Status text of the done screen, assigned in showDoneScreen. refreshSummary replaces its text
     * with the state of the history entry whose sale id equals receiptId, so both fields must be
     * set together.
     */
    public TextView statusView;

    /** Runs on the back key instead of finishing the activity. */
 public Runnable pendingAction;

    /**
     * Generation counter. sendToKitchen, showMergeTables and showOperations pre-increment it and
     * hand the new value to their background task together with the list and label to fill, so
     * every task carries the number of the screen build that started it.
     */
    public int requestCounter;

    public LinearLayout cartContainer;

    public boolean loading;

    public Runnable refreshTask;

    /**
     * Incremented on every showPinScreen call. The new value is captured in a local and passed to
     * PinSubmitListener, so each PIN screen build carries its own number alongside the keypad
     * views.
     */
    public int retryCount;

    /**
     * Capture tag kept while the camera permission request with code 92 is pending.
     * onRequestPermissionsResult reads and clears it in one step, and on a grant calls
     * capturePhoto again with it, this time with permission in place.
     */
    public String pendingCameraTag;

    /**
     * MediaStore entry the camera writes into. onActivityResult reads the image from it, deletes
     * the entry, also after a cancelled capture, and resets the field to null, so only the copy
     * saved in app storage remains.
     */
    public Uri photoUri;

    public Location lastLocation;

    public long locationTime;

  /**
   * Fixed zone used by today(), by the date key inside receipt numbers and by the parked-cart time
   * labels. Timestamps from nowIsoString are not converted and stay in UTC, so business dates and
   * stored instants are computed in different zones.
   */
  public final ZoneId timeZone = ZoneId.of("Asia/Vientiane");

    /**
     * Van data, kept separate from config2: routes, orders, target, loadRequests, returnReasons,
     * van and tracking. VanStore.hasVan decides van mode from it, and submitReturn replaces it
     * with VanStore.loadData after queueing a return so the route screen reads fresh values.
     */
    public JSONObject config = new JSONObject();

    /**
     * Cart lines as JSON objects with id, productId, variantId, name, sku, qty, unitPrice,
     * listPrice, stdPrice, modifiers, taxRateId and, for table bills, orderItemId. Order matters:
     * buildTotals returns arrays indexed like this array and the quantity buttons address lines by
     * index, so removing a line shifts every later one.
     */
    public JSONArray cartItems = new JSONArray();

    /**
     * Search text for renderProductGrid, matched against product names, variant sku and barcode. A
     * scan with no matching variant stores the scanned code here so the grid shows near matches,
     * and an empty scan clears it.
     */
    public String searchText = "";

    /**
     * Category id that renderProductGrid keeps, or "all" to keep every product. addCategoryTab
     * highlights the tab whose id equals it, so the tab row and the grid always agree.
     */
    public String categoryFilter = "all";

    /**
     * Key of the screen currently shown. refreshSummary, onConfigurationChanged and changeLineQty
     * branch on it, and showScreen adds the two-tab bottom bar only for the pin, login, pair,
     * open, recovery, loading and error keys; each builder must set it before calling showScreen.
     */
    public String currentScreen = "";

    /**
     * Id of the sale on the done screen, set in showDoneScreen. refreshSummary walks the sale
     * history and matches each entry's sale id against it to update the status text.
     */
    public String receiptId = "";

    /**
     * Creation time in milliseconds. maybeStartSync refuses to start until 20 seconds after it, so
     * the first automatic sync waits for startup to settle.
     */
    public long startedAt = System.currentTimeMillis();

    /**
     * Date of the appointments board in yyyy-MM-dd form. showOperations shows it between the day
     * buttons, sends it as the date parameter and sets it to today() only while it is empty, so
     * the chosen day persists between visits.
     */
    public String pendingInput = "";

  /**
   * Ids the live restaurant status reports as unavailable. loadLiveStatus rewrites it from a
   * background thread while addToCart and renderProductGrid read it on the UI thread, so every
   * access synchronizes on the set itself. Both readers look up product ids in it.
   */
  public final HashSet<String> pendingIds = new HashSet<>();

    /**
     * Map of variantId to quantity for the preorder screen. Its entries, in insertion order,
     * become the ordered rows and the total, and QuantityListener receives each entry so the plus
     * and minus buttons can change it.
     */
    public final LinkedHashMap cartLines;

    /**
     * Day choice of the preorder screen, from 1 to 3, starting at 1. Each segment button is
     * highlighted when its mode equals this value, and PaymentTypeListener receives the mode of
     * the tapped button.
     */
    public int counter;

    /**
     * Main-looper handler for the delayed task onResume posts. onPause and onResume remove all its
     * callbacks and messages first, so at most one such task is ever queued and none runs while
     * paused.
     */
    public final Handler handler;

    /**
     * Map of variantId to returned quantity for the return screen. It is cleared when a different
     * customer opens the screen and after submitReturn queues the return, so selections never leak
     * between customers.
     */
    public final LinkedHashMap returnQuantities;

    public String transferNote;

    public String refundNote;

    /**
     * Creates the final maps and the handler, and sets the return screen's defaults: reason
     * "damaged" and resolution "credit". lastCustomerId starts empty, so the first
     * showReturnScreen call for any real customer runs its reset branch.
     */
    public NativeRegisterActivity() {
    new HashSet<>();
    cartLines = new LinkedHashMap<>();
    counter = 1;
    handler = new Handler(Looper.getMainLooper());
    returnQuantities = new LinkedHashMap<>();
    lastCustomerId = "";
    lookupCache = new LinkedHashMap<>();
    transferNote = "";
    returnReason = "damaged";
    defaultPayment = "credit";
    refundNote = "";
  }

    // Whole numbers are shown without a fractional part.
  public static String formatNumber(double value) {
    // Math.rint equals the value only for whole numbers, so 3.0 prints as "3" and 2.5 as "2.5";
    // the long cast drops the ".0" that String.valueOf(double) would otherwise append.
    if (value == Math.rint(value)) {
      return String.valueOf((long) value);
    }
    return String.valueOf(value);
  }

    /**
     * Random type-4 UUID string used for sale, line, payment, shift and operation ids and for
     * photo file names; uniqueness rests on randomness, not on any counter or clock.
     */
    public static String randomId() {
    return UUID.randomUUID().toString();
  }

    /**
     * First character of the trimmed name, upper-cased with the root locale so the result does not
     * depend on the device language; used for avatar and product badges. Null or blank names give
     * "S".
     */
    public static String initialLetter(String source) {
    String trimmed = source == null ? "" : source.trim();
    if (trimmed.isEmpty()) {
      return "S";
    }
    return trimmed.substring(0, 1).toUpperCase(Locale.ROOT);
  }

    public static String errorText(Exception error) {
    // Only ApiException codes map to specific messages. Any other exception, and any unknown
    // code, gets the final message.
    if (error instanceof ApiException) {
      // Each code is compared with equals on the constant side, so a null code matches nothing and
      // falls through to the final message exactly like an unknown code or a non-API exception.
      String code = ((ApiException) error).code;
      if ("wrong_pin".equals(code)) {
        return "PIN \u0e9a\u0ecd\u0ec8\u0e96\u0eb7\u0e81";
      }
      if ("locked".equals(code)) {
        return "\u0ea5\u0ead\u0e87\u0eab\u0ebc\u0eb2\u0e8d\u0ec0\u0e97\u0eb7\u0ec8\u0ead \u00b7 \u0e81\u0eb0\u0ea5\u0eb8\u0e99\u0eb2\u0ea5\u0ecd\u0e96\u0ec9\u0eb2";
      }
      if ("pair_target_mismatch".equals(code)) {
        return "\u0ea5\u0eb0\u0eab\u0eb1\u0e94\u0e99\u0eb5\u0ec9\u0e9a\u0ecd\u0ec8\u0ec1\u0ea1\u0ec8\u0e99\u0e82\u0ead\u0e87\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0ec0\u0e94\u0eb5\u0ea1 \u00b7 \u0e82\u0ecd\u0ea5\u0eb0\u0eab\u0eb1\u0e94\u0ec3\u0edd\u0ec8\u0e88\u0eb2\u0e81\u0e9c\u0eb9\u0ec9\u0e94\u0eb9\u0ec1\u0ea5";
      }
      if ("pair_recovery_unsupported".equals(code)) {
        return "\u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0eae\u0ead\u0e87\u0eae\u0eb1\u0e9a\u0e81\u0eb2\u0e99\u0e81\u0eb9\u0ec9\u0e84\u0eb7\u0e99 \u00b7 \u0e95\u0eb4\u0e94\u0e95\u0ecd\u0ec8\u0e9c\u0eb9\u0ec9\u0e94\u0eb9\u0ec1\u0ea5";
      }
      if ("code_invalid".equals(code)) {
        return "\u0ea5\u0eb0\u0eab\u0eb1\u0e94\u0e88\u0eb1\u0e9a\u0e84\u0eb9\u0ec8\u0e9a\u0ecd\u0ec8\u0e96\u0eb7\u0e81 \u0eab\u0ebc\u0eb7\u0edd\u0ebb\u0e94\u0ead\u0eb2\u0e8d\u0eb8";
      }
    }
    return "\u0ec0\u0e8a\u0eb7\u0ec8\u0ead\u0ea1\u0e95\u0ecd\u0ec8\u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94";
  }

  /**
   * Rounds half-up to two decimals through BigDecimal.valueOf, which starts from the double's
   * shortest decimal form. 1.005 therefore becomes 1.01, where multiplying by 100 and using
   * Math.round would give 1.0 because the binary value sits just below 1.005.
   */
  public static double round2(double value) {
    return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
  }

    public static String nowIsoString() {
    // An ISO-8601 UTC instant ending in Z, not converted to timeZone, to the millisecond (as times are read back).
    return Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString();
  }

    /**
     * Removes thousands commas before parsing, so "1,250.5" gives 1250.5. Null, blank or malformed
     * text returns 0.0 instead of throwing, which means an unreadable amount cannot be told apart
     * from a typed zero by the caller.
     */
    public static double parseAmount(String source) {
    try {
      return Double.parseDouble(source.replace(",", ""));
    } catch (Exception ignored) {
      return 0.0;
    }
  }

    /**
     * Turns a picked customer record into cart context: top-level keys read by pricing, loyalty
     * and tax (priceListId, memberTier, totalSpent, taxExempt) plus a vanStop object read by the
     * payment screen's credit check. Null priceListId, memberTier and creditLimit stay JSON null
     * so later isNull checks still see them; a missing customerId makes getString throw, rethrown
     * through Errors.asThrowable.
     */
    public static JSONObject customerToJson(JSONObject customer) {
    try {
      return new JSONObject()
        .put("customerId", customer.getString("customerId"))
        .put("customerName", customer.optString("name"))
        .put("priceListId", customer.isNull("priceListId") ? JSONObject.NULL : customer.optString("priceListId"))
        .put("memberTier", customer.isNull("memberTier") ? JSONObject.NULL : customer.optString("memberTier"))
        .put("totalSpent", customer.optDouble("totalSpent", 0.0))
        .put("taxExempt", customer.optBoolean("taxExempt"))
        .put("vanStop", new JSONObject()
          .put("customerId", customer.getString("customerId"))
          .put("routeId", customer.optString("routeId"))
          .put("name", customer.optString("name"))
          .put("creditAllowed", customer.optBoolean("creditAllowed"))
          .put("creditLimit", customer.isNull("creditLimit") ? JSONObject.NULL : customer.opt("creditLimit"))
          .put("ar", customer.optDouble("ar")));
    } catch (Throwable thrown) {
      throw Errors.asThrowable(thrown);
    }
  }

    /**
     * Adds the raw values and rounds once at the end, so {0.004, 0.004} sums to 0.01 rather than
     * to the 0.0 that rounding each value before adding would give.
     */
    public static double sumRounded(double[] values) {
    double sum = 0.0;
    for (double value : values) {
      sum += value;
    }
    return round2(sum);
  }

    // Turns a variantId -> qty map into a JSON array of {variantId, qty} entries.
  public static JSONArray quantitiesToJson(LinkedHashMap quantities) throws JSONException {
    JSONArray array = new JSONArray();
    for (Map.Entry entry : (Set<Map.Entry>) quantities.entrySet()) {
      // Entries come out in the map's iteration order; callers pass LinkedHashMaps, so the JSON
      // lines keep the order in which variants were first selected.
      array.put(new JSONObject().put("variantId", entry.getKey()).put("qty", entry.getValue()));
    }
    return array;
  }

    // Human message for a machine error code returned by the server.
  public static String messageForCode(String code) {
    // optString never returns null, so callers always pass at least an empty string here. An empty
    // or unknown code reaches default, which appends the raw code to a generic message so staff
    // can still report the exact code.
    switch (code) {
      case "refund_credit_state": case "refund_credit_changed":
        return "\u0e8d\u0ead\u0e94\u0ec0\u0e84\u0ea3\u0e94\u0eb4\u0e94\u0e9b\u0ec8\u0ebd\u0e99\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0ec3\u0eab\u0ec9\u0e9c\u0eb9\u0ec9\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0e81\u0ea7\u0e94\u0e9a\u0eb4\u0e99\u0e84\u0eb7\u0e99";
      case "merge_settings_changed":
        return "\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99\u0ec2\u0e95\u0eb0\u0e9b\u0ec8\u0ebd\u0e99\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0e81\u0ea7\u0e94\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99\u0e81\u0ec8\u0ead\u0e99\u0ea5\u0ea7\u0ea1\u0ec3\u0edd\u0ec8";
      case "appointment_unavailable": case "appointment_customer_changed":
        return "\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99\u0e99\u0eb1\u0e94\u0edd\u0eb2\u0e8d\u0e9b\u0ec8\u0ebd\u0e99\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0ec3\u0eab\u0ec9\u0e9c\u0eb9\u0ec9\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0e81\u0ea7\u0e94\u0e9a\u0eb4\u0e99";
      case "order_item_unavailable": case "order_item_qty_changed":
        return "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0ec2\u0e95\u0eb0\u0e9b\u0ec8\u0ebd\u0e99\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0ec3\u0eab\u0ec9\u0e9c\u0eb9\u0ec9\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0e81\u0ea7\u0e94\u0e9a\u0eb4\u0e99";
      case "merge_has_paid_items":
        return "\u0ec2\u0e95\u0eb0\u0ea1\u0eb5\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0e8a\u0eb3\u0ea5\u0eb0\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0e9a\u0ecd\u0ec8\u0eaa\u0eb2\u0ea1\u0eb2\u0e94\u0ea5\u0ea7\u0ea1\u0ec4\u0e94\u0ec9";
      case "refund_total_changed":
        return "\u0e8d\u0ead\u0e94\u0e84\u0eb7\u0e99\u0e9b\u0ec8\u0ebd\u0e99\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0ec3\u0eab\u0ec9\u0e9c\u0eb9\u0ec9\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0e81\u0ea7\u0e94\u0e9a\u0eb4\u0e99\u0e84\u0eb7\u0e99";
      case "refund_points_state": case "refund_points_changed":
        return "\u0e8d\u0ead\u0e94\u0e84\u0eb0\u0ec1\u0e99\u0e99\u0e9b\u0ec8\u0ebd\u0e99\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0ec3\u0eab\u0ec9\u0e9c\u0eb9\u0ec9\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0e81\u0ea7\u0e94\u0e9a\u0eb4\u0e99\u0e84\u0eb7\u0e99";
      case "refund_points_fraction":
        return "\u0e88\u0eb3\u0e99\u0ea7\u0e99\u0e84\u0eb7\u0e99\u0e9a\u0ecd\u0ec8\u0e84\u0ebb\u0e9a\u0e84\u0eb0\u0ec1\u0e99\u0e99 \u00b7 \u0e81\u0ea7\u0e94\u0e88\u0eb3\u0e99\u0ea7\u0e99\u0e84\u0eb7\u0e99\u0ec3\u0edd\u0ec8";
      case "order_closed":
        return "\u0ec2\u0e95\u0eb0\u0e96\u0eb7\u0e81\u0e9b\u0eb4\u0e94\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0ec3\u0eab\u0ec9\u0e9c\u0eb9\u0ec9\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0e81\u0ea7\u0e94\u0e9a\u0eb4\u0e99";
      case "order_has_unpaid_items":
        return "\u0e8d\u0eb1\u0e87\u0ea1\u0eb5\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0e84\u0ec9\u0eb2\u0e87\u0e8a\u0eb3\u0ea5\u0eb0 \u00b7 \u0e8d\u0eb1\u0e87\u0e9b\u0eb4\u0e94\u0ec2\u0e95\u0eb0\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9";
      case "order_item_already_paid":
        return "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0ec2\u0e95\u0eb0\u0e96\u0eb7\u0e81\u0e84\u0eb4\u0e94\u0ec0\u0e87\u0eb4\u0e99\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0ec3\u0eab\u0ec9\u0e9c\u0eb9\u0ec9\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0e81\u0ea7\u0e94\u0e9a\u0eb4\u0e99/\u0ec0\u0e87\u0eb4\u0e99\u0e97\u0eb5\u0ec8\u0eae\u0eb1\u0e9a";
      case "appointment_already_paid":
        return "\u0e99\u0eb1\u0e94\u0edd\u0eb2\u0e8d\u0e99\u0eb5\u0ec9\u0e8a\u0eb3\u0ea5\u0eb0\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0e81\u0ea7\u0e94\u0e9a\u0eb4\u0e99 \u0ec1\u0ea5\u0eb0\u0ec0\u0e87\u0eb4\u0e99\u0e97\u0eb5\u0ec8\u0eae\u0eb1\u0e9a";
      default:
        return "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0e95\u0ec9\u0ead\u0e87\u0e81\u0eb2\u0e99\u0e81\u0eb2\u0e99\u0e81\u0ea7\u0e94\u0eaa\u0ead\u0e9a \u00b7 ".concat(code);
    }
  }

    // Refreshes the sync status shown on the current screen.
  public static void refreshSummary(NativeRegisterActivity host) {
    // Returns after teardown, and while config2 is null during loading or after
    // showRecoveryScreen, since every branch below either touches live views or rebuilds a whole
    // screen.
    if (host.isFinishing() || host.isDestroyed() || host.config2 == null) {
      return;
    }
    // On the sell screen only the badge text and colours change in place; the screen is not
    // rebuilt, so the product grid, scroll position and search field keep their state.
    if ("sell".equals(host.currentScreen)) {
      if (host.statusLabel != null && host.statusLabel.isAttachedToWindow()) {
        int outboxCount = host.offlineStore.getOutbox().length();
        host.statusLabel.setText(outboxCount == 0
          ? "\u0e9a\u0eb4\u0e99\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94\u0eaa\u0ebb\u0ec8\u0e87\u0ec1\u0ea5\u0ec9\u0ea7"
          : outboxCount + " \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0ea5\u0ecd\u0eaa\u0ebb\u0ec8\u0e87\n\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0ec3\u0e99\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0ec1\u0e95\u0eb0\u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0e81\u0ea7\u0e94");
        host.statusLabel.setTextColor(outboxCount == 0 ? -15501749 : -7184640);
        host.statusLabel.setBackground(ViewFactory.createRoundedBackground(outboxCount == 0 ? -1509906 : -2849, ViewFactory.dp(host, 12.0F), 0, 0));
      }
      return;
    }
    // The history screen, and a shift screen with no shift or a closing shift, are rebuilt in full
    // so their outbox counts and shift state are read again from the store.
    if ("history".equals(host.currentScreen)) {
      host.showHistory();
      return;
    }
    // An open, non-closing shift screen is left untouched here, which keeps any note counts being
    // typed into its fields instead of wiping them on every refresh.
    if ("shift".equals(host.currentScreen) && (host.offlineStore.getShift() == null || host.offlineStore.getShift().optBoolean("closing"))) {
      host.showShiftScreen();
      return;
    }
    // The done screen only updates its status line: a synced entry gets one message, any other
    // state the other. The loop does not stop at the first hit, so if several entries share the id
    // the last one wins.
    if ("done".equals(host.currentScreen) && host.statusView != null) {
      JSONArray historyItems = host.offlineStore.getHistory();
      for (int index = 0; index < historyItems.length(); index++) {
        JSONObject historyItem = historyItems.optJSONObject(index);
        if (host.receiptId.equals(historyItem.optJSONObject("sale").optString("id"))) {
          host.statusView.setText("synced".equals(historyItem.optString("state"))
            ? "\u2713 \u0eaa\u0ebb\u0ec8\u0e87\u0e9a\u0eb4\u0e99\u0ec1\u0ea5\u0ec9\u0ea7"
            : "\u0ec0\u0e81\u0eb1\u0e9a\u0e9a\u0eb4\u0e99\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0e81\u0ea7\u0e94\u0eaa\u0eb0\u0e96\u0eb2\u0e99\u0eb0\u0ec3\u0e99 \u0e9a\u0eb4\u0e99\u0e82\u0eb2\u0e8d");
        }
      }
    }
  }

    // Returns a copy whose payload carries the photo file inline as Base64.
  public static JSONObject embedPhotoBase64(JSONObject entry) {
    JSONObject payload = entry.optJSONObject("payload");
    // Entries without a payload or without photoFile are returned as the same object, not as a
    // copy, so callers must not assume they got a fresh object.
    if (payload == null || !payload.has("photoFile")) {
      return entry;
    }
    try {
      // Copies through a JSON string round trip, so the changes below never touch the entry held
      // by the caller or by the store.
      JSONObject copy = new JSONObject(entry.toString());
      JSONObject copyPayload = copy.getJSONObject("payload");
      String filePath = copyPayload.optString("photoFile");
      File photoFile = new File(filePath);
      if (photoFile.exists()) {
        // The buffer is sized from the file length. A single read may return fewer bytes than
        // asked, so the loop keeps reading until the buffer is full and stops early at end of
        // stream, leaving any unread tail as zeros.
        byte[] bytes = new byte[(int) photoFile.length()];
        FileInputStream input = new FileInputStream(photoFile);
        try {
          int offset = 0;
          while (offset < bytes.length) {
            int read = input.read(bytes, offset, bytes.length - offset);
            if (read < 0) break;
            offset += read;
          }
        } finally {
          input.close();
        }
        // NO_WRAP keeps the Base64 text on a single line instead of inserting a line break every
        // 76 characters, so the value stays a plain JSON string.
        copyPayload.put("photo", Base64.encodeToString(bytes, Base64.NO_WRAP));
      }
      // photoFile is renamed to photoFileDone even when the file no longer exists, so the copy
      // then carries no photo field but still records the path that was tried.
      copyPayload.remove("photoFile");
      copyPayload.put("photoFileDone", filePath);
      return copy;
    } catch (Exception ignored) {
      // Any read, encoding or JSON error returns the original entry unchanged, still carrying
      // photoFile, so a later attempt can try the file again.
      return entry;
    }
  }

    /**
     * Upper-cases with the root locale, keeps only A-Z and 0-9 and cuts to 8 characters, so "Main
     * st. #2" gives "MAINST2". When nothing is left, as with an empty or all-symbol code, it gives
     * "POS" so receipt numbers always have a prefix.
     */
    public static String shortCode(String source) {
    String filtered = source.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "");
    if (filtered.isEmpty()) {
      return "POS";
    }
    return filtered.substring(0, Math.min(8, filtered.length()));
  }

    /**
     * Comma thousands separators and at most two decimals, with US symbols whatever the device
     * locale. DecimalFormat rounds half-even, so 1234567.891 shows as "1,234,567.89" and 5000.0 as
     * "5,000" with no decimal part.
     */
    public static String formatAmount(double amount) {
    return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
  }

    /**
     * Clears pendingAction so the back key finishes the activity from this screen; the "error" key
     * also makes showScreen add the two-tab bottom bar.
     */
    public final void showErrorScreen(String title, String message, Runnable retry) {
    currentScreen = "error";
    pendingAction = null;
    LinearLayout layout = ViewFactory.createVerticalLayout(this);
    layout.setGravity(Gravity.CENTER);
    int padding = ViewFactory.dp(this, 24.0F);
    layout.setPadding(padding, padding, padding, padding);
    layout.addView(ViewFactory.createTextView(this, title, 22.0F, -15195600, true));
    TextView messageView = ViewFactory.createTextView(this, message, 14.0F, -10984332, false);
    messageView.setGravity(Gravity.CENTER);
    layout.addView(messageView, ViewFactory.createMarginParams(this, -1, -2, 8));
    View retryButton = ViewFactory.createPrimaryButton(this, "\u0ea5\u0ead\u0e87\u0ec3\u0edd\u0ec8");
    // retry runs when the button is tapped; in the calls in this file it is a RegisterActivityTask
    // of kind 6.
    retryButton.setOnClickListener(new RunnableClickListener(retry, 1));
    layout.addView(retryButton, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 52.0F), 20));
    showScreen(layout);
  }

    public final void handleError(Exception error) {
    // Only a 401 ApiException leads to the recovery screen. Other errors do nothing here.
    if (error instanceof ApiException && ((ApiException) error).status == 401) {
      showRecoveryScreen();
    }
  }


    /**
     * Persistent store taken from OfflineCacheStore.getInstance in onCreate. It holds the cart
     * draft, outbox, sale history, refunds, parked carts, shift, boot data, signed-in user and the
     * PIN staff id, and outlives this activity's views.
     */
    public OfflineCacheStore offlineStore;

    /**
     * Boot config with tenant, store, register, staff, products, variants, taxRates, promotions,
     * restaurant, loyalty, categories and highWater. It is null until loaded and again after
     * showRecoveryScreen; most methods dereference it directly and require it to be set.
     */
    public JSONObject config2;




    /**
     * Selected return reason key. The matching reason button on the return screen is highlighted,
     * and the value is sent as reason in the queued van_return operation.
     */
    public String returnReason;

    public String activeOrderId;

    public String activeTableLabel;

    public String lastSaleNumber;

    public final void showHistory() {
    currentScreen = "history";
    // The arrow label makes createHeader set pendingAction to this task, so the back key runs kind
    // 23 on the history screen.
    LinearLayout screen = ViewFactory.createVerticalLayout(this);
    screen.addView(createHeader("ບິນຂາຍ", offlineStore.getOutbox().length() + " ລາຍການລໍສົ່ງ",
        new RegisterActivityTask(this, 23), "‹"));

    LinearLayout list = ViewFactory.createVerticalLayout(this);
    list.setPadding(ViewFactory.dp(this, 12), ViewFactory.dp(this, 12), ViewFactory.dp(this, 12), ViewFactory.dp(this, 12));
    // The outbox length picks the badge text and colour and whether the resend button is visible;
    // with nothing queued the button is still built but set to GONE.
    int outbox = offlineStore.getOutbox().length();
    list.addView(ViewFactory.createBadgeView(this,
        outbox == 0 ? "ບິນທັງໝົດສົ່ງແລ້ວ" : outbox + " ລາຍການລໍສົ່ງ",
        outbox == 0 ? "ເລືອກບິນເພື່ອພິມຄືນ ຫຼືຄືນສິນຄ້າ" : "ຂໍ້ມູນຍັງຢູ່ໃນເຄື່ອງ · ກວດລາຍການທີ່ຕ້ອງແກ້ໄຂ",
        outbox == 0 ? -15501749 : -7184640));

    View syncNow = ViewFactory.createPrimaryButton(this, "ສົ່ງລາຍການທີ່ຄ້າງ");
    syncNow.setVisibility(outbox > 0 ? View.VISIBLE : View.GONE);
    syncNow.setOnClickListener(new NavigationClickListener(this, 26));
    list.addView(syncNow, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewFactory.dp(this, 48), 8));

    View mirror = ViewFactory.createPrimaryButton(this, "ຄົ້ນຫາບິນອື່ນໃນຮ້ານ");
    // Searching other sales in the store is enabled for staff who may refund or reprint;
    // NavigationClickListener kind 27 handles the tap.
    mirror.setEnabled(hasPermission("pos.refund") || hasPermission("pos.reprint"));
    mirror.setOnClickListener(new NavigationClickListener(this, 27));
    list.addView(mirror, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewFactory.dp(this, 48), 8));

    JSONArray queued = offlineStore.getOutbox();
    // Queued entries get their own row only when they are restaurant orders or carry a syncError;
    // other queued kinds count toward the badge but are not listed. An order with a syncError gets
    // both rows.
    for (int i = 0; i < queued.length(); i++) {
      JSONObject entry = queued.optJSONObject(i);
      if ("order".equals(entry.optString("kind"))) {
        JSONObject payload = entry.optJSONObject("payload");
        JSONArray queuedItems = payload.optJSONArray("items");
        list.addView(ViewFactory.createTextView(this,
            "ອໍເດີລໍຖ້າ sync · " + payload.optString("op")
                + (queuedItems == null ? "" : " · " + queuedItems.length() + " ລາຍການ"),
            14, -7184640, true), ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10));
      }
      if (!entry.optString("syncError").isEmpty()) {
        list.addView(ViewFactory.createTextView(this,
            entry.optString("kind") + " · " + messageForCode(entry.optString("syncError")),
            13, -4971722, true), ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10));
      }
    }

    JSONArray refunds = offlineStore.getRefunds();
    // Refunds, and the sales below, are walked from the end of their arrays, so the most recently
    // appended entries are listed first.
    for (int i = refunds.length() - 1; i >= 0; i--) {
      JSONObject outboxRefund = refunds.optJSONObject(i);
      JSONObject refund = outboxRefund.optJSONObject("refund");
      ViewGroup card = ViewFactory.createCard(this);
      card.addView(ViewFactory.createTextView(this,
          "ບິນຄືນ " + refund.optString("number") + " · " + formatAmount(refund.optDouble("total")) + " ₭",
          17, -15195600, true));
      card.addView(ViewFactory.createTextView(this, refund.optString("saleNumber") + " · " + refund.optString("reason"),
          14, -10984332, false));
      card.addView(ViewFactory.createTextView(this,
          "synced".equals(outboxRefund.optString("state")) ? "✓ ສົ່ງແລ້ວ" :
              "failed".equals(outboxRefund.optString("state")) ? "ກວດບິນຄືນ · " + messageForCode(outboxRefund.optString("error")) :
                  "ບັນທຶກແລ້ວ · ລໍສົ່ງ",
          14, -3665874, true));
      // Only a refund whose state is synced offers a reprint, and only for staff with pos.reprint;
      // RegisterActionListener kind 15 receives the refund object.
      if ("synced".equals(outboxRefund.optString("state"))) {
        View reprintRefund = ViewFactory.createPrimaryButton(this, "ພິມໃບຄືນເງິນ");
        reprintRefund.setEnabled(hasPermission("pos.reprint"));
        reprintRefund.setOnClickListener(new RegisterActionListener(this, refund, 15));
        card.addView(reprintRefund, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewFactory.dp(this, 44), 8));
      }
      list.addView(card, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12));
    }

    JSONArray items = offlineStore.getHistory();
    if (items.length() == 0) {
      list.addView(createCenteredLabel("ຍັງບໍ່ມີບິນທີ່ບັນທຶກໃນເຄື່ອງນີ້"), ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 32));
    }
    for (int i = items.length() - 1; i >= 0; i--) {
      JSONObject outboxSale = items.optJSONObject(i);
      JSONObject sale = outboxSale.optJSONObject("sale");
      ViewGroup card = ViewFactory.createCard(this);
      String state = outboxSale.optString("state");
      card.addView(ViewFactory.createTextView(this, sale.optString("number"), 16, -15195600, true));
      card.addView(ViewFactory.createTextView(this,
          Errors.appendOptString(sale, "businessDate",
              new StringBuilder().append(formatAmount(sale.optJSONObject("totals").optDouble("total"))).append(" ₭ · "))
          , 14, -15195600, false));
      // The state line picks text and colour separately: synced, review and failed have their own
      // text and any other state shows the waiting text, while only synced and pending get their
      // own colours and every other state shares the third. Only failed adds the server code's
      // message.
      card.addView(ViewFactory.createTextView(this,
          "synced".equals(state) ? "✓ ສົ່ງແລ້ວ" :
              "review".equals(state) ? "ຕ້ອງກວດຍອດກັບເຊີບເວີ" :
                  "failed".equals(state) ? "ສົ່ງບໍ່ສຳເລັດ · " + messageForCode(outboxSale.optString("error")) : "ບັນທຶກແລ້ວ · ລໍສົ່ງ",
          13, "synced".equals(state) ? -15501749 : "pending".equals(state) ? -7184640 : -4971722, true));

      View reprint = ViewFactory.createPrimaryButton(this, "ພິມບິນຄືນ");
      reprint.setEnabled(hasPermission("pos.reprint"));
      reprint.setOnClickListener(new RegisterActionListener(this, sale, 16));
      card.addView(reprint, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewFactory.dp(this, 44), 8));

      // Refund is offered only for sales whose state is synced and only with pos.refund, while
      // every sale offers a reprint.
      if ("synced".equals(state)) {
        View refund = ViewFactory.createPrimaryButton(this, "ຄືນສິນຄ້າ / ຄືນເງິນ");
        refund.setEnabled(hasPermission("pos.refund"));
        refund.setOnClickListener(new RegisterActionListener(this, sale, 17));
        card.addView(refund, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewFactory.dp(this, 44), 8));
      }
      list.addView(card, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10));
    }
    ScrollView scrollView = new ScrollView(this);
    scrollView.addView(list);
    Errors.addWeighted(-1, 0, 1.0F, screen, scrollView);
    screen.addView(createTabBar("history"));
    showScreen(screen);
  }

    /**
     * True when any restaurant station prints chits on a network printer; without a restaurant
     * section or stations the loop never runs and the result is false.
     */
    public final boolean hasNetworkPrinter() {
    JSONObject restaurant = config2.optJSONObject("restaurant");
    JSONArray stations = restaurant == null ? null : restaurant.optJSONArray("stations");
    for (int i = 0; stations != null && i < stations.length(); i++) {
      JSONObject station = stations.optJSONObject(i);
      if (station.optBoolean("printChit") && "network".equals(station.optString("printerKind"))) return true;
    }
    return false;
  }

    public final void sendToKitchen() {
    // Nothing happens, not even a message, outside a restaurant tenant or with an empty cart.
    if (!isRestaurantTenant() || cartItems.length() == 0) return;
    // Either pos.sell or restaurant.tables is enough to send an order to the kitchen.
    if (!hasPermission("pos.sell") && !hasPermission("restaurant.tables")) {
      showMessage("ບໍ່ມີສິດຮັບອໍເດີ");
      return;
    }
    // Orders still waiting for sync must be resolved before a new one is sent.
    JSONArray outbox = offlineStore.getOutbox();
    for (int i = 0; i < outbox.length(); i++) {
      if ("order".equals(outbox.optJSONObject(i).optString("kind"))) {
        showMessage("ມີອໍເດີລໍຖ້າ sync · ກວດໜ້າ ບິນຂາຍ ກ່ອນ");
        showHistory();
        return;
      }
    }

    currentScreen = "kitchen-select";
    // The new generation number goes to TableLayoutTask, which runs on a separate thread and
    // receives the list and loading label shown here.
    int requestId = ++requestCounter;
    LinearLayout screen = ViewFactory.createVerticalLayout(this);
    screen.addView(createHeader("ເລືອກໂຕະ / ກັບບ້ານ", totalQty() + " ໜ່ວຍ",
        new RegisterActivityTask(this, 25), "‹"));

    LinearLayout list = ViewFactory.createVerticalLayout(this);
    list.setPadding(ViewFactory.dp(this, 16), ViewFactory.dp(this, 16), ViewFactory.dp(this, 16), ViewFactory.dp(this, 16));
    TextView loading = createCenteredLabel("ກຳລັງໂຫຼດສະຖານະໂຕະ…");
    list.addView(loading);
    ScrollView scrollView = new ScrollView(this);
    scrollView.addView(list);
    Errors.addWeighted(-1, 0, 1.0F, screen, scrollView);
    showScreen(screen);

    new Thread(new TableLayoutTask(this, requestId, list, loading)).start();
  }

    /**
     * Builds the title row with the back button on the right. A one-character label is the arrow,
     * and onBack also becomes the back-key action; a longer label is a text button, and then the
     * back key runs task kind 20 while the button itself still runs onBack. Every call replaces
     * pendingAction.
     */
    public final LinearLayout createHeader(String title, String sub, Runnable onBack, String backLabel) {
    pendingAction = backLabel.length() > 1 ? new RegisterActivityTask(this, 20) : onBack;
    LinearLayout header = ViewFactory.createHorizontalRow(this);
    header.setPadding(ViewFactory.dp(this, 14), ViewFactory.dp(this, 10), ViewFactory.dp(this, 12), ViewFactory.dp(this, 10));
    header.setBackground(ViewFactory.createRoundedBackground(-1, ViewFactory.dp(this, 10), ViewFactory.dp(this, 1), -1644309));

    LinearLayout text = ViewFactory.createVerticalLayout(this);
    TextView subtitle = ViewFactory.createTextView(this, sub, 11, -3665874, true);
    subtitle.setSingleLine(true);
    subtitle.setEllipsize(TextUtils.TruncateAt.END);
    text.addView(subtitle);
    text.addView(ViewFactory.createTextView(this, title, 19, -15195600, true), ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    header.addView(text, ViewFactory.createWeightParams(1.0F));

    Button back = ViewFactory.createIconButton(this, backLabel);
    back.setContentDescription("‹".equals(backLabel) ? "ກັບຄືນ" : backLabel);
    back.setOnClickListener(new ClickDispatcher(6, this, onBack));
    // Text labels are shrunk, bolded, coloured and given a fixed 64×44 dp size; the arrow keeps
    // the icon button's own layout params.
    if (backLabel.length() > 1) {
      back.setTextSize(13.0F);
      back.setTypeface(Typeface.DEFAULT, 1);
      back.setTextColor(-4971722);
      header.addView(back, new LinearLayout.LayoutParams(ViewFactory.dp(this, 64), ViewFactory.dp(this, 44)));
    } else {
      header.addView(back);
    }
    return header;
  }

    public final void showKitchenReview(String orderToken, String tableToken, JSONObject existingOrder) {
    currentScreen = "kitchen-review";
    // Saves the draft first, so submittedCart is the stored form of the cart exactly as reviewed;
    // ReasonSubmitClickListener receives it with the guest and note fields, the order and table
    // tokens and the existing order.
    persistDraft();
    String submittedCart = offlineStore.getCart().toString();

    LinearLayout screen = ViewFactory.createVerticalLayout(this);
    screen.addView(createHeader("ກວດອໍເດີກ່ອນສົ່ງ",
        tableToken, new RegisterActivityTask(this, 15), "‹"));

    LinearLayout list = ViewFactory.createVerticalLayout(this);
    list.setPadding(ViewFactory.dp(this, 16), ViewFactory.dp(this, 16), ViewFactory.dp(this, 16), ViewFactory.dp(this, 16));

    for (int i = 0; i < cartItems.length(); i++) {
      JSONObject item = cartItems.optJSONObject(i);
      ViewGroup card = ViewFactory.createCard(this);
      card.addView(ViewFactory.createTextView(this,
          formatNumber(item.optDouble("qty")) + " × " + item.optString("name"), 17, -15195600, true));
      list.addView(card, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 8));
    }

    list.addView(ViewFactory.createTextView(this, "ຈຳນວນລູກຄ້າ", 14, -10984332, true), ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 16));
    EditText guests = createInputField(2, "1");
    // For an existing order the guest count comes from it, with 1 when missing, and the field is
    // locked; a new order starts at 1 and can be edited.
    guests.setText(existingOrder == null ? "1" : String.valueOf(existingOrder.optInt("guests", 1)));
    guests.setEnabled(existingOrder == null);
    list.addView(guests, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewFactory.dp(this, 50), 8));

    list.addView(ViewFactory.createTextView(this, "ໝາຍເຫດໃຫ້ຄົວ", 14, -10984332, true), ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 16));
    EditText note = createInputField(1, "ເຊັ່ນ ບໍ່ເຜັດ");
    // The kitchen note is capped at 300 characters by an input filter, so longer pasted text is
    // cut.
    note.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });
    list.addView(note, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewFactory.dp(this, 50), 8));

    ScrollView scrollView = new ScrollView(this);
    scrollView.addView(list);
    Errors.addWeighted(-1, 0, 1.0F, screen, scrollView);

    ViewGroup card = ViewFactory.createCard(this);
    Button sendButton = ViewFactory.createSecondaryButton(this, "ຢືນຢັນສົ່ງຄົວ");
    card.addView(sendButton, new LinearLayout.LayoutParams(-1, ViewFactory.dp(this, 52)));
    screen.addView(card);
    showScreen(screen);
    sendButton.setOnClickListener(new ReasonSubmitClickListener(this, guests, sendButton, orderToken, tableToken, existingOrder, note, submittedCart));
  }

    public final void showLoading(String title) {
    // Clears pendingAction so back finishes the activity while loading; the "loading" key also
    // gives this screen the two-tab bottom bar in showScreen.
    currentScreen = "loading";
    pendingAction = null;
    LinearLayout root = ViewFactory.createVerticalLayout(this);
    root.setGravity(Gravity.CENTER);
    ChartView spinner = new ChartView(this);
    root.addView(spinner, new LinearLayout.LayoutParams(ViewFactory.dp(this, 48), ViewFactory.dp(this, 48)));
    TextView text = ViewFactory.createTextView(this, title, 15, -10984332, true);
    text.setGravity(Gravity.CENTER);
    root.addView(text, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 14));
    showScreen(root);
  }

    public final void showStaffLogin() {
    currentScreen = "login";
    // The page, and the pendingAction its header sets, is built before the staff check, so an
    // empty staff list discards it in favour of the error screen below.
    LinearLayout screen = buildScrollPage("ເຂົ້າໜ້າຂາຍ", buildTitle(), new RegisterActivityTask(this, 20));

    JSONArray staff = config2.optJSONArray("staff");
    // With no staff configured, an error screen with RegisterActivityTask kind 6 as retry replaces
    // the list and the method returns.
    if (staff == null || staff.length() == 0) {
      showErrorScreen("ບໍ່ພົບພະນັກງານ", "ເພີ່ມພະນັກງານໃນຫຼັງຮ້ານກ່ອນ", new RegisterActivityTask(this, 6));
      return;
    }
    for (int i = 0; i < staff.length(); i++) {
      JSONObject person = staff.optJSONObject(i);
      LinearLayout row = ViewFactory.createCard(this);
      row.setOrientation(LinearLayout.HORIZONTAL);
      row.setGravity(Gravity.CENTER_VERTICAL);

      TextView avatar = ViewFactory.createTextView(this, initialLetter(person.optString("name")), 18, -1, true);
      avatar.setGravity(Gravity.CENTER);
      avatar.setBackground(ViewFactory.createRoundedBackground(-3665874, ViewFactory.dp(this, 99), 0, 0));
      row.addView(avatar, new LinearLayout.LayoutParams(ViewFactory.dp(this, 48), ViewFactory.dp(this, 48)));

      LinearLayout names = ViewFactory.createVerticalLayout(this);
      names.setPadding(ViewFactory.dp(this, 12), 0, 0, 0);
      names.addView(ViewFactory.createTextView(this, person.optString("name"), 17, -15195600, true));
      names.addView(ViewFactory.createTextView(this, person.optString("roleName"), 12, -10984332, false));
      row.addView(names, ViewFactory.createWeightParams(1.0F));

      row.addView(ViewFactory.createTextView(this, "›", 28, -3665874, false));
      // Tapping a row passes that staff object to RegisterActionListener kind 3.
      row.setOnClickListener(new RegisterActionListener(this, person, 3));
      // The first row gets an 18 dp top margin to separate it from the header; later rows get 8
      // dp.
      screen.addView(row, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 18 : 8));
    }
    TextView exit = ViewFactory.createTextView(this, "ຍົກເລີກການຈັບຄູ່ເຄື່ອງ", 13, -3665874, true);
    exit.setGravity(Gravity.CENTER);
    exit.setPadding(0, ViewFactory.dp(this, 24), 0, ViewFactory.dp(this, 20));
    exit.setOnClickListener(new NavigationClickListener(this, 6));
    screen.addView(exit);
    showScreen(screen);
  }


  /**
   * Guard for startSync: compareAndSet lets only one ConfigTask start, and while the flag stays
   * true every further startSync call returns without starting a thread. Being static, it is
   * shared by all instances of the activity.
   */
  public static final AtomicBoolean inFlight = new AtomicBoolean();




    public String lastScan;

    /**
     * Single-line input with the app's text colours, 14 dp side padding and a rounded outline.
     * inputType is an InputType bit set: 1 is TYPE_CLASS_TEXT, 2 TYPE_CLASS_NUMBER and 8194
     * TYPE_CLASS_NUMBER combined with TYPE_NUMBER_FLAG_DECIMAL.
     */
    public final EditText createInputField(int inputType, String hint) {
        EditText e = new EditText(this); e.setHint(hint); e.setTextSize(16); e.setTextColor(0xFF182230); e.setHintTextColor(0xFF9AA0A6); e.setSingleLine(true); e.setInputType(inputType); e.setPadding(ViewFactory.dp(this, 14),0,ViewFactory.dp(this, 14),0);
        e.setBackground(ViewFactory.createRoundedBackground(0xFFFFFFFF,ViewFactory.dp(this, 10),ViewFactory.dp(this, 1),0xFFE6E8EB)); return e;
    }

    public final void showMergeTables(JSONObject t) {
        try {
            // Checks with the same id on both sides, so only the move-merge permission, pending
            // sync and drafts of this one order are tested before a target is chosen. A missing id
            // or a failed check shows the exception message and the screen is not opened.
            checkMoveMerge(t.getString("id"), t.getString("id"));
        } catch (Exception e) { showMessage(e.getMessage()); return; }
        currentScreen = "merge-tables";
        final int myGen = ++requestCounter;
        LinearLayout wrap = ViewFactory.createVerticalLayout(this);
        LinearLayout header = createHeader("ລວມໂຕະ",
                getTableName(t.optString("tableId")) + " → ເລືອກປາຍທາງ",
                new RegisterActivityTask(this, 24), "‹");
        wrap.addView(header);
        LinearLayout sc = ViewFactory.createVerticalLayout(this); sc.setPadding(ViewFactory.dp(this, 16),ViewFactory.dp(this, 16),ViewFactory.dp(this, 16),ViewFactory.dp(this, 16));
        TextView msg = createCenteredLabel("ກຳລັງໂຫຼດໂຕະ…");
        sc.addView(msg);
        ScrollView sv = new ScrollView(this); sv.addView(sc); Errors.addWeightedView(-1, 0, 1f, wrap, sv);
        showScreen(wrap);
        // MergeTableCheckTask receives the source table, the generation number, the list and the
        // loading label, and runs on its own thread.
        new Thread(new MergeTableCheckTask(this, t, myGen, sc, msg)).start();
    }

    /**
     * Fetches the live restaurant status and rebuilds pendingIds from its unavailable list under
     * the set's lock, clearing first so ids no longer listed become available again. The request
     * returns its result directly, so call this off the UI thread; any failure returns null and
     * leaves pendingIds unchanged.
     */
    public final JSONObject loadLiveStatus() { try {
        JSONObject s = api.request("GET","/api/register/restaurant-live",null);
        JSONArray u = s.optJSONArray("unavailable");
        synchronized(pendingIds){ pendingIds.clear(); for(int i=0;u!=null&&i<u.length();i++) pendingIds.add(u.optString(i)); }
        return s; } catch(Exception e){ return null; } }

    /**
     * One card per group lists its modifiers as checkboxes preset from isDefault; each box's
     * ModifierToggleListener gets the group and that group's boxes. boxes maps modifier id to
     * checkbox across all groups for RegisterClickHandler, which also receives the item, table and
     * groups. get* lookups make a group missing name, minSelect, maxSelect or modifiers throw
     * JSONException to the caller.
     */
    public final void showModifiers(JSONArray groups, JSONObject item, JSONObject table) throws JSONException {
        currentScreen = "modifiers"; LinearLayout wrap = ViewFactory.createVerticalLayout(this);
        wrap.addView(createHeader("ຕົວເລືອກເພີ່ມ", item.optString("name"), new RegisterActivityTask(this, 23), "‹"));
        LinearLayout sc = ViewFactory.createVerticalLayout(this); sc.setPadding(ViewFactory.dp(this, 16),ViewFactory.dp(this, 16),ViewFactory.dp(this, 16),ViewFactory.dp(this, 16));
        LinkedHashMap<String,CheckBox> boxes = new LinkedHashMap<>();
        for (int gi=0; gi<groups.length(); gi++) { JSONObject g = groups.getJSONObject(gi); LinearLayout card = ViewFactory.createCard(this); card.addView(ViewFactory.createTextView(this, g.getString("name") + " · ເລືອກ "+g.getInt("minSelect")+"–"+g.getInt("maxSelect"), 17, 0xFF182230, true)); JSONArray mods=g.getJSONArray("modifiers"); ArrayList<CheckBox> group=new ArrayList<>(); for(int mi=0; mi<mods.length(); mi++) { JSONObject m=mods.getJSONObject(mi); CheckBox cb=new CheckBox(this); cb.setText(m.getString("name") + " · " + formatAmount(m.getDouble("priceDelta")) + " ₭"); cb.setTextSize(16); cb.setChecked(m.optBoolean("isDefault")); card.addView(cb, ViewFactory.createMarginParams(this,-1,ViewFactory.dp(this, 52),6)); boxes.put(m.getString("id"), cb); group.add(cb); cb.setOnCheckedChangeListener(new ModifierToggleListener(g, group, cb)); }
            sc.addView(card, ViewFactory.createMarginParams(this,-1,-2,12)); }
        ScrollView sv=new ScrollView(this); sv.addView(sc); Errors.addWeightedView(-1, 0, 1f, wrap, sv);
        View add=ViewFactory.createSecondaryButton(this,"ເພີ່ມໃສ່ບິນ"); wrap.addView(add, ViewFactory.createMarginParams(this,-1,ViewFactory.dp(this, 56),12));
        add.setOnClickListener(new RegisterClickHandler(this, boxes, item, table, groups)); showScreen(wrap); }

    /**
     * Shows the loading screen first, then starts RegisterActionRunnable kind 3 on a new thread,
     * so the loading view is on screen before the work begins.
     */
    public final void loadMenu() { showLoading("ກຳລັງກຽມໜ້າຂາຍ…"); new Thread(new RegisterActionRunnable(this, 3)).start(); }

    public final void showOperations() {
        String type = config2.optJSONObject("tenant").optString("businessType", "retail");
        // Retail tenants, and any business type other than restaurant and service, go to the
        // parked sales screen instead of a board.
        if (!type.equals("restaurant") && !type.equals("service")) { showParkedSales(); return; }
        // Service tenants need appointments.view; restaurants need no extra permission to open
        // their board.
        if (type.equals("service")&&!hasPermission("appointments.view")){showMessage("ບໍ່ມີສິດເບິ່ງນັດໝາຍ");return;}
        currentScreen = "operations";final int myGen = ++requestCounter;
        boolean restaurant = type.equals("restaurant");
        // The board date persists in pendingInput between visits and is set to today only on the
        // first one; NavigationClickListener kinds 28 and 29 step it back and forward.
        if (pendingInput.isEmpty()) pendingInput = today();
        LinearLayout wrap = ViewFactory.createVerticalLayout(this);
        LinearLayout header = createHeader(restaurant ? "ໂຕະ ແລະອໍເດີ" : "ນັດໝາຍ ແລະບໍລິການ",
                buildTitle(), new RegisterActivityTask(this, 23), "‹");
        wrap.addView(header);
        LinearLayout row = ViewFactory.createHorizontalRow(this); row.setPadding(ViewFactory.dp(this, 12), ViewFactory.dp(this, 8), ViewFactory.dp(this, 12), ViewFactory.dp(this, 8));
        if (!restaurant) {
            Button prev = ViewFactory.createPrimaryButton(this, "‹"); prev.setContentDescription("ວັນກ່ອນ");
            row.addView(prev, new LinearLayout.LayoutParams(ViewFactory.dp(this, 48), ViewFactory.dp(this, 48)));
            prev.setOnClickListener(new NavigationClickListener(this, 28));
            TextView date = ViewFactory.createTextView(this, pendingInput, 16, 0xFF182230, true); date.setGravity(Gravity.CENTER); row.addView(date, ViewFactory.createWeightParams(1f));
            Button next = ViewFactory.createPrimaryButton(this, "›"); next.setContentDescription("ວັນຕໍ່ໄປ");
            row.addView(next, new LinearLayout.LayoutParams(ViewFactory.dp(this, 48), ViewFactory.dp(this, 48)));
            next.setOnClickListener(new NavigationClickListener(this, 29));
        }
        // Restaurants get the sold-out button (NativeRegisterClickListener kind 0) in place of
        // date stepping; both types get the refresh button, kind 3.
        if (restaurant) {
            Button close = ViewFactory.createPrimaryButton(this, "⛔ ເມນູໝົດ");
            close.setOnClickListener(new NativeRegisterClickListener(this, 0));
            row.addView(close, ViewFactory.createWeightParams(1f));
        }
        Button refresh = ViewFactory.createPrimaryButton(this, "↻"); refresh.setContentDescription("ໂຫຼດໃໝ່");
        refresh.setOnClickListener(new NativeRegisterClickListener(this, 3));

        row.addView(refresh, new LinearLayout.LayoutParams(ViewFactory.dp(this, 48), ViewFactory.dp(this, 48))); wrap.addView(row);
        LinearLayout sc = ViewFactory.createVerticalLayout(this); sc.setPadding(ViewFactory.dp(this, 12), 0, ViewFactory.dp(this, 12), ViewFactory.dp(this, 16));
        TextView msg = createCenteredLabel("ກຳລັງໂຫຼດ…"); sc.addView(msg,
                ViewFactory.createMarginParams(this, -1, -2, 32));
        ScrollView sv = new ScrollView(this); sv.addView(sc); Errors.addWeightedView(-1, 0, 1f, wrap, sv);
        wrap.addView(createTabBar("operations")); showScreen(wrap);
        // Restaurants load tables; service tenants load the appointments of pendingInput.
        // BoardRefresher receives the endpoint, type, generation, list and label and runs on its
        // own thread.
        String endpoint = restaurant ? "/api/register/tables" : "/api/register/appointments?date="+pendingInput;
        new Thread(new BoardRefresher(this, endpoint, restaurant, myGen, sc, msg)).start();
    }

    public final void showRefund(final JSONObject sale) {
        // checkRefundAndShift reports through ErrorReporter.fail; its exception message is shown
        // and nothing loads. Otherwise ActivityRunnable kind 10 loads the original sale on a
        // thread behind a loading screen.
        try { checkRefundAndShift(); } catch (Exception e){ showMessage(e.getMessage()); return; }
        showLoading("ກຳລັງກວດບິນເດີມ…");
        currentScreen = "refund-load";
        new Thread(new ActivityRunnable(this, sale, 10)).start();
    }

    public final void showPairing() {
        JSONObject qr;
        // The flag tells whether this device still holds sales or other local data
        try {qr=PairingPayload.build(offlineStore.getBoot(),
                offlineStore.getHistory().length() > 0 || offlineStore.getShift() != null || cartItems.length() > 0
                || offlineStore.getParkedCarts().length() > 0 || offlineStore.getOutbox().length() > 0
                || offlineStore.getRefunds().length() > 0);}
        catch(Exception e){ showErrorScreen("ຕ້ອງໃຫ້ຜູ້ດູແລກວດສອບ",
                "ຂໍ້ມູນເຄື່ອງເດີມບໍ່ຄົບ · ບິນຍັງຢູ່ · ຢ່າລ້າງຂໍ້ມູນແອັບ",
                new RegisterActivityTask(this, 6));return;}
        // Reached only when the pairing payload was built; otherwise the catch above shows an
        // error screen with task kind 6 and returns before any of this.
        currentScreen = "pair";
        RegisterActivityTask goBack = new RegisterActivityTask(this, 11);
        // The back key and the bottom back button both run goBack, task kind 11.
        pendingAction = goBack;
        LinearLayout wrap = ViewFactory.createVerticalLayout(this); wrap.setTag("scroll");
        wrap.setPadding(ViewFactory.dp(this, 18), ViewFactory.dp(this, 28), ViewFactory.dp(this, 18), ViewFactory.dp(this, 24)); wrap.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout pairIcon=new FrameLayout(this);pairIcon.setBackground(ViewFactory.createRoundedBackground(0xFFFFF0F2,ViewFactory.dp(this, 40),0,0));pairIcon.setPadding(ViewFactory.dp(this, 20),ViewFactory.dp(this, 20),ViewFactory.dp(this, 20),ViewFactory.dp(this, 20));pairIcon.addView(new IconView(0xFFC8102E,this,"cart"),new FrameLayout.LayoutParams(-1,-1));wrap.addView(pairIcon,new LinearLayout.LayoutParams(ViewFactory.dp(this, 80),ViewFactory.dp(this, 80)));
        TextView title=ViewFactory.createTextView(this, "ເຊື່ອມຕໍ່ເຄື່ອງຂາຍ", 21, 0xFF182230, true);title.setGravity(Gravity.CENTER);wrap.addView(title,ViewFactory.createMarginParams(this,-2,-2,16));
        TextView lure=ViewFactory.createTextView(this, "ປ້ອນລະຫັດຈັບຄູ່ 6 ຕົວ ທີ່ໄດ້ຈາກຫຼັງຮ້ານ", 14, 0xFF586474, false);lure.setGravity(Gravity.CENTER);wrap.addView(lure,ViewFactory.createMarginParams(this,-1,-2,6));
        // Digits only and at most six of them; FocusChangeHandler kind 0 receives the field.
        LinearLayout pairCard=ViewFactory.createCard(this);pairCard.addView(ViewFactory.createTextView(this,"ລະຫັດຈັບຄູ່",12,0xFF586474,true));EditText code=createInputField(InputType.TYPE_CLASS_NUMBER,"000000");code.setTextSize(32);code.setTypeface(Typeface.MONOSPACE,Typeface.BOLD);code.setGravity(Gravity.CENTER);code.setLetterSpacing(.45f);code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});code.setBackground(ViewFactory.createRoundedBackground(0xFFF7F8FA,ViewFactory.dp(this, 14),ViewFactory.dp(this, 2),0xFFE6E8EB));code.setOnFocusChangeListener(new FocusChangeHandler(this, code, 0));pairCard.addView(code,ViewFactory.createMarginParams(this,-1,ViewFactory.dp(this, 70),6));
        // The connect button starts disabled and a TextWatcherAdapter on the code field receives
        // it; the device alias field is optional.
        TextView deviceHint=ViewFactory.createTextView(this,"ຊື່ເຄື່ອງ (ບໍ່ບັງຄັບ)",12,0xFF586474,true);pairCard.addView(deviceHint,ViewFactory.createMarginParams(this,-1,-2,14));EditText alias=createInputField(InputType.TYPE_CLASS_TEXT,"ເຊັ່ນ ເຄື່ອງໜ້າຮ້ານ");pairCard.addView(alias,ViewFactory.createMarginParams(this,-1,ViewFactory.dp(this, 52),6));View pair=ViewFactory.createSecondaryButton(this,"ເຊື່ອມຕໍ່");pair.setEnabled(false);pairCard.addView(pair,ViewFactory.createMarginParams(this,-1,ViewFactory.dp(this, 54),18));wrap.addView(pairCard,ViewFactory.createMarginParams(this,-1,-2,22));code.addTextChangedListener(new TextWatcherAdapter(pair, 1));
        LinearLayout steps=ViewFactory.createCard(this);steps.setBackground(ViewFactory.createRoundedBackground(0xFFF7F8FA,ViewFactory.dp(this, 10),0,0));steps.addView(ViewFactory.createTextView(this,"ຂໍລະຫັດແນວໃດ?",14,0xFF182230,true));String[] step={"ເຈົ້າຂອງ/ຜູ້ຈັດການ ເຂົ້າ pos.example","ໄປ ສາຂາ/ເຄື່ອງ › ເລືອກເຄື່ອງຂາຍ","ກົດ “ສ້າງລະຫັດຈັບຄູ່” (ໃຊ້ໄດ້ 30 ນາທີ, ເທື່ອດຽວ)"};
        for(int i=0;i<3;i++){LinearLayout stepRow=ViewFactory.createHorizontalRow(this);TextView stepNumber=ViewFactory.createTextView(this,String.valueOf(i+1),12,0xFFFFFFFF,true);stepNumber.setGravity(Gravity.CENTER);stepNumber.setBackground(ViewFactory.createRoundedBackground(0xFFC8102E,ViewFactory.dp(this, 11),0,0));stepRow.addView(stepNumber,new LinearLayout.LayoutParams(ViewFactory.dp(this, 22),ViewFactory.dp(this, 22)));TextView stepText=ViewFactory.createTextView(this,step[i],13,0xFF586474,false);stepText.setPadding(ViewFactory.dp(this, 10),0,0,0);stepRow.addView(stepText,ViewFactory.createWeightParams(1f));steps.addView(stepRow,ViewFactory.createMarginParams(this,-1,-2,10));}
        wrap.addView(steps,ViewFactory.createMarginParams(this,-1,-2,14));
        Button back=ViewFactory.createPrimaryButton(this,"‹  ກັບຄືນ");back.setBackground(null);back.setTextColor(0xFF586474);back.setOnClickListener(new HideViewListener(goBack, 1));wrap.addView(back,ViewFactory.createMarginParams(this,-2,ViewFactory.dp(this, 46),8));
        // RegisterClickHandler receives the code field, the button, the payload built above and
        // the alias field.
        pair.setOnClickListener(new RegisterClickHandler(this, code, pair, qr, alias, 1));
        showScreen(wrap); }

    /**
     * Cart context: customer fields from customerToJson, coupons, orderId and orderType for a
     * table bill, appointmentId, customerOrderId with depositAvailable, vanStop or credit, staffId
     * and label. An orderId or appointmentId locks quantities and turns off promotions, loyalty,
     * repricing and addToCart. It is replaced with cartItems and saved with it by persistDraft.
     */
    public JSONObject context = new JSONObject();

    /**
     * Builds a completed, cash-paid offline sale from the cart. Returns null after
     * ErrorReporter.report when the cart is empty, shifts are on but none is open or it is
     * closing, the staff cannot sell, a line fails checkSaleAllowed, or tendered is not finite or
     * is below the total. The caller queues the result; nothing is stored here.
     */
    public final JSONObject buildSaleJson(double tendered) throws JSONException {
        if (cartItems.length() == 0 || (shiftsEnabled() && (offlineStore.getShift() == null || offlineStore.getShift().optBoolean("closing"))) || !hasPermission("pos.sell")) {
            ErrorReporter.report("ກວດກະຕ່າ, ກະ ແລະສິດຂາຍ");
            return null;
        }
        for (int i = 0; i < cartItems.length(); i++) {
            JSONObject item = cartItems.getJSONObject(i);
            JSONObject product = findProduct(item.optString("productId"));
            JSONObject variant = findVariant(item.optString("variantId"));
            // stock is the variant's quantity summed over all cart lines, so two lines of one
            // variant with different modifiers are checked together against the available stock.
            double stock = variantQtyInCart(item.optString("variantId"));
            if (!checkSaleAllowed(product, variant, stock)) {
                ErrorReporter.report("ສິນຄ້າບໍ່ພຽງພໍ");
                return null;
            }
        }
        // Every per-line money figure comes from this one buildTotals() call. The arrays use the
        // same index as cartItems, so the cart must stay unchanged between here and the line loop
        // below.
        LineAllocation allocation = buildTotals();
        double[] taxExclusive = allocation.lineNet;
        double[] lineTotals = allocation.lineTotals;
        double[] lineTaxes = allocation.lineTax;
        double[] lineDiscounts = allocation.lineDiscount;
        // Promotions are computed again only for the per-line promotion ids and the promotions
        // list; buildTotals worked from the same cart, so the amounts agree.
        PromotionResult promo = computePromotions();
        // Double.isFinite rejects NaN and infinities before the comparison; the total includes
        // cash rounding, so tendered must cover the rounded amount.
        if (!Double.isFinite(tendered) || tendered < allocation.total) {
            ErrorReporter.report("ເງິນບໍ່ພຽງພໍ");
            return null;
        }
        JSONObject tenant = config2.getJSONObject("tenant");
        JSONObject store = config2.getJSONObject("store");
        JSONObject register = config2.getJSONObject("register");
        JSONObject shift = offlineStore.getShift();
        String saleId = randomId();
        String createdAt = nowIsoString();
        JSONArray lines = new JSONArray();
        String priceMode = tenant.optString("priceMode", "inclusive");
        double defaultTaxRate = defaultTaxRate();
        double grossTotal = 0;
        double taxTotal = 0;
        double netSaleTotal = 0;
        for (int i = 0; i < cartItems.length(); i++) {
            JSONObject item = cartItems.getJSONObject(i);
            findProduct(item.optString("productId"));
            double qty = item.optDouble("qty");
            double unitPrice = item.optDouble("unitPrice");
            double gross = allocation.lineGross[i];
            // taxRatePct stored on the line is 0 for a tax-exempt customer, otherwise the line's
            // rate, or the default rate when the line has no rate id or an unknown one.
            double taxRatePct = context.optBoolean("taxExempt") ? 0 : findTaxRate(item.optString("taxRateId"), defaultTaxRate);
            double lineTax = lineTaxes[i];
            double lineTotal = lineTotals[i];
            double lineNet = taxExclusive[i];
            grossTotal += gross;
            taxTotal += lineTax;
            netSaleTotal += lineNet;
            // Promotion lines match cart lines by index; a shorter list leaves the remaining lines
            // with promoDiscount 0 and a null promotionId.
            LineDiscount promoLine = promo == null || i >= promo.lineDiscounts.size() ? null : (LineDiscount) promo.lineDiscounts.get(i);
            lines.put(new JSONObject()
                .put("id", item.getString("id"))
                .put("lineNo", i + 1)
                .put("productId", item.getString("productId"))
                .put("variantId", item.getString("variantId"))
                .put("name", item.getString("name"))
                .put("sku", item.optString("sku") == null || item.optString("sku").isEmpty() ? JSONObject.NULL : item.optString("sku"))
                .put("qty", qty)
                .put("unitPrice", unitPrice)
                .put("listPrice", item.optDouble("listPrice", unitPrice))
                .put("priceOverrideBy", JSONObject.NULL)
                .put("modifiers", item.optJSONArray("modifiers") == null ? new JSONArray() : item.optJSONArray("modifiers"))
                .put("modifiersTotal", ModifierPricing.validateModifierPrice(item.optJSONArray("modifiers")))
                .put("discountPct", JSONObject.NULL)
                .put("discountAmount", JSONObject.NULL)
                .put("discountApprovedBy", JSONObject.NULL)
                .put("promoDiscount", promoLine == null ? 0 : promoLine.amount)
                .put("promotionId", promoLine == null || promoLine.promotionId() == null ? JSONObject.NULL : promoLine.promotionId())
                .put("taxRateId", item.optString("taxRateId") == null || item.optString("taxRateId").isEmpty() ? JSONObject.NULL : item.optString("taxRateId"))
                .put("taxRatePct", taxRatePct)
                .put("note", "")
                .put("gross", gross)
                .put("lineDiscount", lineDiscounts[i])
                .put("orderDiscountAlloc", allocation.orderDiscountAlloc[i])
                .put("tax", lineTax)
                .put("net", lineNet)
                .put("lineTotal", lineTotal)
                .put("staffId", item.has("staffId") ? item.opt("staffId") : context.opt("staffId"))
                .put("orderItemId", item.opt("orderItemId"))
                .put("refundedQty", 0)
                .put("refundedAmount", 0));
        }
        double subtotal = round2(grossTotal);
        round2(taxTotal);
        double netTotal = round2(netSaleTotal);
        // Example: total 10000 with rounding 150 gives unroundedTotal 9850, so rounding below is
        // again 150; round2 keeps the subtraction free of binary float noise.
        double unroundedTotal = round2(allocation.total - allocation.rounding);
        double unit = tenant.optDouble("cashRounding", 1);
        double total = allocation.total;
        double rounding = round2(total - unroundedTotal);
        // Never negative, because tendered below the total was refused above; tendered 50000 on a
        // total of 35000 gives change 15000.
        double change = round2(tendered - total);
        JSONObject totals = new JSONObject()
            .put("subtotal", subtotal)
            .put("lineDiscountTotal", sumRounded(lineDiscounts))
            .put("orderDiscount", allocation.orderDiscount)
            .put("discountTotal", round2(sumRounded(lineDiscounts) + allocation.orderDiscount))
            .put("netTotal", netTotal)
            .put("taxTotal", allocation.taxTotal())
            .put("serviceCharge", allocation.serviceCharge)
            .put("serviceChargeTax", allocation.serviceChargeTax)
            .put("tip", 0)
            .put("rounding", rounding)
            .put("total", total);
        // Net, tax and gross amounts grouped by tax rate; index 0 = net, 1 = tax, 2 = gross.
        TreeMap<Double, double[]> taxBuckets = new TreeMap<>();
        for (int i = 0; i < cartItems.length(); i++) {
            // Buckets key on the configured rate even for a tax-exempt customer, while the amounts
            // come from buildTotals, which used rate 0 for exempt lines. TreeMap keeps the buckets
            // sorted by rate ascending.
            double rate = findTaxRate(cartItems.optJSONObject(i).optString("taxRateId"), defaultTaxRate());
            double[] bucket = taxBuckets.computeIfAbsent(rate, ignored -> new double[3]);
            bucket[0] += taxExclusive[i];
            bucket[1] += lineTaxes[i];
            bucket[2] += lineTotals[i];
        }
        // The service charge and its tax join the default-rate bucket, the same default rate
        // passed to MoneyAllocator beside the service charge rate.
        if (allocation.serviceChargeTax > 0) {
            double rate = defaultTaxRate();
            double[] bucket = taxBuckets.computeIfAbsent(rate, ignored -> new double[3]);
            bucket[0] += allocation.serviceCharge;
            bucket[1] += allocation.serviceChargeTax;
            bucket[2] += allocation.serviceCharge + allocation.serviceChargeTax;
        }
        JSONArray totalsByTaxRate = new JSONArray();
        for (Map.Entry<Double, double[]> entry : taxBuckets.entrySet()) {
            totalsByTaxRate.put(new JSONObject()
                .put("ratePct", entry.getKey())
                .put("net", round2(entry.getValue()[0]))
                .put("tax", round2(entry.getValue()[1]))
                .put("gross", round2(entry.getValue()[2])));
        }
        totals.put("taxByRate", totalsByTaxRate);
        // One cash payment covers the whole total in base currency at rate 1; tendered and change
        // are recorded, and the currency defaults to LAK when the tenant sets none.
        JSONObject payment = new JSONObject()
            .put("id", randomId())
            .put("method", "cash")
            .put("currency", tenant.optString("baseCurrency", "LAK"))
            .put("rate", 1)
            .put("amount", total)
            .put("amountBase", total)
            .put("tendered", round2(tendered))
            .put("changeBase", change)
            .put("reference", JSONObject.NULL)
            .put("cardLast4", JSONObject.NULL);
        // isOffline true and synced false mark a sale built on the device; receiptToken joins two
        // random UUIDs without dashes into 64 hex characters.
        return new JSONObject()
            .put("id", saleId)
            .put("number", nextReceiptNumber())
            .put("storeId", store.getString("id"))
            .put("registerId", register.getString("id"))
            .put("shiftId", shift == null ? JSONObject.NULL : shift.getString("id"))
            .put("orderId", context.opt("orderId"))
            .put("orderType", context.opt("orderType"))
            .put("appointmentId", context.opt("appointmentId"))
            .put("customerOrderId", context.has("customerOrderId") ? context.opt("customerOrderId") : JSONObject.NULL)
            .put("customerId", context.opt("customerId"))
            .put("customerName", context.opt("customerName"))
            .put("userId", currentStaff.getString("id"))
            .put("userName", currentStaff.getString("name"))
            .put("status", "completed")
            .put("priceMode", priceMode)
            .put("taxMethod", tenant.optString("taxMethod", "order"))
            .put("roundingUnit", unit)
            .put("roundingMode", tenant.optString("cashRoundingMode", "nearest"))
            .put("serviceChargePct", serviceChargeRate())
            .put("serviceChargeTaxRatePct", defaultTaxRate)
            .put("orderDiscountPct", JSONObject.NULL)
            .put("memberDiscountPct", getLoyaltyDiscountPct() > 0 ? getLoyaltyDiscountPct() : JSONObject.NULL)
            .put("orderDiscountAmount", JSONObject.NULL)
            .put("orderDiscountApprovedBy", JSONObject.NULL)
            .put("promoOrderDiscount", promo == null ? 0 : promo.orderDiscount)
            .put("promotions", promo == null ? new JSONArray() : promo.promotionsJson())
            .put("couponCodes", new JSONArray(couponCodes()))
            .put("note", "")
            .put("businessDate", today())
            .put("createdAt", createdAt)
            .put("completedAt", nowIsoString())
            .put("lines", lines)
            .put("payments", new JSONArray().put(payment))
            .put("totals", totals)
            .put("paidTotal", total)
            .put("changeTotal", change)
            .put("refundedTotal", 0)
            .put("receiptToken", UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", ""))
            .put("isOffline", true)
            .put("synced", false);
    }

    /**
     * Lists parked carts and, when the cart has items, offers to park it with an optional label.
     * Recall buttons are disabled while the cart has items, so opening a parked cart never
     * overwrites a cart in progress.
     */
    public final void showParkedSales() {
        currentScreen = "parked";
        JSONArray parked = offlineStore.getParkedCarts();
        LinearLayout page = ViewFactory.createVerticalLayout(this);
        page.addView(createTitleBar("ພັກບິນ", parked.length() + " ບິນ · ເກັບໃນເຄື່ອງນີ້", new RegisterActivityTask(this, 23)));
        LinearLayout content = ViewFactory.createVerticalLayout(this);
        int pad = ViewFactory.dp(this, 20.0F);
        content.setPadding(pad, pad, pad, pad);

        // Parking is offered only for a non-empty cart; ShiftOpenClickListener kind 0 receives the
        // label field, which holds at most 120 characters.
        if (cartItems.length() > 0) {
            LinearLayout card = createCardContainer();
            card.addView(ViewFactory.createTextView(this, "ກະຕ່າທີ່ກຳລັງຂາຍ", 13.0F, 0xff586474, true));
            card.addView(ViewFactory.createTextView(this, formatAmount(buildTotals().total) + " ₭", 28.0F, 0xff182230, true), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 6));
            card.addView(ViewFactory.createTextView(this, totalQty() + " ໜ່ວຍ · ພັກໄວ້ເພື່ອຂາຍໃຫ້ລູກຄ້າຄົນຕໍ່ໄປ", 13.0F, 0xff586474, false), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4));
            card.addView(ViewFactory.createTextView(this, "ຊື່ບິນ / ໝາຍເຫດ (ບໍ່ບັງຄັບ)", 14.0F, 0xff182230, true), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 18));
            EditText label = createInputField(1, "ເຊັ່ນ ລູກຄ້າລໍຖ້າ");
            label.setMinHeight(ViewFactory.dp(this, 52.0F));
            label.setFilters(new InputFilter[] { new InputFilter.LengthFilter(120) });
            card.addView(label, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 8));
            View park = ViewFactory.createSecondaryButton(this, "ພັກບິນນີ້");
            card.addView(park, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 14));
            park.setOnClickListener(new ShiftOpenClickListener(this, label, 0));
            content.addView(card);
        }

        content.addView(ViewFactory.createTextView(this, "ບິນທີ່ພັກໄວ້ · " + parked.length(), 18.0F, 0xff182230, true), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 24));
        if (parked.length() == 0) {
            LinearLayout empty = createCardContainer();
            empty.addView(ViewFactory.createTextView(this, "Ⅱ", 32.0F, 0xffc8102e, true));
            empty.addView(ViewFactory.createTextView(this, "ຍັງບໍ່ມີບິນທີ່ພັກໄວ້", 18.0F, 0xff182230, true), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 12));
            empty.addView(ViewFactory.createTextView(this, "ເມື່ອລູກຄ້າຍັງບໍ່ພ້ອມຈ່າຍ ທ່ານສາມາດພັກບິນໄວ້ ແລ້ວເປີດຄືນຈາກໜ້ານີ້. ການພັກບິນຍັງບໍ່ແມ່ນການຮັບເງິນ.", 14.0F, 0xff586474, false), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 8));
            View startSale = ViewFactory.createPrimaryButton(this, "ກັບໄປໜ້າຂາຍ");
            startSale.setOnClickListener(new NavigationClickListener(this, 0));
            empty.addView(startSale, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 18));
            content.addView(empty, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 12));
        }
        // With both a current cart and parked carts a hint asks to park or finish first, matching
        // the disabled recall buttons below.
        if (parked.length() > 0 && cartItems.length() > 0) {
            content.addView(ViewFactory.createTextView(this, "ພັກບິນປັດຈຸບັນ ຫຼືຂາຍໃຫ້ສຳເລັດກ່ອນເປີດບິນອື່ນ", 13.0F, 0xff925f00, false), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 8));
        }
        for (int i = 0; i < parked.length(); i++) {
            JSONObject cart = parked.optJSONObject(i);
            LinearLayout card = createCardContainer();
            card.addView(ViewFactory.createTextView(this, cart.optString("label"), 18.0F, 0xff182230, true));
            String meta = cart.optString("user") + " · ";
            String createdAt = cart.optString("createdAt");
            try {
                // createdAt is shown as day/month and hours:minutes in timeZone; text that does
                // not parse as an Instant is shown as stored.
                createdAt = DateTimeFormatter.ofPattern("dd/MM · HH:mm").withZone(timeZone).format(Instant.parse(createdAt));
            } catch (Exception ignored) {
            }
            card.addView(ViewFactory.createTextView(this, meta + createdAt, 12.0F, 0xff586474, false), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4));
            JSONArray lines = cart.optJSONObject("draft").optJSONArray("lines");
            for (int j = 0; j < lines.length(); j++) {
                JSONObject line = lines.optJSONObject(j);
                card.addView(ViewFactory.createTextView(this, formatNumber(line.optDouble("qty")) + " × " + line.optString("name"), 14.0F, 0xff182230, false), ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 8));
            }
            View recall = ViewFactory.createPrimaryButton(this, "ເປີດບິນຄືນ");
            // Recall works only on an empty cart; RegisterActionListener kind 0 receives the
            // parked entry.
            recall.setEnabled(cartItems.length() == 0);
            recall.setOnClickListener(new RegisterActionListener(this, cart, 0));
            card.addView(recall, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 16));
            content.addView(card, ViewFactory.createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 12));
        }
        addScrollable(page, content);
        page.addView(createTabBar("operations"));
        showScreen(page);
    }

    /**
     * Builds the opening record of a shift with a rounded opening float and empty counts. The
     * number comes from nextReceiptNumber with an SH- prefix, like a sale number. Missing store,
     * register or staff ids and JSON errors become IllegalStateException.
     */
    public final JSONObject buildShiftOpenJson(double amount) {
        try {
            String id = randomId();
            String receiptNumber = nextReceiptNumber();
            return new JSONObject()
                .put("id", id)
                .put("number", "SH-".concat(receiptNumber))
                .put("storeId", config2.getJSONObject("store").getString("id"))
                .put("registerId", config2.getJSONObject("register").getString("id"))
                .put("businessDate", today())
                .put("openedBy", currentStaff.getString("id"))
                .put("openedAt", nowIsoString())
                .put("openingFloat", round2(amount))
                .put("counts", new JSONObject());
        } catch (Exception error) {
            throw new IllegalStateException(error);
        }
    }

    public long lastLocationTime;

    /**
     * Builds the payment screen for netDue, the total minus any deposit credit: method selectors,
     * amount inputs with quick amounts, optional credit and split options, a confirm button and a
     * live status line. CalculationTask recomputes from the inputs and PaymentSubmitListener
     * submits.
     */
    public final void buildPaymentView() {
    currentScreen = "payment";
    // An empty cart shows the cart screen instead; currentScreen was already set to "payment"
    // above and is overwritten there.
    if (cartItems.length() == 0) { showCart(); return; }
    // Customer orders apply their available deposit clamped to 0..total; other carts ask
    // AppointmentCheckoutBuilder. Example: a 30000 deposit on a 25000 total gives 25000, so netDue
    // is 0.
    double depositCredit = context.has("customerOrderId")
      ? round2(Math.max(0, Math.min(context.optDouble("depositAvailable", 0), buildTotals().total)))
      : AppointmentCheckoutBuilder.applicableDepositCredit(context, buildTotals().total);
    double netDue = round2(buildTotals().total - depositCredit);
    LinearLayout root = ViewFactory.createVerticalLayout(this);
    root.addView(createHeader("ຊຳລະເງິນ", buildTitle().concat(" · LAK"), new RegisterActivityTask(this, 25), "‹"));
    root.addView(ViewFactory.createStepIndicator(this, 2));
    LinearLayout content = ViewFactory.createVerticalLayout(this);
    content.setPadding(ViewFactory.dp(this, 16f), ViewFactory.dp(this, 16f), ViewFactory.dp(this, 16f), ViewFactory.dp(this, 20f));
    LinearLayout summary = ViewFactory.createCard(this);
    summary.addView(ViewFactory.createTextView(this, "ຍອດຕ້ອງຊຳລະ", 13f, 0xff586474, true));
    summary.addView(ViewFactory.createTextView(this, formatAmount(netDue) + " ₭", 34f, 0xff182230, true));
    LineAllocation totals = buildTotals();
    String vatLines = "ກ່ອນ VAT " + formatAmount(totals.preVatTotal()) + " · VAT " + formatAmount(totals.taxTotal());
    summary.addView(ViewFactory.createTextView(this, vatLines, 13f, 0xff586474, false));
    if (depositCredit > 0) summary.addView(ViewFactory.createTextView(this, "ຍອດບິນ " + formatAmount(buildTotals().total) + " · ຫັກມັດຈຳ " + formatAmount(depositCredit) + " ₭", 14f, 0xff13764b, true));
    double lineDiscounts = sumRounded(totals.lineDiscount);
    if (totals.orderDiscount + lineDiscounts > 0) {
      String lineLabel = lineDiscounts > 0 ? "ໂປຣ −" + formatAmount(lineDiscounts) + " " : "";
      String billLabel = totals.orderDiscount > 0 ? "ທ້າຍບິນ" + (getLoyaltyDiscountPct() > 0 ? " (ສະມາຊິກ " + formatAmount(getLoyaltyDiscountPct()) + "%)" : "") + " −" + formatAmount(totals.orderDiscount) : "";
      summary.addView(ViewFactory.createTextView(this, "ສ່ວນຫຼຸດ " + lineLabel + billLabel, 13f, 0xff13764b, true));
    }
    if (totals.serviceCharge > 0) {
      summary.addView(ViewFactory.createTextView(this, "ຄ່າບໍລິການ " + formatAmount(totals.serviceCharge), 13f, 0xff586474, false));
    }
    if (totals.rounding != 0) {
      summary.addView(ViewFactory.createTextView(this, "ປັດເສດ " + formatAmount(totals.rounding), 13f, 0xff586474, false));
    }
    content.addView(summary);
    LinearLayout paymentButtons = ViewFactory.createVerticalLayout(this);
    paymentButtons.setVisibility(View.GONE);
    Button splitButton = ViewFactory.createPrimaryButton(this, "ຕົວເລືອກເພີ່ມ · ຕິດໜີ້ / ແບ່ງຕາມຄົນ");
    splitButton.setOnClickListener(new ClickDispatcher(8, paymentButtons, splitButton));
    // Credit and split options appear only with no deposit and something due; their buttons go
    // into the paymentButtons panel, which starts hidden.
    if (depositCredit == 0 && netDue > 0) {
      JSONObject credit = context.optJSONObject("vanStop");
      // vanStop from customerToJson is preferred; a credit object is the fallback.
      if (credit == null) credit = context.optJSONObject("credit");
      if (credit != null && credit.optBoolean("creditAllowed")) {
        // A JSON-null creditLimit becomes -1, which the next line reads as no limit at all.
        double creditLimit = credit.isNull("creditLimit") ? -1 : credit.optDouble("creditLimit");
        // No limit set, or the outstanding balance plus this sale stays within it
        boolean creditOpen = creditLimit < 0 || credit.optDouble("ar") + netDue <= creditLimit + 0.001;
        // Example: ar 400000 plus netDue 150000 is 550000, above a 500000 limit plus the 0.001
        // tolerance, so the over-limit button asks for approval through RemitClickListener kind 0
        // instead of charging credit directly.
        if (!creditOpen && credit.optBoolean("creditAllowed")) {
          String creditLabel = "ເກີນວົງເງິນ (" + formatAmount(creditLimit) + " ₭)";
          Button creditWarnButton = ViewFactory.createPrimaryButton(this, creditLabel + " — ຂໍຫົວໜ້າອະນຸມັດ");
          creditWarnButton.setTextColor(0xffb42336);
          creditWarnButton.setOnClickListener(new RemitClickListener(this, netDue, credit, 0));
          paymentButtons.addView(creditWarnButton, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 52f), 12));
        } else {
          String label = creditOpen ? "ຕິດໜີ້ " + formatAmount(netDue) + " ₭ (" + context.optString("customerName") + ")" : "ເກີນວົງເງິນຕິດໜີ້ (" + formatAmount(creditLimit) + " ₭)";
          Button creditButton = ViewFactory.createPrimaryButton(this, label);
          // Charging credit also needs pos.sell; ClickHandler receives netDue, the credit object
          // and the button.
          creditButton.setEnabled(creditOpen && hasPermission("pos.sell"));
          if (!creditOpen) creditButton.setAlpha(0.5f);
          creditButton.setOnClickListener(new ClickHandler(this, netDue, credit, creditButton));
          paymentButtons.addView(creditButton, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 52f), 12));
        }
      }
    }
    if (depositCredit == 0 && netDue > 0) {
      Button unpaidButton = ViewFactory.createPrimaryButton(this, "ແບ່ງຊຳລະຕາມຄົນ");
      paymentButtons.addView(unpaidButton, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 48f), 12));
      unpaidButton.setOnClickListener(new NativeRegisterClickListener(this, 7));
    }
    String[] labels = { "ເງິນສົດ", "ບັດ", "ໂອນ", "ຫຼາຍວິທີ" };
    LinearLayout methodRow = ViewFactory.createVerticalLayout(this);
    content.addView(methodRow, ViewFactory.createMarginParams(this, -1, -2, 16));
    LinearLayout[] rows = { ViewFactory.createHorizontalRow(this), ViewFactory.createHorizontalRow(this) };
    for (int i = 0; i < 2; i += 1) methodRow.addView(rows[i], ViewFactory.createMarginParams(this, -1, -2, 6));
    LinearLayout[] multiBox = new LinearLayout[3];
    EditText[] multiInput = new EditText[3];
    EditText[] multiReference = new EditText[2];
    String[] multiLabels = { "ເງິນສົດທີ່ຮັບ", "ຈຳນວນຊຳລະດ້ວຍບັດ", "ຈຳນວນເງິນໂອນ" };
    for (int i = 0; i < 3; i += 1) {
      multiBox[i] = ViewFactory.createCard(this);
      multiBox[i].addView(ViewFactory.createTextView(this, multiLabels[i], 14f, 0xff182230, true));
      // Cash starts filled with netDue and card and transfer with 0; only the cash box is visible
      // until a selector changes that. Select-all on focus lets a typed amount replace the old
      // one.
      multiInput[i] = createInputField(8194, "0");
      multiInput[i].setText(i == 0 ? formatAmount(netDue) : "0");
      multiInput[i].setGravity(Gravity.END);
      multiInput[i].setSelectAllOnFocus(true);
      multiInput[i].setTextSize(24);
      multiBox[i].addView(multiInput[i], ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 56f), 8));
      // Card and transfer each get a reference field: multiReference[0] is card, [1] transfer.
      if (i > 0) {
        multiReference[i - 1] = createInputField(InputType.TYPE_CLASS_TEXT, i == 1 ? "ເລກອ້າງອີງການຮັບບັດ" : "ເລກອ້າງອີງການໂອນ");
        multiBox[i].addView(multiReference[i - 1], ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 48f), 8));
      }
      content.addView(multiBox[i], ViewFactory.createMarginParams(this, -1, -2, 12));
      multiBox[i].setVisibility(i == 0 ? View.VISIBLE : View.GONE);
    }
    LinearLayout quickRow = ViewFactory.createHorizontalRow(this);
    quickRow.setPadding(0, ViewFactory.dp(this, 8f), 0, 0);
    // 0 stands for the exact amount. Example: netDue 73500 gives 73500, 80000, 100000, 100000 and
    // 200000; AmountFillClickListener receives the inputs and the value.
    long[] quickAmounts = { 0, 20000, 50000, 100000, 200000 };
    for (long amount : quickAmounts) {
      // Amount due rounded up to the next multiple of the note value
      double value = amount == 0 ? netDue : amount * Math.ceil(netDue / (double) amount);
      Button quickButton = ViewFactory.createPrimaryButton(this, amount == 0 ? "ພໍດີ" : formatAmount(value));
      quickButton.setOnClickListener(new AmountFillClickListener(multiInput, value));
      LinearLayout.LayoutParams quickParams = new LinearLayout.LayoutParams(-2, ViewFactory.dp(this, 48f));
      quickParams.rightMargin = ViewFactory.dp(this, 6f);
      quickRow.addView(quickButton, quickParams);
    }
    HorizontalScrollView quickScroller = new HorizontalScrollView(this);
    quickScroller.setHorizontalScrollBarEnabled(false);
    quickScroller.addView(quickRow);
    multiBox[0].addView(quickScroller);
    // The toggle and the panel are added only when a credit or split button exists;
    // ClickDispatcher kind 8 receives both.
    if (paymentButtons.getChildCount() > 0) {
      content.addView(splitButton, ViewFactory.createMarginParams(this, -1, -2, 12));
      content.addView(paymentButtons);
    }
    CheckBox approvalCheck = new CheckBox(this);
    approvalCheck.setText("ກວດຢືນຢັນວ່າຮັບເງິນຜ່ານບັດ/ທະນາຄານແລ້ວ");
    approvalCheck.setTextSize(14);
    approvalCheck.setTextColor(0xff182230);
    // The bank confirmation checkbox starts hidden; the selectors, CalculationTask and
    // PaymentSubmitListener all receive it.
    approvalCheck.setVisibility(View.GONE);
    content.addView(approvalCheck, ViewFactory.createMarginParams(this, -1, -2, 12));
    TextView status = ViewFactory.createTextView(this, "", 18f, 0xff182230, true);
    status.setPadding(0, ViewFactory.dp(this, 12f), 0, ViewFactory.dp(this, 12f));
    status.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
    content.addView(status);
    ScrollView scroller = new ScrollView(this);
    scroller.addView(content);
    root.addView(scroller, new LinearLayout.LayoutParams(-1, 0, 1));
    LinearLayout footer = ViewFactory.createCard(this);
    Button confirmButton = ViewFactory.createSecondaryButton(this, "ຢືນຢັນການຊຳລະ");
    footer.addView(confirmButton, new LinearLayout.LayoutParams(-1, ViewFactory.dp(this, 52f)));
    root.addView(footer);
    // One-element array so the selectors and CalculationTask share a single mutable flag.
    boolean[] paymentActive = { false };
    CalculationTask payment = new CalculationTask(paymentActive, netDue, multiInput, approvalCheck, multiReference, status, confirmButton);
    Button[] selectors = new Button[4];
    for (int i = 0; i < 4; i += 1) {
      Button selector = ViewFactory.createPrimaryButton(this, labels[i]);
      selectors[i] = selector;
      selector.setTextSize(15);
      selector.setTextColor(i == 0 ? 0xffc8102e : 0xff586474);
      selector.setBackground(ViewFactory.createRoundedBackground(i == 0 ? 0xfffff0f2 : Color.WHITE, ViewFactory.dp(this, 8f), ViewFactory.dp(this, 1f), 0xffe1e5eb));
      LinearLayout.LayoutParams selectorParams = new LinearLayout.LayoutParams(0, ViewFactory.dp(this, 52f), 1);
      if (i % 2 == 1) selectorParams.leftMargin = ViewFactory.dp(this, 8f);
      // Four selectors in a 2×2 grid: i / 2 picks the row and odd i gets a left margin; cash (i =
      // 0) starts highlighted.
      rows[i / 2].addView(selector, selectorParams);
      selector.setOnClickListener(new PlanSelectionClickListener(this, paymentActive, approvalCheck, multiBox, i, multiInput, netDue, selectors, payment));
    }
    for (int i = 0; i < 3; i += 1) multiInput[i].addTextChangedListener(new TextChangeRunner(payment, 0));
    for (int i = 0; i < 2; i += 1) multiReference[i].addTextChangedListener(new TextChangeRunner(payment, 1));
    approvalCheck.setOnCheckedChangeListener(new ToggleActionListener(payment, 0));
    confirmButton.setOnClickListener(new PaymentSubmitListener(this, netDue, multiInput, approvalCheck, multiReference, depositCredit, confirmButton));
    // Runs the calculation once with the initial inputs before the screen is shown; later runs
    // come from the text, reference and checkbox listeners.
    payment.run();
    showScreen(root);
  }

  /**
   * Lists staff who can approve: owners and anyone holding permission, excluding the signed-in
   * member. With none, a message replaces the dialog. PinDialogListener receives the approvers,
   * title, reason and callback for the chosen row.
   */
  public final void showPermissionApprovers(String permission, String title, String reason, Consumer<JSONObject> selectedApprover) {
    JSONArray staff = config2.optJSONArray("staff");
    ArrayList<JSONObject> approvers = new ArrayList<>();
    String currentStaffId = currentStaff == null ? "" : currentStaff.optString("id");
    for (int i = 0; staff != null && i < staff.length(); i += 1) {
      JSONObject candidate = staff.optJSONObject(i);
      if (currentStaffId.equals(candidate.optString("id"))) continue;
      JSONArray permissions = candidate.optJSONArray("permissions");
      boolean allowed = "owner".equals(candidate.optString("roleKey"));
      // The loop stops once allowed is true, so owners skip the permission scan.
      for (int j = 0; !allowed && permissions != null && j < permissions.length(); j += 1) allowed = permission.equals(permissions.optString(j));
      if (allowed) approvers.add(candidate);
    }
    if (approvers.isEmpty()) {
      showMessage("ບໍ່ມີຫົວໜ້າ (ຄົນອື່ນ) ທີ່ມີສິດອະນຸມັດ");
      return;
    }
    String[] names = new String[approvers.size()];
    for (int i = 0; i < names.length; i += 1) {
      StringBuilder label = new StringBuilder().append(approvers.get(i).optString("name")).append(" · ");
      names[i] = Errors.roleLabel(approvers.get(i), "roleName", label);
    }
    new AlertDialog.Builder(this)
      .setTitle("ຫົວໜ້າທີ່ອະນຸມັດ")
      .setItems(names, new PinDialogListener(this, approvers, title, reason, selectedApprover))
      .show();
  }


    /**
     * Return resolution: credit, cash or exchange. It starts at credit and is reset with the other
     * selections when the customer changes.
     */
    public String defaultPayment;

    /**
     * Customer whose return selections are held; showReturnScreen resets the selections when
     * another customer arrives, and submitReturn clears it so the next visit starts fresh.
     */
    public String lastCustomerId;

    /**
     * Builds the PIN keypad screen for one staff member. Digits reach the field only through the
     * keypad; PinTextWatcher and PinSubmitListener share the isLocked flag with the keys, and the
     * login button starts disabled.
     */
    public final void showPinScreen(JSONObject selectedCashier) {
        currentScreen = "pin";
        // Records this member's id in the store before the screen is built.
        offlineStore.setPinStaffId(selectedCashier.optString("id"));
        // The new retry count goes to PinSubmitListener, tying its result to this screen build.
        final int currentRetryCount = retryCount + 1;
        retryCount = currentRetryCount;
        LinearLayout page = ViewFactory.createVerticalLayout(this);

        page.addView(createTitleBar("ເຂົ້າໜ້າຂາຍ", buildTitle(), new RegisterActivityTask(this, 3)));
        LinearLayout body = ViewFactory.createVerticalLayout(this);
        body.setPadding(ViewFactory.dp(this, 20), ViewFactory.dp(this, 20), ViewFactory.dp(this, 20), ViewFactory.dp(this, 20));
        body.setGravity(Gravity.CENTER_HORIZONTAL);

        ViewGroup card = ViewFactory.createVerticalLayout(this);
        // Card width is the screen width minus 40 dp, clamped to 240..400 dp; a 360 dp screen
        // gives 320.
        int screenWidth = Math.min(400, Math.max(240, getResources().getConfiguration().screenWidthDp - 40));
        body.addView(card, new LinearLayout.LayoutParams(ViewFactory.dp(this, screenWidth), LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView avatar = ViewFactory.createTextView(this, initialLetter(selectedCashier.optString("name")), 24, 0xFFC8102E, true);
        avatar.setGravity(Gravity.CENTER);
        avatar.setBackground(ViewFactory.createRoundedBackground(0xFFFFF0F2, ViewFactory.dp(this, 20), 0, Color.TRANSPARENT));
        LinearLayout.LayoutParams avatarParams = ViewFactory.createMarginParams(this, ViewFactory.dp(this, 64), ViewFactory.dp(this, 64), 12);
        avatarParams.gravity = Gravity.CENTER_HORIZONTAL;
        card.addView(avatar, avatarParams);

        TextView nameLabel = createCenteredLabel(selectedCashier.optString("name"));
        nameLabel.setTextColor(0xFF182230);
        nameLabel.setTextSize(21);
        card.addView(nameLabel, ViewFactory.createMarginParams(this, -1, -2, 12));

        TextView roleLabel = createCenteredLabel(selectedCashier.optString("roleName"));
        roleLabel.setTextSize(13);
        card.addView(roleLabel);

        TextView pinLabel = createCenteredLabel("ປ້ອນ PIN ຂອງທ່ານ");
        pinLabel.setTextSize(16);
        card.addView(pinLabel, ViewFactory.createMarginParams(this, -1, -2, 24));

        EditText pinInput = this.createInputField(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, "• • • •");
        pinInput.setGravity(Gravity.CENTER);
        pinInput.setTextSize(26);
        pinInput.setMinHeight(ViewFactory.dp(this, 60));
        // The field takes no focus, keyboard, cursor, selection or autofill, so only the keypad
        // writes to it; setSaveEnabled(false) keeps the typed digits out of saved instance state.
        pinInput.setShowSoftInputOnFocus(false);
        pinInput.setClickable(false);
        pinInput.setFocusable(false);
        pinInput.setFocusableInTouchMode(false);
        pinInput.setCursorVisible(false);
        pinInput.setLongClickable(false);
        pinInput.setTextIsSelectable(false);
        pinInput.setSaveEnabled(false);
        pinInput.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        pinInput.setContentDescription("ລະຫັດ PIN");

        // At most six digits; the keypad cannot push the field past this filter.
        InputFilter[] pinFilters = new InputFilter[]{new InputFilter.LengthFilter(6)};
        pinInput.setFilters(pinFilters);
        card.addView(pinInput, ViewFactory.createMarginParams(this, -1, -2, 12));

        TextView pinError = ViewFactory.createTextView(this, "", 13, 0xFFB42336, false);
        pinError.setGravity(Gravity.CENTER);
        pinError.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        pinError.setVisibility(View.GONE);
        card.addView(pinError, ViewFactory.createMarginParams(this, -1, -2, 8));

        final ArrayList<Button> pinButtons = new ArrayList<>();
        // One-element flag shared by every key, the text watcher and the submit listener.
        final boolean[] isLocked = new boolean[]{false};

        // Keypad: three rows of digits, then clear / 0 / backspace
        for (int row = 0; row < 4; row++) {
            String[] rowKeys;
            ViewGroup pinRow = ViewFactory.createHorizontalRow(this);
            if (row < 3) {
                // Rows 0 to 2 hold row*3+1 to row*3+3, giving 1 to 9; row 3 holds clear, 0 and
                // backspace.
                rowKeys = new String[]{"" + (row * 3 + 1), "" + (row * 3 + 2), "" + (row * 3 + 3)};
            } else {
                rowKeys = new String[]{"ລ້າງ", "0", "⌫"};
            }
            for (int col = 0; col < 3; col++) {
                final String key = rowKeys[col];
                Button pinButton = ViewFactory.createPrimaryButton(this, key);
                pinButton.setTextSize(key.equals("ລ້າງ") ? 14 : 24);
                pinButton.setMinHeight(ViewFactory.dp(this, 60));
                if (key.equals("⌫")) {
                    pinButton.setContentDescription("ລຶບຕົວເລກສຸດທ້າຍ");
                }
                LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                if (col > 0) {
                    btnParams.leftMargin = ViewFactory.dp(this, 10);
                }
                pinRow.addView(pinButton, btnParams);
                pinButtons.add(pinButton);
                // ActionClickListener kind 1 receives the lock flag, the field and the key text.
                pinButton.setOnClickListener(new ActionClickListener(isLocked, pinInput, key, 1));
            }
            card.addView(pinRow, ViewFactory.createMarginParams(this, -1, -2, 10));
        }

        Button loginButton = ViewFactory.createSecondaryButton(this, "ເຂົ້າໜ້າຂາຍ");
        loginButton.setMinHeight(ViewFactory.dp(this, 54));
        loginButton.setEnabled(false);
        card.addView(loginButton, ViewFactory.createMarginParams(this, -1, -2, 18));

        pinInput.addTextChangedListener(new PinTextWatcher(loginButton, isLocked, pinError));

        Button switchStaffButton = ViewFactory.createPrimaryButton(this, "ປ່ຽນພະນັກງານ");
        switchStaffButton.setOnClickListener(new NavigationClickListener(this, 3));
        card.addView(switchStaffButton, ViewFactory.createMarginParams(this, -1, -2, 10));

        loginButton.setOnClickListener(new PinSubmitListener(this, pinInput, isLocked, loginButton, pinButtons, selectedCashier, currentRetryCount, pinError));

        addScrollable(page, body);
        page.setFocusableInTouchMode(true);
        showScreen(page);
        page.requestFocus();
    }

    public final double getLoyaltyDiscountPct() {
        // No loyalty discount without config, without a customer, or on appointment and table
        // bills.
        if (config2 == null || !context.has("customerId") || context.has("appointmentId") || context.has("orderId")) {
            return 0.0;
        }
        var loyalty = config2.optJSONObject("loyalty");
        var tiers = loyalty == null ? null : loyalty.optJSONArray("tiers");
        if (tiers == null || tiers.length() == 0) return 0.0;
        var tier = context.isNull("memberTier") ? "" : context.optString("memberTier", "");
        // A tier of "-" returns 0 before any tier is looked at.
        if ("-".equals(tier)) {
            return 0.0;
        }

        // An explicit member tier wins; otherwise take the highest tier whose spending threshold is met
        JSONObject best = null;
        for (var i = 0; i < tiers.length(); i++) {
            var option = tiers.optJSONObject(i);
            // Example: tiers with minSpent 0, 1000000 and 5000000, totalSpent 2000000 and no tier:
            // the first two match in turn and the second wins. With an explicit tier the last tier
            // whose key matches wins and spend is ignored.
            var match = !tier.isEmpty()
                    ? tier.equals(option.optString("key"))
                    : context.optDouble("totalSpent", 0) >= option.optDouble("minSpent", 0)
                    && (best == null || option.optDouble("minSpent", 0) >= best.optDouble("minSpent", 0));
            if (match) best = option;
        }
        // No matching tier, or a match without discountPct, gives 0.
        if (best == null) return 0.0;
        return best.optDouble("discountPct", 0);
    }

    public final void showReturnScreen(String shiftToken, JSONObject customer) {
        // Selections, reason and resolution are reset only when the customer changes; rebuilding
        // the screen for the same customer keeps them.
        if (!lastCustomerId.equals(customer.optString("customerId"))) {
            returnQuantities.clear();
            returnReason = "damaged";
            defaultPayment = "credit";
            lastCustomerId = customer.optString("customerId");
        }
        currentScreen = "return";
        var page = ViewFactory.createVerticalLayout(this);
        page.setBackgroundColor(0xFFF6F7F9);
        page.addView(createHeader("ຄືນເຄື່ອງເສຍ", customer.optString("name"), new RegisterActivityTask(this, 2), "‹"));
        var tools = ViewFactory.createVerticalLayout(this);
        tools.setPadding(ViewFactory.dp(this, 12), ViewFactory.dp(this, 8), ViewFactory.dp(this, 12), ViewFactory.dp(this, 16));
        tools.addView(ViewFactory.createTextView(this, "ເຫດຜົນ", 12, 0xFF586474, true));
        var reasons = ViewFactory.createHorizontalRow(this);
        // Reason buttons come from config's returnReasons; with none the row stays empty.
        // ReturnOptionClickListener kind 0 receives the key and the customer.
        for (var i = 0; config.optJSONArray("returnReasons") != null && i < config.optJSONArray("returnReasons").length(); i++) {
            var reason = config.optJSONArray("returnReasons").optJSONObject(i);
            var key = reason.optString("key");
            var button = ViewFactory.createPrimaryButton(this, reason.optString("label"));
            button.setTextSize(12);
            button.setTextColor(key.equals(returnReason) ? 0xFFC8102E : 0xFF586474);
            button.setBackground(ViewFactory.createRoundedBackground(key.equals(returnReason) ? 0xFFFFF0F2 : 0xffffffff, ViewFactory.dp(this, 8), ViewFactory.dp(this, 1), 0xFFE6E8EB));
            button.setOnClickListener(new ReturnOptionClickListener(0, this, key, customer));
            var params = new LinearLayout.LayoutParams(0, ViewFactory.dp(this, 42), 1.0f);
            if (i > 0) {
                params.leftMargin = ViewFactory.dp(this, 4);
            }
            reasons.addView(button, params);
        }
        tools.addView(reasons, ViewFactory.createMarginParams(this, -1, -2, 4));
        tools.addView(ViewFactory.createTextView(this, "ວິທີແກ້", 12, 0xFF586474, true), ViewFactory.createMarginParams(this, -1, -2, 10));
        var payments = ViewFactory.createHorizontalRow(this);
        final var paymentOptions = new String[][]{{"credit", "ຫັກໜີ້/ເຄຣດິດ"}, {"cash", "ຄືນເງິນສົດ"}, {"exchange", "ປ່ຽນເຄື່ອງໃໝ່"}};
        for (var i = 0; i < paymentOptions.length; i++) {
            var option = paymentOptions[i];
            var key = option[0];
            var button = ViewFactory.createPrimaryButton(this, option[1]);
            button.setTextSize(12);
            button.setTextColor(key.equals(defaultPayment) ? 0xFFC8102E : 0xFF586474);
            button.setBackground(ViewFactory.createRoundedBackground(key.equals(defaultPayment) ? 0xFFFFF0F2 : 0xffffffff, ViewFactory.dp(this, 8), ViewFactory.dp(this, 1), 0xFFE6E8EB));
            button.setOnClickListener(new ReturnOptionClickListener(1, this, key, customer));
            var params = new LinearLayout.LayoutParams(0, ViewFactory.dp(this, 42), 1.0f);
            if (i > 0) {
                params.leftMargin = ViewFactory.dp(this, 4);
            }
            payments.addView(button, params);
        }
        tools.addView(payments, ViewFactory.createMarginParams(this, -1, -2, 4));
        // The customer's price list, or none when priceListId is null; used for both the search
        // results and the total.
        var priceList = VanStore.findPriceList(customer.isNull("priceListId") ? null : customer.optString("priceListId"), config2);
        LinkedHashMap<String, Double> selectedMap = returnQuantities;
        // addLookupResults edits returnQuantities in place; ActivityRunnable kind 2 is its change
        // callback and RegisterConsumer kind 0 its pick callback.
        addLookupResults(tools, shiftToken, selectedMap, priceList, new ActivityRunnable(this, customer, 2), new RegisterConsumer(this, 0));
        var scroll = new ScrollView(this);
        scroll.addView(tools);
        Errors.addWeighted(-1, 0, 1.0F, page, scroll);
        double tempReturnTotal = 0;
        // Each variant is priced through the list at the returned quantity, so quantity tiers
        // apply. Example: 3 units priced 12000 each add 36000.
        for (var entry : selectedMap.entrySet()) {
            var product = findVariant(entry.getKey());
            tempReturnTotal += entry.getValue() * VanStore.computePrice(product.optDouble("price"), entry.getValue(), priceList, entry.getKey());
        }
        var returnTotal = round2(tempReturnTotal);
        var remitButton = ViewFactory.createSecondaryButton(this, selectedMap.isEmpty() ? "ບັນທຶກ" : "ບັນທຶກ " + selectedMap.size() + " ລາຍການ · " + formatAmount(returnTotal) + " ₭");
        // Saving needs at least one selected line; RemitClickListener receives the customer and
        // the rounded total.
        remitButton.setEnabled(!selectedMap.isEmpty());
        remitButton.setOnClickListener(new RemitClickListener(this, customer, returnTotal));
        ViewGroup remitCard = ViewFactory.createCard(this);
        remitCard.addView(remitButton, new LinearLayout.LayoutParams(-1, ViewFactory.dp(this, 52)));
        page.addView(remitCard);
        showScreen(page);
    }

    public final void buildRouteScreen() {
    currentScreen = "route";
    // Without van data the sale screen is rendered instead.
    if (!VanStore.hasVan(config)) { renderScreen(); return; }
    // Location permission is requested with code 91 when missing; the screen is built either way.
    if (!VanStore.hasLocationPermission(this)) {
      requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 91);
    }
    JSONObject van = config.optJSONObject("van");
    LinearLayout root = ViewFactory.createVerticalLayout(this);
    root.setBackgroundColor(0xFFF6F7F9);

    LinearLayout h1 = createHeader("\u0ec0\u0eaa\u0eb1\u0ec9\u0e99\u0e97\u0eb2\u0e87",
        van.optString("name") + (van.optString("plate").isEmpty() ? "" : Errors.appendField(van, "plate", new StringBuilder(" \u00b7 "))), new RegisterActivityTask(this, 23), "\u2039");
    View rb = ViewFactory.createIconButton(this, "\u21bb");
    rb.setOnClickListener(new NavigationClickListener(this, 25));
    LinearLayout.LayoutParams rbParams = new LinearLayout.LayoutParams(ViewFactory.dp(this, 44), ViewFactory.dp(this, 44));
    rbParams.rightMargin = ViewFactory.dp(this, 8);
    // The refresh button goes before the last child of the header, the back button.
    h1.addView(rb, h1.getChildCount() - 1, rbParams);
    root.addView(h1);

    LinearLayout body = ViewFactory.createVerticalLayout(this);
    body.setPadding(ViewFactory.dp(this, 12), ViewFactory.dp(this, 10), ViewFactory.dp(this, 12), ViewFactory.dp(this, 16));

    // ── เป้าหมายยอดขาย (เปอร์เซ็นต์ + ค่าคอมฯ) ──
    JSONObject tg = config.optJSONObject("target");
    if (tg != null && tg.optDouble("sales") > 0) {
      LinearLayout c = ViewFactory.createCard(this);
      // Example: salesDone 7500000 of sales 10000000 gives 75 %. The label caps the percentage at
      // 999 and the bar at 100.
      double salesPct = tg.optDouble("salesDone") / tg.optDouble("sales") * 100;
      long salesPctR = Math.min(999, Math.round(salesPct));
      c.addView(ViewFactory.createTextView(this, "\u0ec0\u0e9b\u0ebb\u0ec9\u0eb2\u0ec0\u0e94\u0eb7\u0ead\u0e99\u0e99\u0eb5\u0ec9 " + formatAmount(salesPctR) + "% \u00b7 " + formatAmount(tg.optDouble("salesDone")) + " / " + formatAmount(tg.optDouble("sales")) + " \u20ad", 14, 0xFF182230, true));
      ProgressBar pb = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
      pb.setMax(100); pb.setProgress((int) Math.min(100, salesPctR));
      c.addView(pb, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 8), 6));
      // ค่าคอมฯ — คิดจากยอดที่ทำได้ แล้ว "เกินเป้า" ได้ bonus % ของยอดที่เกิน
      double doneC = tg.optDouble("salesDone"), targetC = tg.optDouble("sales");
      // Example: commissionPct 2 and bonusPct 5 with 12000000 done on a 10000000 target: base
      // 240000, bonus 100000, commission 340000.
      double base = tg.optDouble("commissionPct") * doneC / 100, bonus = 0;
      if (targetC > 0 && doneC > targetC) {
        double bp = tg.optDouble("bonusPct", 0);
        bonus = bp * (doneC - targetC) / 100;
      }
      long comm = Math.round(base + bonus);
      String sub = (tg.optString("basis").isEmpty() ? "" : tg.optString("basis") + " \u00b7 ")
        + "\u0ea2\u0ec9\u0ebd\u0ea1 " + tg.optInt("visitsDone")
        + (tg.optInt("visits") > 0 ? " / " + tg.optInt("visits") : "")
        + (tg.optDouble("commissionPct") > 0 ? " \u00b7 \u0e84\u0ec8\u0eb2\u0e99\u0eb2\u0e8d\u0edc\u0ec9\u0eb2\u0e84\u0eb2\u0e94 " + formatAmount(comm) + " \u20ad" : "");
      c.addView(ViewFactory.createTextView(this, sub, 12, 0xFF586474, false), ViewFactory.createMarginParams(this, -1, -2, 4));
      body.addView(c, ViewFactory.createMarginParams(this, -1, -2, 0));
    }

    // ── ทางลัด: ขอโหลดสินค้า / ร้านใหม่ ──
    LinearLayout qk = ViewFactory.createHorizontalRow(this);
    Button qStock = ViewFactory.createPrimaryButton(this, "\ud83d\udce6 \u0e82\u0ecd\u0ec2\u0eab\u0ebc\u0e94\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87");
    qStock.setTextSize(13);
    qStock.setOnClickListener(new NativeRegisterClickListener(this, 5));
    qk.addView(qStock, new LinearLayout.LayoutParams(0, ViewFactory.dp(this, 46), 1));
    Button qNew = ViewFactory.createPrimaryButton(this, "+ \u0eae\u0ec9\u0eb2\u0e99\u0ec3\u0edd\u0ec8");
    qNew.setTextSize(13);
    qNew.setOnClickListener(new NativeRegisterClickListener(this, 6));
    LinearLayout.LayoutParams qNewParams = new LinearLayout.LayoutParams(0, ViewFactory.dp(this, 46), 1);
    qNewParams.leftMargin = ViewFactory.dp(this, 8);
    qk.addView(qNew, qNewParams);
    body.addView(qk, ViewFactory.createMarginParams(this, -1, -2, 10));

    // The tracking notice shows unless tracking is explicitly false.
    if (config.optBoolean("tracking", true)) {
      body.addView(ViewFactory.createTextView(this, "\ud83d\udccd \u0e9a\u0ecd\u0ea5\u0eb4\u0eaa\u0eb1\u0e94\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e95\u0eb3\u0ec1\u0edc\u0ec8\u0e87\u0ea5\u0ebb\u0e94\u0ea5\u0eb0\u0eab\u0ea7\u0ec8\u0eb2\u0e87\u0ec0\u0e9b\u0eb5\u0e94\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d (\u0e97\u0eb8\u0e81 ~5 \u0e99\u0eb2\u0e97\u0eb5)", 11, 0xFF586474, false),
          ViewFactory.createMarginParams(this, -1, -2, 6));
    }

    // ── คำขอโหลดสินค้าที่ยังไม่จบ (requested / approved) ──
    JSONArray loadReqs = config.optJSONArray("loadRequests");
    for (int r = 0; loadReqs != null && r < loadReqs.length(); r++) {
      JSONObject lr = loadReqs.optJSONObject(r);
      String st = lr.optString("status");
      if (!"requested".equals(st) && !"approved".equals(st)) continue; // สถานะอื่นไม่แสดง
      LinearLayout c = ViewFactory.createCard(this);
      JSONArray ld = lr.optJSONArray("lines");
      String items = "";
      for (int ll = 0; ld != null && ll < ld.length(); ll++) {
        JSONObject l = ld.optJSONObject(ll);
        JSONObject prod = findProduct(findVariant(l.optString("variantId")).optString("productId"));
        if (!items.isEmpty()) items += ", ";
        // Approved requests show the approved quantity unless it is null; otherwise the requested
        // quantity is shown.
        items += prod.optString("name") + " \u00d7" + formatAmount("approved".equals(st) && !l.isNull("approved") ? l.optDouble("approved") : l.optDouble("requested"));
      }
      c.addView(ViewFactory.createTextView(this,
          ("approved".equals(st) ? "\u2705 \u0ead\u0eb0\u0e99\u0eb8\u0ea1\u0eb1\u0e94\u0ec1\u0ea5\u0ec9\u0ea7 \u2014 \u0e81\u0ea7\u0e94 \u0ec1\u0ea5\u0eb0 \u0ea2\u0eb7\u0e99\u0ea2\u0eb1\u0e99\u0eae\u0eb1\u0e9a\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87" : "\u23f3 \u0e82\u0ecd\u0ec2\u0eab\u0ebc\u0e94 \u0ea5\u0ecd\u0ead\u0eb0\u0e99\u0eb8\u0ea1\u0eb1\u0e94") + " \u00b7 " + lr.optString("at"),
          14, "approved".equals(st) ? 0xFF13764B : 0xFF925F00, true));
      c.addView(ViewFactory.createTextView(this, items, 12, 0xFF586474, false), ViewFactory.createMarginParams(this, -1, -2, 2));
      // Only approved requests offer receiving; RegisterActionListener kind 21 receives the
      // request.
      if ("approved".equals(st)) {
        View rcv = ViewFactory.createSecondaryButton(this, "\u0e99\u0eb1\u0e9a \u0ec1\u0ea5\u0eb0 \u0ea2\u0eb7\u0e99\u0ea2\u0eb1\u0e99\u0eae\u0eb1\u0e9a\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87");
        rcv.setOnClickListener(new RegisterActionListener(this, lr, 21));
        c.addView(rcv, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 48), 8));
      }
      body.addView(c, ViewFactory.createMarginParams(this, -1, -2, 10));
    }

    View div = new View(this);
    Errors.addSized(-1, ViewFactory.dp(this, 10), body, div);

    JSONArray routes = config.optJSONArray("routes");
    JSONArray orders = config.optJSONArray("orders");
    if (routes == null || routes.length() == 0) {
      body.addView(createCenteredLabel("\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0ec0\u0eaa\u0eb1\u0ec9\u0e99\u0e97\u0eb2\u0e87 \u2014 \u0e95\u0eb1\u0ec9\u0e87\u0ec3\u0e99\u0eab\u0ebc\u0eb1\u0e87\u0eae\u0ec9\u0eb2\u0e99 \u203a \u0e82\u0eb2\u0e8d\u0edc\u0ec9\u0eb2\u0ea5\u0ebb\u0e94"), ViewFactory.createMarginParams(this, -1, -2, 32));
    }
    // ── เส้นทาง: การ์ดละสาย พร้อมความคืบหน้าและรายการจุดแวะ ──
    for (int r = 0; routes != null && r < routes.length(); r++) {
      JSONObject rt = routes.optJSONObject(r);
      JSONArray stops = rt.optJSONArray("stops");
      int done = 0;
      // A stop counts as done once its outcome is not null, whatever the outcome.
      for (int s = 0; stops != null && s < stops.length(); s++) {
        if (!stops.optJSONObject(s).isNull("outcome")) done++;
      }
      LinearLayout routeCard = ViewFactory.createCard(this);
      LinearLayout head = ViewFactory.createHorizontalRow(this);
      head.addView(ViewFactory.createTextView(this, rt.optString("name") + (rt.optBoolean("today") ? "  \u00b7 \u0ea1\u0eb7\u0ec9\u0e99\u0eb5\u0ec9" : ""),
          16, rt.optBoolean("today") ? 0xFFC8102E : 0xFF182230, true), ViewFactory.createWeightParams(1));
      head.addView(ViewFactory.createTextView(this, done + "/" + (stops == null ? 0 : stops.length()), 13, 0xFF586474, true));
      routeCard.addView(head);
      for (int s = 0; stops != null && s < stops.length(); s++) {
        JSONObject stop = stops.optJSONObject(s);
        // Each stop is tagged with its routeId before the row listener receives it; put errors are
        // ignored.
        try { stop.put("routeId", rt.optString("id")); } catch (Exception e) {}
        String out = stop.isNull("outcome") ? null : stop.optString("outcome");
        // จำนวนออเดอร์ของลูกค้าร้านนี้
        int orderCount = 0;
        for (int o = 0; orders != null && o < orders.length(); o++) {
          if (stop.optString("customerId").equals(orders.optJSONObject(o).optString("customerId"))) orderCount++;
        }
        // Colour by outcome: no outcome, sold and ordered each have their own, and any other value
        // shares the last colour.
        int dotColor = out == null ? 0xFF586474 : "sold".equals(out) ? 0xFF13764B
          : ("ordered".equals(out) ? 0xFF6D28D9 : 0xFFB42336);
        LinearLayout row = ViewFactory.createHorizontalRow(this);
        row.setPadding(0, ViewFactory.dp(this, 10), 0, ViewFactory.dp(this, 10));
        TextView bub = ViewFactory.createTextView(this, String.valueOf(s + 1), 13, out == null ? 0xFF182230 : 0xFFFFFFFF, true);
        bub.setGravity(Gravity.CENTER);
        bub.setBackground(ViewFactory.createRoundedBackground(out == null ? 0xFFF6F7F9 : dotColor, ViewFactory.dp(this, 99), 0,0));
        row.addView(bub, new LinearLayout.LayoutParams(ViewFactory.dp(this, 30), ViewFactory.dp(this, 30)));
        LinearLayout box = ViewFactory.createVerticalLayout(this);
        box.setPadding(ViewFactory.dp(this, 10), 0, 0, 0);
        box.addView(ViewFactory.createTextView(this, stop.optString("name"), 15, 0xFF182230, true));
        String owedStr = stop.optDouble("ar") > 0 ? "\u0edc\u0eb5\u0ec9 " + formatAmount(stop.optDouble("ar")) + " \u00b7 " : "";
        String orderStr = orderCount > 0 ? Errors.concat("\ud83d\udce6 \u0ead\u0ecd\u0ec0\u0e94\u0eb5 ", orderCount, " \u00b7 ") : "";
        String sub = owedStr + orderStr + (out == null ? "\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ec4\u0e9b" : (("sold".equals(out) ? "\u0e82\u0eb2\u0e8d\u0ec1\u0ea5\u0ec9\u0ea7" : "ordered".equals(out) ? "\u0eaa\u0eb1\u0ec8\u0e87\u0ea5\u0ec8\u0ea7\u0e87\u0edc\u0ec9\u0eb2" : "closed".equals(out) ? "\u0eae\u0ec9\u0eb2\u0e99\u0e9b\u0eb4\u0e94" : "\u0e9a\u0ecd\u0ec8\u0e8a\u0eb7\u0ec9"))
            + (stop.optString("reason").isEmpty() ? "" : Errors.appendField(stop, "reason", new StringBuilder(" \u00b7 ")))
            + (stop.isNull("at") ? "" : Errors.appendField(stop, "at", new StringBuilder(" \u00b7 "))));
        box.addView(ViewFactory.createTextView(this, sub, 12, out == null ? 0xFF586474 : dotColor, out != null));
        row.addView(box, ViewFactory.createWeightParams(1));
        row.addView(ViewFactory.createTextView(this, "\u203a", 20, 0xFF586474, true));
        row.setOnClickListener(new RegisterActionListener(this, stop, 14));
        // A divider goes before every row except the first.
        if (s > 0) { View hrLine = new View(this); hrLine.setBackgroundColor(0xFFE6E8EB); Errors.addSized(-1, 1, routeCard, hrLine); }
        routeCard.addView(row);
      }
      body.addView(routeCard, ViewFactory.createMarginParams(this, -1, -2, r == 0 ? 0 : 12));
    }

    ScrollView sv = new ScrollView(this);
    sv.addView(body);
    Errors.addWeighted(-1, 0, 1, root, sv);
    root.addView(createTabBar("route"));
    showScreen(root);
  }

    /**
     * Dialog currently open, if any; showScreen and the wide sale layout dismiss it and clear the
     * field before rebuilding.
     */
    public Dialog dialog;

    /**
     * Time of the last restaurant refresh started from the compact sale screen; limits those
     * refreshes to one per 30 seconds.
     */
    public long lastRefreshTime;

  /**
   * Draws the sale screen: the shift screen when one is required, otherwise a two-pane table
   * layout on wide screens or the compact product-grid layout. Both layouts end with the sell tab
   * bar and maybeStartSync, and each sets cartContainer for the layout it shows.
   */
  public final void renderScreen() {
    String subtitle;
    boolean canEdit;
    currentScreen = "sell";
    // The open-shift screen is shown only when shiftsEnabled() is true. Without boot data and with no
    // shift, both shift checks fail and the sale layout is rendered instead.
    if (shiftsEnabled() && offlineStore.getShift() == null) {
      showShiftScreen(false);
    } else if (offlineStore.getShift() != null && offlineStore.getShift().optBoolean("closing")) {
      showShiftScreen();
    } else if (LayoutUtils.isWideLayout(this)) {
      // Two-pane layout: cart table on the left, action panel on the right
      if (dialog != null) {
        try {
          dialog.dismiss();
        } catch (Exception ignored) {
        }
        dialog = null;
      }
      String titleText = buildTitle();
      String staffNameText = currentStaff.optString("name");
      // Local alias of cartItems; it shadows the cartLines field used by the preorder screen.
      JSONArray cartLines = cartItems;
      int totalUnits = totalQty();
      String totalAmount = formatAmount(buildTotals().total);
      int parkedCount = offlineStore.getParkedCarts().length();
      boolean hasCartItems = cartItems.length() > 0;
      LineAllocation saleTotals = buildTotals();
      subtitle =
          "\u0e81\u0ec8\u0ead\u0e99 VAT "
              + formatAmount(saleTotals.preVatTotal())
              + " \u00b7 VAT "
              + formatAmount(saleTotals.taxTotal())
              + " \u20ad";
      int lineCount = cartItems.length();
      double[] unitPrices = new double[lineCount];
      for (int i = 0; i < cartItems.length(); i++) {
        // Line price including modifiers; if computeLinePrice throws, the stored unitPrice is
        // shown instead.
        try {
          unitPrices[i] = ModifierPricing.computeLinePrice(cartItems.optJSONObject(i));
        } catch (Exception e) {
          unitPrices[i] = cartItems.optJSONObject(i).optDouble("unitPrice");
        }
      }
      ConnectivityManager connectivity = getSystemService(ConnectivityManager.class);
      NetworkCapabilities networkCapabilities =
          connectivity == null ? null : connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
      // Online means the active network is validated, not only connected; no network or no
      // connectivity service counts as offline.
      boolean isOnline =
          networkCapabilities != null
              && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

      // The action menu maps each control to a task: RegisterActivityTask kinds 21 and 24 to 29
      // and RegisterActionRunnable kinds 0 to 2. Buttons and tiles reach them through
      // MenuClickListener and ClickDispatcher.
      ActionMenu actions = new ActionMenu();
      actions.onCheckout = new RegisterActivityTask(this, 25);
      actions.onCatalog = new RegisterActivityTask(this, 26);
      actions.onScan = new RegisterActivityTask(this, 27);
      actions.onReload = new RegisterActivityTask(this, 28);
      actions.onPrinter = new RegisterActivityTask(this, 29);
      actions.onParked = new RegisterActionRunnable(this, 0);
      actions.onOperations = new RegisterActivityTask(this, 24);
      actions.onClear = new RegisterActionRunnable(this, 1);
      actions.onSwitchLayout = new RegisterActionRunnable(this, 2);
      actions.onOther = new RegisterActivityTask(this, 21);
      // Table and appointment bills show quantities without working steppers.
      canEdit = !context.has("orderId") && !context.has("appointmentId");
      // The same handler type serves both directions; CartLineClickListener passes the line index
      // and the direction.
      actions.onDecreaseQuantity = new ActivityActionHandler(this);
      actions.onIncreaseQuantity = new ActivityActionHandler(this);

      LinearLayout root = ViewFactory.createVerticalLayout(this);
      root.setBackgroundColor(-591879);
      addCustomerCard(root);

      LinearLayout shell = ViewFactory.createHorizontalRow(this);
      shell.setBackgroundColor(-591879);
      shell.setGravity(Gravity.TOP);
      shell.setPadding(
          ViewFactory.dp(this, 12), ViewFactory.dp(this, 12), ViewFactory.dp(this, 12), ViewFactory.dp(this, 12));
      LinearLayout left = ViewFactory.createVerticalLayout(this);
      LinearLayout topInfo = ViewFactory.createHorizontalRow(this);
      topInfo.setGravity(Gravity.CENTER_VERTICAL);
      topInfo.setPadding(
          ViewFactory.dp(this, 20), ViewFactory.dp(this, 14), ViewFactory.dp(this, 20), ViewFactory.dp(this, 14));
      GradientDrawable panel =
          ViewFactory.createRoundedBackground(-1, ViewFactory.dp(this, 12), ViewFactory.dp(this, 1), -1644309);
      topInfo.setBackground(panel);
      int accent = -3665874;
      View accentBar = new View(this);
      accentBar.setBackgroundColor(accent);
      topInfo.addView(
          accentBar, new LinearLayout.LayoutParams(ViewFactory.dp(this, 4), ViewFactory.dp(this, 56)));
      LinearLayout titleBox = ViewFactory.createVerticalLayout(this);
      titleBox.setPadding(ViewFactory.dp(this, 14), 0, 0, 0);
      titleBox.addView(ViewFactory.createTextView(this, "\u0e9a\u0eb4\u0e99", 12, -10984332, true));
      titleBox.addView(ViewFactory.createTextView(this, titleText, 15, -15195600, true));
      titleBox.addView(
          ViewFactory.createTextView(
              this,
              totalUnits + " \u0edc\u0ec8\u0ea7\u0e8d \u00b7 " + cartLines.length() + " \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99",
              12,
              -10984332,
              false));
      topInfo.addView(titleBox, ViewFactory.createWeightParams(1));
      LinearLayout totalBox = ViewFactory.createVerticalLayout(this);
      totalBox.setGravity(Gravity.END);
      totalBox.addView(ViewFactory.createTextView(this, "\u0e8d\u0ead\u0e94\u0ea5\u0ea7\u0ea1", 12, -10984332, true));
      TextView totalLabel = ViewFactory.createTextView(this, totalAmount + " \u20ad", 44, -15195600, true);
      totalLabel.setFontFeatureSettings("tnum");
      totalBox.addView(totalLabel);
      topInfo.addView(totalBox);
      left.addView(topInfo);

      LinearLayout cashierRow = ViewFactory.createHorizontalRow(this);
      cashierRow.setGravity(Gravity.CENTER_VERTICAL);
      LinearLayout cashierCard = ViewFactory.createHorizontalRow(this);
      cashierCard.setGravity(Gravity.CENTER_VERTICAL);
      cashierCard.setPadding(ViewFactory.dp(this, 12), 0, ViewFactory.dp(this, 12), 0);
      cashierCard.setBackground(
          ViewFactory.createRoundedBackground(-1, ViewFactory.dp(this, 10), ViewFactory.dp(this, 1), -1644309));
      TextView avatar =
          ViewFactory.createTextView(this, staffNameText.isEmpty() ? "?" : staffNameText.substring(0, 1), 15, accent, true);
      avatar.setGravity(Gravity.CENTER);
      avatar.setBackground(ViewFactory.createRoundedBackground(-3854, ViewFactory.dp(this, 99), 0, 0));
      cashierCard.addView(avatar, new LinearLayout.LayoutParams(ViewFactory.dp(this, 30), ViewFactory.dp(this, 30)));
      LinearLayout staffBox = ViewFactory.createVerticalLayout(this);
      staffBox.setPadding(ViewFactory.dp(this, 10), 0, 0, 0);
      staffBox.addView(ViewFactory.createTextView(this, "\u0e9e\u0eb0\u0e99\u0eb1\u0e81\u0e87\u0eb2\u0e99", 10, -10984332, true));
      staffBox.addView(ViewFactory.createTextView(this, staffNameText, 14, -15195600, true));
      cashierCard.addView(staffBox);
      cashierRow.addView(cashierCard, new LinearLayout.LayoutParams(-2, ViewFactory.dp(this, 52)));

      Button checkoutButton = ViewFactory.createPrimaryButton(this, "\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2");
      checkoutButton.setOnClickListener(new MenuClickListener(actions, 0));
      LinearLayout.LayoutParams checkoutParams =
          new LinearLayout.LayoutParams(0, ViewFactory.dp(this, 52), 1);
      checkoutParams.leftMargin = ViewFactory.dp(this, 10);
      cashierRow.addView(checkoutButton, checkoutParams);
      Button holdButton = ViewFactory.createPrimaryButton(this, "\u0eaa\u0eb0\u0ec1\u0e81\u0e99\u0e9a\u0eb2\u0ec2\u0e84\u0e94");
      holdButton.setOnClickListener(new MenuClickListener(actions, 1));
      LinearLayout.LayoutParams holdParams =
          new LinearLayout.LayoutParams(0, ViewFactory.dp(this, 52), 1);
      holdParams.leftMargin = ViewFactory.dp(this, 10);
      cashierRow.addView(holdButton, holdParams);
      left.addView(cashierRow, ViewFactory.createMarginParams(this, -1, -2, 10));

      LinearLayout tablePanel = ViewFactory.createVerticalLayout(this);
      tablePanel.setBackground(
          ViewFactory.createRoundedBackground(-1, ViewFactory.dp(this, 12), ViewFactory.dp(this, 1), -1644309));
      LinearLayout tableHead = ViewFactory.createHorizontalRow(this);
      tableHead.setGravity(Gravity.CENTER_VERTICAL);
      tableHead.setPadding(ViewFactory.dp(this, 14), ViewFactory.dp(this, 10), ViewFactory.dp(this, 14), ViewFactory.dp(this, 10));
      GradientDrawable headBg = ViewFactory.createRoundedBackground(-268823, 0, 0, 0);
      int topRadii = ViewFactory.dp(this, 12);
      // Only the top corners are rounded: radii are x,y pairs in order top-left, top-right,
      // bottom-right, bottom-left.
      headBg.setCornerRadii(new float[] {topRadii, topRadii, topRadii, topRadii, 0, 0, 0, 0});
      tableHead.setBackground(headBg);
      String[] headers = {
        "#",
        "\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2",
        "\u0ea5\u0eb2\u0e84\u0eb2",
        "\u0e88\u0eb3\u0e99\u0ea7\u0e99",
        "\u0ea5\u0ea7\u0ea1"
      };
      // Weights of the five columns, shared by the header and every row so the columns line up.
      float[] widths = {0.5F, 3.6F, 1.6F, 2.8F, 1.8F};
      for (int i = 0; i < 5; i++) {
        TextView cell = ViewFactory.createTextView(this, headers[i], 12, -6352327, true);
        // Price and total align right, quantity centres, number and name align left.
        cell.setGravity(i >= 2 ? Gravity.END : Gravity.START);
        if (i == 3) {
          cell.setGravity(Gravity.CENTER);
        }
        tableHead.addView(cell, ViewFactory.createWeightParams(widths[i]));
      }
      tablePanel.addView(tableHead);
      LinearLayout tableBody = ViewFactory.createVerticalLayout(this);
      if (cartLines.length() == 0) {
        TextView empty =
            ViewFactory.createTextView(
                this,
                "\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0ec3\u0e99\u0e9a\u0eb4\u0e99 \u2014 \u0eaa\u0eb0\u0ec1\u0e81\u0e99 \u0eab\u0ebc\u0eb7 \u0e81\u0ebb\u0e94 \u201c\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u201d",
                14,
                -10984332,
                false);
        empty.setGravity(Gravity.CENTER);
        empty.setPadding(0, ViewFactory.dp(this, 48), 0, ViewFactory.dp(this, 48));
        tableBody.addView(empty);
      }
      for (int i = 0; i < cartLines.length(); i++) {
        JSONObject item = cartLines.optJSONObject(i);
        double quantity = item.optDouble("qty");
        double unitPrice = i < lineCount ? unitPrices[i] : item.optDouble("unitPrice");
        LinearLayout row = ViewFactory.createHorizontalRow(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(
            ViewFactory.dp(this, 14), ViewFactory.dp(this, 8), ViewFactory.dp(this, 14), ViewFactory.dp(this, 8));
        row.addView(ViewFactory.createTextView(this, String.valueOf(i + 1), 12, -6249301, false), ViewFactory.createWeightParams(widths[0]));
        LinearLayout nameBox = ViewFactory.createVerticalLayout(this);
        TextView name = ViewFactory.createTextView(this, item.optString("name"), 15, -15195600, true);
        name.setMaxLines(2);
        name.setEllipsize(TextUtils.TruncateAt.END);
        nameBox.addView(name);
        // A sku stored as the text "null" is skipped along with JSON null and empty.
        if (!item.isNull("sku") && !item.optString("sku").isEmpty() && !"null".equals(item.optString("sku"))) {
          nameBox.addView(ViewFactory.createTextView(this, item.optString("sku"), 11, -10984332, false));
        }
        row.addView(nameBox, ViewFactory.createWeightParams(widths[1]));
        TextView price = ViewFactory.createTextView(this, formatAmount(unitPrice), 14, -10984332, false);
        price.setGravity(Gravity.END);
        price.setFontFeatureSettings("tnum");
        row.addView(price, ViewFactory.createWeightParams(widths[2]));
        LinearLayout qtyBox = ViewFactory.createHorizontalRow(this);
        qtyBox.setGravity(Gravity.CENTER);
        LinearLayout stepper = ViewFactory.createHorizontalRow(this);
        stepper.setGravity(Gravity.CENTER_VERTICAL);
        stepper.setBackground(
            ViewFactory.createRoundedBackground(-526086, ViewFactory.dp(this, 99), ViewFactory.dp(this, 1), -1644309));
        // A single unit shows a delete icon instead of a minus sign
        TextView minus =
            ViewFactory.createTextView(
                this, quantity <= 1 ? "\ud83d\uddd1" : "\u2212", quantity <= 1 ? 15 : 22, quantity <= 1 ? -4971722 : -15195600, true);
        minus.setGravity(Gravity.CENTER);
        TextView count =
            ViewFactory.createTextView(
                this,
                quantity == Math.rint(quantity) ? String.valueOf((long) quantity) : String.valueOf(quantity),
                16,
                -15195600,
                true);
        count.setGravity(Gravity.CENTER);
        count.setFontFeatureSettings("tnum");
        TextView plus = ViewFactory.createTextView(this, "+", 22, accent, true);
        plus.setGravity(Gravity.CENTER);
        stepper.addView(minus, new LinearLayout.LayoutParams(ViewFactory.dp(this, 40), ViewFactory.dp(this, 40)));
        stepper.addView(count, new LinearLayout.LayoutParams(ViewFactory.dp(this, 34), ViewFactory.dp(this, 40)));
        stepper.addView(plus, new LinearLayout.LayoutParams(ViewFactory.dp(this, 40), ViewFactory.dp(this, 40)));
        minus.setEnabled(canEdit);
        plus.setEnabled(canEdit);
        minus.setContentDescription(
            "\u0eab\u0ebc\u0eb8\u0e94\u0e88\u0eb3\u0e99\u0ea7\u0e99 " + item.optString("name"));
        plus.setContentDescription(
            "\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1\u0e88\u0eb3\u0e99\u0ea7\u0e99 " + item.optString("name"));
        if (canEdit) {
          minus.setOnClickListener(new CartLineClickListener(actions, i, 0));
          plus.setOnClickListener(new CartLineClickListener(actions, i, 1));
        }
        qtyBox.addView(stepper);
        row.addView(qtyBox, ViewFactory.createWeightParams(widths[3]));
        // The row total is price times quantity before discounts and tax, so it can differ from
        // the allocated line totals.
        TextView lineTotal = ViewFactory.createTextView(this, formatAmount(unitPrice * quantity), 15, -15195600, true);
        lineTotal.setGravity(Gravity.END);
        lineTotal.setFontFeatureSettings("tnum");
        row.addView(lineTotal, ViewFactory.createWeightParams(widths[4]));
        tableBody.addView(row);
        View divider = new View(this);
        divider.setBackgroundColor(-986380);
        Errors.addRow(-1, 1, tableBody, divider);
      }
      ScrollView scroll = new ScrollView(this);
      scroll.addView(tableBody);
      tablePanel.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
      left.addView(tablePanel, new LinearLayout.LayoutParams(-1, 0, 1));
      ((LinearLayout.LayoutParams) tablePanel.getLayoutParams()).topMargin = ViewFactory.dp(this, 10);

      LinearLayout footerNote = ViewFactory.createHorizontalRow(this);
      footerNote.setGravity(Gravity.CENTER_VERTICAL);
      footerNote.setPadding(
          ViewFactory.dp(this, 14), ViewFactory.dp(this, 8), ViewFactory.dp(this, 14), ViewFactory.dp(this, 8));
      footerNote.setBackground(
          ViewFactory.createRoundedBackground(-1, ViewFactory.dp(this, 10), ViewFactory.dp(this, 1), -1644309));
      footerNote.addView(
          ViewFactory.createTextView(
              this,
              subtitle.isEmpty() ? "\u0e81\u0ea7\u0e94\u0e8d\u0ead\u0e94\u0e9e\u0eb2\u0eaa\u0eb5\u0ec3\u0e99\u0edc\u0ec9\u0eb2\u0e81\u0ea7\u0e94\u0e9a\u0eb4\u0e99" : subtitle,
              12,
              -10984332,
              false),
          ViewFactory.createWeightParams(1));
      footerNote.addView(
          ViewFactory.createTextView(
              this,
              isOnline ? "\u25cf \u0ead\u0ead\u0e99\u0ea5\u0eb2\u0e8d" : "\u25cf \u0ead\u0ead\u0e9a\u0ea5\u0eb2\u0e8d",
              12,
              isOnline ? -15501749 : -4032000,
              true));
      left.addView(footerNote, ViewFactory.createMarginParams(this, -1, -2, 10));

      shell.addView(left, new LinearLayout.LayoutParams(0, -1, 1));
      LinearLayout rightWrap = ViewFactory.createVerticalLayout(this);
      rightWrap.setPadding(ViewFactory.dp(this, 12), 0, 0, 0);
      LinearLayout payLink = ViewFactory.createHorizontalRow(this);
      payLink.setGravity(Gravity.CENTER);
      payLink.setBackground(
          ViewFactory.createRoundedBackground(
              hasCartItems ? accent : -1530962, ViewFactory.dp(this, 14), 0, 0));
      payLink.setElevation(hasCartItems ? ViewFactory.dp(this, 4) : 0);
      TextView payIcon = ViewFactory.createTextView(this, "\u2192", 20, -1, true);
      payIcon.setGravity(Gravity.CENTER);
      payIcon.setBackground(ViewFactory.createRoundedBackground(872415231, ViewFactory.dp(this, 99), 0, 0));
      payLink.addView(payIcon, new LinearLayout.LayoutParams(ViewFactory.dp(this, 40), ViewFactory.dp(this, 40)));
      LinearLayout labels = ViewFactory.createVerticalLayout(this);
      labels.setPadding(ViewFactory.dp(this, 12), 0, 0, 0);
      labels.addView(ViewFactory.createTextView(this, "\u0e81\u0ea7\u0e94\u0e9a\u0eb4\u0e99", 22, -1, true));
      labels.addView(ViewFactory.createTextView(this, totalAmount + " \u20ad", 15, -7193, false));
      payLink.addView(labels);
      payLink.setEnabled(hasCartItems);
      if (hasCartItems) {
        payLink.setOnClickListener(new MenuClickListener(actions, 2));
      }
      rightWrap.addView(payLink, new LinearLayout.LayoutParams(-1, ViewFactory.dp(this, 104)));

      // Label and action key of each tile in the two-column action grid
      String[][] actionDefs = {
        {"\u0e9e\u0eb1\u0e81\u0e9a\u0eb4\u0e99 \u00b7 " + parkedCount, "parked"},
        {"\u0e87\u0eb2\u0e99 / \u0ec2\u0e95\u0eb0", "operations"},
        {"\u0ec2\u0eab\u0ebc\u0e94\u0ec3\u0edd\u0ec8 \u21bb", "reload"},
        {"\u0e95\u0eb1\u0ec9\u0e87\u0e84\u0ec8\u0eb2", "printer"},
        {"\u0ea5\u0ec9\u0eb2\u0e87\u0e81\u0eb0\u0e95\u0ec8\u0eb2", "clear"},
        {"\u0ead\u0ead\u0e81", "exit"}
      };
      LinearLayout actionsPanel = ViewFactory.createVerticalLayout(this);
      LinearLayout row = null;
      // A new row starts at every even index, so the six definitions fill three rows of two tiles.
      for (int i = 0; i < actionDefs.length; i++) {
        if (i % 2 == 0) {
          row = ViewFactory.createHorizontalRow(this);
          actionsPanel.addView(
              row,
              ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 76), i == 0 ? 0 : 10));
        }
        // Clear and exit tiles use the warning colour.
        boolean danger = actionDefs[i][1].equals("clear") || actionDefs[i][1].equals("exit");
        TextView tile =
            ViewFactory.createTextView(
                this, actionDefs[i][0], 13, danger ? -4971722 : -15195600, true);
        tile.setGravity(Gravity.CENTER);
        tile.setBackground(
            ViewFactory.createRoundedBackground(-1, ViewFactory.dp(this, 12), ViewFactory.dp(this, 1), -1644309));
        // ClickDispatcher kind 3 receives the action key and the menu.
        tile.setOnClickListener(new ClickDispatcher(3, actionDefs[i][1], actions));
        LinearLayout.LayoutParams tileParams =
            new LinearLayout.LayoutParams(0, -1, 1);
        if (i % 2 == 1) {
          tileParams.leftMargin = ViewFactory.dp(this, 10);
        }
        row.addView(tile, tileParams);
      }
      rightWrap.addView(actionsPanel, ViewFactory.createMarginParams(this, -1, -2, 12));
      Button helpButton = ViewFactory.createPrimaryButton(this, "\u0ec3\u0e8a\u0ec9\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d\u0ec1\u0e9a\u0e9a\u0e9a\u0eb1\u0e94\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2");
      helpButton.setTextSize(12);
      helpButton.setOnClickListener(new MenuClickListener(actions, 3));
      rightWrap.addView(helpButton, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 44), 12));
      ScrollView sideScroll = new ScrollView(this);
      sideScroll.addView(rightWrap, new FrameLayout.LayoutParams(-1, -2));
      // Side panel: 32 % of the screen width clamped to 240..330 dp; a 900 dp screen gives 288 dp.
      float width = getResources().getConfiguration().screenWidthDp;
      int sideWidth = ViewFactory.dp(this, Math.min(330, Math.max(240, width * 0.32F)));
      shell.addView(sideScroll, new LinearLayout.LayoutParams(sideWidth, -1));

      root.addView(shell, new LinearLayout.LayoutParams(-1, 0, 1));
      root.addView(createTabBar("sell"));
      // The wide layout has no product list, so cartContainer is cleared.
      cartContainer = null;
      maybeStartSync();
      // No header set pendingAction in this layout, so it is set here: back runs task kind 20.
      pendingAction = new RegisterActivityTask(this, 20);
      showScreen(root);
    } else {
      // Compact single-column layout with product list and checkout bar
      if (isRestaurantTenant() && System.currentTimeMillis() - lastRefreshTime >= 30000L) {
        lastRefreshTime = System.currentTimeMillis();
        new Thread(new RegisterActivityTask(this, 1)).start();
      }

      LinearLayout root = ViewFactory.createVerticalLayout(this);
      root.setBackgroundColor(-591879);

      ViewGroup header = createHeader("\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d", buildTitle(), new RegisterActivityTask(this, 21), "\u0ead\u0ead\u0e81");
      View menuButton = ViewFactory.createIconButton(this, "\u22ee");
      menuButton.setContentDescription("\u0e95\u0eb1\u0ec9\u0e87\u0e84\u0ec8\u0eb2\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d");
      menuButton.setOnClickListener(new NavigationClickListener(this, 21));
      // The menu button goes before the last header child, the exit button.
      header.addView(menuButton, header.getChildCount() - 1, new LinearLayout.LayoutParams(ViewFactory.dp(this, 48), ViewFactory.dp(this, 48)));
      root.addView(header);
      int outboxCount = offlineStore.getOutbox().length();
      TextView statusChip =
          ViewFactory.createBadgeView(
              this,
              outboxCount == 0
                  ? "\u0e9a\u0eb4\u0e99\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94\u0eaa\u0ebb\u0ec8\u0e87\u0ec1\u0ea5\u0ec9\u0ea7"
                  : outboxCount
                      + " \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0ea5\u0ecd\u0eaa\u0ebb\u0ec8\u0e87",
              outboxCount == 0
                  ? ""
                  : "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0ec3\u0e99\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0ec1\u0e95\u0eb0\u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0e81\u0ea7\u0e94",
              outboxCount == 0 ? -15501749 : -7184640);
      statusChip.setOnClickListener(new NativeRegisterClickListener(this, 4));
      // Kept so refreshSummary can update the badge without rebuilding.
      statusLabel = statusChip;
      root.addView(statusChip);
      addCustomerCard(root);

      Button parkButton =
          ViewFactory.createPrimaryButton(
              this, "\u0e9e\u0eb1\u0e81\u0e9a\u0eb4\u0e99 \u00b7 " + offlineStore.getParkedCarts().length());
      parkButton.setTextSize(13);
      parkButton.setOnClickListener(new NavigationClickListener(this, 22));
      // Retail hides this button; its second tab already leads to parked sales.
      if (!"retail".equals(config2.optJSONObject("tenant").optString("businessType", "retail"))) {
        root.addView(parkButton, new LinearLayout.LayoutParams(-1, ViewFactory.dp(this, 44)));
      }

      LinearLayout searchRow = ViewFactory.createHorizontalRow(this);
      searchRow.setPadding(
          ViewFactory.dp(this, 12),
          ViewFactory.dp(this, 12),
          ViewFactory.dp(this, 12),
          ViewFactory.dp(this, 10));
      TextView searchInput =
          createInputField(
              InputType.TYPE_CLASS_TEXT,
              "\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 / \u0e9a\u0eb2\u0ec2\u0e84\u0e94");
      searchInput.setText(searchText);
      searchRow.addView(
          searchInput, new LinearLayout.LayoutParams(0, ViewFactory.dp(this, 48), 1));
      Button searchButton = ViewFactory.createPrimaryButton(this, "\u0eaa\u0eb0\u0ec1\u0e81\u0e99");
      searchButton.setBackground(
          ViewFactory.createRoundedBackground(
              -1, ViewFactory.dp(this, 10), ViewFactory.dp(this, 1), -1644309));
      searchButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
      LinearLayout.LayoutParams searchButtonParams =
          new LinearLayout.LayoutParams(ViewFactory.dp(this, 88), ViewFactory.dp(this, 48));
      searchButtonParams.leftMargin = ViewFactory.dp(this, 8);
      searchRow.addView(searchButton, searchButtonParams);
      root.addView(searchRow);

      LinearLayout categoryRow = ViewFactory.createHorizontalRow(this);
      categoryRow.setPadding(
          ViewFactory.dp(this, 12), 0, ViewFactory.dp(this, 12), ViewFactory.dp(this, 10));
      addCategoryTab(categoryRow, "all", "\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94");
      JSONArray categories = config2.optJSONArray("categories");
      if (categories != null) {
        for (int i = 0; i < categories.length(); i++) {
          JSONObject category = categories.optJSONObject(i);
          addCategoryTab(categoryRow, category.optString("id"), category.optString("name"));
        }
      }
      HorizontalScrollView categoryTabs = new HorizontalScrollView(this);
      categoryTabs.setHorizontalScrollBarEnabled(false);
      categoryTabs.addView(categoryRow);
      root.addView(categoryTabs);

      LinearLayout productList = ViewFactory.createVerticalLayout(this);
      productList.setPadding(
          ViewFactory.dp(this, 12),
          0,
          ViewFactory.dp(this, 12),
          ViewFactory.dp(this, 12));
      ScrollView scroll = new ScrollView(this);
      scroll.addView(productList);
      Errors.addWeightedRow(-1, 0, 1, root, scroll);
      renderProductGrid(productList);

      // Typing re-filters productList in place through LayoutTextWatcher; the search button runs
      // NavigationClickListener kind 23.
      searchInput.addTextChangedListener(new LayoutTextWatcher(this, productList, 0));
      searchButton.setOnClickListener(new NavigationClickListener(this, 23));

      LinearLayout checkoutBar = ViewFactory.createVerticalLayout(this);
      checkoutBar.setPadding(
          ViewFactory.dp(this, 14),
          ViewFactory.dp(this, 12),
          ViewFactory.dp(this, 14),
          ViewFactory.dp(this, 12));
      checkoutBar.setBackground(
          ViewFactory.createRoundedBackground(-1, 0, ViewFactory.dp(this, 1), -1644309));
      ViewGroup cartSummary = ViewFactory.createHorizontalRow(this);
      ViewGroup summaryText = ViewFactory.createVerticalLayout(this);
      summaryText.addView(
          ViewFactory.createTextView(
              this,
              "\u0e81\u0eb0\u0e95\u0ec8\u0eb2 \u00b7 " + totalQty() + " \u0edc\u0ec8\u0ea7\u0e8d",
              13,
              -10984332,
              true));
      summaryText.addView(
          ViewFactory.createTextView(this, currentStaff.optString("name"), 11, -6249301, false));
      cartSummary.addView(summaryText, ViewFactory.createWeightParams(1));
      TextView summaryTotal =
          ViewFactory.createTextView(this, formatAmount(buildTotals().total) + " \u20ad", 26, -15195600, true);
      summaryTotal.setFontFeatureSettings("tnum");
      cartSummary.addView(summaryTotal);
      checkoutBar.addView(cartSummary);
      View cartButton =
          ViewFactory.createSecondaryButton(
              this, "\u0e81\u0ea7\u0e94\u0e9a\u0eb4\u0e99 \u0ec1\u0ea5\u0eb0\u0e8a\u0eb3\u0ea5\u0eb0 \u2192");
      // Checkout needs a non-empty cart.
      cartButton.setEnabled(cartItems.length() > 0);
      cartButton.setOnClickListener(new NavigationClickListener(this, 24));
      checkoutBar.addView(
          cartButton,
          ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 52), 8));
      root.addView(checkoutBar);
      root.addView(createTabBar("sell"));
      cartContainer = productList;
      maybeStartSync();
      showScreen(root);
    }
  }

    /**
     * Path of the saved outlet photo, set after a capture tagged "outlet"; the new-store dialog
     * labels its photo button by whether it is set.
     */
    public String photoPath;

    public JSONObject pendingState;

    /**
     * New-store dialog: name, phone, address, optional route spinner, photo and save. It is a
     * local Dialog not stored in dialog, so screen rebuilds do not dismiss it.
     */
    public final void openNewStoreDialog() {
        Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout form = ViewFactory.createVerticalLayout(this);
        int pad = ViewFactory.dp(this, 18.0F);
        form.setPadding(pad, pad, pad, ViewFactory.dp(this, 12.0F));
        form.setBackground(ViewFactory.createRoundedBackground(-1, ViewFactory.dp(this, 22.0F), 0, 0));
        form.addView(ViewFactory.createTextView(this, "\u0eae\u0ec9\u0eb2\u0e99\u0ec3\u0edd\u0ec8", 19.0F, -15195600, true));
        form.addView(ViewFactory.createTextView(this,
                "\u0e82\u0eb2\u0e8d\u0eaa\u0ebb\u0e94\u0ec4\u0e94\u0ec9\u0e97\u0eb1\u0e99\u0e97\u0eb5 \u00b7 \u0e95\u0eb4\u0e94\u0edc\u0eb5\u0ec9\u0ec4\u0e94\u0ec9\u0eab\u0ebc\u0eb1\u0e87\u0eab\u0ebb\u0ea7\u0edc\u0ec9\u0eb2\u0ead\u0eb0\u0e99\u0eb8\u0ea1\u0eb1\u0e94",
                12.0F, -10984332, false));
        EditText name = createInputField(InputType.TYPE_CLASS_TEXT, "\u0e8a\u0eb7\u0ec8\u0eae\u0ec9\u0eb2\u0e99 *");
        form.addView(name, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 48.0F), 10));
        EditText phone = createInputField(InputType.TYPE_CLASS_PHONE, "\u0ec0\u0e9a\u0eb5\u0ec2\u0e97");
        form.addView(phone, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 48.0F), 8));
        EditText address = createInputField(InputType.TYPE_CLASS_TEXT, "\u0e97\u0eb5\u0ec8\u0ea2\u0eb9\u0ec8 / \u0e9a\u0ec9\u0eb2\u0e99");
        form.addView(address, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 48.0F), 8));
        JSONArray routes = config.optJSONArray("routes");
        // One-element array so SelectionIdListener can store the chosen route id; it stays null
        // without routes.
        String[] routeId = {null};
        if (routes != null && routes.length() > 0) {
            Spinner rs = new Spinner(this);
            String[] names = new String[routes.length()];
            for (int i = 0; i < routes.length(); i++) {
                names[i] = routes.optJSONObject(i).optString("name");
            }
            rs.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
            rs.setOnItemSelectedListener(new SelectionIdListener(routeId, routes));
            form.addView(ViewFactory.createTextView(this,
                    "\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1\u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0ec0\u0eaa\u0eb1\u0ec9\u0e99\u0e97\u0eb2\u0e87",
                    12.0F, -10984332, true), ViewFactory.createMarginParams(this, -1, -2, 8));
            form.addView(rs, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 48.0F), 2));
        }
        View photo = ViewFactory.createSecondaryButton(this,
                photoPath == null
                ? "\ud83d\udcf7 \u0e96\u0ec8\u0eb2\u0e8d\u0eae\u0eb9\u0e9a\u0edc\u0ec9\u0eb2\u0eae\u0ec9\u0eb2\u0e99"
                : "\ud83d\udcf7 \u0ea1\u0eb5\u0eae\u0eb9\u0e9a\u0ec1\u0ea5\u0ec9\u0ea7");
        // ClickDispatcher kind 5 receives this activity and the dialog for the photo tap.
        photo.setOnClickListener(new ClickDispatcher(5, this, d));
        form.addView(photo, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 46.0F), 8));
        Button save = ViewFactory.createPrimaryButton(this, "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0eae\u0ec9\u0eb2\u0e99 + GPS");
        form.addView(save, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 52.0F), 12));
        // SaveStoreClickListener receives every field, the route holder and the dialog.
        save.setOnClickListener(new SaveStoreClickListener(this, name, save, phone, address, routeId, routes, d));
        ScrollView sv = new ScrollView(this);
        sv.addView(form);
        d.setContentView(sv);
        Window w = d.getWindow();
        if (w != null) {
            // A transparent window background lets the form's rounded corners show; the width
            // comes from dialogWidth.
            w.setBackgroundDrawable(new ColorDrawable(0));
            w.setLayout(dialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        d.show();
    }

    public final void showSettings() {
        currentScreen = "settings";
        LinearLayout page = buildScrollPage("\u0e95\u0eb1\u0ec9\u0e87\u0e84\u0ec8\u0eb2\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d", buildTitle(),
                new RegisterActivityTask(this, 23));
        ViewGroup opt = ViewFactory.createCard(this);
        opt.addView(ViewFactory.createTextView(this, "\u0eae\u0eb9\u0e9a\u0ec1\u0e9a\u0e9a\u0e81\u0eb2\u0e99\u0e82\u0eb2\u0e8d", 18.0F,
                -15195600, true));
        // Button labels mirror the till-ui preferences: desk defaults to true and catalog-list to
        // false.
        View desk = ViewFactory.createSecondaryButton(this,
                getSharedPreferences("till-ui", MODE_PRIVATE).getBoolean("desk", true)
                ? "\u0ec1\u0e97\u0eb1\u0e9a\u0ec0\u0ea5\u0eb1\u0e94: \u0e95\u0eb2\u0ea5\u0eb2\u0e87\u0e9a\u0eb4\u0e99"
                : "\u0ec1\u0e97\u0eb1\u0e9a\u0ec0\u0ea5\u0eb1\u0e94: \u0e9a\u0eb1\u0e94\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2");
        desk.setOnClickListener(new NavigationClickListener(this, 11));
        opt.addView(desk, ViewFactory.createMarginParams(this, -1, -2, 12));
        opt.addView(ViewFactory.createTextView(this,
                "\u0eae\u0eb9\u0e9a\u0ec1\u0e9a\u0e9a\u0e95\u0eb2\u0ea5\u0eb2\u0e87\u0ec3\u0e8a\u0ec9\u0ec0\u0ea1\u0eb7\u0ec8\u0ead\u0e88\u0ecd\u0e81\u0ea7\u0ec9\u0eb2\u0e87\u0e9e\u0ecd; \u0ec2\u0e97\u0ea5\u0eb0\u0eaa\u0eb1\u0e9a\u0e9b\u0eb1\u0e9a\u0e95\u0eb2\u0ea1\u0e82\u0eb0\u0edc\u0eb2\u0e94\u0e88\u0ecd",
                13.0F, -10984332, false), ViewFactory.createMarginParams(this, -1, -2, 8));
        View catalogList = ViewFactory.createSecondaryButton(this,
                getSharedPreferences("till-ui", MODE_PRIVATE).getBoolean("catalog-list", false)
                ? "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2: \u0ec1\u0e96\u0ea7"
                : "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2: \u0e9a\u0eb1\u0e94");
        catalogList.setOnClickListener(new NavigationClickListener(this, 12));
        opt.addView(catalogList, ViewFactory.createMarginParams(this, -1, -2, 8));
        page.addView(opt, ViewFactory.createMarginParams(this, -1, -2, 16));
        ViewGroup sale = ViewFactory.createCard(this);
        sale.addView(ViewFactory.createTextView(this,
                "\u0ead\u0eb8\u0e9b\u0eb0\u0e81\u0ead\u0e99 \u0ec1\u0ea5\u0eb0\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99",
                18.0F, -15195600, true));
        View printer = ViewFactory.createSecondaryButton(this, "\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1\u0ec3\u0e9a\u0e9a\u0eb4\u0e99");
        printer.setOnClickListener(new NavigationClickListener(this, 13));
        sale.addView(printer, ViewFactory.createMarginParams(this, -1, -2, 12));
        View reload = ViewFactory.createSecondaryButton(this,
                "\u0ec2\u0eab\u0ebc\u0e94\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 \u0ec1\u0ea5\u0eb0\u0ea5\u0eb2\u0e84\u0eb2\u0ec3\u0edd\u0ec8");
        // ClickDispatcher kind 4 receives the reload button itself.
        reload.setOnClickListener(new ClickDispatcher(4, this, reload));
        sale.addView(reload, ViewFactory.createMarginParams(this, -1, -2, 8));
        page.addView(sale, ViewFactory.createMarginParams(this, -1, -2, 12));
        View signOut = ViewFactory.createSecondaryButton(this,
                "\u0e9b\u0ec8\u0ebd\u0e99\u0e9e\u0eb0\u0e99\u0eb1\u0e81\u0e87\u0eb2\u0e99 / \u0ea5\u0eb1\u0ead\u0e81\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d");
        signOut.setOnClickListener(new NavigationClickListener(this, 16));
        page.addView(signOut, ViewFactory.createMarginParams(this, -1, -2, 16));
        showScreen(page);
    }

    public final void showShiftScreen() {
        if (offlineStore.getShift() == null) {
            // Without a shift this shows the open form, with the tab bar.
            showShiftScreen(true);
            return;
        }
        currentScreen = "shift";
        LinearLayout wrapper = ViewFactory.createVerticalLayout(this);
        wrapper.addView(createTitleBar("\u0e81\u0eb0\u0e82\u0eb2\u0e8d", buildTitle(), new RegisterActivityTask(this, 23)));
        LinearLayout form = ViewFactory.createVerticalLayout(this);
        form.setPadding(ViewFactory.dp(this, 14.0F), ViewFactory.dp(this, 14.0F), ViewFactory.dp(this, 14.0F), ViewFactory.dp(this, 14.0F));
        JSONObject me = offlineStore.getShift();
        if (me == null) {
            View open = ViewFactory.createPrimaryButton(this, "\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0eb0\u0ec3\u0edd\u0ec8");
            open.setOnClickListener(new NavigationClickListener(this, 18));
            form.addView(open);
        } else {
            ViewGroup info = ViewFactory.createCard(this);
            info.addView(ViewFactory.createTextView(this, me.optString("number"), 20.0F, -15195600, true));
            info.addView(ViewFactory.createTextView(this, Errors.appendOptString(me, "openedAt", new StringBuilder("\u0ec0\u0e9b\u0eb5\u0e94: ")), 13.0F,
                    -10984332, false));
            info.addView(ViewFactory.createTextView(this,
                    "\u0ec0\u0e87\u0eb4\u0e99\u0e97\u0ead\u0e99\u0ec0\u0ea5\u0eb5\u0ec8\u0ea1\u0e95\u0ebb\u0ec9\u0e99: "
                    + formatAmount(me.optDouble("openingFloat")) + " \u20ad", 16.0F, -15195600, true));
            form.addView(info);
            // Expected drawer cash starts at the opening float.
            double localCash = me.optDouble("openingFloat");
            String currentShiftId = me.optString("id");
            // Add cash payments of this shift's local, non-voided sales to the opening float.
            JSONArray hist = offlineStore.getHistory();
            for (int i = 0; i < hist.length(); i++) {
                JSONObject order = hist.optJSONObject(i).optJSONObject("sale");
                if (order != null && currentShiftId.equals(order.optString("shiftId"))
                        && !"voided".equals(order.optString("status"))) {
                    JSONArray pays = order.optJSONArray("payments");
                    for (int x = 0; pays != null && x < pays.length(); x++) {
                        if ("cash".equals(pays.optJSONObject(x).optString("method"))) {
                            // Cash payments add their base amount; card and other methods are
                            // ignored.
                            localCash = pays.optJSONObject(x).optDouble("amountBase") + localCash;
                        }
                    }
                }
            }
            // Adds VanStore.getArcash for this shift. Example: float 200000, local cash sales
            // 350000 and 50000 from getArcash give 600000.
            double[] expected = {round2(VanStore.getArcash(this, currentShiftId) + localCash)};
            // One-element arrays let the background task and the counter share values.
            boolean[] updating = {false};
            ViewGroup summary = ViewFactory.createCard(this);
            TextView expectedView = ViewFactory.createTextView(this,
                    "\u0ec0\u0e87\u0eb4\u0e99\u0eaa\u0ebb\u0e94\u0e97\u0eb5\u0ec8\u0e84\u0ea7\u0e99\u0ea1\u0eb5: "
                    + formatAmount(expected[0]) + " \u20ad", 18.0F, -15195600, true);
            TextView variance = ViewFactory.createTextView(this,
                    "\u0e9b\u0eb0\u0ea1\u0eb2\u0e99\u0e88\u0eb2\u0e81\u0e9a\u0eb4\u0e99\u0ec3\u0e99\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87 \u00b7 \u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e81\u0ea7\u0e94\u0e81\u0eb1\u0e9a\u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5\u2026",
                    12.0F, -10984332, false);
            summary.addView(expectedView);
            summary.addView(variance, ViewFactory.createMarginParams(this, -1, -2, 2));
            form.addView(summary, ViewFactory.createMarginParams(this, -1, -2, 10));
            // Filled below once the note counters exist.
            Runnable[] sync = {null};
            // TaskRunner3 kind 3 receives the shift, expected, the flag, both labels and the sync
            // slot, and runs on its own thread.
            new Thread(new TaskRunner3(this, me, expected, updating, expectedView, variance, sync, 3)).start();
            // A closing shift waits for the server and offers only a resync (kind 20); no counting
            // form is shown.
            if (me.optBoolean("closing")) {
                form.addView(ViewFactory.createTextView(this,
                        "\u0ea5\u0ecd\u0e96\u0ec9\u0eb2\u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5\u0ea2\u0eb7\u0e99\u0ea2\u0eb1\u0e99\u0e9b\u0eb4\u0e94\u0e81\u0eb0 \u00b7 \u0ea2\u0eb8\u0e94\u0eae\u0eb1\u0e9a\u0e9a\u0eb4\u0e99\u0ec3\u0edd\u0ec8",
                        16.0F, -4971722, true), ViewFactory.createMarginParams(this, -1, -2, 16));
                View refresh = ViewFactory.createPrimaryButton(this,
                        "Sync \u0ec1\u0ea5\u0eb0\u0e81\u0ea7\u0e94\u0ead\u0eb5\u0e81\u0e84\u0eb1\u0ec9\u0e87");
                refresh.setOnClickListener(new NavigationClickListener(this, 20));
                form.addView(refresh, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 52.0F), 16));
            } else {
                form.addView(ViewFactory.createTextView(this,
                        "\u0e99\u0eb1\u0e9a\u0ec0\u0e87\u0eb4\u0e99\u0eaa\u0ebb\u0e94\u0ec3\u0e99\u0ea5\u0eb4\u0ec9\u0e99\u0e8a\u0eb1\u0e81 (LAK)",
                        17.0F, -15195600, true), ViewFactory.createMarginParams(this, -1, -2, 20));
                form.addView(ViewFactory.createTextView(this,
                        "\u0ec3\u0eaa\u0ec8\u0e88\u0eb3\u0e99\u0ea7\u0e99\u0ec3\u0e9a\u0ec0\u0e87\u0eb4\u0e99\u0ec1\u0e95\u0ec8\u0ea5\u0eb0\u0e8a\u0eb0\u0e99\u0eb4\u0e94 \u00b7 \u0ea5\u0ea7\u0ea1\u0ec0\u0e87\u0eb4\u0e99\u0e97\u0ead\u0e99\u0ec0\u0ea5\u0eb5\u0ec8\u0ea1\u0e95\u0ebb\u0ec9\u0e99",
                        13.0F, -10984332, false));
                // Eight note values, largest first; counts[i] pairs with notes[i].
                int[] notes = {100000, 50000, 20000, 10000, 5000, 2000, 1000, 500};
                EditText[] counts = new EditText[8];
                TextView total = ViewFactory.createTextView(this, "\u0ea5\u0ea7\u0ea1 0 \u20ad", 24.0F, -15195600, true);
                // ActionRunnable4 kind 11 receives counts, notes, expected and the total label;
                // every count field reruns it on change.
                ActionRunnable4 calc = new ActionRunnable4(counts, notes, expected, total, 11);
                sync[0] = calc;
                for (int i = 0; i < 8; i++) {
                    LinearLayout row = ViewFactory.createHorizontalRow(this);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.addView(ViewFactory.createTextView(this, formatAmount(notes[i]) + " \u20ad", 16.0F, -15195600, true), ViewFactory.createWeightParams(1.0F));
                    EditText count = createInputField(InputType.TYPE_CLASS_NUMBER, "0 \u0ec3\u0e9a");
                    counts[i] = count;
                    count.addTextChangedListener(new TextChangedRunner(calc, 2));
                    row.addView(count, new LinearLayout.LayoutParams(ViewFactory.dp(this, 130.0F), ViewFactory.dp(this, 48.0F)));
                    form.addView(row, ViewFactory.createMarginParams(this, -1, -2, 8));
                }
                form.addView(total, ViewFactory.createMarginParams(this, -1, -2, 18));
                View close = ViewFactory.createPrimaryButton(this, "\u0ea2\u0eb7\u0e99\u0ea2\u0eb1\u0e99\u0e9b\u0eb4\u0e94\u0e81\u0eb0");
                // Closing needs shift.close; PosClickListener kind 8 receives the counts, notes
                // and shift.
                close.setEnabled(hasPermission("shift.close"));
                form.addView(close, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 54.0F), 16));
                close.setOnClickListener(new PosClickListener(this, counts, notes, me, 8));
            }
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(form);
        Errors.addWeighted(-1, 0, 1.0F, wrapper, scrollView);
        wrapper.addView(createTabBar("shift"));
        showScreen(wrapper);
    }

    /**
     * Builds the five-tab bottom bar: sell, a second tab (route in van mode, otherwise operations
     * labelled by business type), history, shift and management. Icons follow the same choice, and
     * RegisterClickListener receives the index and vanMode.
     */
    public final LinearLayout createTabBar(String activeTab) {
        LinearLayout tabBar = ViewFactory.createHorizontalRow(this);
        tabBar.setPadding(ViewFactory.dp(this, 8.0F), ViewFactory.dp(this, 6.0F), ViewFactory.dp(this, 8.0F), ViewFactory.dp(this, 6.0F));
        tabBar.setBackgroundColor(-1);
        String type = config2.optJSONObject("tenant").optString("businessType");
        boolean vanMode = VanStore.hasVan(config);
        String[] tabNames = vanMode
                ? new String[]{"\u0e82\u0eb2\u0e8d", "\u0ec0\u0eaa\u0eb1\u0ec9\u0e99\u0e97\u0eb2\u0e87",
                "\u0e9a\u0eb4\u0e99\u0e82\u0eb2\u0e8d", "\u0e81\u0eb0\u0e82\u0eb2\u0e8d"}
                : new String[]{"\u0e82\u0eb2\u0e8d",
                type.equals("restaurant") ? "\u0ec2\u0e95\u0eb0"
                : type.equals("service") ? "\u0e99\u0eb1\u0e94\u0edd\u0eb2\u0e8d" : "\u0e9e\u0eb1\u0e81\u0e9a\u0eb4\u0e99",
                "\u0e9a\u0eb4\u0e99\u0e82\u0eb2\u0e8d", "\u0e81\u0eb0\u0e82\u0eb2\u0e8d"};
        String[] tabs = vanMode
                ? new String[]{"sell", "route", "history", "shift"}
                : new String[]{"sell", "operations", "history", "shift"};
        // copyOf grows both arrays to five, padding with null, then the management slot is filled.
        tabNames = Arrays.copyOf(tabNames, 5);
        tabNames[4] = "\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99";
        tabs = Arrays.copyOf(tabs, 5);
        tabs[4] = "management";
        String[] icons = {"cart",
                vanMode ? "truck" : type.equals("restaurant") ? "home" : type.equals("service") ? "calendar" : "receipt",
                "receipt", "wallet", "chart"};
        for (int i = 0; i < tabNames.length; i++) {
            boolean active = activeTab.equals(tabs[i]);
            LinearLayout tab = ViewFactory.createVerticalLayout(this);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(ViewFactory.dp(this, 2.0F), ViewFactory.dp(this, 6.0F), ViewFactory.dp(this, 2.0F), ViewFactory.dp(this, 6.0F));
            tab.setBackground(ViewFactory.createRoundedBackground(active ? -3854 : -1, ViewFactory.dp(this, 12.0F), 0, 0));
            tab.setSelected(active);
            tab.setContentDescription((i == 4 ? "\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0eae\u0ec9\u0eb2\u0e99" : tabNames[i])
                    + (active ? " \u00b7 \u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0ec0\u0e9b\u0eb5\u0e94" : ""));
            IconView tabIcon = new IconView(active ? -3665874 : -10984332, this, icons[i]);
            tab.addView(tabIcon, new LinearLayout.LayoutParams(ViewFactory.dp(this, 22.0F), ViewFactory.dp(this, 22.0F)));
            TextView tv = ViewFactory.createTextView(this, tabNames[i], 11.0F, active ? -3665874 : -10984332, active);
            tv.setGravity(Gravity.CENTER);
            tv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            tab.addView(tv, ViewFactory.createMarginParams(this, -1, -2, 4));
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
            if (i > 0) {
                tabParams.leftMargin = ViewFactory.dp(this, 4.0F);
            }
            tabBar.addView(tab, tabParams);
            tab.setOnClickListener(new RegisterClickListener(this, i, vanMode));
        }
        return tabBar;
    }

    /**
     * Defaults to true when config2, tenant, features or the shifts flag is missing.
     */
    public final boolean shiftsEnabled() {
        JSONObject tenant = config2 == null ? null : config2.optJSONObject("tenant");
        JSONObject features = tenant == null ? null : tenant.optJSONObject("features");
        return features == null || features.optBoolean("shifts", true);
    }

    /**
     * Tag of the current capture: "outlet" for a store photo; any other tag carries the visit id
     * after its first six characters.
     */
    public String cameraTag;

  public final void showShiftScreen(boolean open) {
    // open true comes from the shift tab and keeps key "shift" with the tab bar; false is the
    // forced start screen, key "open", which showScreen gives the two-tab bar instead.
    currentScreen = open?"shift":"open";
    LinearLayout shell=ViewFactory.createVerticalLayout(this); LinearLayout header=createTitleBar("\u0e81\u0eb0\u0e82\u0eb2\u0e8d",buildTitle(),new RegisterActivityTask(this, 20));
    shell.addView(header); LinearLayout body=ViewFactory.createVerticalLayout(this); int p=ViewFactory.dp(this,20); body.setPadding(p,p,p,p);
    TextView alert=ViewFactory.createTextView(this,"\u25cf \u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0eb0",13,-7184640,true); body.addView(alert);
    TextView t=ViewFactory.createTextView(this,"\u0e81\u0ebd\u0ea1\u0e9e\u0ec9\u0ead\u0ea1\u0e81\u0ec8\u0ead\u0e99\u0ec0\u0ea5\u0eb5\u0ec8\u0ea1\u0e82\u0eb2\u0e8d",24,-15195600,true); body.addView(t, ViewFactory.createMarginParams(this,-1,-2,10));
    body.addView(ViewFactory.createTextView(this,"\u0e81\u0ea7\u0e94\u0ec0\u0e87\u0eb4\u0e99\u0eaa\u0ebb\u0e94\u0ec3\u0e99\u0ea5\u0eb4\u0ec9\u0e99\u0e8a\u0eb1\u0e81 \u0ec1\u0ea5\u0ec9\u0ea7\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0eb0\u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e8d\u0ead\u0e94\u0e82\u0eb2\u0e8d\u0e82\u0ead\u0e87\u0e97\u0ec8\u0eb2\u0e99",14,-10984332,false), ViewFactory.createMarginParams(this,-1,-2,8));
    ViewGroup staff=createCardContainer(); staff.addView(ViewFactory.createTextView(this,"\u0e9e\u0eb0\u0e99\u0eb1\u0e81\u0e87\u0eb2\u0e99",12,-10984332,false)); staff.addView(ViewFactory.createTextView(this,currentStaff.optString("name"),18,-15195600,true)); staff.addView(ViewFactory.createTextView(this,"\u0ea7\u0eb1\u0e99\u0e97\u0eb5 "+today(),13,-10984332,false), ViewFactory.createMarginParams(this,-1,-2,8)); body.addView(staff,ViewFactory.createMarginParams(this,-1,-2,20));
    ViewGroup cash=createCardContainer(); cash.addView(ViewFactory.createTextView(this,"\u0ec0\u0e87\u0eb4\u0e99\u0e97\u0ead\u0e99\u0ec0\u0ea5\u0eb5\u0ec8\u0ea1\u0e95\u0ebb\u0ec9\u0e99 \u00b7 LAK",16,-15195600,true));
    EditText amount=createInputField(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL,"0"); amount.setContentDescription("\u0ec0\u0e87\u0eb4\u0e99\u0e97\u0ead\u0e99\u0ec0\u0ea5\u0eb5\u0ec8\u0ea1\u0e95\u0ebb\u0ec9\u0e99"); amount.setTextSize(30); amount.setMinHeight(ViewFactory.dp(this,64)); amount.setGravity(Gravity.CENTER_VERTICAL|Gravity.END); cash.addView(amount, ViewFactory.createMarginParams(this,-1,-2,12));
    cash.addView(ViewFactory.createTextView(this,"\u0ec3\u0eaa\u0ec8 0 \u0e96\u0ec9\u0eb2\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0ec0\u0e87\u0eb4\u0e99\u0e97\u0ead\u0e99 \u00b7 \u0e88\u0eb3\u0e99\u0ea7\u0e99\u0e99\u0eb5\u0ec9\u0e88\u0eb0\u0ec3\u0e8a\u0ec9\u0e81\u0ea7\u0e94\u0e8d\u0ead\u0e94\u0e95\u0ead\u0e99\u0e9b\u0eb4\u0e94\u0e81\u0eb0",13,-10984332,false), ViewFactory.createMarginParams(this,-1,-2,10));
    // Opening needs shift.open; without it a warning appears under the disabled button.
    Button cta=ViewFactory.createPrimaryButton(this,"\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0eb0 \u0ec1\u0ea5\u0eb0\u0ec0\u0ea5\u0eb5\u0ec8\u0ea1\u0e82\u0eb2\u0e8d"); cta.setMinHeight(ViewFactory.dp(this,54)); cta.setEnabled(hasPermission("shift.open")); cash.addView(cta, ViewFactory.createMarginParams(this,-1,-2,20)); if(!hasPermission("shift.open"))cash.addView(ViewFactory.createTextView(this,"\u0e97\u0ec8\u0eb2\u0e99\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0eaa\u0eb4\u0e94\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0eb0 \u00b7 \u0e95\u0eb4\u0e94\u0e95\u0ecd\u0ec8\u0e9c\u0eb9\u0ec9\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99",13,-4971722,false), ViewFactory.createMarginParams(this,-1,-2,8));
    body.addView(cash,ViewFactory.createMarginParams(this,-1,-2,16)); body.addView(ViewFactory.createTextView(this,"\u0e82\u0eb1\u0ec9\u0e99\u0e95\u0ead\u0e99\u0e82\u0ead\u0e87\u0e81\u0eb0\u0e82\u0eb2\u0e8d",14,-15195600,true), ViewFactory.createMarginParams(this,-1,-2,24));
    body.addView(ViewFactory.createTextView(this,"1  \u0e99\u0eb1\u0e9a\u0ec0\u0e87\u0eb4\u0e99\u0e97\u0ead\u0e99 \u0ec1\u0ea5\u0eb0\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0eb0\n2  \u0e82\u0eb2\u0e8d\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 \u0ec1\u0ea5\u0eb0\u0eae\u0eb1\u0e9a\u0ec0\u0e87\u0eb4\u0e99\n3  \u0e81\u0ea7\u0e94\u0e9a\u0eb4\u0e99, sync \u0ec1\u0ea5\u0eb0\u0e99\u0eb1\u0e9a\u0ec0\u0e87\u0eb4\u0e99\u0e9b\u0eb4\u0e94\u0e81\u0eb0",14,-10984332,false), ViewFactory.createMarginParams(this,-1,-2,8));
    // ShiftOpenClickListener kind 1 receives the amount field.
    cta.setOnClickListener(new ShiftOpenClickListener(this,amount,1));

    addScrollable(shell,body); if(open) shell.addView(createTabBar("shift")); showScreen(shell);
  }

    // Receipt number: store code, register code, date and a daily sequence
  public final String nextReceiptNumber() { JSONObject s=config2.optJSONObject("store"),r=config2.optJSONObject("register"),hw=config2.optJSONObject("highWater"),h=hw==null?null:hw.optJSONObject("sale"); String dk=LocalDate.now(timeZone).format(DateTimeFormatter.ofPattern("yyMMdd")); int last=h!=null&&dk.equals(h.optString("dateKey"))?h.optInt("lastSeq"):0; int seq=offlineStore.nextSequence(last,dk); return shortCode(s.optString("code"))+"-"+shortCode(r.optString("code"))+"-"+dk+"-"+String.format(Locale.US,"%04d",seq); }

  /**
   * Shows an empty list and starts ProductButtonsUpdater kind 1 on a thread to fill it; back runs
   * task kind 24.
   */
  public final void showUnavailableScreen() { currentScreen="unavailable"; LinearLayout shell=ViewFactory.createVerticalLayout(this); shell.addView(createHeader("\u0ec0\u0ea1\u0e99\u0eb9\u0edd\u0ebb\u0e94\u0e8a\u0ebb\u0ec8\u0ea7\u0e84\u0eb2\u0ea7","\u0ec1\u0e95\u0eb0\u0ec0\u0ea1\u0e99\u0eb9\u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0eaa\u0eb0\u0eab\u0ebc\u0eb1\u0e9a \u0edd\u0ebb\u0e94 / \u0ea1\u0eb5",new RegisterActivityTask(this, 24),"\u2039")); LinearLayout list=ViewFactory.createVerticalLayout(this); list.setPadding(ViewFactory.dp(this,12),ViewFactory.dp(this,8),ViewFactory.dp(this,12),ViewFactory.dp(this,16)); ScrollView sc=new ScrollView(this); sc.addView(list); Errors.addWeighted(-1,0,1.0F,shell,sc); showScreen(shell); new Thread(new ProductButtonsUpdater(this,list,1)).start(); }

  /**
   * Refuses with a message what this screen cannot sell: weighed items, combos, pack variants,
   * prescription or controlled drugs, and serial-tracked items. Stock-tracked variants with onHand
   * also need qty ≤ availableStock, where qty is the total wanted. Example: onHand 5, 1 uncovered,
   * 4 in cart; adding 1 asks 5 > 4, refused.
   */
  public final boolean checkSaleAllowed(JSONObject product,JSONObject variant,double qty) { if (product.optBoolean("soldByWeight") || "combo".equals(product.optString("type")) || !variant.isNull("packOf") && !variant.optString("packOf","").isEmpty() || "prescription".equals(product.optString("drugClass")) || "controlled".equals(product.optString("drugClass"))) { showMessage("\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0e9b\u0eb0\u0ec0\u0e9e\u0e94\u0e99\u0eb5\u0ec9\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0eae\u0ead\u0e87\u0eae\u0eb1\u0e9a\u0ec3\u0e99\u0ec1\u0ead\u0eb1\u0e9a \u00b7 \u0ec3\u0e8a\u0ec9\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d\u0ec0\u0e94\u0eb5\u0ea1\u0e81\u0ec8\u0ead\u0e99"); return false; } if (product.optBoolean("trackStock") && !variant.isNull("onHand") && qty > availableStock(variant)) { showMessage("\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0e9a\u0ecd\u0ec8\u0e9e\u0ebd\u0e87\u0e9e\u0ecd \u00b7 \u0ea1\u0eb5 "+formatNumber(availableStock(variant))); return false; } if ("serial".equals(product.optString("tracking"))) { showMessage("\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 serial \u0e81\u0eb0\u0ea5\u0eb8\u0e99\u0eb2\u0ec3\u0e8a\u0ec9\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d\u0ec0\u0ea7\u0eb1\u0e9a\u0e8a\u0ebb\u0ec8\u0ea7\u0e84\u0eb2\u0ea7"); return false; } return true; }

  /**
   * Refused while busy. Starts MainActivity with CLEAR_TOP and SINGLE_TOP and workspaceMode
   * management, so an existing instance is brought forward rather than stacked.
   */
  public final void openManagement() { if(busy){ showMessage("\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81 \u00b7 \u0e81\u0eb0\u0ea5\u0eb8\u0e99\u0eb2\u0ea5\u0ecd\u0e96\u0ec9\u0eb2"); return;} Intent intent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("workspaceMode","management"); startActivity(intent); }

    /**
     * Tagged "scroll" so showScreen wraps it in a ScrollView; createHeader sets pendingAction to
     * back.
     */
    public final LinearLayout buildScrollPage(String title, String sub, Runnable back) { LinearLayout page=ViewFactory.createVerticalLayout(this); page.setTag("scroll"); page.setPadding(ViewFactory.dp(this,14),ViewFactory.dp(this,10),ViewFactory.dp(this,14),ViewFactory.dp(this,24)); page.addView(createHeader(title,sub,back,"\u2039")); return page; }

    /**
     * At most one ConfigTask runs at a time through inFlight; allowWhileBusy is passed through to
     * it.
     */
    public final void startSync(boolean allowWhileBusy) { if(!inFlight.compareAndSet(false,true)) return; new Thread(new ConfigTask(this,allowWhileBusy,4)).start(); }

  /**
   * Gathers each line's modifier-inclusive price, quantity and tax rate (0 when exempt), promotion
   * line and order discounts and loyalty percent, then calls MoneyAllocator.allocateLines with
   * price mode, tax method, service charge, cash rounding unit and mode. It recomputes from
   * scratch on every call, and results are indexed like cartItems.
   */
  public final LineAllocation buildTotals() { int n=cartItems.length(); double[] prices = new double[n]; double[] qty = new double[n]; double[] taxRates = new double[n]; for (int i=0;i<cartItems.length();i++){ JSONObject l=cartItems.optJSONObject(i); prices[i] = ModifierPricing.computeLinePrice(l); qty[i] = l.optDouble("qty"); taxRates[i] = context.optBoolean("taxExempt") ? 0 : findTaxRate(l.optString("taxRateId"), defaultTaxRate()); } JSONObject tenant=config2.optJSONObject("tenant"); PromotionResult promotion=computePromotions(); double[] promotionLines=new double[n]; double orderPromotion=0; if(promotion!=null){ ArrayList lines=promotion.lineDiscounts; for(int i=0;i<n&&i<lines.size();i++) promotionLines[i]=((LineDiscount) lines.get(i)).amount; orderPromotion=promotion.orderDiscount; } return MoneyAllocator.allocateLines(prices, qty, taxRates, "inclusive".equals(tenant.optString("priceMode","inclusive")), "line".equals(tenant.optString("taxMethod","order")), serviceChargeRate(), defaultTaxRate(), tenant.optDouble("cashRounding",1), tenant.optString("cashRoundingMode","nearest"), promotionLines, orderPromotion, getLoyaltyDiscountPct()); }

  /**
   * Name of the table with this id, or a generic label when absent.
   */
  public final String getTableName(String id) { JSONObject r=config2.optJSONObject("restaurant"); JSONArray arr=r==null?null:r.optJSONArray("tablesFull"); for(int i=0;arr!=null&&i<arr.length();i++) if(id.equals(arr.optJSONObject(i).optString("id"))) return arr.optJSONObject(i).optString("name"); return "\u0ec2\u0e95\u0eb0"; }

    /**
   * With no saved printer name, a direct print does nothing and any other print goes through
   * TaskRunner2 kind 2. Once a name is saved, the print task runs after the Bluetooth permissions.
   */
  public final void checkPrinterAndPrint(JSONObject receipt, boolean direct) { UUID serviceUuid = CatPrinterUtils.SERVICE_UUID; if (getSharedPreferences("catPrinter", MODE_PRIVATE).getString("name", null) == null) { if (!direct) { ActivityRunnable task = new ActivityRunnable(this, receipt, 12); requestBluetoothPermissions(new TaskRunner2(2, this, task)); } return; } requestBluetoothPermissions(new ActivityRunnable(this, receipt, 13)); }

  /**
   * Without camera permission stores the tag and requests code 92; the grant path calls this
   * again. Otherwise creates a MediaStore JPEG entry, with a relative path on API 29+, and starts
   * the camera with REQ_PHOTO. A null insert starts the camera without EXTRA_OUTPUT, and
   * onActivityResult then finds no photoUri.
   */
  public final void capturePhoto(String tag) { if(checkSelfPermission(Manifest.permission.CAMERA)!=android.content.pm.PackageManager.PERMISSION_GRANTED){ pendingCameraTag=tag; requestPermissions(new String[]{Manifest.permission.CAMERA},92); return;} cameraTag=tag; Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE); try{ ContentValues values=new ContentValues(); values.put(MediaStore.Images.Media.DISPLAY_NAME,"van_"+System.currentTimeMillis()+".jpg"); values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg"); if(Build.VERSION.SDK_INT>=29) values.put(MediaStore.Images.Media.RELATIVE_PATH,"Pictures/Acme Till"); photoUri=getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values); if(photoUri!=null) intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri); startActivityForResult(intent,82);}catch(Exception e){ showMessage("\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0ec9\u0ead\u0e87\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9"); } }

  /**
   * Highlights the tab whose id equals categoryFilter; CategoryTabListener kind 0 receives the id.
   */
  public final void addCategoryTab(LinearLayout bar,String id,String label) { boolean on=categoryFilter.equals(id); Button tab=ViewFactory.createPrimaryButton(this,label); tab.setTextSize(13); tab.setTextColor(on?-3665874:-15195600); tab.setTypeface(Typeface.DEFAULT,Typeface.BOLD); tab.setBackground(ViewFactory.createRoundedBackground(on?-3854:-1,ViewFactory.dp(this,10),ViewFactory.dp(this,1),on?-870208:-1644309)); tab.setOnClickListener(new CategoryTabListener(this,id,0)); LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(-2,ViewFactory.dp(this,42)); lp.rightMargin=ViewFactory.dp(this,7); bar.addView(tab,lp); }

  /**
   * Linear search by id; an unknown id returns a new empty object, so callers read defaults
   * instead of null.
   */
  public final JSONObject findProduct(String id) { JSONArray a=config2.optJSONArray("products"); for(int i=0;a!=null&&i<a.length();i++) if(id.equals(a.optJSONObject(i).optString("id"))) return a.optJSONObject(i); return new JSONObject(); }

  /**
   * Rate of the entry with this id, or fallback when none matches, including an empty id.
   */
  public final double findTaxRate(String id,double fallback){ JSONArray a=config2.optJSONArray("taxRates"); for(int i=0;a!=null&&i<a.length();i++) if(id.equals(a.optJSONObject(i).optString("id"))) return a.optJSONObject(i).optDouble("rate"); return fallback; }

  /**
   * Refuses sold-out items, bound bills and open-price items. Items with modifier groups open the
   * modifier screen; others join the cart with no modifiers. Exceptions become a toast.
   */
  public final void addToCart(JSONObject item,JSONObject variant){ String key=item.optString("id"); boolean soldOut; synchronized(pendingIds){ soldOut=pendingIds.contains(key); } if(soldOut){showMessage(item.optString("name")+" \u0edd\u0ebb\u0e94\u0e8a\u0ebb\u0ec8\u0ea7\u0e84\u0eb2\u0ea7");return;} if(context.has("appointmentId")||context.has("orderId")){showMessage("\u0e8a\u0eb3\u0ea5\u0eb0\u0e9a\u0eb4\u0e99\u0e97\u0eb5\u0ec8\u0e9c\u0eb9\u0e81\u0ec4\u0ea7\u0ec9\u0e99\u0eb5\u0ec9\u0e81\u0ec8\u0ead\u0e99");return;} if(item.optBoolean("openPrice")){showMessage("\u0e95\u0ec9\u0ead\u0e87\u0e81\u0eb3\u0e99\u0ebb\u0e94\u0ea5\u0eb2\u0e84\u0eb2\u0e81\u0ec8\u0ead\u0e99\u0e82\u0eb2\u0e8d");return;} try{ JSONArray mods=ModifierPricing.resolveModifierGroups(item,config2); if(mods.length()>0){showModifiers(mods,item,variant);return;} addModifiedToCart(new JSONArray(),item,variant);}catch(Exception e){showMessage(e.getMessage());} }

    public int selectedIndex;

    /**
     * Set by maybeStartSync before its task starts; while true, further calls return at once.
     */
    public boolean syncing;



    public long lastActionAt;


    /**
     * Map of variantId to quantity for the load request screen; kept across rebuilds, and its size
     * labels the send button.
     */
    public final LinkedHashMap lookupCache;

    public String pendingValue;

    /**
     * Builds the search and selection list shared by the return and load request screens. selected
     * maps variantId to a Double quantity; the minus and plus ClickHandlers change it and run
     * onChange, and onPick handles search result taps.
     */
    public final void addLookupResults(LinearLayout container, String query, LinkedHashMap selected,
            JSONObject priceContext, Runnable onChange, Consumer onPick) {
        TextView searchField = createInputField(1,
                "\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 / SKU / \u0e9a\u0eb2\u0ec2\u0e84\u0e94");
        searchField.setText(query);
        container.addView(searchField, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 48.0F), 10));

        LinearLayout results = ViewFactory.createVerticalLayout(this);
        container.addView(results);

        // Rebuilds the search results whenever the query text changes
        TaskRunner3 search = new TaskRunner3(this, results, searchField, onPick, priceContext, selected,
                onChange, 2);
        searchField.addTextChangedListener(new TextChangedRunner(search, 0));
        // Runs the search once so results show before any typing.
        search.run();

        ViewGroup list = ViewFactory.createCard(this);
        list.addView(ViewFactory.createTextView(this, "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99", 15.0F, -15195600, true));
        if (selected.isEmpty()) {
            list.addView(ViewFactory.createTextView(this,
                    "\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5 \u2014 \u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2 \u0ec1\u0ea5\u0ec9\u0ea7\u0e81\u0ebb\u0e94 +1",
                    13.0F, -10984332, false), ViewFactory.createMarginParams(this, -1, -2, 6));
        }

        for (Map.Entry entry : (Set<Map.Entry>) selected.entrySet()) {
            JSONObject variant = findVariant((String) entry.getKey());
            JSONObject product = findProduct(variant.optString("productId"));
            // Values must be Double; another boxed type would throw ClassCastException.
            double qty = (Double) entry.getValue();

            LinearLayout row = ViewFactory.createHorizontalRow(this);
            row.setPadding(0, ViewFactory.dp(this, 8.0F), 0, ViewFactory.dp(this, 8.0F));

            ViewGroup info = ViewFactory.createVerticalLayout(this);
            info.addView(ViewFactory.createTextView(this,
                    new StringBuilder().append(product.optString("name"))
                            .append(variant.optString("name").isEmpty() ? ""
                                    : Errors.appendField(variant, "name", new StringBuilder(" \u00b7 ")))
                            .toString(),
                    14.0F, -15195600, true));
            // Price lines appear only with a price context; the load request screen passes null.
            if (priceContext != null) {
                double price = variant.optDouble("price");
                String variantId = variant.optString("id");
                info.addView(ViewFactory.createTextView(this,
                        formatAmount(VanStore.computePrice(price, qty, priceContext, variantId)) + " \u00d7 "
                                + formatAmount(qty),
                        12.0F, -10984332, false));
            }
            row.addView(info, ViewFactory.createWeightParams(1.0F));

            View minusButton = ViewFactory.createIconButton(this, "\u2212");
            minusButton.setOnClickListener(new ClickHandler(qty, selected, entry, onChange));
            row.addView(minusButton);

            row.addView(ViewFactory.createTextView(this, "  " + formatAmount(qty) + "  ", 16.0F, -15195600, true));

            View plusButton = ViewFactory.createIconButton(this, "+");
            plusButton.setOnClickListener(new ClickHandler(selected, entry, qty, onChange));
            row.addView(plusButton);

            list.addView(row);
        }
        container.addView(list, ViewFactory.createMarginParams(this, -1, -2, 12));
    }

    /**
     * Fixed two-line printer test receipt: 30000 + 5000 = 35000, tendered 50000, change 15000.
     * Errors give an empty object.
     */
    public final JSONObject sampleReceipt() {
        try {
            JSONArray lines = new JSONArray().put(
                    new JSONObject()
                            .put("name", "ທົດສອບເຄື່ອງພິມ · ເບຍລາວ")
                            .put("qty", 2)
                            .put("unitPrice", 15000)
                            .put("lineTotal", 30000)
            ).put(new JSONObject().put("name", "ນ້ຳດື່ມ").put("qty", 1).put("unitPrice", 5000).put("lineTotal", 5000));

            return new JSONObject()
                    .put("number", "TEST-0001")
                    .put("createdAt", Instant.now().toString())
                    .put("userName", currentStaff == null ? "" : currentStaff.optString("name"))
                    .put("lines", lines)
                    .put("totals", new JSONObject().put("total", 35000))
                    .put("payments", new JSONArray().put(new JSONObject().put("tendered", 50000)))
                    .put("changeTotal", 15000);
        } catch (Exception error) {
            return new JSONObject();
        }
    }

    /**
     * Owners pass every check; otherwise the key must appear in the staff's permissions array. No
     * staff or no array gives false.
     */
    public final boolean hasPermission(String key) {
        if (currentStaff == null) return false;
        if ("owner".equals(currentStaff.optString("roleKey"))) return true;
        JSONArray permissions = currentStaff.optJSONArray("permissions");
        if (permissions == null) return false;
        for (int i = 0; i < permissions.length(); i++) {
            if (key.equals(permissions.optString(i))) return true;
        }
        return false;
    }

    /**
     * Null means no promotions apply.
     */
    public final PromotionResult computePromotions() {
        if (config2 == null || cartItems.length() == 0) return null;
        // Bound bills never get promotions, matching repricing and loyalty.
        if (context.has("appointmentId") || context.has("orderId")) return null;

        JSONArray allPromotions = config2.optJSONArray("promotions");
        if (allPromotions == null || allPromotions.length() == 0) return null;

        try {
            JSONObject store = config2.optJSONObject("store");
            // The store's timezone, or a fixed zone when it is empty, goes into CartContext with
            // the current instant.
            String timezone = store != null && !store.optString("timezone").isEmpty()
                    ? store.optString("timezone")
                    : "Asia/Vientiane";

            return CartDiscounts.applyPromotions(
                    CartDiscounts.parseLineItems(
                            cartItems,
                            config2.optJSONArray("products")
                    ),
                    CartDiscounts.parsePromotions(allPromotions),
                    new CartContext(
                            Instant.now(),
                            timezone,
                            store == null ? null : store.optString("id"),
                            context.has("customerId") && !context.isNull("customerId")
                                    ? context.optString("customerId")
                                    : null,
                            couponCodes()
                    )
            );
        } catch (Exception error) {
            // Any failure is logged and treated as no promotions rather than blocking the sale.
            Log.w("DALBETO-PROMO", "promotions failed", error);
            return null;
        }
    }

    public final void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public final void addModifiedToCart(JSONArray selectedModifiers, JSONObject product, JSONObject variant) throws JSONException {
        double alreadyInCart = variantQtyInCart(variant.getString("id"));
        // Checks the variant's cart total plus the one unit being added.
        if (!checkSaleAllowed(product, variant, alreadyInCart + 1.0)) return;

        String optionKey = ModifierPricing.modifierSignature(selectedModifiers);
        ModifierPricing.computeLinePrice(
                new JSONObject()
                        .put("unitPrice", variant.getDouble("price"))
                        .put("modifiers", selectedModifiers)
        );

        // A line with the same variant and modifier signature gets +1; otherwise a new line is
        // appended. Example: two taps of one product with the same extras give one line of qty 2.
        for (int i = 0; i < cartItems.length(); i++) {
            JSONObject line = cartItems.getJSONObject(i);
            if (!line.optString("variantId").equals(variant.optString("id"))) continue;

            JSONArray lineModifiers = line.optJSONArray("modifiers");
            String lineKey = ModifierPricing.modifierSignature(lineModifiers);
            if (lineKey.equals(optionKey)) {
                line.put("qty", line.getDouble("qty") + 1.0);
                // After a change: reprice, save the draft, redraw.
                repriceDraftLines();
                persistDraft();
                renderScreen();
                return;
            }
        }

        // unitPrice, listPrice and stdPrice start at the variant price; repriceDraftLines then
        // applies the customer's price list from stdPrice.
        JSONObject newLine = new JSONObject()
                .put("id", randomId())
                .put("productId", product.getString("id"))
                .put("variantId", variant.getString("id"))
                .put("name", product.getString("name"))
                .put("sku", variant.optString("sku"))
                .put("qty", 1)
                .put("unitPrice", variant.getDouble("price"))
                .put("listPrice", variant.getDouble("price"))
                .put("stdPrice", variant.getDouble("price"))
                .put("modifiers", selectedModifiers)
                .put("taxRateId", product.optString("taxRateId").isEmpty() ? JSONObject.NULL : product.optString("taxRateId"))
                .put("tracking", product.optString("tracking", "none"));

        cartItems.put(newLine);
        repriceDraftLines();
        persistDraft();
        renderScreen();
    }

    /**
     * Today's pending data for this visit, or an empty object when missing or from another day.
     */
    public final JSONObject getDayEntry(String visitId) {
        JSONObject pending = VanStore.getPendingVisit(this).optJSONObject(visitId);
        return pending != null && today().equals(pending.optString("day"))
                ? pending
                : new JSONObject();
    }

    /**
     * Same contract as findProduct: a new empty object when no variant matches.
     */
    public final JSONObject findVariant(String variantId) {
        JSONArray variants = config2.optJSONArray("variants");
        if (variants == null) return new JSONObject();

        for (int i = 0; i < variants.length(); i++) {
            JSONObject variant = variants.optJSONObject(i);
            if (variantId.equals(variant.optString("id"))) return variant;
        }

        return new JSONObject();
    }

    /**
     * Defaults to true when never set.
     */
    public final boolean isAutoPrintEnabled() {
        UUID serviceUuid = CatPrinterUtils.SERVICE_UUID;
        return getSharedPreferences("catPrinter", MODE_PRIVATE)
                .getBoolean("autoPrint", true);
    }

    public final void savePendingVisit(String visitId, String key, Object value) {
        try {
            JSONObject pending = VanStore.getPendingVisit(this);
            JSONObject entry = pending.optJSONObject(visitId);
            // A missing entry, or one from an earlier day, is replaced with a fresh entry for
            // today.
            if (entry == null || !today().equals(entry.optString("day"))) {
                entry = new JSONObject().put("day", today());
                pending.put(visitId, entry);
            }

            entry.put(key, value);
            // The whole map is written back as one string; errors are ignored.
            getSharedPreferences("native-register-van", MODE_PRIVATE)
                    .edit()
                    .putString("pendingVisit", pending.toString())
                    .apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sums qty over every line of the variant, since modifiers can split one variant across lines.
     */
    public final double variantQtyInCart(String variantId) {
        double total = 0.0;
        for (int i = 0; i < cartItems.length(); i++) {
            if (variantId.equals(cartItems.optJSONObject(i).optString("variantId"))) {
                total += cartItems.optJSONObject(i).optDouble("qty");
            }
        }
        return total;
    }

    /**
     * onHand (0 when missing) minus the store's uncovered quantity. Example: onHand 10 with 3
     * uncovered gives 7.
     */
    public final double availableStock(JSONObject variant) {
        double onHand = variant.optDouble("onHand", 0.0);
        double uncovered = offlineStore.getUncoveredQuantity(variant.optString("id"));
        return onHand - uncovered;
    }

    /**
     * Stamps an id, user and time, queues an order operation, shows history and starts a sync
     * allowed while busy.
     */
    public final void submitOrder(JSONObject orderData) throws JSONException {
        if (!hasPermission("restaurant.tables") && !hasPermission("pos.sell")) {
            showMessage("ບໍ່ມີສິດຈັດການໂຕະ");
            return;
        }

        orderData.put("id", randomId())
                .put("userId", currentStaff.getString("id"))
                .put("at", nowIsoString());

        offlineStore.queueOperation("order", orderData);
        showHistory();
        startSync(true);
    }

    public final void requestBluetoothPermissions(Runnable callback) {
        String[] permissions;
        // API 31+ needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT; earlier versions need fine location.
        if (Build.VERSION.SDK_INT >= 31) {
            permissions = new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};
        } else {
            permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        }

        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // 0 is PERMISSION_GRANTED.
            if (checkSelfPermission(permission) != 0) {
                missing.add(permission);
            }
        }
        // With everything granted, the callback runs at once.
        if (missing.isEmpty()) {
            callback.run();
            return;
        }

        // Otherwise the callback waits for the result, with task kind 8 for denial; the request
        // uses 82, REQ_PHOTO's value, whose branch in onRequestPermissionsResult runs one of them.
        onPermissionGranted = callback;
        deviceSettings = new RegisterActivityTask(this, 8);
        requestPermissions(missing.toArray(new String[0]), 82);
    }

    /**
     * Each line rounds to a whole number before summing, so 0.4 counts 0 and 1.5 counts 2.
     */
    public final int totalQty() {
        int total = 0;
        for (int i = 0; i < cartItems.length(); i++) {
            total += Math.round((float) cartItems.optJSONObject(i).optDouble("qty"));
        }
        return total;
    }

    /**
     * Needs a signed-in member; StopLocationTask receives the stop, outcome, staff id, reason,
     * sale id, images and note.
     */
    public final void requestStopLocation(
            String outcome,
            String reason,
            String saleId,
            String note,
            JSONArray imageUrls,
            JSONObject stop
    ) {
        JSONObject staff = currentStaff;
        if (staff == null) return;

        String staffId = staff.optString("id");

        VanStore.requestLocation(this, new StopLocationTask(this, stop, outcome, staffId, reason, saleId, imageUrls, note));
    }

    /**
     * Prefix: displayOrigin, then label, or a generic table-bill label for orders.
     */
    public final String cartSummary() {
        String originLabel = context.optString("displayOrigin", context.optString("label", ""));
        if (originLabel.isEmpty() && context.has("orderId")) {
            originLabel = "ບິນໂຕະ";
        }
        return (originLabel.isEmpty() ? "" : originLabel + " · ")
                + totalQty() + " ໜ່ວຍ · "
                + cartItems.length() + " ລາຍການ";
    }

    /**
     * Replaces currentStaff with the entry findPinnedMatch finds in the new config and saves it;
     * returns false when nobody was signed in.
     */
    public final boolean refreshCurrentStaff() {
        JSONObject staff = currentStaff;
        if (staff == null) return false;

        JSONObject match = JsonLookup.findPinnedMatch(config2.optJSONArray("staff"), staff);
        if (match != null) {
            currentStaff = match;
            offlineStore.setUser(match);
            return true;
        }

        // The signed-in staff member is no longer in the config
        currentStaff = null;
        // A member missing from the config is signed out and the login screen is shown.
        offlineStore.setUser(null);
        showStaffLogin();
        return false;
    }

    public final LinearLayout createCardContainer() {
        LinearLayout card = ViewFactory.createCard(this);
        card.setBackground(
                ViewFactory.createRoundedBackground(
                        Color.WHITE,
                        ViewFactory.dp(this, 16.0F),
                        ViewFactory.dp(this, 1.0F),
                        -1972757
                )
        );
        return card;
    }

    public final TextView createCenteredLabel(String text) {
        TextView label = ViewFactory.createTextView(this, text, 17.0F, -10984332, true);
        label.setGravity(Gravity.CENTER);
        return label;
    }

    /**
     * Skips during a sync or save, without a device cookie, or in the first 20 seconds after
     * creation.
     */
    public final void maybeStartSync() {
        if (syncing || busy) return;
        if (!api.hasDeviceCookie()) return;
        if (System.currentTimeMillis() - startedAt < 20000L) return;

        // Set on the UI thread before the thread starts, so a second call sees it.
        syncing = true;

        (new Thread(new RegisterActivityTask(this, 22))).start();
    }

    /**
     * Back button on the left; unlike createHeader, it always sets pendingAction to onBack.
     */
    public final LinearLayout createTitleBar(String title, String subtitle, Runnable onBack) {
        pendingAction = onBack;

        LinearLayout titleBar = ViewFactory.createHorizontalRow(this);
        titleBar.setPadding(
                ViewFactory.dp(this, 12.0F),
                ViewFactory.dp(this, 8.0F),
                ViewFactory.dp(this, 16.0F),
                ViewFactory.dp(this, 12.0F)
        );
        titleBar.setBackgroundColor(Color.WHITE);

        View backButton = ViewFactory.createIconButton(this, "\u2039");
        backButton.setContentDescription("\u0e81\u0eb1\u0e9a\u0e84\u0eb7\u0e99");
        backButton.setOnClickListener(new RunnableClickListener(onBack, 0));
        titleBar.addView(backButton);

        LinearLayout textColumn = ViewFactory.createVerticalLayout(this);
        textColumn.setPadding(ViewFactory.dp(this, 8.0F), 0, 0, 0);
        textColumn.addView(ViewFactory.createTextView(this, title, 22.0F, -15195600, true));
        textColumn.addView(ViewFactory.createTextView(this, subtitle, 12.0F, -10984332, false));
        titleBar.addView(textColumn, ViewFactory.createWeightParams(1.0F));

        return titleBar;
    }

    /**
     * Changes a line by delta; bound bills refuse with a message.
     */
    public final void changeLineQty(int index, int delta) {
        if (!context.has("appointmentId") && !context.has("orderId")) {
            JSONObject line = cartItems.optJSONObject(index);
            double qty = line.optDouble("qty");
            double change = delta;
            double newQty = qty + change;
            // Reaching 0 removes the line without a stock check.
            if (newQty <= 0.0) {
                cartItems.remove(index);
            } else {
                try {
                    JSONObject product = findProduct(line.optString("productId"));
                    JSONObject variant = findVariant(line.optString("variantId"));
                    // The check uses the variant's cart total plus delta, so a decrease also fails
                    // when stock is already short.
                    if (checkSaleAllowed(product, variant, variantQtyInCart(variant.optString("id")) + change)) {
                        line.put("qty", newQty);
                    }
                } catch (Exception ignored) {
                }
            }
            repriceDraftLines();
            persistDraft();
            // The wide sale screen redraws; elsewhere the cart screen is shown.
            if ("sell".equals(currentScreen) && LayoutUtils.isWideLayout(this)) {
                renderScreen();
            } else {
                showCart();
            }
            return;
        }
        showMessage("\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0e88\u0eb2\u0e81\u0e99\u0eb1\u0e94\u0edd\u0eb2\u0e8d \u00b7 \u0ec1\u0e81\u0ec9\u0e99\u0eb1\u0e94\u0edd\u0eb2\u0e8d\u0e81\u0ec8\u0ead\u0e99");
    }

    /**
     * Fails unless the staff may refund and, when shifts apply, an open non-closing shift exists.
     */
    public final void checkRefundAndShift() {
        if (!hasPermission("pos.refund")
                || (shiftsEnabled()
                && (offlineStore.getShift() == null
                || offlineStore.getShift().optBoolean("closing")))) {
            ErrorReporter.fail("ຕ້ອງເປີດກະຂາຍ ແລະມີສິດຄືນເງິນ");
        }
    }

    /**
     * setFillViewport stretches short content to the viewport height.
     */
    public final void addScrollable(LinearLayout container, LinearLayout content) {
        ScrollView scroll = new ScrollView(this);
        scroll.setFillViewport(true);
        scroll.setClipToPadding(false);
        scroll.addView(content);

        Errors.addWeighted(-1, 0, 1.0F, container, scroll);
    }

    /**
     * Fails unless the staff has restaurant.move_merge, no order or sale is queued, and neither id
     * appears in the current draft's or a parked draft's context.
     */
    public final void checkMoveMerge(String fromOrderId, String toOrderId) throws JSONException {
        if (hasPermission("restaurant.move_merge")) {
            JSONArray pending = offlineStore.getOutbox();
            for (int i = 0; i < pending.length(); i++) {
                if (Errors.fieldEquals(pending, i, "kind", "order") || Errors.fieldEquals(pending, i, "kind", "sale")) {
                    ErrorReporter.fail("Sync \u0e9a\u0eb4\u0e99/\u0ead\u0ecd\u0ec0\u0e94\u0eb5\u0ec3\u0eab\u0ec9\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94\u0e81\u0ec8\u0ead\u0e99\u0ea5\u0ea7\u0ea1\u0ec2\u0e95\u0eb0");
                    return;
                }
            }

            // Index -1 checks the current draft, the rest check held drafts
            JSONArray held = offlineStore.getParkedCarts();
            for (int i = -1; i < held.length(); i++) {
                JSONObject draft;
                if (i < 0) {
                    draft = offlineStore.getCart();
                } else {
                    draft = held.getJSONObject(i).getJSONObject("draft");
                }
                JSONObject draftContext = draft == null ? null : draft.optJSONObject("context");
                String orderId = draftContext == null ? "" : draftContext.optString("orderId");
                if (orderId.equals(fromOrderId) || orderId.equals(toOrderId)) {
                    ErrorReporter.fail("\u0ea1\u0eb5\u0e9a\u0eb4\u0e99\u0e82\u0ead\u0e87\u0ec2\u0e95\u0eb0\u0e99\u0eb5\u0ec9\u0ec3\u0e99\u0e81\u0eb0\u0e95\u0ec8\u0eb2/\u0e9a\u0eb4\u0e99\u0e9e\u0eb1\u0e81 \u00b7 \u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0e81\u0ec8\u0ead\u0e99\u0ea5\u0ea7\u0ea1");
                    break;
                }
            }
            return;
        }
        ErrorReporter.fail("\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0eaa\u0eb4\u0e94\u0ea5\u0ea7\u0ea1\u0ec2\u0e95\u0eb0");
    }

    /**
     * filterType is the search query; sending needs at least one item in lookupCache.
     */
    public final void showLoadRequestScreen(String filterType) {
        currentScreen = "loadreq";

        LinearLayout screen = ViewFactory.createVerticalLayout(this);
        screen.setBackgroundColor(-591879);

        screen.addView(
                createHeader(
                        "\u0e82\u0ecd\u0ec2\u0eab\u0ebc\u0e94\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e82\u0eb6\u0ec9\u0e99\u0ea5\u0ebb\u0e94",
                        "ສົ່ງໃຫ້ສາງອະນຸມັດ",
                        new RegisterActivityTask(this, 4),
                        "‹"
                )
        );

        LinearLayout body = ViewFactory.createVerticalLayout(this);
        body.setPadding(
                ViewFactory.dp(this, 12.0F),
                ViewFactory.dp(this, 4.0F),
                ViewFactory.dp(this, 12.0F),
                ViewFactory.dp(this, 16.0F)
        );

        // RegisterActivityTask kind 5 is the change callback; RegisterConsumer kind 1 handles
        // picks.
        RegisterActivityTask backHandler = new RegisterActivityTask(this, 5);

        RegisterConsumer addHandler = new RegisterConsumer(this, 1);

        addLookupResults(
                body,
                filterType,
                lookupCache,
                null,
                backHandler,
                addHandler
        );

        ScrollView scroll = new ScrollView(this);
        scroll.addView(body);
        Errors.addWeighted(-1, 0, 1.0F, screen, scroll);

        View sendButton = ViewFactory.createPrimaryButton(
                this,
                lookupCache.isEmpty() ? "ສົ່ງຄຳຂໍ" : "ສົ່ງຄຳຂໍ " + lookupCache.size() + " ລາຍການ"
        );
        sendButton.setEnabled(!lookupCache.isEmpty());
        sendButton.setOnClickListener(new NavigationClickListener(this, 5));

        ViewGroup bottom = ViewFactory.createCard(this);
        bottom.addView(
                sendButton,
                new LinearLayout.LayoutParams(
                        -1,
                        ViewFactory.dp(this, 52.0F)
                )
        );
        screen.addView(bottom);

        showScreen(screen);
    }


    public int pageIndex;

    public String statusText = "";

    public String selectedId;

    // Reports when one of the given order lines is already in a queued sale or a parked draft of that order.
  public final void ensureItemsNotBilled(String orderId, JSONArray itemIds) throws JSONException {
    // The check reads local sale history, then parked drafts; ErrorReporter.report gets the first
    // match's message.
    String message = billedItemsMessage(orderId, itemIds);
    if (message != null) {
      ErrorReporter.report(message);
    }
  }

  /**
   * History first, then parked drafts; the first match returns its message, otherwise null. The
   * current cart is not scanned, so callers can pass its own item ids.
   */
  private String billedItemsMessage(String orderId, JSONArray itemIds) throws JSONException {
    JSONArray sales = offlineStore.getHistory();
    JSONArray drafts = offlineStore.getParkedCarts();
    for (int i = 0; i < sales.length(); i++) {
      JSONObject sale = sales.getJSONObject(i).getJSONObject("sale");
      if (orderId.equals(sale.optString("orderId"))) {
        JSONArray lines = sale.getJSONArray("lines");
        for (int j = 0; j < lines.length(); j++) {
          for (int k = 0; k < itemIds.length(); k++) {
            if (Errors.fieldEquals(lines, j, "orderItemId", itemIds.getString(k))) {
              return "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0e99\u0eb5\u0ec9\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e9a\u0eb4\u0e99\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0e81\u0ea7\u0e94\u0e9b\u0eb0\u0eab\u0ea7\u0eb1\u0e94/Sync";
            }
          }
        }
      }
    }
    for (int i = 0; i < drafts.length(); i++) {
      JSONObject draft = drafts.getJSONObject(i).getJSONObject("draft");
      JSONObject draftContext = draft.optJSONObject("context");
      if (draftContext != null && orderId.equals(draftContext.optString("orderId"))) {
        JSONArray lines = draft.getJSONArray("lines");
        for (int j = 0; j < lines.length(); j++) {
          for (int k = 0; k < itemIds.length(); k++) {
            if (Errors.fieldEquals(lines, j, "orderItemId", itemIds.getString(k))) {
              return "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0e99\u0eb5\u0ec9\u0ea2\u0eb9\u0ec8\u0ec3\u0e99\u0e9a\u0eb4\u0e99\u0e9e\u0eb1\u0e81\u0ec4\u0ea7\u0ec9";
            }
          }
        }
      }
    }
    return null;
  }

    /**
     * Three paths by context: appointments and table bills finish on a background ActionRunnable
     * (kinds 3 and 2) with copies of cart and context and the saved draft string; direct sales are
     * queued at once.
     */
    public final void checkout(JSONObject sale, Button confirmButton) throws JSONException {
    if (context.has("appointmentId")) {
      JSONObject draft = new JSONObject().put("lines", new JSONArray(cartItems.toString()))
        .put("context", new JSONObject(context.toString()));
      String parked = offlineStore.getCart().toString();
      String day = context.optString("appointmentDate", today());
      new Thread(new ActionRunnable(this, day, sale, draft, parked, confirmButton, 3)).start();
    }
    else if (context.has("orderId")) {
      // Table bills need restaurant.pay and pos.sell.
      if (!hasPermission("restaurant.pay") || !hasPermission("pos.sell")) {
        ErrorReporter.report("\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0eaa\u0eb4\u0e94\u0e8a\u0eb3\u0ea5\u0eb0\u0e9a\u0eb4\u0e99\u0ec2\u0e95\u0eb0");
      }
      else {
        JSONObject draft2 = new JSONObject().put("lines", new JSONArray(cartItems.toString()))
          .put("context", new JSONObject(context.toString()));
        String parked2 = offlineStore.getCart().toString();
        JSONArray items = new JSONArray();
        // Every line needs orderItemId; getString throws otherwise.
        for (int i = 0; i < cartItems.length(); i++) {
          items.put(cartItems.getJSONObject(i).getString("orderItemId"));
        }
        // Lines already billed locally stop the payment before any thread starts.
        String billed = billedItemsMessage(context.getString("orderId"), items);
        if (billed != null) {
          ErrorReporter.report(billed);
          return;
        }
        new Thread(new ActionRunnable(this, sale, draft2, items, parked2, confirmButton, 2)).start();
      }
    }
    else {
      // Direct sale: queue it, reset the cart, and for a van stop reduce the customer's
      // receivable by the amount paid on account.
      JSONObject vanStop = context.optJSONObject("vanStop");
      offlineStore.queueSale(sale);
      // Cart and context are replaced in memory only; the stored draft is not rewritten here.
      cartItems = new JSONArray();
      context = new JSONObject();
      busy = false;
      if (vanStop != null) {
        JSONArray payments = sale.optJSONArray("payments");
        double accountTotal = 0.0;
        for (int i = 0; payments != null && i < payments.length(); i++) {
          if ("account".equals(payments.optJSONObject(i).optString("method"))) {
            accountTotal = accountTotal + payments.optJSONObject(i).optDouble("amountBase");
          }
        }
        // The account total goes in negated; submitReturn passes a positive total for credit
        // returns.
        if (accountTotal > 0) VanStore.reduceStopAr(this, config, vanStop.optString("customerId"), -accountTotal);
        requestStopLocation("sold", null, sale.optString("id"), null, null, vanStop);
      }
      showDoneScreen(sale);
      // A sync allowed while busy starts after the done screen is shown.
      startSync(true);
    }
  }

    // Re-prices the cart lines against the current price list: keeps stdPrice and skips
    // fixed-priced lines and lines that belong to an order.
  public final void repriceDraftLines() {
    // Bound bills keep their prices.
    if (config2 == null || context.has("appointmentId") || context.has("orderId")) return;
    JSONObject pl = VanStore.findPriceList(context.optString("priceListId", null), config2);
    try {
      for (int i = 0; i < cartItems.length(); i++) {
        JSONObject line = cartItems.getJSONObject(i);
        if (line.optBoolean("fixedPrice") || line.has("orderItemId")) continue; // fixed price or order line
        // stdPrice is taken from the variant once and reused, so repricing does not compound.
        double std = line.has("stdPrice") ? line.optDouble("stdPrice") : findVariant(line.optString("variantId")).optDouble("price");
        // Priced at the current quantity, so quantity tiers apply; unit and list price both take
        // the result.
        double u = VanStore.computePrice(std, line.optDouble("qty"), pl, line.optString("variantId"));
        line.put("stdPrice", std).put("unitPrice", u).put("listPrice", u);
      }
    } catch (Exception ignored) {}
  }

    public final void showPreorder(final String query, final JSONObject customer) {
    currentScreen = "preorder";
    LinearLayout root = ViewFactory.createVerticalLayout(this);
    root.setBackgroundColor(0xFFF6F7F9);
    root.addView(createHeader("\u0eaa\u0eb1\u0ec8\u0e87\u0ea5\u0ec8\u0ea7\u0e87\u0edc\u0ec9\u0eb2", customer.optString("name"), new RegisterActivityTask(this, 4), "\u2039"));
    LinearLayout page = ViewFactory.createVerticalLayout(this);
    page.setPadding(ViewFactory.dp(this, 12), ViewFactory.dp(this, 10), ViewFactory.dp(this, 12), ViewFactory.dp(this, 16));

    // day segment: tomorrow / day after tomorrow / in 3 days
    LinearLayout modes = ViewFactory.createHorizontalRow(this);
    String[] modeLabels = new String[]{"\u0ea1\u0eb7\u0ec9\u0ead\u0eb7\u0ec8\u0e99", "\u0ea1\u0eb7\u0ec9\u0eae\u0eb7", "\u0ead\u0eb5\u0e81 3 \u0ea1\u0eb7\u0ec9"};
    for (int i = 0; i < 3; i++) {
      // Modes run 1 to 3; the one equal to counter is highlighted.
      final int mode = i + 1;
      Button segButton = ViewFactory.createPrimaryButton(this, modeLabels[i]);
      segButton.setTextColor(mode == counter ? 0xFFC8102E : 0xFF586474);
      segButton.setBackground(ViewFactory.createRoundedBackground(mode == counter ? 0xFFFFF0F2 : -1, ViewFactory.dp(this, 8), ViewFactory.dp(this, 1), 0xFFE6E8EB));
      segButton.setOnClickListener(new PaymentTypeListener(mode, this, query, customer));
      LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, ViewFactory.dp(this, 44), 1f);
      if (i > 0) p.leftMargin = ViewFactory.dp(this, 6);
      modes.addView(segButton, p);
    }
    page.addView(modes);

    // search bar
    final EditText searchInput = createInputField(1, "\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 / SKU / \u0e9a\u0eb2\u0ec2\u0e84\u0e94");
    searchInput.setText(query);
    page.addView(searchInput, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 48), 10));

    // product picker
    final LinearLayout picker = ViewFactory.createVerticalLayout(this);
    page.addView(picker);
    JSONObject priceList = VanStore.findPriceList(customer.isNull("priceListId") ? null : customer.optString("priceListId"), config2);
    // PosUiTask kind 1 redraws the picker on every search change and once now.
    PosUiTask repaint = new PosUiTask(this, picker, searchInput, priceList, customer, 1);
    searchInput.addTextChangedListener(new TextChangedRunner(repaint, 3));
    repaint.run();

    // ---- ordered lines ----
    ViewGroup orderCard = ViewFactory.createCard(this);
    orderCard.addView(ViewFactory.createTextView(this, "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0eaa\u0eb1\u0ec8\u0e87", 15, 0xFF182230, true));
    final LinkedHashMap lines = cartLines;
    if (lines.isEmpty()) {
      orderCard.addView(ViewFactory.createTextView(this, "\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5 \u2014 \u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0e97\u0eb5\u0ec8\u0eae\u0ec9\u0eb2\u0e99\u0eaa\u0eb1\u0ec8\u0e87", 13, 0xFF586474, false), ViewFactory.createMarginParams(this, -1, -2, 6));
    }
    double total = 0;
    for (Object entry : lines.entrySet()) {
      Map.Entry mapEntry = (Map.Entry) entry;
      JSONObject v = findVariant((String) mapEntry.getKey());
      JSONObject p = findProduct(v.optString("productId"));
      // Quantities must be Double; another boxed type would throw.
      double qty = (Double) mapEntry.getValue();
      double unit = VanStore.computePrice(v.optDouble("price"), qty, priceList, v.optString("id"));
      total = total + unit * qty;
      final EditText finalSearch = searchInput;
      LinearLayout row = ViewFactory.createHorizontalRow(this);
      row.setPadding(0, ViewFactory.dp(this, 8), 0, ViewFactory.dp(this, 8));
      LinearLayout info = ViewFactory.createVerticalLayout(this);
      info.addView(ViewFactory.createTextView(this, p.optString("name") + (v.optString("name").isEmpty() ? "" : Errors.appendField(v, "name", new StringBuilder(" \u00b7 "))), 14, 0xFF182230, true));
      info.addView(ViewFactory.createTextView(this, formatAmount(unit) + " \u00d7 " + formatAmount(qty), 12, 0xFF586474, false));
      row.addView(info, ViewFactory.createWeightParams(1));
      View minusBtn = ViewFactory.createIconButton(this, "\u2212");
      minusBtn.setOnClickListener(new QuantityListener(this, qty, mapEntry, customer, finalSearch));
      row.addView(minusBtn);
      row.addView(ViewFactory.createTextView(this, "  " + formatAmount(qty) + "  ", 16, 0xFF182230, true));
      View plusBtn = ViewFactory.createIconButton(this, "+");
      plusBtn.setOnClickListener(new QuantityListener(this, mapEntry, qty, customer, finalSearch));
      row.addView(plusBtn);
      orderCard.addView(row);
    }
    page.addView(orderCard, ViewFactory.createMarginParams(this, -1, -2, 12));

    ScrollView scroll = new ScrollView(this);
    scroll.addView(page);
    Errors.addWeightedView(-1, 0, 1f, root, scroll);

    // bottom confirm bar
    final View confirm = ViewFactory.createSecondaryButton(this, lines.isEmpty() ? "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0ead\u0ecd\u0ec0\u0e94\u0eb5" : "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0ead\u0ecd\u0ec0\u0e94\u0eb5 " + lines.size() + " \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99 \u00b7 " + formatAmount(total) + " \u20ad");
    // Saving needs at least one line; RegisterActionListener kind 2 receives the customer.
    confirm.setEnabled(!lines.isEmpty());
    confirm.setOnClickListener(new RegisterActionListener(this, customer, 2));
    ViewGroup bottom = ViewFactory.createCard(this);
    bottom.addView(confirm, new LinearLayout.LayoutParams(-1, ViewFactory.dp(this, 52)));
    root.addView(bottom);

    showScreen(root);
  }

    // Fills the shell with the product catalog, filtered by category and search text,
    // as a grid of product cards (one per product, using its default variant).
  public final void renderProductGrid(LinearLayout shell) {
    shell.removeAllViews();
    JSONArray products = config2.optJSONArray("products");
    int shown = 0;
    // list mode or large fonts: one column; otherwise 2-5 columns by screen width.
    int cols = (getSharedPreferences("till-ui", MODE_PRIVATE).getBoolean("catalog-list", false) || getResources().getConfiguration().fontScale >= 1.4f) ? 1 : Math.max(2, Math.min(5, getResources().getConfiguration().screenWidthDp / 170));
    LinearLayout row = null;
    if (products != null) {
      for (int i = 0; i < products.length(); i++) {
        JSONObject p = products.optJSONObject(i);
        if (!categoryFilter.equals("all") && !categoryFilter.equals(p.optString("categoryId"))) continue;
        if (!searchText.trim().isEmpty()) {
          // Names and sku match case-insensitively, but barcodes are compared with the lower-cased
          // query.
          String q = searchText.toLowerCase(Locale.ROOT);
          boolean hit = p.optString("name").toLowerCase(Locale.ROOT).contains(q) || p.optString("nameEn").toLowerCase(Locale.ROOT).contains(q);
          if (!hit) { JSONArray vs = config2.optJSONArray("variants"); if (vs != null) for (int k = 0; k < vs.length(); k++) { JSONObject vv = vs.optJSONObject(k); if (vv.optString("productId").equals(p.optString("id")) && (vv.optString("sku").toLowerCase(Locale.ROOT).contains(q) || vv.optString("barcode").contains(q))) { hit = true; break; } } }
          if (!hit) continue;
        }
        // this product's first variant, or its default one
        JSONArray vs0 = config2.optJSONArray("variants");
        String pid = p.optString("id");
        JSONObject v = null;
        // The first variant of the product is used, but an isDefault variant wins and ends the
        // scan.
        if (vs0 != null) for (int ki = 0; ki < vs0.length(); ki++) { JSONObject vv = vs0.optJSONObject(ki); if (vv.optString("productId").equals(pid)) { if (v == null) v = vv; if (vv.optBoolean("isDefault")) { v = vv; break; } } }
        // Products without variants are skipped.
        if (v == null) continue;
        // shown counts placed cards, so skipped products leave no gaps.
        int col = shown % cols;
        if (col == 0) { row = ViewFactory.createHorizontalRow(this); row.setGravity(Gravity.TOP); shell.addView(row, ViewFactory.createMarginParams(this, -1, -2, shown == 0 ? 0 : 10)); }

        LinearLayout card = ViewFactory.createVerticalLayout(this);
        card.setPadding(ViewFactory.dp(this, 12), ViewFactory.dp(this, 12), ViewFactory.dp(this, 12), ViewFactory.dp(this, 12));
        card.setBackground(ViewFactory.createRoundedBackground(-1, ViewFactory.dp(this, 10), ViewFactory.dp(this, 1), 0xFFE6E8EB));
        int accent;
        try {
          // An invalid colour string falls back to the default accent.
          accent = !p.isNull("color") ? Color.parseColor(p.optString("color")) : 0xFFC8102E;
        } catch (IllegalArgumentException e) {
          accent = 0xFFC8102E;
        }

        // top: initials badge and stock pill
        LinearLayout top = ViewFactory.createHorizontalRow(this);
        TextView badge = ViewFactory.createTextView(this, initialLetter(p.optString("name")), 18, accent, true);
        badge.setGravity(Gravity.CENTER);
        badge.setBackground(ViewFactory.createRoundedBackground(0xFFFFF0F2, ViewFactory.dp(this, 10), 0, 0));
        top.addView(badge, new LinearLayout.LayoutParams(ViewFactory.dp(this, 40), ViewFactory.dp(this, 40)));
        top.addView(new View(this), ViewFactory.createWeightParams(1));
        // trackStock defaults to whether the variant has onHand.
        boolean trackStock = p.optBoolean("trackStock", !v.isNull("onHand"));
        double onHand = availableStock(v);
        if (trackStock) {
          int sign = onHand < 0.0 ? -1 : onHand == 0.0 ? 0 : 1;
          TextView stock = ViewFactory.createTextView(this, sign < 0 ? "\u0e95\u0eb4\u0e94\u0ea5\u0ebb\u0e9a " + formatNumber(onHand) : onHand == 0.0 ? "\u0edd\u0ebb\u0e94" : "\u0ec0\u0eab\u0ebc\u0eb7\u0ead " + formatNumber(onHand), 12, sign <= 0 ? 0xFFB42336 : 0xFF13764B, true);
          stock.setPadding(ViewFactory.dp(this, 10), ViewFactory.dp(this, 3), ViewFactory.dp(this, 10), ViewFactory.dp(this, 4));
          stock.setBackground(ViewFactory.createRoundedBackground(sign <= 0 ? 0xFFFDECEC : 0xFFE8F5EE, ViewFactory.dp(this, 99), 0, 0));
          top.addView(stock);
        }
        card.addView(top);

        TextView name = ViewFactory.createTextView(this, p.optString("name"), 14, 0xFF182230, true);
        name.setMaxLines(2);
        name.setEllipsize(TextUtils.TruncateAt.END);
        card.addView(name, ViewFactory.createMarginParams(this, -1, -2, 8));
        double inCart = variantQtyInCart(v.optString("id"));
        if (inCart > 0.0) {
          card.addView(ViewFactory.createTextView(this, "\u0ec3\u0e99\u0e9a\u0eb4\u0e99 " + formatNumber(inCart), 12, 0xFFC8102E, true), ViewFactory.createMarginParams(this, -1, -2, 4));
        }

        // bottom: price and add button
        LinearLayout priceRow = ViewFactory.createHorizontalRow(this);
        TextView price = ViewFactory.createTextView(this, formatAmount(v.optDouble("price")) + " \u20ad", 16, 0xFF182230, true);
        price.setFontFeatureSettings("tnum");
        priceRow.addView(price, ViewFactory.createWeightParams(1));
        TextView add = ViewFactory.createTextView(this, "+", 20, -1, true);
        add.setGravity(Gravity.CENTER);
        add.setBackground(ViewFactory.createRoundedBackground(0xFFC8102E, ViewFactory.dp(this, 99), 0, 0));
        priceRow.addView(add, new LinearLayout.LayoutParams(ViewFactory.dp(this, 32), ViewFactory.dp(this, 32)));
        card.addView(priceRow, ViewFactory.createMarginParams(this, -1, -2, 6));

        // Greyed by product id, the same key addToCart checks.
        boolean soldOut;
        synchronized (pendingIds) {
          soldOut = pendingIds.contains(p.optString("id"));
        }
        if (soldOut) {
          card.setAlpha(0.45f);
          add.setText("\u0edd\u0ebb\u0e94");
          add.setTextSize(11);
          add.setBackground(ViewFactory.createRoundedBackground(0xFFB42336, ViewFactory.dp(this, 99), 0, 0));
        }
        card.setClickable(true);
        card.setFocusable(true);
        card.setContentDescription(p.optString("name") + " " + formatAmount(v.optDouble("price")) + " \u0e81\u0eb5\u0e9a" + (soldOut ? " \u0edd\u0ebb\u0e94" : ""));
        card.setForeground(getDrawable(android.R.drawable.list_selector_background));
        // RegisterActionListener kind 20 receives the product.
        card.setOnClickListener(new RegisterActionListener(this, p, 20));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1f);
        if (col > 0) lp.leftMargin = ViewFactory.dp(this, 10);
        row.addView(card, lp);
        shown++;
      }
    }
    // Pads the last row with weighted blanks so its cards keep full-row width.
    if (row != null) { int fill = shown % cols; if (fill != 0) for (int f = fill; f < cols; f++) { View filler = new View(this); LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(0, 1, 1f); fp.leftMargin = ViewFactory.dp(this, 10); row.addView(filler, fp); } }
    if (shown == 0) { TextView empty = createCenteredLabel("\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\n\u0ea5\u0ead\u0e87\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2 \u0eab\u0ebc\u0eb7\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0edd\u0ea7\u0e94\u0ead\u0eb7\u0ec8\u0e99"); empty.setPadding(0, ViewFactory.dp(this, 70), 0, ViewFactory.dp(this, 70)); shell.addView(empty); }
  }

    /**
     * Delay of the task onResume posts.
     */
    private static final long POLL_INTERVAL_MS = 20_000L;

    /**
     * Request code for the scanner result.
     */
    private static final int REQ_SCAN = 81;

    /**
     * Request code for camera capture; requestBluetoothPermissions uses the same number.
     */
    private static final int REQ_PHOTO = 82;

    /** Action to run once the permission request is granted. */
 public Runnable onPermissionGranted;

    /** Runs instead when the permission request is denied. */
 public RegisterActivityTask deviceSettings;

    public long lastTimestamp;

    public String historyFilter;

 @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
  super.onActivityResult(requestCode, resultCode, data);
  if (requestCode == REQ_PHOTO) {
   Uri uri = photoUri;
   if (resultCode == RESULT_OK && uri != null) {
    try {
     // Two-pass decode: read the bounds first, then decode a downsampled bitmap.
     android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
     bounds.inJustDecodeBounds = true;
     try (java.io.InputStream in = getContentResolver().openInputStream(uri)) {
      android.graphics.BitmapFactory.decodeStream(in, null, bounds);
     }
     int sample = 1; // keep halving until under the 2048 cap
     while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 2048) sample *= 2;
     android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
     opts.inSampleSize = sample;
     final android.graphics.Bitmap decoded;
     try (java.io.InputStream in = getContentResolver().openInputStream(uri)) {
      decoded = android.graphics.BitmapFactory.decodeStream(in, null, opts);
     }
     float scale = Math.min(1f, 1024f / Math.max(decoded.getWidth(), decoded.getHeight()));
     Bitmap scaled = scale < 1f
      ? Bitmap.createScaledBitmap(decoded, Math.round(decoded.getWidth() * scale),
        Math.round(decoded.getHeight() * scale), true)
      : decoded;
     ByteArrayOutputStream bos = new ByteArrayOutputStream();
     // JPEG quality 70, saved in app storage.
     scaled.compress(android.graphics.Bitmap.CompressFormat.JPEG, 70, bos);
     String saved = savePhotoFile(bos.toByteArray());
     // The MediaStore copy is deleted once the app file exists.
     try { getContentResolver().delete(uri, null, null); } catch (Exception ignored) {}
     photoUri = null;
     if ("outlet".equals(cameraTag)) {
      // New-outlet capture: the photo path goes to the store form.
      photoPath = saved;
      openNewStoreDialog();
     } else {
      // Non-outlet tags carry a six-character prefix before the visit id.
      savePendingVisit(cameraTag.substring(6), "photoFile", saved);
      showMessage("\u0ec1\u0e99\u0e9a\u0eae\u0eb9\u0e9a\u0ec1\u0ea5\u0ec9\u0ea7 \u2014 \u0e88\u0eb0\u0eaa\u0ebb\u0ec8\u0e87\u0e9e\u0ec9\u0ead\u0ea1\u0e81\u0eb2\u0e99\u0ea2\u0ec9\u0ebd\u0ea1");
      buildRouteScreen();
     }
    } catch (Exception e) {
     showMessage("\u0ead\u0ec8\u0eb2\u0e99\u0eae\u0eb9\u0e9a\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9");
     buildRouteScreen();
    }
   } else {
    // Cancelled capture: don't leave the empty target behind.
    if (uri != null) {
     try { getContentResolver().delete(uri, null, null); } catch (Exception ignored) {}
    }
    // Cancelled or failed captures still reset photoUri.
    photoUri = null;
    if ("outlet".equals(cameraTag)) openNewStoreDialog();
    else buildRouteScreen();
   }
   return;
  }
  if (requestCode == REQ_SCAN) {
   if (resultCode != RESULT_OK || data == null) return;
   String[] codes = data.getStringArrayExtra("codes");
   String code = codes == null || codes.length == 0 ? null : codes[0];
   // An empty scan clears the search and redraws.
   if (code == null || code.isEmpty()) { searchText = ""; renderScreen(); return; }
   // Variant-exact match by barcode or sku; otherwise the code becomes the search text.
   JSONObject matched = null;
   JSONArray variants = config2.optJSONArray("variants");
   for (int i = 0; variants != null && i < variants.length(); i++) {
    org.json.JSONObject v = variants.optJSONObject(i);
    // Barcode must match exactly; sku ignores case.
    if (code.equals(v.optString("barcode")) || code.equalsIgnoreCase(v.optString("sku"))) {
     matched = v; break;
    }
   }
   // With no match, the code becomes the search text.
   if (matched == null) {
    searchText = code; renderScreen();
    showMessage("\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a\u0e9a\u0eb2\u0ec2\u0e84\u0e94 ".concat(code));
    return;
   }
   JSONObject product = findProduct(matched.optString("productId"));
   addToCart(product, matched);
  }
 }

    /**
     * Rebuilds only the sell and cart screens for the new configuration, and only when idle with
     * config and staff loaded.
     */
    @Override public final void onConfigurationChanged(Configuration newConfig) {
  super.onConfigurationChanged(newConfig);
  if (busy || config2 == null || currentStaff == null) return;
  String screen = currentScreen;
  if ("sell".equals(screen)) renderScreen();
  else if ("cart".equals(screen)) showCart();
 }

    @Override public final void onCreate(Bundle bundle) {
  super.onCreate(bundle);
  getWindow().setSoftInputMode(19);
  api = new RegisterApiClient(this);
  offlineStore = OfflineCacheStore.getInstance(this);
  contentFrame = new FrameLayout(this);
  contentFrame.setBackgroundColor(0xFFF6F7F9);
  setContentView(contentFrame);
  ViewFactory.applyWindowInsets(contentFrame);
  // Restore the saved cart draft, if any.
  JSONObject draft = offlineStore.getCart();
  // A saved draft restores lines and context; missing parts become empty.
  if (draft != null) {
   cartItems = draft.optJSONArray("lines") == null ? new JSONArray() : draft.optJSONArray("lines");
   context = draft.optJSONObject("context") == null ? new JSONObject() : draft.optJSONObject("context");
  }
  if (Build.VERSION.SDK_INT >= 33) {
   // API 33+ handles back through BackInvokedCallback kind 2.
   BackCompat.registerBackCallback(getOnBackInvokedDispatcher(), new BackInvokedCallback(this, 2));
  }
  loadMenu();
 }

    @Override public final boolean onKeyDown(int keyCode, KeyEvent event) {
  // From API 33 on, the back callback registered in onCreate handles back.
  if (keyCode != KeyEvent.KEYCODE_BACK || Build.VERSION.SDK_INT >= 33) {
   return super.onKeyDown(keyCode, event);
  }
  if (busy) {
   showMessage("\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81 \u00b7 \u0e81\u0eb0\u0ea5\u0eb8\u0e99\u0eb2\u0ea5\u0ecd\u0e96\u0ec9\u0eb2");
   return true;
  }
  // Without pendingAction, back finishes the activity.
  Runnable action = pendingAction;
  if (action != null) {
   action.run();
  } else {
   finish();
  }
  return true;
 }

    /**
     * The new intent replaces getIntent so routeWorkspaceIntent reads its target; ignored while
     * busy or before staff and config are ready.
     */
    @Override public final void onNewIntent(Intent intent) {
  super.onNewIntent(intent);
  setIntent(intent);
  if (busy) return;
  if (config2 != null && currentStaff != null) {
   routeWorkspaceIntent();
  }
 }

    @Override public final void onPause() {
  super.onPause();
  // Drops the pending poll while paused; onResume posts it again.
  handler.removeCallbacksAndMessages(null);
 }

    @Override public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
  super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  // Camera permission result.
  if (requestCode == 92) {
   // Camera permission for a photo capture.
   String tag = pendingCameraTag; pendingCameraTag = null;
   if (tag != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
    capturePhoto(tag);
    return;
   }
   showMessage("\u0e95\u0ec9\u0ead\u0e87\u0ead\u0eb0\u0e99\u0eb8\u0e8d\u0eb2\u0e94\u0e81\u0ec9\u0ead\u0e87");
   return;
  }
  // Only REQ_PHOTO's value continues; other codes, such as location 91, end here.
  if (requestCode != REQ_PHOTO) return;
  // Needs at least one result and all granted; an empty array counts as denied.
  boolean granted = grantResults.length > 0;
  for (int r : grantResults) { if (r != PackageManager.PERMISSION_GRANTED) granted = false; }
  // Branch on grant state; both pending runnables are cleared either way.
  Runnable next = granted ? onPermissionGranted : deviceSettings;
  onPermissionGranted = null; deviceSettings = null;
  if (next != null) next.run();
 }

    @Override public final void onResume() {
  super.onResume();
  if (config2 != null && currentStaff != null) {
   // Starts a sync not allowed while busy, plus the delayed one.
   startSync(false);
   maybeStartSync();
  }
  handler.removeCallbacksAndMessages(null);
  // Reposted after 20 seconds as ActionClickListener2 kind 11.
  handler.postDelayed(new ActionClickListener2(this, 11), POLL_INTERVAL_MS);
 }

 /**
  * Coupon strings from context in order; empty without coupons.
  */
 public final ArrayList couponCodes() {
     ArrayList out = new ArrayList<>();
     org.json.JSONArray coupons = context.optJSONArray("coupons");
     for (int i = 0; coupons != null && i < coupons.length(); i++) out.add(coupons.optString(i));
     return out;
 }

    /** True when the tenant is a restaurant with restaurant settings. */
 public final boolean isRestaurantTenant() {
     return config2 != null && "restaurant".equals(config2.optJSONObject("tenant").optString("businessType"))
             && config2.optJSONObject("restaurant") != null;
 }

    /** Customer picker button, or the picked customer's row with a clear button. */
 public final void addCustomerCard(LinearLayout left) {
     // Bound bills show no customer card.
     if (context.has("appointmentId") || context.has("orderId")) return;
     if (!context.has("customerId")) {
         // Restaurants without van data get no customer picker.
         if (isRestaurantTenant() && !VanStore.hasVan(config)) return;
         Button el = ViewFactory.createPrimaryButton(this,
             "\ud83d\udc64 \u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0ea5\u0eb9\u0e81\u0e84\u0ec9\u0eb2 \u00b7 \u0ea5\u0eb2\u0e84\u0eb2 / \u0e95\u0eb4\u0e94\u0edc\u0eb5\u0ec9 / \u0eaa\u0eb0\u0ea1\u0eb2\u0e8a\u0eb4\u0e81");
         el.setTextSize(13.0F);
         el.setOnClickListener(new NativeRegisterClickListener(this, 1));
         LinearLayout.LayoutParams p = ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewFactory.dp(this, 44.0F), 8);
         p.leftMargin = ViewFactory.dp(this, 12.0F); p.rightMargin = ViewFactory.dp(this, 12.0F);
         left.addView(el, p);
         return;
     }
     LinearLayout row = ViewFactory.createHorizontalRow(this);
     row.setPadding(ViewFactory.dp(this, 14.0F), ViewFactory.dp(this, 8.0F), ViewFactory.dp(this, 10.0F), ViewFactory.dp(this, 8.0F));
     row.setBackground(ViewFactory.createRoundedBackground(0xFFFFF0F2, ViewFactory.dp(this, 10.0F), 0, 0));
     org.json.JSONObject pl = VanStore.findPriceList(context.optString("priceListId", null), config2);
     String disc = getLoyaltyDiscountPct() > 0.0 ? " \u00b7 \u0eaa\u0eb0\u0ea1\u0eb2\u0e8a\u0eb4\u0e81 \u2212" + formatAmount(getLoyaltyDiscountPct()) + "%" : "";
     String meta = (context.has("customerOrderNumber") ? "\u0ead\u0ecd\u0ec0\u0e94\u0eb5 " + context.optString("customerOrderNumber") + " \u00b7 " : "")
         + (pl == null ? "\u0ea5\u0eb2\u0e84\u0eb2\u0e9b\u0ebb\u0e81\u0e81\u0eb0\u0e95\u0eb4"
             : Errors.appendOpt(pl, "name", new StringBuilder("\u0ea5\u0eb2\u0e84\u0eb2: "))) + disc;
     LinearLayout info = ViewFactory.createVerticalLayout(this);
     info.addView(ViewFactory.createTextView(this, Errors.appendOpt(context, "customerName", new StringBuilder("\ud83d\udc64 ")), 15.0F, 0xFF182230, true));
     info.addView(ViewFactory.createTextView(this, meta, 12.0F, 0xFF586474, false));
     row.addView(info, ViewFactory.createWeightParams(1.0F));
     View clear = ViewFactory.createIconButton(this, "\u2715");
     clear.setContentDescription("\u0ea5\u0ec9\u0eb2\u0e87\u0ea5\u0eb9\u0e81\u0e84\u0ec9\u0eb2");
     clear.setOnClickListener(new NativeRegisterClickListener(this, 2));
     row.addView(clear);
     LinearLayout.LayoutParams p = ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 8);
     p.leftMargin = ViewFactory.dp(this, 12.0F); p.rightMargin = ViewFactory.dp(this, 12.0F);
     left.addView(row, p);
 }

    /** Resolves the signed-in staff member, or picks one for PIN entry, or shows the staff login. */
 public final void restoreStaff() {
     JSONObject saved = offlineStore.getUser();
     JSONArray staff = config2.optJSONArray("staff");
     // The saved user is kept only if findPinnedMatch finds them in the current staff.
     JSONObject match = JsonLookup.findPinnedMatch(staff, saved);
     if (match != null) {
         currentStaff = match;
         offlineStore.setPinStaffId(match.optString("id"));
         routeWorkspaceIntent();
         return;
     }
     currentStaff = null;
     // A stale saved user is cleared.
     if (saved != null) offlineStore.setUser(null);
     OfflineCacheStore lock = offlineStore;
     String pinStaffId;
     // Reads the PIN staff id under the store's own lock.
     synchronized (lock) {
         pinStaffId = lock.prefs.getString("pin_staff_id", "");
     }
     JSONObject candidate = JsonLookup.findById(pinStaffId, staff);
     // Fallback order: PIN staff id, saved user id, then the single staff member.
     if (candidate == null && saved != null) {
         candidate = JsonLookup.findById(saved.optString("id"), staff);
     }
     if (candidate == null && staff != null && staff.length() == 1) {
         candidate = staff.optJSONObject(0);
     }
     if (candidate != null) {
         showPinScreen(candidate);
         return;
     }
     showStaffLogin();
 }

 /**
  * Date in timeZone as yyyy-MM-dd.
  */
 public final String today() { return LocalDate.now(timeZone).toString(); }

    /**
     * Saves lines and context together; failure becomes IllegalStateException.
     */
    public final void persistDraft() {
     try { offlineStore.setCart(new JSONObject().put("lines", cartItems).put("context", context)); }
     catch (Exception e) { throw new IllegalStateException(e); }
 }

    /**
     * Rate of the first isDefault entry, else 0.
     */
    public final double defaultTaxRate() {
     org.json.JSONArray rates = config2.optJSONArray("taxRates");
     if (rates != null) for (int i = 0; i < rates.length(); i++) if (rates.optJSONObject(i).optBoolean("isDefault")) return rates.optJSONObject(i).optDouble("rate");
     return 0;
 }

 /**
  * Writes to van-photos in app storage under a random name and returns the absolute path.
  */
 public final String savePhotoFile(byte[] bytes) throws IOException {
     File dir = new File(getFilesDir(), "van-photos");
     if (!dir.exists()) dir.mkdirs();
     File file = new File(dir, randomId() + ".jpg");
     try (FileOutputStream fos = new FileOutputStream(file)) { fos.write(bytes); }
     return file.getAbsolutePath();
 }

    /** Compact dialog width: ~92 % of the screen, capped at 560 dp. */
 public final int dialogWidth() {
     return Math.min((int) (getResources().getDisplayMetrics().widthPixels * 0.92), ViewFactory.dp(this, 560.0F));
 }

 public final void submitReturn(org.json.JSONObject customer, double total, String pin) {
     try {
         JSONObject shift = offlineStore.getShift();
         // A cash refund needs an open shift that is not closing, but only when shiftsEnabled()
         // applies.
         if ("cash".equals(defaultPayment) && shiftsEnabled()
             && (shift == null || shift.optBoolean("closing"))) {
             showMessage("\u0e84\u0eb7\u0e99\u0ec0\u0e87\u0eb4\u0e99\u0eaa\u0ebb\u0e94\u0e95\u0ec9\u0ead\u0e87\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0eb0\u0e81\u0ec8\u0ead\u0e99"); return;
         }
         // Exchange returns need stock to cover them.
         boolean swap = "exchange".equals(defaultPayment);
         // A swap takes its outgoing stock from this van — refuse before queueing if it cannot cover the return.
         if (swap) for (Map.Entry r : (Set<Map.Entry>) returnQuantities.entrySet()) {
             org.json.JSONObject line = findVariant((String) r.getKey());
             org.json.JSONObject p = findProduct(line.optString("productId"));
             // Products tracked as "none" skip the stock check. Otherwise the van quantity must
             // cover the returned quantity held in returnQuantities.
             if (!"none".equals(p.optString("tracking", "none")) && availableStock(line) < (Double) r.getValue()) {
                 showMessage("\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e94\u0eb5\u0ec0\u0e97\u0eb4\u0e87\u0ea5\u0ebb\u0e94\u0e9a\u0ecd\u0ec8\u0e9e\u0ecd\u0e9b\u0ec8\u0ebd\u0e99: " + p.optString("name")); return;
             }
         }
         JSONObject op = new JSONObject().put("id", randomId())
             .put("customerId", customer.optString("customerId")).put("reason", returnReason)
             .put("resolution", defaultPayment).put("lines", quantitiesToJson(returnQuantities))
             .put("userId", currentStaff.getString("id")).put("createdAt", nowIsoString());
         // shiftId is added only when a shift exists.
         if (shift != null) op.put("shiftId", shift.getString("id"));
         // The approver PIN is stored as approvedBy.
         if (pin != null) op.put("approvedBy", pin);
         offlineStore.queueOperation("van_return", op);
         // A credit return reduces the customer's receivable instead of paying out cash.
         if ("credit".equals(defaultPayment)) VanStore.reduceStopAr(this, config, customer.optString("customerId"), total);
         // A cash return lowers the shift's cash by total.
         if ("cash".equals(defaultPayment) && shift != null) VanStore.addArcash(this, shift.getString("id"), -total);
         // Van data is reloaded and the selections reset.
         config = VanStore.loadData(this); returnQuantities.clear(); lastCustomerId = "";
         startSync(false);
         showMessage("\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0ec0\u0eaa\u0e8d\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 " + formatAmount(total) + " \u20ad"
             + ("cash".equals(defaultPayment) ? " \u00b7 \u0e88\u0ec8\u0eb2\u0e8d\u0ec0\u0e87\u0eb4\u0e99\u0eaa\u0ebb\u0e94\u0ead\u0ead\u0e81" : ""));
         buildRouteScreen();
     } catch (Exception e) { showMessage(e.getMessage()); }
 }

    /**
     * Table bills without serviceCharge get none; otherwise the store's percentage.
     */
    public final double serviceChargeRate() {
     if (context.has("orderId") && !context.optBoolean("serviceCharge")) return 0;
     return config2.optJSONObject("store").optDouble("serviceChargePct", 0);
 }

    /** Opens the screen requested by the intent's "workspaceTarget" extra, consuming it. */
 public final void routeWorkspaceIntent() {
     String target = getIntent().getStringExtra("workspaceTarget");
     // Consumed so later calls fall through to the default.
     getIntent().removeExtra("workspaceTarget");
     if ("history".equals(target)) showHistory();
     else if ("settings".equals(target)) showSettings();
     else if ("shift".equals(target)) showShiftScreen();
     else if ("operations".equals(target)) showOperations();
     else if (shiftsEnabled() && offlineStore.getShift() == null) showShiftScreen(false);
     else renderScreen();
 }

    public final void showScreen(LinearLayout screen) {
     ViewGroup root = screen;
     InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
     // Hides the keyboard before swapping screens.
     if (imm != null) imm.hideSoftInputFromWindow(contentFrame.getWindowToken(), 0);
     // A full-screen rebuild tears the dialog's views down — dismiss it first.
     Dialog open = dialog;
     if (open != null) {
         try { open.dismiss(); } catch (Exception ignored) {}
         dialog = null;
     }
     contentFrame.removeAllViews();
     // Pages tagged "scroll" are wrapped in a ScrollView.
     if ("scroll".equals(screen.getTag())) {
         ScrollView scroll = new ScrollView(this);
         scroll.setFillViewport(true);
         scroll.addView(screen, new FrameLayout.LayoutParams(
             ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
         root = scroll;
     }
     if (Arrays.asList(new String[]{"pin", "login", "pair", "open", "recovery", "loading", "error"}).contains(currentScreen)) {
         // Bottom bar with the "sell" and "manage store" tabs.
         LinearLayout column = ViewFactory.createVerticalLayout(this);
         column.addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
         LinearLayout tabs = ViewFactory.createHorizontalRow(this);
         tabs.setPadding(ViewFactory.dp(this, 8.0F), ViewFactory.dp(this, 6.0F), ViewFactory.dp(this, 8.0F), ViewFactory.dp(this, 6.0F));
         tabs.setBackgroundColor(0xFFFFFFFF);
         boolean[] manageTabs = {false, true};
         for (int i = 0; i < 2; i++) {
             boolean manage = manageTabs[i];
             Button tab = ViewFactory.createPrimaryButton(this,
                 manage ? "\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0eae\u0ec9\u0eb2\u0e99" : "\u0e82\u0eb2\u0e8d");
             tab.setSelected(!manage);
             tab.setTextColor(manage ? 0xFF586474 : 0xFFC8102E);
             if (!manage) {
                 tab.setBackground(ViewFactory.createRoundedBackground(0xFFFFF0F2, ViewFactory.dp(this, 10.0F), 0, 0));
             }
             tab.setOnClickListener(new ClickDispatcher2(this, manage, 0));
             tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
         }
         column.addView(tabs);
         root = column;
     }
     // Applied to the final root, including the tab bar.
     ViewFactory.applyTouchTargetAndLabels(root);
     contentFrame.addView(root, new FrameLayout.LayoutParams(
         ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
 }

    /**
     * Confirming runs RegisterActionRunnable kind 4.
     */
    public final void confirmExit() {
     ViewFactory.showDialog(this, "exit",
         "\u0ead\u0ead\u0e81\u0e88\u0eb2\u0e81\u0e9c\u0eb9\u0ec9\u0ec3\u0e8a\u0ec9\u0e99\u0eb5\u0ec9?",
         "\u0e81\u0eb0\u0e95\u0ec8\u0eb2\u0e8d\u0eb1\u0e87\u0ea2\u0eb9\u0ec8 \u0ec1\u0e95\u0ec8\u0e95\u0ec9\u0ead\u0e87\u0ec3\u0eaa\u0ec8 PIN \u0ec3\u0edd\u0ec8\u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d",
         "\u0ea2\u0eb9\u0ec8\u0e95\u0ecd\u0ec8", "\u0ead\u0ead\u0e81", new RegisterActionRunnable(this, 4));
 }

    public long lastEventTime;

    public String noticeText = "";


    /** Загружает bootstrap кассы, сохраняет его в offline-кэш вместе с открытой сменой. */
    public final JSONObject loadBootstrap() {
        synchronized (lock) {
            JSONObject boot = api.request("GET", "/api/register/bootstrap", null);
            offlineStore.saveBoot(boot);
            // A missing openShift is passed as null.
            offlineStore.setShift(boot.optJSONObject("openShift"));
            return boot;
        }
    }

    /** Формирует заголовок экрана «магазин · касса»; без конфигурации — название приложения. */
    public final String buildTitle() {
        if (config2 == null) return "DALBETO POS";
        return config2.optJSONObject("store").optString("name") + " \u00b7 " + config2.optJSONObject("register")
                .optString("name");
    }

    /** Проверяет признак QR-заказов в boot-конфигурации; отсутствие поля означает «выключено». */
    public final boolean isQrOrderEnabled() { JSONObject t = config2 == null ? null : config2.optJSONObject("tenant");
        JSONObject f = t == null ? null : t.optJSONObject("features"); return f != null && f.optBoolean("qrOrder", false); }

    /** Рисует экран корзины: пустое состояние либо список позиций, купоны, итоги и кнопки оплаты. */
    public final void showCart() {
        currentScreen = "cart"; LinearLayout root = ViewFactory.createVerticalLayout(this); root.setBackgroundColor(-591879);
        root.addView(createHeader("\u0e81\u0ea7\u0e94\u0e9a\u0eb4\u0e99", buildTitle(), new RegisterActivityTask(this, 23), "\u2039"));
        root.addView(ViewFactory.createDivider(this, 1));
        /* Пустая корзина не требует скролла: эмодзи, короткое объяснение и кнопка выбора товара. */
        if (cartItems.length() == 0) {
            LinearLayout empty = ViewFactory.createVerticalLayout(this); empty.setGravity(Gravity.CENTER);
            TextView emoji = ViewFactory.createTextView(this, "\ud83d\uded2", 44.0F, -10984332, false); emoji.setGravity(Gravity.CENTER);
            empty.addView(emoji); empty.addView(createCenteredLabel("\u0e81\u0eb0\u0e95\u0ec8\u0eb2\u0e8d\u0eb1\u0e87\u0eab\u0ea7\u0ec8\u0eb2\u0e87"), ViewFactory.createMarginParams(this, -2, -2, 8));
            View scanEmpty = ViewFactory.createPrimaryButton(this, "\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2");
            scanEmpty.setBackground(ViewFactory.createRoundedBackground(-3665874, ViewFactory.dp(this, 12.0F), 0, 0));
            scanEmpty.setOnClickListener(new NavigationClickListener(this, 8));
            empty.addView(scanEmpty, ViewFactory.createMarginParams(this, ViewFactory.dp(this, 220.0F), ViewFactory.dp(this, 52.0F), 18));
            root.addView(empty, new LinearLayout.LayoutParams(-1, 0, 1.0F)); showScreen(root); return;
        }
        LinearLayout list = ViewFactory.createVerticalLayout(this); list.setPadding(ViewFactory.dp(this, 12.0F), ViewFactory.dp(this, 12.0F), ViewFactory.dp(this, 12.0F), ViewFactory.dp(this, 12.0F));
        for (int cartIndex = 0; cartIndex < cartItems.length(); cartIndex++) {
            JSONObject item = cartItems.optJSONObject(cartIndex);
            ViewGroup card = ViewFactory.createCard(this); card.addView(ViewFactory.createTextView(this, item.optString("name"), 16.0F, -15195600, true));
            String modifiers = ModifierPricing.modifierNames(item.optJSONArray("modifiers"));
            if (!modifiers.isEmpty()) card.addView(ViewFactory.createTextView(this, modifiers, 13.0F, -10984332, false), ViewFactory.createMarginParams(this, -1, -2, 4));
            card.addView(ViewFactory.createTextView(this, formatAmount(ModifierPricing.computeLinePrice(item)) + " \u20ad / \u0edc\u0ec8\u0ea7\u0e8d", 13.0F, -10984332, false), ViewFactory.createMarginParams(this, -1, -2, 4));
            ViewGroup row = ViewFactory.createHorizontalRow(this); double unitPrice = ModifierPricing.computeLinePrice(item);
            row.addView(ViewFactory.createTextView(this, formatAmount(item.optDouble("qty") * unitPrice) + " \u20ad", 18.0F, -15195600, true), ViewFactory.createWeightParams(1.0F));
            /* Для заказа и записи количество не меняется: показывается только его значение. */
            boolean locked = context.has("orderId") || context.has("appointmentId");
            // Shows the quantity only.
            if (locked) row.addView(ViewFactory.createTextView(this, "\u00d7 " + formatNumber(item.optDouble("qty")),
                    16.0F, -15195600, true));
            else {
                // At quantity 1 or less the minus shows a delete mark; CartItemAction kind 0
                // receives the item and index.
                View dec = ViewFactory.createIconButton(this, item.optDouble("qty") <= 1.0 ? "\u00d7" : "\u2212");
                dec.setContentDescription((item.optDouble("qty") <= 1.0 ? "\u0ea5\u0eb6\u0e9a " : "\u0eab\u0ebc\u0eb8\u0e94\u0e88\u0eb3\u0e99\u0ea7\u0e99 ") + item.optString("name"));
                dec.setOnClickListener(new CartItemAction(this, item, cartIndex, 0)); row.addView(dec);
                TextView q = ViewFactory.createTextView(this, formatNumber(item.optDouble("qty")), 17.0F, -15195600, true); q.setGravity(Gravity.CENTER);
                row.addView(q, new LinearLayout.LayoutParams(ViewFactory.dp(this, 40.0F), -2));
                View inc = ViewFactory.createIconButton(this, "+");
                inc.setContentDescription("\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1\u0e88\u0eb3\u0e99\u0ea7\u0e99 " + item.optString("name"));
                inc.setOnClickListener(new CartIndexAction(this, cartIndex, 2)); row.addView(inc);
            }
            card.addView(row, ViewFactory.createMarginParams(this, -1, -2, 12)); list.addView(card, ViewFactory.createMarginParams(this, -1, -2, cartIndex == 0 ? 0 : 8));
        }
        addCustomerCard(list);
        // The coupon row appears only when promotions exist.
        if (config2.optJSONArray("promotions") != null && config2.optJSONArray("promotions").length() != 0) {
            ViewGroup row = ViewFactory.createHorizontalRow(this); ArrayList coupons = couponCodes(); PromotionResult result = computePromotions();
            StringBuilder states = new StringBuilder();
            for (Object entry : coupons) {
                String code = (String) entry;
                String reason = null;
                // A coupon is rejected when a rejection code equals it trimmed and upper-cased;
                // the comparison ignores case.
                if (result != null) for (Object issue : result.rejections)
                    if (((RejectedPromotion) issue).code.equalsIgnoreCase(CartDiscounts.trimWhitespace(code).toUpperCase(Locale.ROOT)))
                        reason = ((RejectedPromotion) issue).reason;
                states.append(states.length() > 0 ? " \u00b7 " : "").append(code).append(reason == null ? " \u2713" : " \u2717");
            }
            row.addView(ViewFactory.createTextView(this, coupons.isEmpty() ? "\ud83c\udf9f \u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0e84\u0eb9\u0e9b\u0ead\u0e87" : "\ud83c\udf9f " + states,
                    14.0F, -15195600, true), ViewFactory.createWeightParams(1.0F));
            Button coupon = ViewFactory.createPrimaryButton(this, coupons.isEmpty() ? "\u0ec3\u0eaa\u0ec8\u0e84\u0eb9\u0e9b\u0ead\u0e87" : "\u0ec1\u0e81\u0ec9");
            coupon.setTextSize(13.0F); coupon.setOnClickListener(new ClickDispatcher(7, this, coupons));
            row.addView(coupon, new LinearLayout.LayoutParams(ViewFactory.dp(this, 90.0F), ViewFactory.dp(this, 40.0F)));
            list.addView(row, ViewFactory.createMarginParams(this, -1, -2, 12));
        }
        TextView clear = ViewFactory.createTextView(this, "\u0ea5\u0ec9\u0eb2\u0e87\u0e81\u0eb0\u0e95\u0ec8\u0eb2", 13.0F, -4971722, true); clear.setGravity(Gravity.CENTER);
        clear.setPadding(0, ViewFactory.dp(this, 14.0F), 0, ViewFactory.dp(this, 14.0F)); clear.setOnClickListener(new NavigationClickListener(this, 1));
        list.addView(clear);
        /* Действия ресторана недоступны внутри онлайн-заказа. */
        if (isRestaurantTenant() && !context.has("orderId")) {
            View hold = ViewFactory.createPrimaryButton(this, "\u0eaa\u0ebb\u0ec8\u0e87\u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0e84\u0ebb\u0ea7 / \u0ec0\u0e9e\u0eb5\u0ec8\u0ea1\u0ead\u0ecd\u0ec0\u0e94\u0eb5\u0ec2\u0e95\u0eb0");
            hold.setOnClickListener(new NavigationClickListener(this, 2));
            list.addView(hold, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 52.0F), 8));
        }
        ScrollView scroll = new ScrollView(this); scroll.addView(list);
        Errors.addWeighted(-1, 0, 1.0F, root, scroll);
        LinearLayout bottom = ViewFactory.createVerticalLayout(this); bottom.setPadding(ViewFactory.dp(this, 14.0F), ViewFactory.dp(this, 12.0F), ViewFactory.dp(this, 14.0F), ViewFactory.dp(this, 12.0F));
        bottom.setBackground(ViewFactory.createRoundedBackground(-1, 0.0F, ViewFactory.dp(this, 1.0F), -1644309));
        ViewGroup totals = ViewFactory.createHorizontalRow(this);
        totals.addView(ViewFactory.createTextView(this, "\u0e8d\u0ead\u0e94\u0e8a\u0eb3\u0ea5\u0eb0", 14.0F, -10984332, true), ViewFactory.createWeightParams(1.0F));
        TextView total = ViewFactory.createTextView(this, formatAmount(buildTotals().total) + " \u20ad", 26.0F, -15195600, true); total.setFontFeatureSettings("tnum"); totals.addView(total);
        LineAllocation tax = buildTotals(); bottom.addView(ViewFactory.createTextView(this, "\u0e81\u0ec8\u0ead\u0e99 VAT " + formatAmount(tax.preVatTotal()) + " \u00b7 VAT " + formatAmount(tax.taxTotal()), 12.0F, -10984332, false));
        if (tax.serviceCharge > 0.0) bottom.addView(ViewFactory.createTextView(this, "\u0e84\u0ec8\u0eb2\u0e9a\u0ecd\u0ea5\u0eb4\u0e81\u0eb2\u0e99 " + formatAmount(tax.serviceCharge) + " \u20ad", 12.0F, -10984332, false));
        bottom.addView(totals);
        ViewGroup actions = ViewFactory.createHorizontalRow(this); View continueButton = ViewFactory.createPrimaryButton(this, "+ \u0ec0\u0e9e\u0eb5\u0ec8\u0ea1");
        continueButton.setBackground(ViewFactory.createRoundedBackground(-1, ViewFactory.dp(this, 12.0F), ViewFactory.dp(this, 1.0F), -1644309));
        // Continue is shown only for unbound carts; NavigationClickListener kinds 4 and 7 handle
        // the buttons.
        if (!this.context.has("orderId") && !context.has("appointmentId"))
            actions.addView(
                    continueButton, new LinearLayout.LayoutParams(0, ViewFactory.dp(this, 52.0F), 1.0F));
        View pay = ViewFactory.createPrimaryButton(this, "\u0eae\u0eb1\u0e9a\u0ec0\u0e87\u0eb4\u0e99 \u2192"); pay.setBackground(ViewFactory.createRoundedBackground(-3665874, ViewFactory.dp(this, 12.0F), 0, 0));
        LinearLayout.LayoutParams payParams = new LinearLayout.LayoutParams(0, ViewFactory.dp(this, 52.0F), 1.6F); payParams.leftMargin = ViewFactory.dp(this, 8.0F); actions.addView(pay, payParams);
        continueButton.setOnClickListener(new NavigationClickListener(this, 4)); pay.setOnClickListener(new NavigationClickListener(this, 7));
        bottom.addView(actions, ViewFactory.createMarginParams(this, -1, -2, 10)); root.addView(bottom); showScreen(root);
    }

    /**
     * Printer prefs file and the key holding the printer name.
     */
    private static final String PRINTER_PREFS = "catPrinter";

    private static final String PRINTER_NAME_KEY = "name";


    public JSONObject form = new JSONObject();

    public String saleFilter = "all";


    public String selection;

    public final void showRecoveryScreen() {
        this.currentStaff = null;
        // Drops config2 and the signed-in staff.
        this.config2 = null;
        this.offlineStore.setUser(null);
        currentScreen = "recovery";
        pendingAction = new RegisterActivityTask(this, 20);
        int outboxLen = offlineStore.getOutbox().length();
        // Queued entries block switching store.
        boolean hasOutbox = outboxLen > 0;
        // An open shift or parked carts are still kept on this device
        boolean hasPos = (offlineStore.getShift() != null) || (offlineStore.getParkedCarts().length() > 0);

        LinearLayout page = ViewFactory.createVerticalLayout(this);
        page.setTag("scroll");
        page.setPadding(ViewFactory.dp(this, 18.0F), ViewFactory.dp(this, 28.0F), ViewFactory.dp(this, 18.0F), ViewFactory.dp(this, 24.0F));
        page.setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout iconWrap = new FrameLayout(this);
        iconWrap.setBackground(ViewFactory.createRoundedBackground(-2848, ViewFactory.dp(this, 40.0F), 0, 0));
        int ip = ViewFactory.dp(this, 20.0F);
        iconWrap.setPadding(ip, ip, ip, ip);
        iconWrap.addView(new IconView(-7184640, this, "alert"), new FrameLayout.LayoutParams(-1, -1));
        page.addView(iconWrap, new LinearLayout.LayoutParams(ViewFactory.dp(this, 80.0F), ViewFactory.dp(this, 80.0F)));
        TextView title = ViewFactory.createTextView(this,
                "\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e99\u0eb5\u0ec9\u0e96\u0eb7\u0e81\u0e95\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0ec0\u0e8a\u0eb7\u0ec8\u0ead\u0ea1\u0e95\u0ecd\u0ec8",
                21.0F, -15195600, true);
        title.setGravity(Gravity.CENTER);
        page.addView(title, ViewFactory.createMarginParams(this, -2, -2, 16));

        TextView subtitle = ViewFactory.createTextView(this,
                "\u0e9c\u0eb9\u0ec9\u0e94\u0eb9\u0ec1\u0ea5\u0ead\u0eb2\u0e94\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87 \u0eab\u0ebc\u0eb7 \u0e88\u0eb1\u0e9a\u0e84\u0eb9\u0ec8\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0ead\u0eb7\u0ec8\u0e99\u0ec1\u0e97\u0e99 \u00b7 \u0e9a\u0eb4\u0e99\u0ec3\u0e99\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e8d\u0eb1\u0e87\u0ea2\u0eb9\u0ec8\u0e84\u0ebb\u0e9a",
                14.0F, -10984332, false);
        subtitle.setGravity(Gravity.CENTER);
        page.addView(subtitle, ViewFactory.createMarginParams(this, -1, -2, 6));

        ViewGroup storeCard = ViewFactory.createCard(this);
        JSONObject bootData = offlineStore.getBoot();
        String storeLine = "\u2014";
        if (bootData != null) {
            JSONObject storeObj = bootData.optJSONObject("store");
            JSONObject registerObj = bootData.optJSONObject("register");
            if (storeObj != null && registerObj != null) {
                storeLine = storeObj.optString("name") + " \u00b7 " + registerObj.optString("name");
            }
        }
        storeCard.addView(ViewFactory.createTextView(this,
                "\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e99\u0eb5\u0ec9\u0ec0\u0e84\u0eb5\u0e8d\u0ec3\u0e8a\u0ec9\u0e81\u0eb1\u0e9a",
                12.0F, -10984332, true));
        storeCard.addView(ViewFactory.createTextView(this, storeLine, 16.0F, -15195600, true), ViewFactory.createMarginParams(this, -1, -2, 2));
        int badgeColor = hasOutbox ? -7184640 : -15501749;
        int badgeBg = hasOutbox ? -2848 : -1509906;
        TextView badgeText = ViewFactory.createTextView(this,
                hasOutbox ? Errors.concat("\u23f3 \u0ea5\u0ecd sync ", outboxLen, " \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99")
                        : "\u2713 sync \u0e84\u0ebb\u0e9a\u0ec1\u0ea5\u0ec9\u0ea7",
                13.0F, badgeColor, true);
        badgeText.setBackground(ViewFactory.createRoundedBackground(badgeBg, ViewFactory.dp(this, 14.0F), 0, 0));
        badgeText.setPadding(ViewFactory.dp(this, 10.0F), ViewFactory.dp(this, 4.0F), ViewFactory.dp(this, 10.0F), ViewFactory.dp(this, 4.0F));
        storeCard.addView(badgeText, ViewFactory.createMarginParams(this, -2, -2, 10));
        page.addView(storeCard, ViewFactory.createMarginParams(this, -1, -2, 22));

        ViewGroup jumpCard = ViewFactory.createCard(this);
        jumpCard.addView(ViewFactory.createTextView(this,
                "\u0ec3\u0e8a\u0ec9\u0e81\u0eb1\u0e9a\u0eae\u0ec9\u0eb2\u0e99\u0ec0\u0e94\u0eb5\u0ea1\u0e95\u0ecd\u0ec8",
                16.0F, -15195600, true));
        jumpCard.addView(ViewFactory.createTextView(this,
                "\u0e82\u0ecd\u0ea5\u0eb0\u0eab\u0eb1\u0e94\u0e88\u0eb1\u0e9a\u0e84\u0eb9\u0ec8 6 \u0e95\u0ebb\u0ea7\u0e82\u0ead\u0e87\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e99\u0eb5\u0ec9 \u0e88\u0eb2\u0e81 \u0eab\u0ebc\u0eb1\u0e87\u0eae\u0ec9\u0eb2\u0e99 \u203a \u0eaa\u0eb2\u0e82\u0eb2/\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87 \u00b7 \u0e9a\u0eb4\u0e99\u0e97\u0eb5\u0ec8\u0e84\u0ec9\u0eb2\u0e87\u0e88\u0eb0 sync \u0e95\u0ecd\u0ec8\u0ec3\u0eab\u0ec9",
                13.0F, -10984332, false), ViewFactory.createMarginParams(this, -1, -2, 4));
        View jumpBtn = ViewFactory.createPrimaryButton(this,
                "\u0e88\u0eb1\u0e9a\u0e84\u0eb9\u0ec8\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0ec0\u0e94\u0eb5\u0ea1\u0e84\u0eb7\u0e99");
        // The three buttons use RegisterClickListener kinds 8, 9 and 10.
        jumpBtn.setOnClickListener(new RegisterClickListener(this, 8));
        jumpCard.addView(jumpBtn, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 52.0F), 14));
        page.addView(jumpCard, ViewFactory.createMarginParams(this, -1, -2, 12));

        ViewGroup contCard = ViewFactory.createCard(this);
        contCard.addView(ViewFactory.createTextView(this,
                "\u0ec3\u0e8a\u0ec9\u0e81\u0eb1\u0e9a\u0eae\u0ec9\u0eb2\u0e99 / \u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0ead\u0eb7\u0ec8\u0e99",
                16.0F, -15195600, true));
        String contText;
        if (!hasOutbox) {
            contText = "\u0e9b\u0eb0\u0eab\u0ea7\u0eb1\u0e94\u0e9a\u0eb4\u0e99\u0e82\u0ead\u0e87\u0eae\u0ec9\u0eb2\u0e99\u0ec0\u0e81\u0ebb\u0ec8\u0eb2\u0ec3\u0e99\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e99\u0eb5\u0ec9\u0e88\u0eb0\u0e96\u0eb7\u0e81\u0ea5\u0ec9\u0eb2\u0e87 (\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99\u0ec3\u0e99\u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5\u0e9a\u0ecd\u0ec8\u0eab\u0eb2\u0e8d)"
                    .concat(hasPos
                            ? " \u00b7 \u0ea1\u0eb5\u0e81\u0eb0\u0ec0\u0e9b\u0eb5\u0e94\u0e84\u0ec9\u0eb2\u0e87 \u2014 \u0ec3\u0eab\u0ec9\u0e9c\u0eb9\u0ec9\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0e9b\u0eb4\u0e94\u0e81\u0eb0\u0e82\u0ead\u0e87\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0ec0\u0e81\u0ebb\u0ec8\u0eb2\u0ea2\u0eb9\u0ec8\u0eab\u0ebc\u0eb1\u0e87\u0eae\u0ec9\u0eb2\u0e99"
                            : "");
        } else {
            contText = Errors.concat("\u0e8d\u0eb1\u0e87\u0ea1\u0eb5\u0e9a\u0eb4\u0e99\u0ea5\u0ecd sync ", outboxLen,
                    " \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99 \u2014 \u0e95\u0ec9\u0ead\u0e87\u0e88\u0eb1\u0e9a\u0e84\u0eb9\u0ec8\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0ec0\u0e94\u0eb5\u0ea1 \u0ec3\u0eab\u0ec9 sync \u0e81\u0ec8\u0ead\u0e99 \u0e9a\u0ecd\u0ec8\u0e94\u0eb1\u0ec8\u0e87\u0e99\u0eb1\u0ec9\u0e99\u0e9a\u0eb4\u0e99\u0e88\u0eb0\u0eab\u0eb2\u0e8d");
        }
        TextView contHint = ViewFactory.createTextView(this, contText, 13.0F, hasOutbox ? -7184640 : -10984332, false);
        contCard.addView(contHint, ViewFactory.createMarginParams(this, -1, -2, 4));
        View contBtn = ViewFactory.createSecondaryButton(this,
                "\u0ec0\u0e8a\u0eb7\u0ec8\u0ead\u0ea1\u0e81\u0eb1\u0e9a\u0eae\u0ec9\u0eb2\u0e99\u0ead\u0eb7\u0ec8\u0e99");
        contBtn.setEnabled(!hasOutbox);
        if (hasOutbox) { contBtn.setAlpha(0.45f); }
        contBtn.setOnClickListener(new RegisterClickListener(this, 9));
        contCard.addView(contBtn, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 50.0F), 14));
        page.addView(contCard, ViewFactory.createMarginParams(this, -1, -2, 12));

        Button resetBtn = ViewFactory.createSecondaryButton(this,
                "\u21bb  \u0ea5\u0ead\u0e87\u0ec0\u0e8a\u0eb7\u0ec8\u0ead\u0ea1\u0e95\u0ecd\u0ec8\u0ec3\u0edd\u0ec8");
        resetBtn.setBackground(null);
        resetBtn.setTextColor(-3665874);
        resetBtn.setOnClickListener(new RegisterClickListener(this, 10));
        page.addView(resetBtn, ViewFactory.createMarginParams(this, -2, ViewFactory.dp(this, 48.0F), 10));

        showScreen(page);
    }

    /**
     * Asks the server search for the query, then returns only the row whose id equals saleId. An
     * empty result or results without that id go to ErrorReporter.fail.
     */
    public final JSONObject findSale(String query, String saleId) throws UnsupportedEncodingException, JSONException {
        // The query is URL-encoded as UTF-8; the response needs a sales array.
        JSONArray sales = api.request("GET", "/api/register/sales?q=" + URLEncoder.encode(query, "UTF-8"), null).getJSONArray("sales");
        for (int i = 0; i < sales.length(); i++) {
            if (Errors.fieldEquals(sales, i, "id", saleId)) { return sales.getJSONObject(i); }
        }
        ErrorReporter.fail("\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a\u0e9a\u0eb4\u0e99\u0ec3\u0e99 server \u00b7 Sync \u0e9a\u0eb4\u0e99\u0ec0\u0e94\u0eb5\u0ea1\u0e81\u0ec8\u0ead\u0e99");
        return null;
    }

    public final void showDoneScreen(JSONObject sale) {
        currentScreen = "done";
        LinearLayout page = buildScrollPage("\u0e82\u0eb2\u0e8d\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94", sale.optString("number"), new RegisterActivityTask(this, 23));

        LinearLayout content = ViewFactory.createCard(this);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(ViewFactory.dp(this, 18.0F), ViewFactory.dp(this, 24.0F), ViewFactory.dp(this, 18.0F), ViewFactory.dp(this, 18.0F));

        TextView circle = ViewFactory.createTextView(this, "\u2713", 40.0F, Color.WHITE, true);
        circle.setGravity(Gravity.CENTER);
        circle.setBackground(ViewFactory.createRoundedBackground(-15501749, ViewFactory.dp(this, 99.0F), 0, 0));
        content.addView(circle, new LinearLayout.LayoutParams(ViewFactory.dp(this, 84.0F), ViewFactory.dp(this, 84.0F)));

        double total = sale.optJSONObject("totals").optDouble("total");
        TextView amount = ViewFactory.createTextView(this, formatAmount(total) + " \u20ad", 34.0F, -15195600, true);
        amount.setGravity(Gravity.CENTER);
        amount.setFontFeatureSettings("tnum");
        content.addView(amount, ViewFactory.createMarginParams(this, -1, -2, 14));

        double change = sale.optDouble("changeTotal", 0.0);
        // Change below 0.004 is treated as none.
        if (change > 0.004) {
            TextView changeTag = ViewFactory.createTextView(this, "\u0ec0\u0e87\u0eb4\u0e99\u0e97\u0ead\u0e99 " + formatAmount(change) + " \u20ad", 17.0F, -15501749, true);
            changeTag.setGravity(Gravity.CENTER);
            changeTag.setBackground(ViewFactory.createRoundedBackground(-1509906, ViewFactory.dp(this, 10.0F), 0, 0));
            changeTag.setPadding(ViewFactory.dp(this, 16.0F), ViewFactory.dp(this, 8.0F), ViewFactory.dp(this, 16.0F), ViewFactory.dp(this, 8.0F));
            content.addView(changeTag, ViewFactory.createMarginParams(this, -2, -2, 10));
        }

        TextView status = ViewFactory.createTextView(this,
                "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e9a\u0eb4\u0e99\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0eaa\u0ebb\u0ec8\u0e87\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99",
                12.0F, -10984332, false);
        status.setGravity(Gravity.CENTER);
        // statusView and receiptId are set for refreshSummary.
        statusView = status;
        receiptId = sale.optString("id");
        content.addView(status, ViewFactory.createMarginParams(this, -1, -2, 10));

        View newBtn = ViewFactory.createPrimaryButton(this, "\u0e82\u0eb2\u0e8d\u0e9a\u0eb4\u0e99\u0ec3\u0edd\u0ec8");
        newBtn.setOnClickListener(new RegisterClickListener(this, 14));
        content.addView(newBtn, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 56.0F), 22));

        UUID printerService = CatPrinterUtils.SERVICE_UUID;
        SharedPreferences prefs = getSharedPreferences(PRINTER_PREFS, MODE_PRIVATE);
        String printerName = prefs.getString(PRINTER_NAME_KEY, null);
        String printerLabel = printerName == null
                ? "\ud83d\udda8 \u0e9e\u0eb4\u0ea1\u0ec3\u0e9a\u0e9a\u0eb4\u0e99 (\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1)"
                : "\ud83d\udda8 \u0e9e\u0eb4\u0ea1\u0ec3\u0e9a\u0e9a\u0eb4\u0e99";
        View printBtn = ViewFactory.createSecondaryButton(this, printerLabel);
        printBtn.setOnClickListener(new RegisterActionListener(this, sale, 10));
        content.addView(printBtn, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 50.0F), 10));

        // Auto print needs the preference and a saved printer, then prints directly.
        if (isAutoPrintEnabled() && getSharedPreferences(PRINTER_PREFS, MODE_PRIVATE).getString(PRINTER_NAME_KEY, null) != null) {
            checkPrinterAndPrint(sale, true);
        }

        View cartBtn = ViewFactory.createSecondaryButton(this,
                "\u0ec0\u0e9a\u0eb4\u0ec8\u0e87\u0e9a\u0eb4\u0e99\u0e82\u0eb2\u0e8d \u0ec1\u0ea5\u0eb0\u0eaa\u0eb0\u0e96\u0eb2\u0e99\u0eb0");
        cartBtn.setOnClickListener(new RegisterClickListener(this, 15));
        content.addView(cartBtn, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 48.0F), 8));
        page.addView(content, ViewFactory.createMarginParams(this, -1, -2, 18));
        showScreen(page);
    }
}
