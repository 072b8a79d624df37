package com.dalbeto.pos;

import android.app.Activity;
import android.location.Location;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.OrderListValidator;
import unnamed.PendingRequestStore;
import unnamed.PrintResultCallback;
import unnamed.ApiException;
import unnamed.AccountManager;
import unnamed.ApiClient;
import unnamed.ApiException2;
import unnamed.PaymentRequestValidator;
import unnamed.PosCart;
import unnamed.RegisterApiClient;
import unnamed.AppointmentRequestValidator;
import unnamed.Logger2;
import unnamed.MobileEtaxCommands;
import unnamed.JsonValidation;
import unnamed.InventoryRequests;
import unnamed.OrderActions;
import unnamed.PermissionChecker;
import unnamed.Errors;
import unnamed.OnlineOrders;
import unnamed.OfflineCacheStore;
import unnamed.VanStore;
import unnamed.IntegrationActions;
import unnamed.ErrorReporter;

/**
 * React Native bridge module for the point-of-sale app. Network calls that must not interleave are
 * serialized on the transport lock, and register state is guarded by the engine lock.
 */
public final class PosReactModule extends ReactContextBaseJavaModule {
  private final Object transport = new Object();
  private final RegisterApiClient api;
  private final OfflineCacheStore store;
  private final PosCart engine;
  private final AccountManager account;
  private final PendingRequestStore pending;

  private static void locationPermissionCheck(Activity activity, Promise promise) {
    // Without location permission the promise is rejected at once and no location request is made.
    if (!VanStore.hasLocationPermission(activity)) {
      promise.reject("location_permission", "location_permission");
      return;
    }
    VanStore.requestLocation(activity, new PrintResultCallback(promise));
  }

  private static void locationResolve(Promise promise, Location location) {
    try {
      // A null location, and any failure while building the JSON, both reject with the same
      // location_unavailable code.
      if (location == null) throw new IllegalStateException("location_unavailable");
      JSONObject data = new JSONObject();
      VanStore.putLocation(data, location);
      promise.resolve(data.toString());
    } catch (Exception error) {
      promise.reject("location_unavailable", "location_unavailable");
    }
  }

  private JSONObject etaxSaleBody(String orderId) throws ApiException2 {
    engine.requireUnlockedWithPermission("pos.sell");
    JsonValidation.requireEtaxEnabled(store.getBoot());
    if (!InventoryRequests.isUuid(orderId)) { Logger2.argumentError("invalid_id"); return null; }
    String path = Errors.joinPair("/api/register/etax?saleId=", orderId);
    synchronized (transport) { return registerGet(path); }
  }

  private JSONObject etaxAdminDataBody(String storeId, String invoiceId) {
    synchronized (transport) {
      String token = token();
      MobileEtaxCommands.checkEtaxAccess(new ApiClient(token).request("GET", "/api/mobile/workspace", null));
      JSONObject json = new ApiClient(token).request("GET", MobileEtaxCommands.buildEtaxUrl(storeId, invoiceId), null);
      // Only etaxProtocol 1 is accepted. Any other value, including a missing one, asks for a
      // server update.
      if (json.optInt("etaxProtocol") != 1) throw new IllegalStateException("server_update_required");
      // The token is read again after the network calls; if the signed-in account changed while
      // they ran, the result belongs to the old session and is refused rather than returned.
      if (!token.equals(token())) throw new IllegalStateException("account_required");
      return json;
    }
  }

  private JSONObject etaxAdminActionBody(String requestBody) throws JSONException {
    synchronized (transport) {
      String token = token();
      JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
      JSONObject command = MobileEtaxCommands.handleCommand(workspace, new JSONObject(requestBody));
      if (!token.equals(token())) throw new IllegalStateException("account_required");
      return new ApiClient(token).request("POST", "/api/mobile/etax", command);
    }
  }

  private JSONObject integrationDataBody() throws JSONException {
    synchronized (transport) {
      String token = token();
      JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
      IntegrationActions.requireIntegrationAccess(workspace);
      JSONObject data = new ApiClient(token).request("GET", "/api/mobile/integrations", null);
      if (data.optInt("integrationProtocol") != 1) throw new IllegalStateException("server_update_required");
      String userId = workspace.getJSONObject("user").getString("id");
      JSONArray source = pending.listRequests(userId), display = new JSONArray();
      for (int i = 0; i < source.length(); i++) {
        JSONObject request = source.getJSONObject(i);
        // Only pending requests whose action carries the "integration_" prefix are shown, and only
        // their requestId, action and createdAt fields are copied out.
        if (request.getString("action").startsWith("integration_")) display.put(new JSONObject().put("requestId", request.getString("requestId")).put("action", request.getString("action")).put("createdAt", request.getString("createdAt")));
      }
      if (!token.equals(token())) throw new IllegalStateException("account_required");
      return data.put("requests", display);
    }
  }

  private JSONObject integrationActionBody(String requestBody) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    synchronized (transport) {
      String token = token();
      JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
      IntegrationActions.requireIntegrationAccess(workspace);
      JSONObject data = new ApiClient(token).request("GET", "/api/mobile/integrations", null);
      JSONObject command = IntegrationActions.buildCommand(workspace, new JSONObject(requestBody), data);
      String userId = workspace.getJSONObject("user").getString("id"), requestId = command.getString("requestId");
      // A request id already held in the pending store is refused, so a repeated submit cannot
      // queue the same command twice.
      if (pending.getRequest(userId, requestId) != null) throw new IllegalStateException("request_pending");
      if (!token.equals(token())) throw new IllegalStateException("account_required");
      // The request is enqueued before it is sent and then read back from the store, so what goes
      // out is the stored copy. The "integration_" prefix on the action is what
      // integrationDataBody filters on when listing pending requests.
      pending.enqueue(userId, "integration_" + command.getString("action"), requestId, "/api/mobile/integrations", "", command);
      return sendPurchase(token, workspace, pending.getRequest(userId, requestId), true);
    }
  }

  private JSONObject onlineOrderActionBody(String requestBody) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    synchronized (transport) {
      String token = token();
      JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
      JSONObject request = new JSONObject(requestBody);
      JSONObject command = OnlineOrders.buildCommand(workspace, request);
      String userId = workspace.getJSONObject("user").getString("id"), requestId = command.getString("requestId");
      if (pending.getRequest(userId, requestId) != null) throw new IllegalStateException("request_pending");
      if (!token.equals(token())) throw new IllegalStateException("account_required");
      pending.enqueue(userId, "online_order_" + command.getString("op"), requestId, "/api/mobile/online-orders", request.getString("storeId"), command);
      return sendPurchase(token, workspace, pending.getRequest(userId, requestId), true);
    }
  }

  private JSONObject customerPaymentBody(String storeId, String customerId, String requestBody) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    synchronized (transport) {
      String token = token();
      JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
      PaymentRequestValidator.requireCustomerScope(storeId, workspace);
      if (!InventoryRequests.isUuid(customerId)) throw new IllegalArgumentException("invalid_id");
      JSONObject request = new JSONObject(requestBody);
      String requestId = request.getString("requestId"), userId = workspace.getJSONObject("user").getString("id");
      String action = "/api/mobile/customers/" + customerId + "/payment";
      if (!InventoryRequests.isUuid(requestId)) throw new IllegalArgumentException("invalid_id");
      if (pending.getRequest(userId, requestId) != null) throw new IllegalStateException("request_pending");
      JSONObject customer = new ApiClient(token).request("GET", "/api/mobile/customers/" + customerId, null);
      JSONObject payload = PaymentRequestValidator.buildPaymentRecord(storeId, workspace, request, customer);
      pending.enqueue(userId, "customer_payment", requestId, action, storeId, payload);
      return sendPurchase(token, workspace, pending.getRequest(userId, requestId), true);
    }
  }

  private JSONObject depositReviewBody(String storeId, String requestBody) throws JSONException {
    String token = token();
    AppointmentRequestValidator.requireDepositScope(storeId, new ApiClient(token).request("GET", "/api/mobile/workspace", null));
    JSONObject data = new ApiClient(token).request("POST", Errors.appendPair(new StringBuilder(), depositPath(storeId), "/review"), AppointmentRequestValidator.reviewPayload(new JSONObject(requestBody)));
    if (!token.equals(token())) {
      ErrorReporter.stateError("account_required");
      return null;
    }
    return data;
  }

  private JSONObject depositDataBody(String storeId, String appointmentId, int offset, String query) throws UnsupportedEncodingException {
    String token = token();
    AppointmentRequestValidator.requireDepositScope(storeId, new ApiClient(token).request("GET", "/api/mobile/workspace", null));
    // Searches are capped at 160 characters, and offsets may not be negative.
    if (!InventoryRequests.isUuid(appointmentId) || offset < 0 || query.length() > 160) {
      Logger2.argumentError("invalid_request");
      return null;
    }
    JSONObject data = new ApiClient(token).request("GET", depositPath(storeId) + "?appointmentId=" + appointmentId + "&q=" + URLEncoder.encode(query, "UTF-8") + "&offset=" + offset, null);
    if (data.optInt("depositProtocol") != 1) {
      ErrorReporter.stateError("server_update_required");
      return null;
    }
    // The response must echo the requested store and appointment; a mismatch is reported as
    // scope_mismatch and nothing is returned.
    if (!storeId.equals(data.optString("storeId")) || !appointmentId.equals(data.optString("appointmentId"))) {
      ErrorReporter.stateError("scope_mismatch");
      return null;
    }
    if (!token.equals(token())) {
      ErrorReporter.stateError("account_required");
      return null;
    }
    return data;
  }

  private JSONObject depositDirectoryBody(String storeId, int offset, String query) throws UnsupportedEncodingException {
    String token = token();
    AppointmentRequestValidator.requireDepositScope(storeId, new ApiClient(token).request("GET", "/api/mobile/workspace", null));
    if (offset < 0 || query.length() > 160) {
      Logger2.argumentError("invalid_request");
      return null;
    }
    JSONObject data = new ApiClient(token).request("GET", depositPath(storeId) + "?directory=1&q=" + URLEncoder.encode(query, "UTF-8") + "&offset=" + offset, null);
    if (data.optInt("depositProtocol") != 1) {
      ErrorReporter.stateError("server_update_required");
      return null;
    }
    if (!storeId.equals(data.optString("storeId"))) {
      ErrorReporter.stateError("scope_mismatch");
      return null;
    }
    if (!token.equals(token())) {
      ErrorReporter.stateError("account_required");
      return null;
    }
    return data;
  }

  private JSONObject depositActionBody(String storeId, String requestBody) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    synchronized (transport) {
      String token = token();
      JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
      AppointmentRequestValidator.requireDepositScope(storeId, workspace);
      JSONObject request = new JSONObject(requestBody);
      String path = depositPath(storeId) + "/review";
      JSONObject review = new ApiClient(token).request("POST", path, AppointmentRequestValidator.reviewPayload(request));
      JSONObject payload = AppointmentRequestValidator.buildDepositCommand(storeId, workspace, request, review);
      String userId = workspace.getJSONObject("user").getString("id"), requestId = payload.getString("requestId");
      if (pending.getRequest(userId, requestId) != null) throw new IllegalStateException("request_pending");
      if (!token.equals(token())) throw new IllegalStateException("account_required");
      pending.enqueue(userId, "appointment_deposit_" + payload.getString("action"), requestId, depositPath(storeId), storeId, payload);
      return sendPurchase(token, workspace, pending.getRequest(userId, requestId), true);
    }
  }

  private JSONObject kitchenBody(String requestBody) throws JSONException, ApiException2 {
    engine.requireUnlockedWithPermission("pos.sell");
    String userId = engine.currentUserId();
    JSONObject payload = new JSONObject(requestBody);
    JSONObject table = null;
    synchronized (transport) {
      JSONArray orders = registerGet("/api/register/tables").getJSONArray("orders");
      String tableId = payload.optString("tableId");
      // The loop does not stop at a match, so the last order with this tableId wins. An empty
      // tableId never matches, leaving table null.
      for (int i = 0; i < orders.length(); i++) if (!tableId.isEmpty() && tableId.equals(orders.getJSONObject(i).optString("tableId"))) table = orders.getJSONObject(i);
      // Lock order here and elsewhere is transport first, engine second. Taking them in the other
      // order anywhere would allow two calls to deadlock.
      synchronized (engine) {
        engine.requireIdentity(userId);
        return engine.sendToTable(payload, table);
      }
    }
  }

  private JSONObject linkedDraftBody(String type, String date, String saleId, String itemsJson) throws JSONException, ApiException2 {
    engine.requireUnlockedWithPermission("pos.sell");
    String userId = engine.currentUserId();
    JSONObject sale;
    synchronized (transport) {
      // Appointment drafts look up the sale among the "appts" for the given date; any other type
      // looks it up among the open table "orders".
      sale = OrderActions.findItemById(saleId, registerGet("appointment".equals(type) ? "/api/register/appointments?date=" + ApiClient.encode(date) : "/api/register/tables").getJSONArray("appointment".equals(type) ? "appts" : "orders"));
    }
    synchronized (engine) {
      engine.requireIdentity(userId);
      engine.startLinkedSale(type, sale, new JSONArray(itemsJson));
      return engine.snapshot(api.hasDeviceCookie());
    }
  }

  private JSONObject managementDataBody(String type, String id, String optionsJson, String storeId) throws JSONException, ApiException {
    String token = token();
    JSONObject workspace = cachedWorkspace(token), options = new JSONObject(optionsJson);
    // When an id is given, report ids must be 1 to 80 characters from a-z, 0-9, "_" or "-". Every
    // other type needs a 36-character hex-and-dash id.
    if (!id.isEmpty() && ("reports".equals(type) ? !id.matches("[a-z0-9_-]{1,80}") : !id.matches("[0-9a-fA-F-]{36}"))) { Logger2.argumentError("invalid_id"); return null; }
    // Products have no per-id view, so a products request with an id is rejected.
    if ("products".equals(type) && !id.isEmpty()) { Logger2.argumentError("unknown_module"); return null; }
    String permission; switch (type) { case "po": permission = "inventory.view"; break; case "staff": case "reports": permission = "reports.view"; break; case "products": permission = "products.view"; break; case "customers": permission = "customers.view"; break; default: Logger2.argumentError("unknown_module"); return null; }
    // Products also open with "inventory.view" when "products.view" is missing. No other type has
    // a fallback permission.
    if (!PermissionChecker.hasPermission(permission, workspace) && (!"products".equals(type) || !PermissionChecker.hasPermission("inventory.view", workspace))) {
      ErrorReporter.stateError("permission_denied");
      return null;
    }
    // An empty storeId means no store filter, and is passed on as null.
    String selected = storeId.isEmpty() ? null : storeId;
    if (!PermissionChecker.canAccessStore(selected, workspace)) {
      ErrorReporter.stateError("scope_mismatch");
      return null;
    }
    String range = options.optString("range", "today");
    // The range defaults to "today" and must be one of the five listed values.
    if (!Arrays.asList("today", "yesterday", "7d", "30d", "month").contains(range)) { Logger2.argumentError("invalid_range"); return null; }
    String path = "/api/mobile/" + type;
    if (!id.isEmpty()) path = Errors.joinTriple(path, "/", id);
    else if ("products".equals(type)) path = path + "/list";
    String query = "?range=" + range + (selected == null ? "" : "&store=" + ApiClient.encode(selected));
    if ("products".equals(type)) {
      // An unscoped product list also requires the right to view all stores.
      if (selected == null && !PermissionChecker.canViewAllStores(workspace)) {
        ErrorReporter.stateError("scope_mismatch");
        return null;
      }
      int offset = options.optInt("offset", 0);
      // The product offset is limited to 0 through 100000.
      if (offset < 0 || offset > 100000) { Logger2.argumentError("invalid_offset"); return null; }
      query = query + "&offset=" + offset;
    }
    if ("products".equals(type) || "customers".equals(type)) query = query + "&q=" + ApiClient.encode(options.optString("q").trim());
    if ("products".equals(type)) {
      String stock = options.optString("stock", "");
      if (!stock.isEmpty()) {
        if (!Arrays.asList("out", "low").contains(stock)) { Logger2.argumentError("bad_stock"); return null; }
        query = Errors.joinTriple(query, "&stock=", stock);
      }
      String category = options.optString("cat", "");
      if (!category.isEmpty()) {
        if (!category.matches("[0-9a-fA-F-]{36}")) { Logger2.argumentError("bad_category"); return null; }
        query = Errors.joinTriple(query, "&cat=", category);
      }
    }
    // Any tab value other than "debt" is sent as "all".
    if ("customers".equals(type)) query = query + "&tab=" + ("debt".equals(options.optString("tab")) ? "debt" : "all");
    if ("po".equals(type)) {
      String status = options.optString("status", "open");
      if (!Arrays.asList("open", "draft", "done", "all").contains(status)) { Logger2.argumentError("bad_status"); return null; }
      query = Errors.joinTriple(query, "&status=", status);
    }
    try {
      // The request helper throws ApiException without declaring it.
      if (false) throw (ApiException) null;
      JSONObject data = new ApiClient(token).request("GET", path + query, null);
      if (!token.equals(token())) {
        ErrorReporter.stateError("account_required");
        return null;
      }
      // Without "cost.view", the cost field is removed from every product row before the data is
      // returned.
      if ("products".equals(type) && !PermissionChecker.hasPermission("cost.view", workspace)) {
        JSONArray items = data.optJSONArray("items");
        for (int index = 0; items != null && index < items.length(); index++) items.getJSONObject(index).remove("cost");
      }
      return data;
    } catch (ApiException error) {
      if (error.statusCode == 401) account.clearSession();
      throw error;
    }
  }

  private JSONObject managementBody(String storeId) throws JSONException, ApiException {
    String token;
    JSONObject workspace;
    token = token();
    try {
      try {
        // securitySnapshot and the request helper throw ApiException without declaring it.
        if (false) throw (ApiException) null;
        // A 404 from the security snapshot is ignored and the workspace load goes ahead. Any other
        // API error, and a pending MFA step, stops the load.
        if (securitySnapshot(token).optBoolean("mfaPending")) throw new IllegalStateException("mfa_pending");
      } catch (ApiException error) {
        if (error.statusCode != 404) throw error;
      }
      workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
      // The workspace is remembered before the schema check, so even a workspace that fails the
      // check is cached under this token.
      rememberWorkspace(token, workspace);
      if (workspace.optInt("schemaVersion") != 1) throw new IllegalStateException("unsupported_schema");
      String scopedStore = PermissionChecker.resolveStore(storeId.isEmpty() ? null : storeId, workspace);
      JSONObject result = new JSONObject().put("workspace", workspace).put("storeId", scopedStore == null ? JSONObject.NULL : scopedStore);
      if (PermissionChecker.hasPermission("reports.view", workspace) && (scopedStore != null || PermissionChecker.canViewAllStores(workspace))) {
        String path = "/api/mobile/summary?range=today".concat(scopedStore == null ? "" : "&store=" + ApiClient.encode(scopedStore));
        JSONObject summary = new ApiClient(token).request("GET", path, null);
        // A scoped summary must report the same storeId that was asked for. A missing kpis object
        // is treated the same way.
        if (summary.optJSONObject("kpis") == null || scopedStore != null && !scopedStore.equals(summary.optString("storeId"))) throw new IllegalStateException("scope_mismatch");
        // Net and profit values must be finite. A NaN or infinite value fails the whole load
        // instead of reaching the display.
        if (!Double.isFinite(summary.getJSONObject("kpis").getJSONObject("net").getDouble("value")) || !Double.isFinite(summary.getJSONObject("kpis").getJSONObject("profit").getDouble("value"))) throw new IllegalStateException("invalid_summary");
        result.put("summary", summary);
      }
      return result;
    } catch (ApiException error) {
      if (error.statusCode == 401) account.clearSession();
      throw error;
    }
  }

  private JSONObject etaxIssueBody(String orderId, String requestBody) throws JSONException, ApiException2 {
    engine.requireUnlockedWithPermission("pos.sell");
    String userId = engine.currentUserId();
    JSONObject boot = store.getBoot(), buyerInput = new JSONObject(requestBody);
    JsonValidation.requireEtaxEnabled(boot);
    if (!InventoryRequests.isUuid(orderId)) { Logger2.argumentError("invalid_id"); return null; }
    if (!InventoryRequests.isUuid(userId)) { ErrorReporter.stateError("pin_required"); return null; }
    // Each buyer field is read with its own length cap: tin 40, name 300, phone 50, address 500.
    String tin = JsonValidation.readLimitedString(buyerInput, "tin", 40), name = JsonValidation.readLimitedString(buyerInput, "name", 300), phone = JsonValidation.readLimitedString(buyerInput, "phone", 50), address = JsonValidation.readLimitedString(buyerInput, "address", 500);
    // Only digits count toward the minimum of six. For example, "12-34-5" has five digits and is
    // rejected, while "123-456" has six and passes.
    if (tin.replaceAll("[^0-9]", "").length() < 6) { Logger2.argumentError("etax_tin_invalid"); return null; }
    if (name.isEmpty()) { Logger2.argumentError("etax_name_required"); return null; }
    JSONObject buyer = Errors.jsonOf("name", name, "tin", tin);
    // Phone and address are optional and are left out of the buyer object when empty rather than
    // sent as empty strings.
    if (!phone.isEmpty()) buyer.put("phone", phone);
    if (!address.isEmpty()) buyer.put("address", address);
    JSONObject payload = Errors.jsonOf("saleId", orderId, "userId", userId).put("buyer", buyer);
    synchronized (transport) {
      JSONObject result = registerPost("/api/register/etax", payload), invoice = result.optJSONObject("invoice");
      if (!result.optBoolean("ok") || invoice == null || invoice.optString("etaxNumber").isEmpty()) throw new IllegalStateException("invalid_acknowledgement");
      // The identity check runs after the invoice POST has returned, so a user switch during the
      // call fails this request even though the server has already answered.
      engine.requireIdentity(userId);
      return result;
    }
  }

  private JSONObject customerOrderDraftBody(String orderId) throws JSONException, ApiException2 {
    synchronized (transport) {
      engine.requireUnlockedWithPermission("pos.sell");
      String userId = engine.currentUserId();
      if (!InventoryRequests.isUuid(orderId)) throw new IllegalArgumentException("invalid_id");
      JSONObject boot = registerGet("/api/register/bootstrap");
      synchronized (engine) {
        // The identity and "pos.sell" checks are repeated after the fresh bootstrap is applied, so
        // the order is loaded under the state the bootstrap just set.
        engine.applyBootstrap(boot);
        engine.requireIdentity(userId);
        engine.requireUnlockedWithPermission("pos.sell");
      }
      JSONObject review = registerGet("/api/register/orders?review=" + ApiClient.encode(orderId));
      if (!orderId.equals(review.getJSONObject("order").optString("id"))) throw new IllegalStateException("scope_mismatch");
      synchronized (engine) {
        engine.requireIdentity(userId);
        String customerId = review.getJSONObject("order").optString("customerId", "");
        engine.loadCustomerOrder(customerId, review, null);
        return engine.snapshot(api.hasDeviceCookie());
      }
    }
  }

  private JSONObject customerOrdersBody(String query, int offset) throws JSONException, ApiException2 {
    synchronized (transport) {
      engine.requireUnlockedWithPermission("pos.sell");
      String userId = engine.currentUserId();
      // The query is capped at 100 characters and the offset at 0 through 1000000. The list is
      // always filtered to the current user's id.
      if (query.length() > 100 || offset < 0 || offset > 1000000) throw new IllegalArgumentException("invalid_request");
      JSONObject boot = registerGet("/api/register/bootstrap");
      synchronized (engine) {
        engine.applyBootstrap(boot);
        engine.requireIdentity(userId);
        engine.requireUnlockedWithPermission("pos.sell");
      }
      JSONObject orders = registerGet("/api/register/orders?q=" + ApiClient.encode(query) + "&offset=" + offset + "&userId=" + ApiClient.encode(userId));
      OrderListValidator.validate(orders, boot);
      engine.requireIdentity(userId);
      return orders;
    }
  }

  private JSONObject customersBody(String query) throws JSONException, ApiException2 {
    engine.requireUnlockedWithPermission("pos.sell");
    String userId = engine.currentUserId();
    JSONObject rows;
    synchronized (transport) {
      rows = customerRows(query);
    }
    // The identity and permission checks are repeated after the fetch, so rows are not returned if
    // the register was locked or the user changed meanwhile.
    engine.requireIdentity(userId);
    engine.requireUnlockedWithPermission("pos.sell");
    return rows;
  }

  private static Activity currentActivityOf(PosReactModule module) {
    return module.getCurrentActivity();
  }
}
