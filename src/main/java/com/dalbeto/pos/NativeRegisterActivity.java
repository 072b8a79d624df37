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
import unnamed.ApiException2;
import unnamed.OfflineCacheStore;
import unnamed.RegisterActivityTask;
import unnamed.RegisterApiClient;
import unnamed.RunnableClickListener;
import unnamed.ViewFactory;

public final class NativeRegisterActivity extends Activity {
  /**
   * Static, so shared by every instance of this activity in the process.
   */
  public static final Object SYNC_LOCK = new Object();
  public static final AtomicBoolean SYNC_RUNNING = new AtomicBoolean();
  public String pendingSaleId;
  public String pendingNote;
  public RegisterApiClient api;
  public OfflineCacheStore cache;
  public FrameLayout contentFrame;
  public TextView statusLabel;
  public JSONObject currentStaff;
  public JSONObject shopInfo;
  public JSONObject session;
  public boolean busy;
  public TextView statusView;
  public Runnable pendingAction;
  public int requestCounter;
  public Dialog activeDialog;
  public LinearLayout cartContainer;
  public boolean loading;
  public Runnable refreshTask;
  public RegisterActivityTask backgroundTask;
  public int retryCount;
  public long lastSyncAt;
  public String pendingCameraTag;
  public Uri photoUri;
  public Location lastLocation;
  public long locationTime;
  /**
   * A fixed zone, independent of the device's time zone setting.
   */
  public final ZoneId timeZone = ZoneId.of("Asia/Vientiane");
  public JSONObject config = new JSONObject();
  public JSONArray cartItems = new JSONArray();
  public String searchText = "";
  public String categoryFilter = "all";
  public String currentScreen = "";
  public String receiptId = "";
  public long startedAt = System.currentTimeMillis();
  public String pendingInput = "";
  public final HashSet pendingIds = new HashSet<>();
  public final LinkedHashMap cartLines;
  public int counter;
  public final Handler handler;
  public final LinkedHashMap returnQuantities;
  public String returnNote;
  public final LinkedHashMap transferQuantities;
  public String transferNote;
  public String adjustReason;
  public String refundMethod;
  public String refundNote;

  public NativeRegisterActivity() {
    new HashSet<>();
    cartLines = new LinkedHashMap<>();
    counter = 1;
    // Bound to the main looper, so posted work runs on the UI thread.
    handler = new Handler(Looper.getMainLooper());
    returnQuantities = new LinkedHashMap<>();
    returnNote = "";
    transferQuantities = new LinkedHashMap<>();
    transferNote = "";
    adjustReason = "damaged";
    refundMethod = "credit";
    refundNote = "";
  }

  // Whole numbers are shown without a fractional part.
  public static String formatNumber(double value) {
    // For example, 3.0 -> "3" and 2.5 -> "2.5".
    if (value == Math.rint(value)) {
      return String.valueOf((long) value);
    }
    return String.valueOf(value);
  }

  public static String randomId() {
    return UUID.randomUUID().toString();
  }

  public static String initialLetter(String source) {
    // Null and blank input both fall back to "S".
    String trimmed = source == null ? "" : source.trim();
    if (trimmed.isEmpty()) {
      return "S";
    }
    return trimmed.substring(0, 1).toUpperCase(Locale.ROOT);
  }

  public static String errorText(Exception error) {
    // Only ApiException2 codes map to specific messages. Any other exception, and any unknown
    // code, gets the final message.
    if (error instanceof ApiException2) {
      String code = ((ApiException2) error).code;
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
   * BigDecimal.valueOf goes through Double.toString, so 1.005 rounds half-up to 1.01. A BigDecimal
   * built from the raw double would hold 1.00499... and give 1.00.
   */
  public static double round2(double value) {
    return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
  }

  public static String nowIsoString() {
    // An ISO-8601 UTC instant ending in Z, not converted to timeZone.
    return Instant.now().toString();
  }

  public static double parseAmount(String source) {
    try {
      // Commas are stripped so text in the formatAmount style reads back, e.g. "1,234.5" ->
      // 1234.5. Null, empty or unparseable input gives 0.0.
      return Double.parseDouble(source.replace(",", ""));
    } catch (Exception ignored) {
      return 0.0;
    }
  }

  public static JSONObject customerToJson(JSONObject customer) {
    try {
      // getString throws when customerId is absent, so the whole conversion fails instead of
      // returning a customer without an id.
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
      throw sneakyThrow(thrown);
    }
  }

  public static double sumRounded(double[] values) {
    double sum = 0.0;
    for (double value : values) {
      sum += value;
    }
    // The sum is rounded once at the end, which drops float drift from the additions: 0.1 + 0.2 ->
    // 0.3. An empty array gives 0.0.
    return round2(sum);
  }

  // Turns a variantId -> qty map into a JSON array of {variantId, qty} entries.
  public static JSONArray quantitiesToJson(LinkedHashMap quantities) throws JSONException {
    JSONArray array = new JSONArray();
    // The LinkedHashMap insertion order carries into the array. An empty map gives an empty array.
    for (Map.Entry entry : (Set<Map.Entry>) quantities.entrySet()) {
      array.put(new JSONObject().put("variantId", entry.getKey()).put("qty", entry.getValue()));
    }
    return array;
  }

  // Human message for a machine error code returned by the server.
  public static String messageForCode(String code) {
    // code must not be null, since a switch on a null String throws NullPointerException.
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
        // Unmapped codes are appended after the separator so the raw code stays visible.
        return "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0e95\u0ec9\u0ead\u0e87\u0e81\u0eb2\u0e99\u0e81\u0eb2\u0e99\u0e81\u0ea7\u0e94\u0eaa\u0ead\u0e9a \u00b7 ".concat(code);
    }
  }

  // Refreshes the sync status shown on the current screen.
  public static void refreshSummary(NativeRegisterActivity host) {
    // Nothing is updated while the activity is going away or when there is no session.
    if (host.isFinishing() || host.isDestroyed() || host.session == null) {
      return;
    }
    if ("sell".equals(host.currentScreen)) {
      // The label may belong to a screen that has already been replaced, so it is only updated
      // while attached to a window.
      if (host.statusLabel != null && host.statusLabel.isAttachedToWindow()) {
        int outboxCount = host.cache.getOutbox().length();
        host.statusLabel.setText(outboxCount == 0
          ? "\u0e9a\u0eb4\u0e99\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94\u0eaa\u0ebb\u0ec8\u0e87\u0ec1\u0ea5\u0ec9\u0ea7"
          : outboxCount + " \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0ea5\u0ecd\u0eaa\u0ebb\u0ec8\u0e87\n\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0ec3\u0e99\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0ec1\u0e95\u0eb0\u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0e81\u0ea7\u0e94");
        // An empty outbox and a non-empty one each get their own text, text color and background
        // color.
        host.statusLabel.setTextColor(outboxCount == 0 ? -15501749 : -7184640);
        host.statusLabel.setBackground(ViewFactory.createRoundedBackground(outboxCount == 0 ? -1509906 : -2849, ViewFactory.dp(host, 12.0F), 0, 0));
      }
      return;
    }
    if ("history".equals(host.currentScreen)) {
      host.showHistory();
      return;
    }
    // The shift screen is rebuilt only when no shift is cached or the cached shift is marked
    // closing.
    if ("shift".equals(host.currentScreen) && (host.cache.getShift() == null || host.cache.getShift().optBoolean("closing"))) {
      host.showShiftScreen();
      return;
    }
    if ("done".equals(host.currentScreen) && host.statusView != null) {
      JSONArray historyItems = host.cache.getHistory();
      // There is no break, so if several history entries share the receipt id, the last one sets
      // the text.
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
    if (payload == null || !payload.has("photoFile")) {
      return entry;
    }
    try {
      // The entry is copied through a string round trip, so the cached entry keeps its photoFile
      // and is left untouched if encoding fails.
      JSONObject copy = new JSONObject(entry.toString());
      JSONObject copyPayload = copy.getJSONObject("payload");
      String filePath = copyPayload.optString("photoFile");
      File photoFile = new File(filePath);
      if (photoFile.exists()) {
        byte[] bytes = new byte[(int) photoFile.length()];
        FileInputStream input = new FileInputStream(photoFile);
        try {
          int offset = 0;
          // One read may return fewer bytes than asked for, so this loops until the buffer is full
          // or the stream ends.
          while (offset < bytes.length) {
            int read = input.read(bytes, offset, bytes.length - offset);
            if (read < 0) break;
            offset += read;
          }
        } finally {
          input.close();
        }
        // NO_WRAP keeps the Base64 text on one line, with no breaks inside the JSON string.
        copyPayload.put("photo", Base64.encodeToString(bytes, Base64.NO_WRAP));
      }
      // This runs even when the file no longer exists. The copy then carries no photo, and
      // photoFileDone still records the path.
      copyPayload.remove("photoFile");
      copyPayload.put("photoFileDone", filePath);
      return copy;
    } catch (Exception ignored) {
      return entry;
    }
  }

  public static String shortCode(String source) {
    // The root locale keeps uppercasing independent of device language. Anything outside A-Z and
    // 0-9, non-Latin letters included, is dropped, e.g. "ab-12 cd" -> "AB12CD". Longer results are
    // cut to 8 characters.
    String filtered = source.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "");
    if (filtered.isEmpty()) {
      return "POS";
    }
    return filtered.substring(0, Math.min(8, filtered.length()));
  }

  public static String formatAmount(double amount) {
    // US symbols fix ',' as grouping and '.' as decimal whatever the device locale. At most two
    // decimals are kept, e.g. 1234.567 -> "1,234.57" and 1000.0 -> "1,000".
    return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
  }

  public final void showErrorScreen(String title, String message, Runnable retry) {
    currentScreen = "error";
    // Cleared so an action queued by an earlier screen does not fire from the error screen.
    pendingAction = null;
    LinearLayout layout = ViewFactory.verticalLayout(this);
    // 17 is Gravity.CENTER.
    layout.setGravity(17);
    int padding = ViewFactory.dp(this, 24.0F);
    layout.setPadding(padding, padding, padding, padding);
    layout.addView(ViewFactory.text(this, title, 22.0F, -15195600, true));
    TextView messageView = ViewFactory.text(this, message, 14.0F, -10984332, false);
    messageView.setGravity(17);
    layout.addView(messageView, ViewFactory.layoutParams(this, -1, -2, 8));
    View retryButton = ViewFactory.button(this, "\u0ea5\u0ead\u0e87\u0ec3\u0edd\u0ec8");
    retryButton.setOnClickListener(new RunnableClickListener(retry, 1));
    layout.addView(retryButton, ViewFactory.layoutParams(this, -1, ViewFactory.dp(this, 52.0F), 20));
    showContent(layout);
  }

  public final void handleError(Exception error) {
    // Only a 401 ApiException2 leads to the recovery screen. Other errors do nothing here.
    if (error instanceof ApiException2 && ((ApiException2) error).status == 401) {
      showRecoveryScreen();
    }
  }
}
