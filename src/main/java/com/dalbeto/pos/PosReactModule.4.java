package com.dalbeto.pos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.time.Instant;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.PendingRequestStore;
import unnamed.ApiException;
import unnamed.ApiClient;
import unnamed.RegisterException;
import unnamed.PurchaseApprovalBuilder;
import unnamed.PosCart;
import unnamed.RegisterApiClient;
import unnamed.VanSaleUtils;
import unnamed.InputErrors;
import unnamed.PairingPayload;
import unnamed.PosUiTask;
import unnamed.InventoryRequests;
import unnamed.OrderActions;
import unnamed.PermissionChecker;
import unnamed.JsonFields;
import unnamed.AppointmentRequests;
import unnamed.VanOutletDrafts;
import unnamed.OnlineOrders;
import unnamed.OfflineCacheStore;
import unnamed.VanStore;
import unnamed.QrEncoder;
import unnamed.CheckinHelper;
import unnamed.ErrorReporter;
import unnamed.LocationCallback;
import unnamed.VanPhotoHelper;
import unnamed.StaffRequestValidator;

/**
 * React Native bridge for the register. Lock order is always transport first, then engine; every
 * method that takes both nests them that way, and reversing it in one place could deadlock against
 * the others.
 */
public final class PosReactModule extends ReactContextBaseJavaModule {

  private final RegisterApiClient api;
  private final OfflineCacheStore store;
  private final PosCart engine;
  private final PendingRequestStore pending;
  private final ExecutorService network = Executors.newFixedThreadPool(2);
  /**
   * Serializes server calls and the local writes that depend on them, so one account or session
   * switch cannot interleave with another request.
   */
  private final Object transport = new Object();
  /**
   * Compared in pin() after the server replies; a mismatch means a newer PIN attempt has started.
   */
  private volatile int pinGeneration;
  private Promise photoPicker;
  /**
   * Once set, late callbacks neither resolve nor reject their promises.
   */
  private volatile boolean invalidated;

  /**
   * Attaches the caller's queued online_order_ requests to the server list, so the UI can mark
   * orders that still have work pending.
   */
  private JSONObject onlineOrderData(String store, String status, String channel, int limit) throws JSONException {
    synchronized (transport) {
      String account = token();
      var workspace = new ApiClient(account).request("GET", "/api/mobile/workspace", null);
      OnlineOrders.requireAccess(workspace);
      var data = new ApiClient(account).request("GET", OnlineOrders.path(limit, store, status, channel), null);
      // optInt yields 0 when the field is absent, so older servers are rejected too.
      if (data.optInt("onlineOrderProtocol") != 1) throw new IllegalStateException("server_update_required");
      var userId = workspace.getJSONObject("user").getString("id");
      var requests = pending.listRequests(userId);
      var ids = new JSONArray();
      for (var i = 0; i < requests.length(); i += 1) {
        var row = requests.getJSONObject(i);
        if (row.getString("action").startsWith("online_order_")) ids.put(new JSONObject().put("requestId", row.getString("requestId")).put("action", row.getString("action")).put("createdAt", row.getString("createdAt")));
      }
      // If the signed-in account changed during the fetches, throw instead of returning one
      // account's orders with another's queue.
      if (!account.equals(token())) throw new IllegalStateException("account_required");
      return data.put("requests", ids);
    }
  }

  /**
   * Here "id" is a JSON payload string, not a bare id. Permissions are checked before the lock and
   * again inside it, because waiting on transport can outlast a lock screen or user switch.
   */
  private JSONObject operation(String id, String action) throws JSONException, RegisterException {
    var payload = new JSONObject(id);
    if ("appointment".equals(action)) engine.requireUnlockedWithPermission("appointments.view");
    else engine.requireAnyPermission("restaurant.tables", "pos.sell");
    var userId = engine.currentUserId();
    synchronized (transport) {
      if ("appointment".equals(action)) {
        engine.requireUnlockedWithPermission("appointments.view");
        var command = payload.getString("action");
        // An explicit allow-list, so unknown commands never reach the server.
        if (!Arrays.asList("arrive", "start", "done", "confirm", "no_show", "cancel", "reopen", "walk_in").contains(command)) throw new IllegalArgumentException("unknown_command");
        // These commands change bookings and need appointments.manage on top of appointments.view.
        if (Arrays.asList("confirm", "no_show", "cancel", "reopen", "walk_in").contains(command)) engine.requireUnlockedWithPermission("appointments.manage");
        payload.put("userId", userId);
        var result = registerPost("/api/register/appointments", payload);
        // The result is discarded if a different user signed in while the post ran.
        engine.requireIdentity(userId);
        return result;
      }
      if ("call_done".equals(action) || "unavailable".equals(action)) {
        engine.requireAnyPermission("restaurant.tables", "pos.sell");
        var command = new JSONObject().put("action", action);
        if ("call_done".equals(action)) command.put("id", payload.getString("id"));
        else command.put("productId", payload.getString("id")).put("value", payload.getBoolean("value"));
        return registerPost("/api/register/restaurant-live", command);
      }
      if ("qr".equals(action)) {
        engine.requireAnyPermission("restaurant.tables", "pos.sell");
        var res = registerPost("/api/register/table-qr", new JSONObject().put("tableId", payload.getString("id")));
        var matrix = QrEncoder.encode(600, 600, res.getString("url"));
        var bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        // Set pixel by pixel, 600 x 600 = 360,000 calls. Dark modules are black and everything
        // else is white.
        for (var y = 0; y < 600; y += 1) for (var x = 0; x < 600; x += 1) bitmap.setPixel(x, y, matrix.isDark(x, y) ? Color.BLACK : Color.WHITE);
        var output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Safe to free here because the encoded bytes are already in output.
        bitmap.recycle();
        // A data URI lets the JS side show the image without a file.
        return res.put("image", "data:image/png;base64," + Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP));
      }
      // Any other action is a table command. Live tables are fetched before taking engine, so
      // engine is held only for the local apply.
      var live = registerGet("/api/register/tables");
      synchronized (engine) {
        engine.requireIdentity(userId);
        return new JSONObject().put("state", engine.applyTableCommand(action, payload, live));
      }
    }
  }

  /**
   * Service businesses get appointments for the given date; all others get tables plus live
   * restaurant state.
   */
  private JSONObject operations(String range) throws JSONException, RegisterException {
    var boot = store.getBoot();
    if (boot != null && "service".equals(boot.getJSONObject("tenant").optString("businessType"))) engine.requireUnlockedWithPermission("appointments.view");
    else engine.requireAnyPermission("restaurant.tables", "pos.sell");
    var userId = engine.currentUserId();
    JSONObject value;
    synchronized (transport) {
      value = "service".equals(store.getBoot().getJSONObject("tenant").optString("businessType"))
          ? registerGet("/api/register/appointments?date=" + ApiClient.encode(range))
          : registerGet("/api/register/tables").put("live", registerGet("/api/register/restaurant-live"));
    }
    engine.requireIdentity(userId);
    var rows = value.optJSONArray("orders");
    // Each order gets a fingerprint; a missing "orders" array is skipped.
    for (var i = 0; rows != null && i < rows.length(); i += 1) rows.getJSONObject(i).put("fingerprint", OrderActions.fingerprint(rows.getJSONObject(i)));
    return value;
  }

  /**
   * The code must be exactly six digits, for example "042193".
   */
  private JSONObject pair(String code, String device) throws JSONException, RegisterException {
    if (!code.matches("[0-9]{6}")) { InputErrors.raise("code_invalid"); return null; }
    synchronized (transport) {
      // The boolean tells the server whether this device still holds local work: outbox, shift,
      // cart, parked carts, history or refunds.
      registerPost("/api/register/pair", PairingPayload.build(store.getBoot(), store.getOutbox().length() > 0 || store.getShift() != null || store.getCart() != null || store.getParkedCarts().length() > 0 || store.getHistory().length() > 0 || store.getRefunds().length() > 0).put("code", code).put("name", device));
      // Auth state is refreshed under the same lock, so no other request sees the device
      // half-paired.
      engine.updateAuthState(api.request("GET", "/api/register/bootstrap", null));
    }
    return engine.state(true);
  }

  /**
   * Accepts 4 to 6 digits. The user must appear in the cached staff list before the PIN is sent.
   */
  private JSONObject pin(String pin, String userId, int generation) throws JSONException, RegisterException {
    if (!pin.matches("[0-9]{4,6}")) { InputErrors.raise("wrong_pin"); return null; }
    var boot = store.getBoot();
    var staff = boot == null ? null : boot.optJSONArray("staff");
    JSONObject row = null;
    // If ids repeat, the last matching row wins.
    for (var i = 0; staff != null && i < staff.length(); i += 1) if (JsonFields.fieldEquals(staff, i, "id", userId)) row = staff.getJSONObject(i);
    if (row == null) { ErrorReporter.raise("identity_changed"); return null; }
    JSONObject result;
    synchronized (transport) {
      result = registerPost("/api/register/pin", new JSONObject().put("userId", userId).put("pin", pin).put("purpose", "login"));
    }
    // A reply without userId defaults to the requested id; a different id is treated as a failure.
    if (!result.optBoolean("ok") || !userId.equals(result.optString("userId", userId))) {
      ErrorReporter.raise(result.optString("error", "wrong_pin"));
      return null;
    }
    // A newer PIN attempt or a torn-down module cancels this one.
    if (generation != pinGeneration || invalidated) { ErrorReporter.raise("pin_cancelled"); return null; }
    // The login uses pinEpoch from the cached staff row, not from the server reply.
    engine.loginWithPin(row.optString("pinEpoch"), row);
    return engine.state(api.hasDeviceCookie());
  }

  /**
   * circleX holds the check-in update as JSON. Validation runs before any location request.
   */
  private void checkinCurrentLocation(String circleX, Promise promise) {
    try {
      var update = new JSONObject(circleX);
      engine.requireUnlockedWithPermission("pos.sell");
      var userId = engine.currentUserId();
      CheckinHelper.validate(store, update);
      var activity = getCurrentActivity();
      if (activity == null) throw new IllegalStateException("location_unavailable");
      activity.runOnUiThread(new PosUiTask(this, activity, promise, userId, update, 16));
    } catch (Exception error) {
      // The error message is used as both code and text.
      if (!invalidated) promise.reject(error.getMessage(), error.getMessage());
    }
  }

  private void pickImage(Activity activity, Promise resolve) {
    try {
      // API 33 and later use the system photo picker; older versions use GET_CONTENT filtered to
      // images.
      var intent = Build.VERSION.SDK_INT >= 33 ? new Intent(MediaStore.ACTION_PICK_IMAGES) : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
      // The result comes back tagged with request code 882.
      activity.startActivityForResult(intent, 882);
    } catch (Exception ignored) {
      // No result will arrive, so the stored picker promise is cleared.
      photoPicker = null;
      resolve.reject("picker_unavailable", "picker_unavailable");
    }
  }

  /**
   * Actions are read, save, discard and submit; anything else throws. Every path returns the
   * current draft and state.
   */
  private JSONObject posOutlet(String action, String payload) throws IOException, JSONException {
    synchronized (transport) {
    synchronized (engine) {
      engine.requireUnlockedWithPermission("pos.sell");
      if ("save".equals(action)) VanOutletDrafts.save(store, new JSONObject(payload));
      else if ("discard".equals(action)) {
        var draft = VanOutletDrafts.load(store);
        // The draft entry is removed before its photo file is deleted.
        store.put(VanOutletDrafts.key(store), null);
        VanPhotoHelper.delete(new File(getReactApplicationContext().getFilesDir(), "van-photos"), draft.optString("photoFile"));
      } else if ("submit".equals(action)) store.enqueue("van_outlet", VanOutletDrafts.submit(store, Instant.now().toString()));
      else if (!"read".equals(action)) throw new IllegalArgumentException("unknown_command");
      return new JSONObject().put("draft", VanOutletDrafts.draft(store)).put("state", engine.state(api.hasDeviceCookie()));
    }
    }
  }

  private JSONObject posOutletLocation(String userId, Location location, String customerId) throws JSONException {
    synchronized (transport) {
    synchronized (engine) {
      engine.requireUnlockedWithPermission("pos.sell");
      engine.requireIdentity(userId);
      // A stale van session blocks location updates until it is refreshed.
      if (VanSaleUtils.readSession(store).optBoolean("stale")) throw new IllegalStateException("van_refresh_required");
      var position = new JSONObject();
      VanStore.putLocation(position, location);
      VanOutletDrafts.setLocation(store, customerId, position, Instant.now().toString());
      return new JSONObject().put("draft", VanOutletDrafts.draft(store));
    }
    }
  }

  /**
   * After teardown the promise is dropped. Otherwise the store write moves off the callback thread
   * onto the network pool.
   */
  private void posOutletLocationReady(Promise promise, String userId, String customerId, Location location) {
    if (invalidated) return;
    if (location == null) { promise.reject("location_unavailable", "location_unavailable"); return; }
    run(network, promise, new LocationCallback(this, userId, location, customerId, 0));
  }

  private void posOutletLocationPermission(Activity activity, Promise promise, String userId, String customerId) {
    // Rejects at once when permission is absent.
    if (!VanStore.hasLocationPermission(activity)) { promise.reject("location_permission", "location_permission"); return; }
    VanStore.requestLocation(activity, new LocationCallback(this, promise, userId, customerId));
  }

  private void posCheckinLocated(Promise promise, String userId, JSONObject update, Location location) {
    if (invalidated) return;
    if (location == null) { promise.reject("location_unavailable", "location_unavailable"); return; }
    run(network, promise, new LocationCallback(this, userId, location, update, 3));
  }

  private void posCheckinPermission(Activity activity, Promise promise, String userId, JSONObject update) {
    if (!VanStore.hasLocationPermission(activity)) { promise.reject("location_permission", "location_permission"); return; }
    VanStore.requestLocation(activity, new LocationCallback(this, promise, userId, update));
  }

  /**
   * The identity check ties the recorded location to the user who started the check-in.
   */
  private JSONObject posCheckinResult(String userId, Location location, JSONObject update) throws JSONException {
    synchronized (transport) {
    synchronized (engine) {
      engine.requireUnlockedWithPermission("pos.sell");
      engine.requireIdentity(userId);
      var position = new JSONObject();
      VanStore.putLocation(position, location);
      CheckinHelper.record(store, update, position, Instant.now().toString());
      return engine.state(api.hasDeviceCookie());
    }
    }
  }

  /**
   * Lists only van_ requests, including their store, for users with inventory.view.
   */
  private JSONObject vanRequests() throws JSONException {
    String account = token();
    var workspace = new ApiClient(account).request("GET", "/api/mobile/workspace", null);
    if (!PermissionChecker.has("inventory.view", workspace)) { ErrorReporter.raise("permission_denied"); return null; }
    var userId = workspace.getJSONObject("user").getString("id");
    var drafts = pending.listRequests(userId); var ids = new JSONArray();
    for (var i = 0; i < drafts.length(); i += 1) {
      var row = drafts.getJSONObject(i);
      if (row.getString("action").startsWith("van_")) ids.put(new JSONObject().put("requestId", row.getString("requestId")).put("store", row.getString("store")).put("action", row.getString("action")).put("createdAt", row.getString("createdAt")));
    }
    return new JSONObject().put("requests", ids);
  }

  /**
   * Bootstrap and the order are fetched before engine is taken. Auth is refreshed before the
   * identity check, so that check runs against current server state.
   */
  private JSONObject posDelivery(String id, String routeId, String customerId) throws JSONException, RegisterException {
    JSONObject value;
    synchronized (transport) {
      engine.requireUnlockedWithPermission("pos.sell");
    var userId = engine.currentUserId();
      // Checked before any network call, so malformed ids cost no request.
      if (!InventoryRequests.isUuid(id)) throw new IllegalArgumentException("invalid_id");
      var session = VanSaleUtils.readSession(store);
      var selection = new JSONObject().put("routeId", routeId).put("customerId", customerId).put("date", session.getString("date"));
      var token = VanSaleUtils.resolveRoute(session, selection);
      var stop = VanSaleUtils.resolveStop(session, selection);
      var boot = registerGet("/api/register/bootstrap");
      var live = registerGet("/api/register/orders?review=" + ApiClient.encode(id));
      synchronized (engine) {
        engine.updateAuthState(boot);
        engine.requireIdentity(userId);
        engine.openDelivery(stop.getString("customerId"), live, token);
        value = engine.state(api.hasDeviceCookie());
      }
    }
    return value;
  }

  /**
   * The request is queued in pending before it is sent, so it survives a failed send. A requestId
   * already queued is rejected as a duplicate.
   */
  private JSONObject poApprovalAction(String payload) throws IOException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    JSONObject value;
    synchronized (transport) {
      String account = token();
      var workspace = new ApiClient(account).request("GET", "/api/mobile/workspace", null);
      var input = new JSONObject(payload);
      PurchaseApprovalBuilder.requireAccess(workspace);
      var request = PurchaseApprovalBuilder.build(workspace, input, new ApiClient(account).request("GET", "/api/mobile/po-approvals", null));
      var userId = workspace.getJSONObject("user").getString("id");
      var requestId = request.getString("requestId");
      if (pending.find(userId, requestId) != null) throw new IllegalStateException("request_pending");
      if (!account.equals(token())) throw new IllegalStateException("account_required");
      // Stored as po_approval_approve or po_approval_reject.
      pending.add(userId, "po_approval_".concat(request.getBoolean("approve") ? "approve" : "reject"), requestId,
          "/api/mobile/po-approvals", input.getString("storeId"), request);
      // Sends the stored copy, so a retry and the first attempt carry the same body.
      value = sendPurchase(account, workspace, pending.find(userId, requestId), true);
    }
    return value;
  }

  private JSONObject poApprovalData() throws JSONException {
    synchronized (transport) {
      String account = token();
      var workspace = new ApiClient(account).request("GET", "/api/mobile/workspace", null);
      PurchaseApprovalBuilder.requireAccess(workspace);
      var data = new ApiClient(account).request("GET", "/api/mobile/po-approvals", null);
      // A missing or different protocol value counts as unsupported.
      if (data.optInt("poApprovalProtocol") != 1) throw new IllegalStateException("server_update_required");
      var userId = workspace.getJSONObject("user").getString("id");
      var requests = pending.listRequests(userId);
      var ids = new JSONArray();
      for (var i = 0; i < requests.length(); i += 1) {
        var row = requests.getJSONObject(i);
        if (row.getString("action").startsWith("po_approval_")) ids.put(new JSONObject().put("requestId", row.getString("requestId")).put("action", row.getString("action")).put("createdAt", row.getString("createdAt")));
      }
      if (!account.equals(token())) throw new IllegalStateException("account_required");
      return data.put("requests", ids);
    }
  }

  /**
   * Matches by path prefix, and only rows whose store the workspace user can access.
   */
  private JSONObject pendingPurchases() throws JSONException {
    String account = token();
    var workspace = new ApiClient(account).request("GET", "/api/mobile/workspace", null);
    var userId = workspace.getJSONObject("user").getString("id");
    var draft = pending.listRequests(userId); var ids = new JSONArray();
    for (var i = 0; i < draft.length(); i += 1) {
      var row = draft.getJSONObject(i);
      if (row.getString("path").startsWith("/api/mobile/po") && PermissionChecker.canAccessStore(row.getString("store"), workspace))
        ids.put(new JSONObject().put("requestId", row.getString("requestId")).put("action", row.getString("action")).put("store", row.getString("store")).put("createdAt", row.getString("createdAt")));
    }
    return new JSONObject().put("requests", ids);
  }

  private JSONObject pendingCustomerPayments(String customerId) throws JSONException {
    String account = token();
    var workspace = new ApiClient(account).request("GET", "/api/mobile/workspace", null);
    if (!PermissionChecker.has("customers.manage", workspace)) { ErrorReporter.raise("permission_denied"); return null; }
    // The id must be a UUID because it is spliced into the matched path.
    if (!InventoryRequests.isUuid(customerId)) { InputErrors.raise("invalid_id"); return null; }
    var userId = workspace.getJSONObject("user").getString("id");
    var draft = pending.listRequests(userId); var ids = new JSONArray();
    for (var i = 0; i < draft.length(); i += 1) {
      var row = draft.getJSONObject(i);
      if (row.getString("path").equals("/api/mobile/customers/" + customerId + "/payment"))
        ids.put(new JSONObject().put("requestId", row.getString("requestId")).put("createdAt", row.getString("createdAt")));
    }
    return new JSONObject().put("requests", ids);
  }

  private JSONObject pendingAppointments(String store) throws JSONException {
    String account = token();
    var workspace = new ApiClient(account).request("GET", "/api/mobile/workspace", null);
    AppointmentRequests.requireAccess(workspace, store, false);
    var userId = workspace.getJSONObject("user").getString("id");
    var draft = pending.listRequests(userId); var ids = new JSONArray();
    for (var i = 0; i < draft.length(); i += 1) {
      var row = draft.getJSONObject(i);
      // Both the appointment_ prefix and the exact store must match.
      if (row.optString("action").startsWith("appointment_") && store.equals(row.optString("store")))
        ids.put(new JSONObject().put("requestId", row.getString("requestId")).put("createdAt", row.getString("createdAt")));
    }
    if (!account.equals(token())) { ErrorReporter.raise("account_required"); return null; }
    return new JSONObject().put("requests", ids);
  }

  private JSONObject pendingStaff() throws JSONException {
    String account = token();
    var workspace = new ApiClient(account).request("GET", "/api/mobile/workspace", null);
    StaffRequestValidator.requireAccess(workspace);
    var userId = workspace.getJSONObject("user").getString("id");
    var draft = pending.listRequests(userId); var ids = new JSONArray();
    for (var i = 0; i < draft.length(); i += 1) {
      var row = draft.getJSONObject(i);
      if (row.optString("action").startsWith("staff_")) ids.put(new JSONObject().put("requestId", row.getString("requestId")).put("action", row.getString("action")).put("createdAt", row.getString("createdAt")));
    }
    if (!account.equals(token())) { ErrorReporter.raise("account_required"); return null; }
    return new JSONObject().put("requests", ids);
  }

  private JSONObject pendingProducts() throws JSONException {
    String account = token();
    var workspace = new ApiClient(account).request("GET", "/api/mobile/workspace", null);
    var userId = workspace.getJSONObject("user").getString("id");
    var draft = pending.listRequests(userId); var ids = new JSONArray();
    for (var i = 0; i < draft.length(); i += 1) {
      var row = draft.getJSONObject(i);
      // An empty store string is passed as null to the access check.
      if (row.getString("action").startsWith("product_") && PermissionChecker.canAccessStore(row.getString("store").isEmpty() ? null : row.getString("store"), workspace))
        ids.put(new JSONObject().put("requestId", row.getString("requestId")).put("action", row.getString("action")).put("createdAt", row.getString("createdAt")));
    }
    return new JSONObject().put("requests", ids);
  }

}
