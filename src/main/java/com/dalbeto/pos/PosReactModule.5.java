package com.dalbeto.pos;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import java.io.File;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.time.Instant;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ApiClient;
import unnamed.ApiException;
import unnamed.AppointmentRequests;
import unnamed.ArgumentErrors;
import unnamed.BluetoothPrinters;
import unnamed.Change;
import unnamed.CheckinHelper;
import unnamed.ErrorReporter;
import unnamed.ImagePickerCallback;
import unnamed.InventoryRequests;
import unnamed.LocationPermissions;
import unnamed.LocationTracking;
import unnamed.OfflineCacheStore;
import unnamed.PendingRequestStore;
import unnamed.PermissionChecker;
import unnamed.PhotoPicker;
import unnamed.PosCart;
import unnamed.PosTaskRunnable;
import unnamed.PosUiTask;
import unnamed.PrintResultCallback;
import unnamed.ProductRequestValidator;
import unnamed.RefundUtils;
import unnamed.ReceiptRenderer;
import unnamed.RegisterApiClient;
import unnamed.RegisterApiException;
import unnamed.ScheduleRequestParser;
import unnamed.TrackingRefreshTask;
import unnamed.VanLoadUtils;
import unnamed.VanOutletDrafts;
import unnamed.VanPhotoHelper;
import unnamed.VanReturnCommands;
import unnamed.VanSaleUtils;

/**
 * Every method here that holds both locks takes transport before engine. Keep that order so two
 * calls cannot deadlock.
 */
public final class PosReactModule extends ReactContextBaseJavaModule {
  private final PosCart engine;
  private final Object transport = new Object();
  private final RegisterApiClient api;
  private final OfflineCacheStore store;
  private final Map<String, String> receiptNumbers = new ConcurrentHashMap<>();
  private final Map<String, BluetoothDevice> printers = new ConcurrentHashMap<>();
  private final PhotoPicker visitPhotos;
  private final PendingRequestStore pending;
  private final LocationTracking tracking;
  /**
   * Once set, failures are no longer sent back through promises. A late photo result then deletes
   * its file instead of resolving.
   */
  private volatile boolean invalidated;

  private void posOutletLocationWork(String draftId, Promise promise) {
    try {
      engine.requirePermission("pos.sell");
      String userId = engine.currentUserId();
      if (VanSaleUtils.readVan(store).optBoolean("stale")) throw new IllegalStateException("van_refresh_required");
      if (!draftId.equals(VanOutletDrafts.currentDraft(store).optString("id"))) throw new IllegalStateException("draft_missing");
      Activity activity = getCurrentActivity();
      if (activity == null) throw new IllegalStateException("location_unavailable");
      // The user id goes with the task so the result can be checked against whoever is signed in
      // when it completes.
      activity.runOnUiThread(new PosUiTask(this, activity, promise, userId, draftId, 15));
    } catch (Exception err) {
      if (!invalidated) promise.reject(err.getMessage(), err.getMessage());
    }
  }

  private void savePhotoResult(Promise promise, String tokenAtStart, String command, JSONObject preInput, File file, String errorCode) {
    // After invalidation the promise is left unsettled, and a picked file is removed so it does
    // not stay in van-photos.
    if (invalidated) {
      if (file != null) file.delete();
      return;
    }
    // A picker error wins even if a file came back. A null file with no error means the user
    // cancelled.
    if (errorCode != null) {
      promise.reject(errorCode, errorCode);
      return;
    }
    if (file == null) {
      promise.resolve("{\"cancelled\":true}");
      return;
    }
    boolean saved = false;
    try {
      synchronized (transport) {
        synchronized (engine) {
          engine.requirePermission("pos.sell");
          // The picker ran on the UI thread with no lock held, so the user may have changed
          // meanwhile. This rejects a photo taken under another account.
          engine.requireUser(tokenAtStart);
          VanPhotoHelper.savePhoto(store, command, preInput, file, new File(getReactApplicationContext().getFilesDir(), "van-photos"));
          saved = true;
          promise.resolve(new JSONObject().put("state", engine.snapshot(api.hasDeviceCookie())).put("draft", VanOutletDrafts.loadDraftPreview(store)).toString());
        }
      }
    } catch (Exception err) {
      // A photo that was not stored is not kept on disk.
      if (!saved) file.delete();
      promise.reject(err.getMessage(), err.getMessage());
    }
  }

  private void launchPhotoPicker(Activity activity, boolean camera, Promise promise, String tokenAtStart, String command, JSONObject preInput) {
    try {
      visitPhotos.launch(activity, camera, new ImagePickerCallback(this, promise, tokenAtStart, command, preInput));
    } catch (Exception err) {
      promise.reject(err.getMessage(), err.getMessage());
    }
  }

  private void photoCaptureWork(String inputJson, String command, boolean camera, Promise promise) {
    try {
      engine.requirePermission("pos.sell");
      // Captured before the UI hop and compared again in savePhotoResult.
      String tokenAtStart = engine.currentUserId();
      JSONObject preInput = new JSONObject(inputJson);
      VanPhotoHelper.validateVanCommand(store, command, preInput);
      Activity activity = getCurrentActivity();
      if (activity == null) throw new IllegalStateException("camera_unavailable");
      activity.runOnUiThread(() -> launchPhotoPicker(activity, camera, promise, tokenAtStart, command, preInput));
    } catch (Exception err) {
      if (!invalidated) promise.reject(err.getMessage(), err.getMessage());
    }
  }

  private JSONObject posTrackingWork(boolean enabled) throws JSONException {
    synchronized (transport) {
      synchronized (engine) {
        engine.requirePermission("pos.sell");
        if (enabled) {
          JSONObject van = VanSaleUtils.readVan(store);
          // Tracking can only be turned on with a fresh van whose server reports tracking with
          // protocol 1. Turning it off needs none of these checks.
          if (van.optBoolean("stale") || !van.optBoolean("tracking") || van.optInt("vanTrackingProtocol") != 1) {
            throw new IllegalStateException("server_update_required");
          }
          Activity activity = getCurrentActivity();
          if (activity == null || !LocationPermissions.granted(activity)) throw new IllegalStateException("location_permission");
        }
        store.setTracking(enabled);
        ReactContext context = getReactApplicationContext();
        // The tracker is refreshed on the UI queue after the flag is stored, so it reads the new
        // value.
        context.runOnUiQueueThread(new TrackingRefreshTask(tracking, 0));
        return VanSaleUtils.readVan(store).put("trackingPermission", LocationPermissions.granted(getReactApplicationContext()));
      }
    }
  }

  private JSONObject posVanWork(boolean refresh) throws JSONException, RegisterApiException {
    engine.requirePermission("pos.sell");
    String userId = engine.currentUserId();
    synchronized (transport) {
      if (refresh) {
        // The request runs holding only transport, so engine stays free for other calls while the
        // network is slow.
        JSONObject van = registerGet("/api/register/van");
        synchronized (engine) {
          // The signed-in user must not have changed while the request was running.
          engine.requireUser(userId);
          store.saveVan(van);
        }
      }
      // Also checked when no refresh ran, so a changed user never gets another user's van.
      engine.requireUser(userId);
      return VanSaleUtils.readVan(store).put("trackingPermission", LocationPermissions.granted(getReactApplicationContext()));
    }
  }

  private JSONObject posVanActionWork(String inputJson, String command) throws IOException, JSONException {
    synchronized (transport) {
      synchronized (engine) {
        engine.requirePermission("pos.sell");
        JSONObject input = new JSONObject(inputJson);
        if ("photoClear".equals(command)) {
          File photoDir = new File(getReactApplicationContext().getFilesDir(), "van-photos");
          VanPhotoHelper.validateVanCommand(store, "visit", input);
          // The photo is looked up before its entry is cleared, because the file name is only
          // known from that entry.
          JSONObject photo = VanPhotoHelper.findPhoto(store, input);
          store.writeEntry(VanPhotoHelper.photoKey(store, input), null);
          if (photo != null) VanPhotoHelper.deletePhotoFile(photoDir, photo.optString("photoFile"));
        } else if ("checkinClear".equals(command)) {
          CheckinHelper.validateCheckin(store, input);
          store.writeEntry(CheckinHelper.checkinKey(store, input), null);
        } else if ("surveyClear".equals(command)) {
          VanSaleUtils.clearSurvey(store, input);
        } else if ("survey".equals(command)) {
          VanSaleUtils.saveSurvey(store, input);
        } else if ("sell".equals(command)) {
          JSONObject van = VanSaleUtils.readVan(store);
          if (van.optBoolean("stale")) throw new IllegalStateException("van_refresh_required");
          JSONObject stop = VanSaleUtils.findStop(van, input);
          // The stop is copied through its JSON text so the id and arBalance edits do not touch
          // the stored van. Missing customerId or ar throws.
          engine.startVanSale(new JSONObject(stop.toString()).put("id", stop.getString("customerId")).put("arBalance", stop.getDouble("ar")),
              VanSaleUtils.saleContext(van, input));
        } else {
          if (!"visit".equals(command) && !"debt".equals(command)) throw new IllegalArgumentException("unknown_command");
          JSONObject actor = store.currentActor();
          JSONObject change = VanSaleUtils.buildVisitChange(store, command, Instant.now().toString(), actor, input);
          // A "debt" command is queued as an AR payment, and "visit" as a van visit.
          store.enqueueChange("debt".equals(command) ? "ar_payment" : "van_visit", change);
        }
        return engine.snapshot(api.hasDeviceCookie());
      }
    }
  }

  private JSONObject posVanLoadActionWork(String kind, String inputJson) throws JSONException {
    synchronized (transport) {
      synchronized (engine) {
        engine.requirePermission("pos.sell");
        JSONObject actor = store.currentActor();
        JSONObject input = new JSONObject(inputJson);
        JSONObject change = VanLoadUtils.buildLoadChange(store, kind, Instant.now().toString(), actor, input);
        // Only "request" maps to a load request. Any other kind is queued as a receive.
        store.enqueueChange("request".equals(kind) ? "van_load_request" : "van_load_receive", change);
        return engine.snapshot(api.hasDeviceCookie());
      }
    }
  }

  private JSONObject posVanReturnWork(String inputJson, String command) throws JSONException, RegisterApiException {
    synchronized (transport) {
      engine.requirePermission("pos.sell");
      String userId = engine.currentUserId();
      JSONObject input = new JSONObject(inputJson);
      if ("review".equals(command)) {
        JSONObject request = VanReturnCommands.buildReviewRequest(store, input);
        JSONObject review = registerPost("/api/register/returns", request);
        synchronized (engine) {
          // The review is dropped if the user changed while the POST was running.
          engine.requireUser(userId);
          VanReturnCommands.saveReview(store, request, review);
        }
      } else {
        JSONObject manager = null;
        if ("discard".equals(command)) {
          store.setReturnReview(null);
        } else if ("commit".equals(command)) {
          JSONObject review = VanReturnCommands.getReview(store);
          // The has("id") test stops a stored review with no id from matching an input that also
          // lacks reviewId, since both read as "".
          if (!input.optString("reviewId").equals(review.optString("id")) || !review.has("id")
              || !input.optString("customerId").equals(review.optString("customerId"))
              || !input.optString("routeId").equals(review.optString("routeId"))) {
            throw new IllegalStateException("draft_missing");
          }
          // The bootstrap is reloaded first, so the staff list read below is current.
          engine.applyBootstrap(registerGet("/api/register/bootstrap"));
          JSONObject result = registerPost("/api/register/returns",
              VanReturnCommands.buildReviewRequest(store, new JSONObject(review.toString()).put("date", review.getString("businessDate"))));
          String managerId = input.optString("managerId");
          String pin = input.optString("pin");
          if (!managerId.isEmpty()) {
            // Cash returns need a different staff member's approval with a PIN.
            JSONArray staff = store.getBootstrap().getJSONArray("staff");
            for (int i = 0; i < staff.length(); i++) {
              // With duplicate ids, the last matching staff entry is used.
              if (managerId.equals(staff.getJSONObject(i).optString("id"))) manager = staff.getJSONObject(i);
            }
            // The approver must be someone other than the seller, must be allowed to approve cash
            // returns, and must give a 4 to 6 digit PIN.
            if (managerId.equals(userId) || !VanReturnCommands.canApproveCashReturn(manager) || !pin.matches("[0-9]{4,6}")) {
              throw new IllegalStateException("return_cash_forbidden");
            }
            JSONObject approval = registerPost("/api/register/pin",
                new JSONObject().put("userId", managerId).put("pin", pin).put("purpose", "approve"));
            // A reply without userId is taken to be for the requested manager. Only a different id
            // is refused.
            if (!approval.optBoolean("ok") || !managerId.equals(approval.optString("userId", managerId))) {
              throw new IllegalStateException("wrong_pin");
            }
          }
          synchronized (engine) {
            engine.requireUser(userId);
            store.enqueueChange("van_return",
                VanReturnCommands.buildReturnChange(store, input.getString("reviewId"), Instant.now().toString(), result, manager));
          }
        } else if (!"read".equals(command)) {
          throw new IllegalArgumentException("unknown_command");
        }
      }
      return new JSONObject().put("review", VanReturnCommands.getReview(store)).put("state", engine.snapshot(api.hasDeviceCookie()));
    }
  }

  private static void printResultResolve(Promise promise, boolean printed, String appliedMode) {
    if (printed) promise.resolve("{\"ok\":true}");
    else promise.reject("print_failed", appliedMode);
  }

  private void printImageOnQueue(byte[] payload, int height, Promise promise) {
    BluetoothPrinters.printImage(getReactApplicationContext(), payload, 48, height, new PrintResultCallback(promise));
  }

  private void printSaleWork(String saleId, boolean remotePrint, Promise promise) {
    try {
      JSONObject snapshot = engine.snapshot(api.hasDeviceCookie());
        JSONObject user = snapshot.optJSONObject("user");
        JSONObject boot = snapshot.optJSONObject("boot");
        JSONArray perms = user == null ? null : user.optJSONArray("permissions");
        // Reprint is allowed for the owner role or any user holding pos.reprint.
        boolean canReprint = user != null && "owner".equals(user.optString("roleKey"));
        for (int i = 0; perms != null && i < perms.length(); i++) if ("pos.reprint".equals(perms.optString(i))) canReprint = true;
        if (!canReprint || boot == null) throw new IllegalStateException("permission_denied");
        JSONObject targetSale = null;
        // Sources are tried in order: local history, then synced refunds, then a server fetch by
        // receipt number. Within each list the last match wins.
        JSONArray history = store.getHistory();
        for (int i = 0; i < history.length(); i++) {
          JSONObject row = history.getJSONObject(i);
          if (saleId.equals(row.getJSONObject("sale").optString("id"))) targetSale = row.getJSONObject("sale");
        }
        if (targetSale == null) {
          JSONArray refunds = store.getRefunds();
          for (int i = 0; i < refunds.length(); i++) {
            JSONObject row = refunds.getJSONObject(i); JSONObject refund = row.getJSONObject("refund");
            if (saleId.equals(refund.optString("id")) && "synced".equals(row.optString("state"))) targetSale = RefundUtils.buildRefundSale(refund);
          }
        }
        if (targetSale == null) {
          synchronized (transport) {
            String saleNumber = receiptNumbers.get(saleId);
            if (saleNumber == null) throw new IllegalStateException("sale_missing");
            targetSale = findSale(saleNumber, saleId);
          }
          // Only sales fetched from the server are checked against the booted store. Local history
          // and refunds are assumed to belong to it.
          if (!boot.getJSONObject("store").getString("id").equals(targetSale.optString("storeId"))) throw new IllegalStateException("scope_mismatch");
        }
        if (remotePrint) { promise.resolve(registerPost("/api/register/print", new JSONObject().put("kind", targetSale.optBoolean("isRefund") ? "refund" : "sale").put("id", saleId).put("copies", 1).put("drawer", false)).toString()); return; }
        if (!bleAllowed()) throw new IllegalStateException("bluetooth_permission");
        Bitmap bitmap = ReceiptRenderer.renderBitmap(ReceiptRenderer.buildReceipt(boot, targetSale));
        // The height is read before recycle, because the bitmap cannot be used after that.
        byte[] payload = ReceiptRenderer.toMonochromeBytes(bitmap); int height = bitmap.getHeight(); bitmap.recycle();
        getReactApplicationContext().runOnUiQueueThread(new PosTaskRunnable(this, payload, height, promise, /*printSale*/4));
        return;
    } catch (Exception err) { promise.reject(err.getMessage() == null ? "print_failed" : err.getMessage(), "print_failed"); }
  }

  private void printerListResult(Promise promise, List found) {
    String code = "printer_scan_failed";
    try {
      // A null list is how the scan reports that Bluetooth is off, as opposed to an empty list of
      // printers.
      if (found == null) { promise.reject("bluetooth_off", "bluetooth_off"); return; }
      // The cache is rebuilt from this scan, keyed by address. If the loop throws, the cache holds
      // only the devices added so far.
      printers.clear(); JSONArray list = new JSONArray();
      for (BluetoothDevice d : (List<BluetoothDevice>) found) {
        printers.put(d.getAddress(), d);
        // A device with no name is shown by its address.
        list.put(new JSONObject().put("id", d.getAddress()).put("name", d.getName() == null ? d.getAddress() : d.getName()));
      }
      promise.resolve(new JSONObject().put("printers", list).toString()); return;
    } catch (SecurityException denied) { code = "bluetooth_permission"; }
    catch (Exception ignored) {}
    promise.reject(code, code);
  }

  private void scanPrinterList(Promise promise) {
    String code = "printer_scan_failed";
    try { BluetoothPrinters.scan(getReactApplicationContext(), new Change(/*printerList*/8, this, promise)); return; }
    catch (SecurityException denied) { code = "bluetooth_permission"; } catch (Exception ignored) {}
    promise.reject(code, code);
  }

  private JSONObject productFormWork(String productId, String entryStoreId) throws JSONException {
    String tokenAtStart = token();
    JSONObject workspace = new ApiClient(tokenAtStart).request("GET", "/api/mobile/workspace", null);
    if (!productId.isEmpty() && !InventoryRequests.isUuid(productId)) { ArgumentErrors.raise("invalid_id"); return null; }
    // A new product is checked against the store it is entered from. An existing one needs
    // products.view or products.manage.
    if (productId.isEmpty()) ProductRequestValidator.checkScope(entryStoreId, workspace);
    else if (!PermissionChecker.checkPermission("products.view", workspace) && !PermissionChecker.checkPermission("products.manage", workspace)) { ErrorReporter.report("permission_denied"); return null; }
    JSONObject filtered = new ApiClient(tokenAtStart).request("GET", "/api/mobile/products" + (productId.isEmpty() ? "" : "/" + productId), null);
    JSONArray allowed = new JSONArray(); JSONArray stores = filtered.optJSONArray("stores");
    for (int i = 0; stores != null && i < stores.length(); i += 1) if (PermissionChecker.canAccessStore(stores.getJSONObject(i).getString("id"), workspace)) allowed.put(stores.getJSONObject(i));
    filtered.put("stores", allowed).put("mediaBase", "https://pos.example").put("canCost", PermissionChecker.checkPermission("cost.view", workspace)).put("canEdit", PermissionChecker.checkPermission("products.manage", workspace));
    JSONArray variants = filtered.optJSONArray("variants");
    for (int i = 0; variants != null && i < variants.length(); i += 1) {
      // Cost is removed without cost.view. Stock keeps only stores the user can access, and a
      // missing stock becomes an empty object.
      JSONObject src = variants.getJSONObject(i); if (!PermissionChecker.checkPermission("cost.view", workspace)) src.remove("cost"); JSONObject stock = src.optJSONObject("stock"); JSONObject lines = new JSONObject();
      if (stock != null) for (Iterator<String> keys = stock.keys(); keys.hasNext();) { String key = keys.next(); if (PermissionChecker.canAccessStore(key, workspace)) lines.put(key, stock.get(key)); }
      src.put("stock", lines);
    }
    // If the token changed during the requests, the result belongs to another account and is not
    // returned.
    if (tokenAtStart.equals(token())) return filtered;
    ErrorReporter.report("account_required");
    return null;
  }

  private JSONObject productSaveWork(String mode, String productId, String inputJson) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    synchronized (transport) {
      String tokenAtStart = token(); JSONObject workspace = new ApiClient(tokenAtStart).request("GET", "/api/mobile/workspace", null);
      ProductRequestValidator.checkScope(mode, workspace);
      if (!productId.isEmpty() && !InventoryRequests.isUuid(productId)) throw new IllegalArgumentException("invalid_id");
      JSONObject input = new JSONObject(inputJson); String requestId = input.getString("requestId"); String actorId = workspace.getJSONObject("user").getString("id"); String path = "/api/mobile/products" + (productId.isEmpty() ? "" : "/" + productId);
      if (!InventoryRequests.isUuid(requestId)) throw new IllegalArgumentException("invalid_id");
      // A request id that is already pending is refused, so a retried save is not queued twice.
      if (pending.getRequest(actorId, requestId) != null) throw new IllegalStateException("request_pending");
      JSONObject current = new ApiClient(tokenAtStart).request("GET", path, null); JSONObject payload = ProductRequestValidator.buildProductPayload(workspace, productId.isEmpty(), input, mode, current);
      // The request is stored before sending, and the stored copy is what gets sent.
      pending.enqueue(actorId, productId.isEmpty() ? "product_create" : "product_update", requestId, path, mode, payload);
      return sendPurchase(tokenAtStart, workspace, pending.getRequest(actorId, requestId), true);
    }
  }

  private JSONObject providerActionWork(String action, String scheduleMode, String inputJson) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    synchronized (transport) {
      String tokenAtStart = token(); JSONObject workspace = new ApiClient(tokenAtStart).request("GET", "/api/mobile/workspace", null);
      AppointmentRequests.requirePermission(workspace, action, true); String path = providerPath(action, scheduleMode);
      JSONObject current = new ApiClient(tokenAtStart).request("GET", path, null); JSONObject payload = ScheduleRequestParser.parseScheduleRequest(workspace, action, scheduleMode, new JSONObject(inputJson), current);
      String actorId = workspace.getJSONObject("user").getString("id"); String requestId = payload.getString("requestId");
      if (pending.getRequest(actorId, requestId) != null) throw new IllegalStateException("request_pending");
      // The token is checked again before anything is queued, so a request built from one
      // account's data is never stored under another.
      if (!tokenAtStart.equals(token())) throw new IllegalStateException("account_required");
      pending.enqueue(actorId, "appointment_provider", requestId, path, action, payload); return sendPurchase(tokenAtStart, workspace, pending.getRequest(actorId, requestId), true);
    }
  }

}
