package com.dalbeto.pos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.JsonLookup;
import unnamed.RegisterActivityTask;
import unnamed.RegisterApiClient;
import unnamed.BackInvokedCallback;
import unnamed.BackCompat;
import unnamed.Errors;
import unnamed.OfflineCacheStore;
import unnamed.ViewFactory;
import unnamed.RegisterActionRunnable;
import unnamed.VanStore;
import unnamed.NativeRegisterClickListener;
import unnamed.ClickDispatcher2;
import unnamed.ActionClickListener2;

/**
 * Register screen host. Fields are public and are read and written directly by the listener and
 * runnable classes constructed with this activity.
 */
public final class NativeRegisterActivity extends Activity {
 private static final long POLL_INTERVAL_MS = 20_000L;
 private static final int REQ_SCAN = 81;
 private static final int REQ_PHOTO = 82;
 /**
  * Static, so one flag is shared by every instance of this activity in the process.
  */
 public static final AtomicBoolean inFlight = new AtomicBoolean();

 public String errorMessage;
 public String pendingCameraTag;
 public RegisterApiClient api;
 public OfflineCacheStore store;
 public FrameLayout contentFrame;
 public TextView statusLabel;
 public JSONObject config;
 public JSONObject config2;
 public JSONObject currentStaff;
 public boolean busy;
 /** Runs on the back key instead of finishing the activity. */
 public Runnable pendingAction;
 public Dialog dialog;
 /** Action to run once the permission request is granted. */
 public Runnable onPermissionGranted;
 /** Runs instead when the permission request is denied. */
 public RegisterActivityTask deviceSettings;
 public String cameraTag;
 public Uri photoUri;
 public long lastTimestamp;
 public final ZoneId timeZone = ZoneId.of("Asia/Vientiane");
 public JSONObject context = new JSONObject();
 public JSONArray cartItems = new JSONArray();
 public String searchText = "";
 public String currentScreen = "";
 public long startedAt = System.currentTimeMillis();
 public final HashSet pendingIds = new HashSet<>();
 public final LinkedHashMap cartLines;
 public int counter;
 public final Handler handler;
 public final LinkedHashMap cachedItems;
 public String historyFilter;
 public String returnReason;
 public String defaultPayment;
 public String lastCustomerId;

 /**
  * Handles two results: a camera capture (REQ_PHOTO) and a barcode scan (REQ_SCAN). Other request
  * codes fall through with no effect.
  */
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
     // Never upscales: min(1, …) keeps images already within 1024 px. For 1250×750, scale =
     // 0.8192, giving 1024×614. If the stream cannot be decoded, decoded is null and this throws
     // into the catch below.
     float scale = Math.min(1f, 1024f / Math.max(decoded.getWidth(), decoded.getHeight()));
     Bitmap scaled = scale < 1f
      ? Bitmap.createScaledBitmap(decoded, Math.round(decoded.getWidth() * scale),
        Math.round(decoded.getHeight() * scale), true)
      : decoded;
     ByteArrayOutputStream bos = new ByteArrayOutputStream();
     scaled.compress(android.graphics.Bitmap.CompressFormat.JPEG, 70, bos);
     String saved = savePhotoFile(bos.toByteArray());
     // The capture target is removed once its JPEG copy is saved; a failed delete is ignored.
     // photoUri is cleared so a later result cannot reuse it.
     try { getContentResolver().delete(uri, null, null); } catch (Exception ignored) {}
     photoUri = null;
     if ("outlet".equals(cameraTag)) {
      // New-outlet capture: the photo path goes to the store form.
      errorMessage = saved;
      showNewStoreDialog();
     } else {
      // Tags other than "outlet" must carry a six-character prefix before the record id. A shorter
      // or null tag throws and ends in the read-failure message below.
      putRecordField(cameraTag.substring(6), "photoFile", saved);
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
    photoUri = null;
    // A cancelled outlet capture still reopens the store form, so the user is returned to it.
    if ("outlet".equals(cameraTag)) showNewStoreDialog();
    else buildRouteScreen();
   }
   return;
  }
  if (requestCode == REQ_SCAN) {
   // Cancelled scans leave the screen as it was.
   if (resultCode != RESULT_OK || data == null) return;
   String code = data.getStringExtra("code");
   // An empty code clears any previous search rather than searching for nothing.
   if (code == null || code.isEmpty()) { searchText = ""; renderScreen(); return; }
   // Variant-exact match by barcode or sku; otherwise the code becomes the search text.
   JSONObject matched = null;
   JSONArray variants = config2.optJSONArray("variants");
   // Barcode is compared exactly and sku case-insensitively. The first variant in list order wins.
   for (int i = 0; variants != null && i < variants.length(); i++) {
    org.json.JSONObject v = variants.optJSONObject(i);
    if (code.equals(v.optString("barcode")) || code.equalsIgnoreCase(v.optString("sku"))) {
     matched = v; break;
    }
   }
   if (matched == null) {
    searchText = code; renderScreen();
    showMessage("\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a\u0e9a\u0eb2\u0ec2\u0e84\u0e94 ".concat(code));
    return;
   }
   JSONObject product = findProduct(matched.optString("productId"));
   addToCart(product, matched);
  }
 }

 @Override public final void onConfigurationChanged(Configuration newConfig) {
  super.onConfigurationChanged(newConfig);
  // Redraws only the sell and cart screens. Nothing is rebuilt while busy or before config and
  // staff are loaded.
  if (busy || config2 == null || currentStaff == null) return;
  String screen = currentScreen;
  if ("sell".equals(screen)) renderScreen();
  else if ("cart".equals(screen)) showCart();
 }

 @Override public final void onCreate(Bundle bundle) {
  super.onCreate(bundle);
  // 19 is SOFT_INPUT_ADJUST_RESIZE (16) | SOFT_INPUT_STATE_ALWAYS_HIDDEN (3).
  getWindow().setSoftInputMode(19);
  api = new RegisterApiClient(this);
  store = OfflineCacheStore.getInstance(this);
  contentFrame = new FrameLayout(this);
  contentFrame.setBackgroundColor(0xFFF6F7F9);
  setContentView(contentFrame);
  ViewFactory.applyInsets(contentFrame);
  // Restore the saved cart draft, if any.
  JSONObject draft = store.getCart();
  if (draft != null) {
   // Missing parts of the draft fall back to empty, so cartItems and context are never null.
   cartItems = draft.optJSONArray("lines") == null ? new JSONArray() : draft.optJSONArray("lines");
   context = draft.optJSONObject("context") == null ? new JSONObject() : draft.optJSONObject("context");
  }
  if (Build.VERSION.SDK_INT >= 33) {
   BackCompat.registerBackCallback(getOnBackInvokedDispatcher(), new BackInvokedCallback(this, 2));
  }
  // Runs after the draft is restored, so the first screen sees the saved cart.
  bootstrap();
 }

 @Override public final boolean onKeyDown(int keyCode, KeyEvent event) {
  // From API 33 on, the back callback registered in onCreate handles back.
  if (keyCode != KeyEvent.KEYCODE_BACK || Build.VERSION.SDK_INT >= 33) {
   return super.onKeyDown(keyCode, event);
  }
  // Back is swallowed while busy, so a save in progress cannot be abandoned.
  if (busy) {
   showMessage("\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81 \u00b7 \u0e81\u0eb0\u0ea5\u0eb8\u0e99\u0eb2\u0ea5\u0ecd\u0e96\u0ec9\u0eb2");
   return true;
  }
  Runnable action = pendingAction;
  if (action != null) {
   action.run();
  } else {
   finish();
  }
  return true;
 }

 @Override public final void onNewIntent(Intent intent) {
  super.onNewIntent(intent);
  // The new intent replaces the old one so routeWorkspaceIntent reads its extras. If busy or not
  // yet loaded, the extra stays on the intent for the next routing.
  setIntent(intent);
  if (busy) return;
  if (config2 != null && currentStaff != null) {
   routeWorkspaceIntent();
  }
 }

 @Override public final void onPause() {
  super.onPause();
  // Drops every pending callback, including the poll; onResume posts it again.
  handler.removeCallbacksAndMessages(null);
 }

 @Override public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
  super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
  // REQ_PHOTO also serves as the request code for the general permission flow.
  if (requestCode != REQ_PHOTO) return;
  // An empty result array, as on a cancelled request, counts as denied. Any single denial denies
  // the whole request.
  boolean granted = grantResults.length > 0;
  for (int r : grantResults) { if (r != PackageManager.PERMISSION_GRANTED) granted = false; }
  // Branch on grant state; both pending runnables are cleared either way.
  Runnable next = granted ? onPermissionGranted : deviceSettings;
  // Both are cleared before running, so the chosen runnable may set up a new request.
  onPermissionGranted = null; deviceSettings = null;
  if (next != null) next.run();
 }

 @Override public final void onResume() {
  super.onResume();
  if (config2 != null && currentStaff != null) {
   startSync(false);
   reloadState();
  }
  // Removing first keeps at most one poll pending; it fires every 20 s.
  handler.removeCallbacksAndMessages(null);
  handler.postDelayed(new ActionClickListener2(this, 11), POLL_INTERVAL_MS);
 }

 /**
  * Coupon codes from the context; an empty list when there are none.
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
     // No customer card while the sale is tied to an appointment or an existing order.
     if (context.has("appointmentId") || context.has("orderId")) return;
     if (!context.has("customerId")) {
         // Restaurant tenants get no customer picker unless a van is configured.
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
     JSONObject saved = store.getSignedInStaff();
     JSONArray staff = config2.optJSONArray("staff");
     JSONObject match = JsonLookup.matchStaff(staff, saved);
     if (match != null) {
         currentStaff = match;
         store.rememberStaffId(match.optString("id"));
         routeWorkspaceIntent();
         return;
     }
     currentStaff = null;
     // A sign-in that no longer matches the staff list is forgotten, so it is not tried again.
     if (saved != null) store.saveSignedInStaff(null);
     OfflineCacheStore lock = store;
     String pinStaffId;
     // Read under the store's own monitor.
     synchronized (lock) {
         pinStaffId = lock.prefs.getString("pin_staff_id", "");
     }
     JSONObject candidate = JsonLookup.findById(pinStaffId, staff);
     if (candidate == null && saved != null) {
         candidate = JsonLookup.findById(saved.optString("id"), staff);
     }
     if (candidate == null && staff != null && staff.length() == 1) {
         candidate = staff.optJSONObject(0);
     }
     if (candidate != null) {
         promptPin(candidate);
         return;
     }
     showStaffLogin();
 }

 /**
  * Always the date in Vientiane, regardless of the device time zone.
  */
 public final String today() { return LocalDate.now(timeZone).toString(); }

 public final void persistDraft() {
     // A JSON failure here surfaces as an unchecked exception.
     try { store.setCart(new JSONObject().put("lines", cartItems).put("context", context)); }
     catch (Exception e) { throw new IllegalStateException(e); }
 }

 public final double defaultTaxRate() {
     org.json.JSONArray rates = config2.optJSONArray("taxRates");
     // The first rate flagged isDefault wins; 0 when none is flagged or the list is missing.
     if (rates != null) for (int i = 0; i < rates.length(); i++) if (rates.optJSONObject(i).optBoolean("isDefault")) return rates.optJSONObject(i).optDouble("rate");
     return 0;
 }

 /**
  * Writes under the app's private files dir in van-photos with a random name. Returns the absolute
  * path.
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
     // Example: 1080 px wide at density 3 gives min(993, 1680) = 993 px.
     return Math.min((int) (getResources().getDisplayMetrics().widthPixels * 0.92), ViewFactory.dp(this, 560.0F));
 }

 /**
  * Queues a van return. Checks that would refuse it run before anything is queued or any balance
  * changes.
  */
 public final void submitReturn(org.json.JSONObject customer, double total, String pin) {
     try {
         JSONObject shift = store.getShift();
         // A cash refund needs an open shift that is not closing, but only when needsShift()
         // applies.
         if ("cash".equals(defaultPayment) && needsShift()
             && (shift == null || shift.optBoolean("closing"))) {
             showMessage("\u0e84\u0eb7\u0e99\u0ec0\u0e87\u0eb4\u0e99\u0eaa\u0ebb\u0e94\u0e95\u0ec9\u0ead\u0e87\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0eb0\u0e81\u0ec8\u0ead\u0e99"); return;
         }
         boolean swap = "exchange".equals(defaultPayment);
         // A swap takes its outgoing stock from this van — refuse before queueing if it cannot cover the return.
         if (swap) for (Map.Entry r : (Set<Map.Entry>) cachedItems.entrySet()) {
             org.json.JSONObject line = findCachedItem((String) r.getKey());
             org.json.JSONObject p = findProduct(line.optString("productId"));
             // Products tracked as "none" skip the stock check. Otherwise the van quantity must
             // cover the returned quantity held in cachedItems.
             if (!"none".equals(p.optString("tracking", "none")) && lineQuantity(line) < (Double) r.getValue()) {
                 showMessage("\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e94\u0eb5\u0ec0\u0e97\u0eb4\u0e87\u0ea5\u0ebb\u0e94\u0e9a\u0ecd\u0ec8\u0e9e\u0ecd\u0e9b\u0ec8\u0ebd\u0e99: " + p.optString("name")); return;
             }
         }
         JSONObject op = new JSONObject().put("id", randomId())
             .put("customerId", customer.optString("customerId")).put("reason", returnReason)
             .put("resolution", defaultPayment).put("lines", variantQtyToJson(cachedItems))
             .put("userId", currentStaff.getString("id")).put("createdAt", nowIsoString());
         if (shift != null) op.put("shiftId", shift.getString("id"));
         // approvedBy is set only when a PIN was supplied.
         if (pin != null) op.put("approvedBy", pin);
         store.queueOperation("van_return", op);
         // A credit return reduces the customer's receivable instead of paying out cash.
         if ("credit".equals(defaultPayment)) VanStore.reduceStopAr(this, config, customer.optString("customerId"), total);
         // Recorded as a negative amount against the current shift.
         if ("cash".equals(defaultPayment) && shift != null) VanStore.addArcash(this, shift.getString("id"), -total);
         // Reloads van data after the balance changes and clears the return selection.
         config = VanStore.loadData(this); cachedItems.clear(); lastCustomerId = "";
         startSync(false);
         showMessage("\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0ec0\u0eaa\u0e8d\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 " + formatAmount(total) + " \u20ad"
             + ("cash".equals(defaultPayment) ? " \u00b7 \u0e88\u0ec8\u0eb2\u0e8d\u0ec0\u0e87\u0eb4\u0e99\u0eaa\u0ebb\u0e94\u0ead\u0ead\u0e81" : ""));
         buildRouteScreen();
     } catch (Exception e) { showMessage(e.getMessage()); }
 }

 public final double serviceChargeRate() {
     // An existing order without its serviceCharge flag gets no charge. Otherwise the store's
     // percentage applies, defaulting to 0.
     if (context.has("orderId") && !context.optBoolean("serviceCharge")) return 0;
     return config2.optJSONObject("store").optDouble("serviceChargePct", 0);
 }

 /** Opens the screen requested by the intent's "workspaceTarget" extra, consuming it. */
 public final void routeWorkspaceIntent() {
     String target = getIntent().getStringExtra("workspaceTarget");
     // Removed at once so the target opens only once. Later calls fall through to the default
     // routing.
     getIntent().removeExtra("workspaceTarget");
     if ("history".equals(target)) showHistory();
     else if ("settings".equals(target)) showSettings();
     else if ("shift".equals(target)) showShiftScreen();
     else if ("operations".equals(target)) showOperations();
     else if (needsShift() && store.getShift() == null) showShiftGate(false);
     else renderScreen();
 }

 public final void showScreen(LinearLayout screen) {
     ViewGroup root = screen;
     InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
     // The keyboard is hidden before the views holding focus are removed.
     if (imm != null) imm.hideSoftInputFromWindow(contentFrame.getWindowToken(), 0);
     // A full-screen rebuild tears the dialog's views down — dismiss it first.
     Dialog open = dialog;
     if (open != null) {
         try { open.dismiss(); } catch (Exception ignored) {}
         dialog = null;
     }
     contentFrame.removeAllViews();
     if ("scroll".equals(screen.getTag())) {
         ScrollView scroll = new ScrollView(this);
         // fillViewport lets short screens still fill the frame.
         scroll.setFillViewport(true);
         scroll.addView(screen, new FrameLayout.LayoutParams(
             ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
         root = scroll;
     }
     // Tabs appear only on these screens, so currentScreen must be set before this call.
     if (Arrays.asList(new String[]{"pin", "login", "pair", "open", "recovery", "loading", "error"}).contains(currentScreen)) {
         // Bottom bar with the "sell" and "manage store" tabs.
         LinearLayout column = ViewFactory.createVerticalLayout(this);
         column.addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
         LinearLayout tabs = ViewFactory.createHorizontalRow(this);
         tabs.setPadding(ViewFactory.dp(this, 8.0F), ViewFactory.dp(this, 6.0F), ViewFactory.dp(this, 8.0F), ViewFactory.dp(this, 6.0F));
         tabs.setBackgroundColor(0xFFFFFFFF);
         // Sell comes first and is drawn selected; manage comes second.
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
     // Applied to the final root, so the tab bar is included.
     ViewFactory.applyTouchTargetAndLabels(root);
     contentFrame.addView(root, new FrameLayout.LayoutParams(
         ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
 }

 public final void confirmExit() {
     ViewFactory.showOverlayDialog(this, "exit",
         "\u0ead\u0ead\u0e81\u0e88\u0eb2\u0e81\u0e9c\u0eb9\u0ec9\u0ec3\u0e8a\u0ec9\u0e99\u0eb5\u0ec9?",
         "\u0e81\u0eb0\u0e95\u0ec8\u0eb2\u0e8d\u0eb1\u0e87\u0ea2\u0eb9\u0ec8 \u0ec1\u0e95\u0ec8\u0e95\u0ec9\u0ead\u0e87\u0ec3\u0eaa\u0ec8 PIN \u0ec3\u0edd\u0ec8\u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d",
         "\u0ea2\u0eb9\u0ec8\u0e95\u0ecd\u0ec8", "\u0ead\u0ead\u0e81", new RegisterActionRunnable(this, 4));
 }
}
