package com.dalbeto.pos;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.PendingRequestStore;
import unnamed.ApiException;
import unnamed.ApiClient;
import unnamed.ApiException2;
import unnamed.LoyaltyRequests;
import unnamed.PosCart;
import unnamed.RegisterApiClient;
import unnamed.AppointmentRequestValidator;
import unnamed.RequestValidator;
import unnamed.Callable2;
import unnamed.RefundUtils;
import unnamed.InventoryRequests;
import unnamed.Errors;
import unnamed.AppointmentRequests;
import unnamed.OnlineOrders;
import unnamed.OfflineCacheStore;
import unnamed.SecurityRequestBuilder;
import unnamed.CredentialSealer;
import unnamed.CommissionCommands;
import unnamed.VanStore;
import unnamed.IntegrationActions;
import unnamed.SettingsUpdateValidator;
import unnamed.AdminCommands;
import unnamed.ErrorReporter;
import unnamed.StaffRequestValidator;

/**
 * React Native bridge module for the register. Network and pending-request work runs under the
 * transport monitor, and cart changes run under the engine monitor. The user id is captured before
 * any network call and checked again with requireIdentity afterwards, so a user switch in between
 * aborts the operation.
 */
public final class PosReactModule extends ReactContextBaseJavaModule {
    private final RegisterApiClient api;
    private final OfflineCacheStore store;
    private final PendingRequestStore pending;
    private final PosCart engine;
    private final Object transport = new Object();
    /**
     * Set when the module is torn down. Once it is set, runBody leaves promises unsettled.
     */
    private volatile boolean invalidated;
    /**
     * Maps a sale id to its receipt number. Only sales that salesBody listed for the current store
     * are recorded here.
     */
    private final Map<String, String> receiptNumbers = new ConcurrentHashMap<>();

    /**
     * When finalize is false this returns a preview. Its "preview" string is what a later finalize
     * call must send back in the "preview" field.
     */
    private JSONObject refundBody(String request, boolean finalize) throws JSONException, ApiException2 {
        JSONObject input = new JSONObject(request);
        engine.requireUnlockedWithPermission("pos.refund");
        String actor = engine.currentUserId();
        JSONObject saleRows;
        // The sale lookup holds only transport, and the engine lock is taken after it, so a slow
        // lookup does not block cart access.
        synchronized (transport) {
            saleRows = findSale(input.getString("number"), input.getString("id"));
        }
        synchronized (engine) {
            JSONObject result;
            // Rejects the call if another user became current while the sale was being fetched.
            engine.requireIdentity(actor);
            JSONArray changes = input.getJSONArray("requests");
            if (!finalize) {
                JSONObject pending = engine.prepareRefund(changes, saleRows);
                result = new JSONObject()
                        .put("computed", pending)
                        .put("preview", pending.toString())
                        .put("breakdown", RefundUtils.buildReceiptSummary(pending));
            } else {
                JSONObject refund = engine.createRefund(
                        input.getString("preview"),
                        input.optString("reason"),
                        input.optString("method"),
                        input.optString("reference"),
                        changes,
                        saleRows);
                result = new JSONObject()
                        .put("refund", refund)
                        .put("state", engine.snapshot(api.hasDeviceCookie()));
            }
            return result;
        }
    }

    /**
     * The order matters here: fetch the workspace, check permission, build the change from the
     * server snapshot, reject a duplicate, confirm the account, enqueue, then send.
     */
    private JSONObject settingsAdminActionBody(String payload)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException, JSONException, ApiException {
        synchronized (transport) {
            String credential = token();
            JSONObject staff = new ApiClient(credential).send("GET", "/api/mobile/workspace", null);
            SettingsUpdateValidator.checkSettingsPermission(staff);
            JSONObject snapshot = new ApiClient(credential).send("GET", "/api/mobile/settings/admin", null);
            JSONObject request = SettingsUpdateValidator.buildSettingsChange(staff, new JSONObject(payload), snapshot);
            JSONObject representative = staff.getJSONObject("user");
            String userId = representative.getString("id");
            String requestId = request.getString("requestId");
            // A requestId already queued for this user is refused so it cannot be enqueued or sent
            // twice.
            if (pending.getRequest(userId, requestId) != null) {
                throw new IllegalStateException("request_pending");
            }
            // The token is compared again right before enqueueing, so nothing is stored under an
            // account that signed out during the fetches.
            if (!credential.equals(token())) {
                throw new IllegalStateException("account_required");
            }
            pending.enqueue(userId, "settings_" + request.getString("action"), requestId, "/api/mobile/settings/admin", "", request);
            // The stored record is read back and that copy is sent, so a later retry resends
            // exactly the same content.
            JSONObject current = pending.getRequest(userId, requestId);
            return sendPurchase(credential, staff, current, true);
        }
    }

    /**
     * Same flow as settingsAdminActionBody, using the staff permission and the service admin
     * endpoint.
     */
    private JSONObject serviceAdminActionBody(String payload)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException, JSONException, ApiException {
        synchronized (transport) {
            String credential = token();
            JSONObject staff = new ApiClient(credential).send("GET", "/api/mobile/workspace", null);
            StaffRequestValidator.checkStaffPermission(staff);
            JSONObject snapshot = new ApiClient(credential).send("GET", "/api/mobile/services/admin", null);
            JSONObject request = CommissionCommands.buildCommissionCommand(staff, new JSONObject(payload), snapshot);
            JSONObject representative = staff.getJSONObject("user");
            String userId = representative.getString("id");
            String requestId = request.getString("requestId");
            if (pending.getRequest(userId, requestId) != null) {
                throw new IllegalStateException("request_pending");
            }
            if (!credential.equals(token())) {
                throw new IllegalStateException("account_required");
            }
            pending.enqueue(userId, "service_admin_" + request.getString("action"), requestId,
                    "/api/mobile/services/admin", "", request);
            JSONObject current = pending.getRequest(userId, requestId);
            return sendPurchase(credential, staff, current, true);
        }
    }

    /**
     * An empty customer id skips the lookup and clears the cart's customer with null. If several
     * rows share the id, the last match wins.
     */
    private JSONObject selectCustomerBody(String customer, String query) throws JSONException, ApiException2 {
        engine.requireUnlockedWithPermission("pos.sell");
        String user = engine.currentUserId();
        JSONObject selected = null;
        if (!customer.isEmpty()) {
            JSONObject loaded;
            synchronized (transport) {
                loaded = customerRows(query);
            }
            JSONArray rows = loaded.getJSONArray("rows");
            for (int index = 0; index < rows.length(); index++) {
                if (Errors.fieldEquals(rows, index, "id", customer)) {
                    selected = rows.getJSONObject(index);
                }
            }
            // An unknown id is reported and null is returned instead of throwing.
            if (selected == null) {
                ErrorReporter.report("customer_missing");
                return null;
            }
        }
        synchronized (engine) {
            engine.requireIdentity(user);
            synchronized (engine) {
                engine.setCustomer(selected, null);
            }
            return engine.snapshot(api.hasDeviceCookie());
        }
    }

    /**
     * The scanner result comes back through onActivityResult with request code 881.
     */
    private static void scanBody(Activity activity) {
        Intent intent = new Intent(activity, ScanCamActivity.class);
        activity.startActivityForResult(intent, 881);
    }

    /**
     * A rejection code is chosen in this order: ApiException2.errorCode, ApiException.errorCode,
     * then the exception message. An ApiException with an empty code falls back to its message,
     * and "request_failed" is the last resort. For example, an ApiException with a null code and
     * the message "timeout" rejects with "timeout". The code is used both as the code and as the
     * message.
     */
    private void runBody(Callable2 operation, Promise promise) {
        try {
            JSONObject result = operation.run();
            if (!invalidated) promise.resolve(result.toString());
        } catch (Exception exception) {
            if (!invalidated) {
                String code = exception instanceof ApiException2
                        ? ((ApiException2) exception).errorCode
                        : exception instanceof ApiException
                        ? ((ApiException) exception).errorCode
                        : exception.getMessage();
                String message = exception.getMessage();
                if ((code == null || code.isEmpty())
                        && exception instanceof ApiException
                        && message != null
                        && !message.isEmpty()) code = message;
                if (code == null || code.isEmpty()) code = "request_failed";
                promise.reject(code, code);
            }
        }
    }

    /**
     * The local figures include cash recorded for this shift through VanStore. For example, cashIn
     * 100 and expected 150 with arcash 20 become 120 and 170.
     */
    private JSONObject shiftCashBody() throws JSONException, ApiException2 {
        JSONObject local = engine.closeShift();
        double arcash = VanStore.getArcash(getReactApplicationContext(), local.getString("shiftId"));
        local.put("cashIn", local.getDouble("cashIn") + arcash)
                .put("expected", local.getDouble("expected") + arcash);
        String user = engine.currentUserId();
        String shift = local.getString("shiftId");
        synchronized (transport) {
            // The server is consulted only when the outbox is empty, that is, when no local sales
            // are still waiting to be synced.
            if (store.getOutbox().length() == 0) {
                try {
                    JSONObject remote = registerGet("/api/register/shift-cash?shiftId=" + ApiClient.encode(shift));
                    // A NaN or infinite expected amount is rejected rather than returned.
                    if (!Double.isFinite(remote.getDouble("expected"))) throw new IllegalStateException("invalid_amount");
                    engine.requireIdentity(user);
                    // The open shift id is read again so that figures for a shift that changed
                    // during the request are refused.
                    if (!shift.equals(engine.closeShift().getString("shiftId"))) throw new IllegalStateException("no_open_shift");
                    return remote.put("shiftId", shift).put("source", "server");
                } catch (ApiException2 exception) {
                    // Server-side failures fall back to the locally computed figures.
                    if (exception.code < 500) {
                        // Client errors below 500 propagate. Server errors and IOExceptions fall
                        // through to the local figures.
                        throw exception;
                    }
                } catch (IOException ignored) {
                }
            }
        }
        // The local path also re-checks the user and the open shift, because the transport block
        // may have waited on the network.
        engine.requireIdentity(user);
        if (!shift.equals(engine.closeShift().getString("shiftId"))) {
            ErrorReporter.report("no_open_shift");
            return null;
        }
        return local;
    }

    /**
     * Requires a signed-in user and either the reprint or the refund permission. Rows are filtered
     * to the store in the boot snapshot.
     */
    private JSONObject salesBody(String query) throws JSONException, ApiException2 {
        JSONObject snapshot = engine.snapshot(api.hasDeviceCookie());
        if (snapshot.optJSONObject("user") == null) {
            ErrorReporter.report("pin_required");
            return null;
        }
        // If the reprint check fails, the refund check decides instead, and its failure
        // propagates.
        try {
            engine.requireUnlockedWithPermission("pos.reprint");
        } catch (IllegalStateException ignored) {
            engine.requireUnlockedWithPermission("pos.refund");
        }
        String user = engine.currentUserId();
        JSONObject loaded;
        synchronized (transport) {
            loaded = registerGet("/api/register/sales?q=" + ApiClient.encode(query.trim()));
        }
        engine.requireIdentity(user);
        JSONArray rows = loaded.getJSONArray("sales");
        JSONArray clean = new JSONArray();
        // This local "store" holds the store id and hides the cache field of the same name within
        // this method.
        String store = snapshot.getJSONObject("boot").getJSONObject("store").getString("id");
        for (int index = 0; index < rows.length(); index++) {
            if (Errors.fieldEquals(rows, index, "storeId", store)) {
                JSONObject row = rows.getJSONObject(index);
                clean.put(row);
                receiptNumbers.put(row.getString("id"), row.getString("number"));
            }
        }
        return new JSONObject().put("sales", clean);
    }

    /**
     * Only create, send, cancel and receive are accepted. Every command except create also needs a
     * UUID purchase order id.
     */
    private JSONObject purchaseBody(String subject, String command, String request, String payload)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException, JSONException, ApiException {
        synchronized (transport) {
            String credential = token();
            JSONObject staff = new ApiClient(credential).send("GET", "/api/mobile/workspace", null);
            InventoryRequests.checkPermission(subject, staff);
            if (!Arrays.asList("create", "send", "cancel", "receive").contains(command)
                    || (!"create".equals(command) && !InventoryRequests.isUuid(request))) {
                throw new IllegalArgumentException("unknown_command");
            }
            JSONObject body = new JSONObject(payload);
            String requestId = body.getString("requestId");
            String userId = staff.getJSONObject("user").getString("id");
            // The paths are: create uses /api/mobile/po, send and cancel use /api/mobile/po/{id},
            // and receive uses /api/mobile/po/{id}/receive.
            String path = "/api/mobile/po" + ("create".equals(command) ? "" :
                    "/" + request + ("receive".equals(command) ? "/receive" : ""));
            if (!InventoryRequests.isUuid(requestId)) {
                throw new IllegalArgumentException("invalid_id");
            }
            JSONObject existing = pending.getRequest(userId, requestId);
            // A queued requestId with another path or store is a conflict. One with the same path
            // and store is still pending.
            if (existing != null) {
                if (!existing.getString("path").equals(path)
                        || !existing.getString("store").equals(subject)) {
                    throw new IllegalStateException("request_conflict");
                }
                throw new IllegalStateException("request_pending");
            }
            // Create loads the store's purchase orders, and the other commands load the order
            // itself.
            JSONObject record = new ApiClient(credential).send("GET", "/api/mobile/po" +
                    ("create".equals(command) ? "?store=" + ApiClient.encode(subject) :
                            "/" + request), null);
            JSONObject sealed = InventoryRequests.processRequest(command, subject, body, record);
            pending.enqueue(userId, command, requestId, path, subject, sealed);
            JSONObject current = pending.getRequest(userId, requestId);
            return sendPurchase(credential, staff, current, true);
        }
    }

    /**
     * Brings a stored security request in line with the server. A complete state clears it and
     * returns the result, a cancelled state removes it, and a missing state is the only one that
     * leads further.
     */
    private JSONObject securityPendingBody(String requestId, boolean allowRetry)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException, JSONException, ApiException {
        synchronized (transport) {
            String credential = token();
            JSONObject snapshot = securitySnapshot(credential);
            String userId = snapshot.getJSONObject("user").getString("id");
            JSONObject request = pending.getRequest(userId, requestId);
            // Only requests whose action starts with "security_" are handled here.
            if (request == null || !request.getString("action").startsWith("security_")) {
                throw new IllegalStateException("request_missing");
            }
            JSONObject status = new ApiClient(credential).send("GET",
                    "/api/mobile/security" + "?request=" + ApiClient.encode(requestId), null);
            if (!credential.equals(token())) throw new IllegalStateException("account_required");
            if ("complete".equals(status.optString("state"))) {
                pending.clearRequestAndReview(userId, requestId);
                return status.getJSONObject("result");
            }
            if ("cancelled".equals(status.optString("state"))) {
                pending.removeRequest(userId, requestId);
                return new JSONObject().put("cancelled", true);
            }
            // Any state other than complete, cancelled or missing is treated as an invalid
            // acknowledgement.
            if (!"missing".equals(status.optString("state"))) {
                throw new IllegalStateException("invalid_acknowledgement");
            }
            // With allowRetry false, a missing request is sent again. Otherwise a cancel is
            // posted, and only a complete or cancelled answer settles it.
            if (!allowRetry) return sendSecurity(credential, userId, request, false);
            JSONObject cancel = new ApiClient(credential).send("POST", "/api/mobile/security",
                    new JSONObject().put("action", "cancel_request").put("requestId", requestId));
            if (!credential.equals(token())) throw new IllegalStateException("account_required");
            if ("complete".equals(cancel.optString("state"))) {
                pending.clearRequestAndReview(userId, requestId);
                return cancel.getJSONObject("result");
            }
            if ("cancelled".equals(cancel.optString("state"))) {
                pending.removeRequest(userId, requestId);
                return new JSONObject().put("cancelled", true);
            }
            throw new IllegalStateException("request_pending");
        }
    }

    /**
     * Runs without the transport lock. Returns null when the signed-in account changed during the
     * two requests.
     */
    private JSONObject providerDataBody(String subject, String path) {
        String credential = token();
        JSONObject workspace = new ApiClient(credential).send("GET", "/api/mobile/workspace", null);
        AppointmentRequests.requirePermission(workspace, subject, true);
        JSONObject data = new ApiClient(credential).send("GET", providerPath(subject, path), null);
        // Discard the result when the signed-in account changed while loading.
        if (!credential.equals(token())) {
            ErrorReporter.report("account_required");
            return null;
        }
        return data;
    }

    /**
     * Either the restaurant tables permission or the sell permission is enough. The recovery
     * request is built from the current outbox.
     */
    private JSONObject recoverOrderBody(String order, String payload) throws JSONException, ApiException2 {
        engine.requireAnyPermission("restaurant.tables", "pos.sell");
        String user = engine.currentUserId();
        synchronized (transport) {
            JSONObject response = registerPost("/api/register/orders/recover",
                    RequestValidator.buildRecovery(store.getOutbox(), order, user, new JSONObject(payload)));
            // The engine lock is taken only after the response arrives, and the user is re-checked
            // before the recovered sale is stored.
            synchronized (engine) {
                engine.requireIdentity(user);
                JSONObject sale = RequestValidator.recoveredSale(order, response);
                store.saveSales(new JSONArray().put(sale));
                return new JSONObject()
                        .put("state", engine.snapshot(api.hasDeviceCookie()))
                        .put("outcome", response.getString("outcome"));
            }
        }
    }

    /**
     * Without a device cookie this returns an offline snapshot and makes no request.
     */
    private JSONObject refreshBody() throws JSONException, ApiException2 {
        if (!api.hasDeviceCookie()) {
            return engine.snapshot(false);
        }
        try {
            synchronized (transport) {
                JSONObject boot = api.request("GET", "/api/register/bootstrap", null);
                engine.applyBootstrap(boot);
            }
            return engine.snapshot(true);
        } catch (ApiException2 exception) {
            // An unauthorized register loses its session and device pairing.
            if (exception.code == 401) {
                engine.signOut();
                api.clearDevice();
            }
            // The error is rethrown even after a 401 sign-out, so the caller still sees the
            // failure.
            throw exception;
        }
    }

    /**
     * Holds transport so the reset does not interleave with a request in progress. The snapshot
     * reports no device cookie because the device was just cleared.
     */
    private JSONObject resetRegisterBody() throws JSONException {
        synchronized (transport) {
            engine.clearRegister();
            api.clearDevice();
        }
        return engine.snapshot(false);
    }

    /**
     * Only the current user's stored request can be retried, and its write scope is checked before
     * the server is asked for its state.
     */
    private JSONObject retryPurchaseBody(String requestId) throws IOException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
        synchronized (transport) {
            String credential = token();
            JSONObject staff = new ApiClient(credential).send("GET", "/api/mobile/workspace", null);
            JSONObject request = pending.getRequest(staff.getJSONObject("user").getString("id"), requestId);
            if (request == null) {
                throw new IllegalStateException("request_missing");
            }
            managementWriteScope(staff, request);
            JSONObject status = new ApiClient(credential).send("GET", "/api/mobile/requests/" + requestId, null);
            if ("cancelled".equals(status.optString("state"))) {
                pending.removeRequest(staff.getJSONObject("user").getString("id"), requestId);
                return new JSONObject().put("cancelled", true);
            }
            if ("complete".equals(status.optString("state"))) {
                JSONObject result = status.getJSONObject("result");
                String action = request.getString("action");
                // Each request family checks the server's acknowledgement in its own way.
                if (action.startsWith("service_admin_")) {
                    CommissionCommands.checkAcknowledgement(request, result);
                } else if (action.startsWith("integration_")) {
                    IntegrationActions.checkAcknowledgement(request, result);
                } else if (action.startsWith("online_order_")) {
                    OnlineOrders.checkAcknowledgement(request, result);
                } else if (action.startsWith("customer_loyalty_")) {
                    List actions = LoyaltyRequests.ACTIONS;
                    if (!result.optBoolean("ok")) {
                        throw new IllegalStateException("invalid_acknowledgement");
                    }
                } else if (action.startsWith("po_approval_")) {
                    if (!result.optBoolean("ok") || result.optString("status").isEmpty()) {
                        throw new IllegalStateException("invalid_acknowledgement");
                    }
                } else if (action.startsWith("appointment_deposit_")) {
                    AppointmentRequestValidator.checkAcknowledgement(request, result);
                } else if (action.startsWith("settings_")) {
                    if (!result.optBoolean("ok") || !InventoryRequests.isUuid(result.optString("id"))) {
                        throw new IllegalStateException("invalid_acknowledgement");
                    }
                } else if (action.startsWith("branch_")) {
                    AdminCommands.checkAcknowledgement(request, result);
                }
                pending.clearRequestAndReview(staff.getJSONObject("user").getString("id"), requestId);
                return result;
            }
            // A request that is neither cancelled nor complete is sent again, this time with the
            // flag set to false.
            return sendPurchase(credential, staff, request, false);
        }
    }

    /**
     * The request is sealed with the current key and bound to the user, the requestId and the path
     * before it is queued.
     */
    private JSONObject securityActionBody(String payload) throws IOException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException, ApiException {
        synchronized (transport) {
            String credential = token();
            JSONObject snapshot = securitySnapshot(credential);
            JSONObject request = SecurityRequestBuilder.build(new JSONObject(payload), snapshot);
            String userId = snapshot.getJSONObject("user").getString("id");
            String requestId = request.getString("requestId");
            if (pending.getRequest(userId, requestId) != null) {
                throw new IllegalStateException("request_pending");
            }
            JSONObject sealed = CredentialSealer.seal(request, userId, requestId, "/api/mobile/security",
                    CredentialSealer.currentKey());
            // The account is checked after sealing and before enqueueing, so a switched account
            // stores nothing.
            if (!credential.equals(token())) {
                throw new IllegalStateException("account_required");
            }
            pending.enqueue(userId, "security_" + request.getString("action"), requestId, "/api/mobile/security", "",
                    sealed);
            return sendSecurity(credential, userId, pending.getRequest(userId, requestId), true);
        }
    }

    /**
     * Lists only security requests, and each one exposes only its requestId, action and createdAt.
     */
    private JSONObject securityDataBody() throws JSONException {
        synchronized (transport) {
            JSONObject snapshot = securitySnapshot(token());
            String userId = snapshot.getJSONObject("user").getString("id");
            JSONArray stored = pending.listRequests(userId);
            JSONArray requests = new JSONArray();
            for (int index = 0; index < stored.length(); index++) {
                JSONObject row = stored.getJSONObject(index);
                if (row.getString("action").startsWith("security_")) {
                    requests.put(new JSONObject().put("requestId", row.getString("requestId"))
                            .put("action", row.getString("action"))
                            .put("createdAt", row.getString("createdAt")));
                }
            }
            return snapshot.put("requests", requests);
        }
    }

    private JSONObject serviceAdminDataBody() throws JSONException {
        synchronized (transport) {
            String credential = token();
            JSONObject staff = new ApiClient(credential).send("GET", "/api/mobile/workspace", null);
            StaffRequestValidator.checkStaffPermission(staff);
            JSONObject data = new ApiClient(credential).send("GET", "/api/mobile/services/admin", null);
            // Any protocol value other than 1, including a missing one, which optInt reads as 0,
            // requires a server update.
            if (data.optInt("serviceAdminProtocol") != 1) {
                throw new IllegalStateException("server_update_required");
            }
            String userId = staff.getJSONObject("user").getString("id");
            JSONArray stored = pending.listRequests(userId);
            JSONArray requests = new JSONArray();
            for (int index = 0; index < stored.length(); index++) {
                JSONObject row = stored.getJSONObject(index);
                if (row.getString("action").startsWith("service_admin_")) {
                    requests.put(new JSONObject().put("requestId", row.getString("requestId"))
                            .put("action", row.getString("action"))
                            .put("createdAt", row.getString("createdAt")));
                }
            }
            if (!credential.equals(token())) {
                throw new IllegalStateException("account_required");
            }
            return data.put("requests", requests);
        }
    }

    private JSONObject settingsAdminDataBody() throws JSONException {
        synchronized (transport) {
            String credential = token();
            JSONObject staff = new ApiClient(credential).send("GET", "/api/mobile/workspace", null);
            SettingsUpdateValidator.checkSettingsPermission(staff);
            JSONObject data = new ApiClient(credential).send("GET", "/api/mobile/settings/admin", null);
            // Any protocol value other than 1, including a missing one, requires a server update.
            if (data.optInt("settingsAdminProtocol") != 1) {
                throw new IllegalStateException("server_update_required");
            }
            String userId = staff.getJSONObject("user").getString("id");
            JSONArray stored = pending.listRequests(userId);
            JSONArray requests = new JSONArray();
            for (int index = 0; index < stored.length(); index++) {
                JSONObject row = stored.getJSONObject(index);
                if (row.getString("action").startsWith("settings_")) {
                    requests.put(new JSONObject().put("requestId", row.getString("requestId"))
                            .put("action", row.getString("action"))
                            .put("createdAt", row.getString("createdAt")));
                }
            }
            if (!credential.equals(token())) {
                throw new IllegalStateException("account_required");
            }
            JSONObject logo = data.optJSONObject("logo");
            if (logo != null) {
                // Only uploaded logo paths of the expected shape become a loadable URI.
                String url = logo.optString("url", "");
                // A matching path has the form /uploads/{36 hex or dash characters}/logo-{36 hex
                // or dash characters}.png, and jpg and webp are accepted too. Every other value
                // gets an empty uri.
                logo.put("uri",
                        url.matches("/uploads/[0-9a-f-]{36}/logo-[0-9a-f-]{36}\\.(?:jpg|png|webp)")
                        ? "https://pos.example" + url : "");
            }
            return data.put("requests", requests);
        }
    }

    private JSONObject snapshotBody() throws JSONException {
        return engine.snapshot(api.hasDeviceCookie());
    }

}
