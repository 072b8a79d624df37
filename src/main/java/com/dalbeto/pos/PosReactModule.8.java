package com.dalbeto.pos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.StockCountDocuments;
import unnamed.PosModuleTask;
import unnamed.PendingRequestStore;
import unnamed.RegisterJsonTask;
import unnamed.ApiException;
import unnamed.AccountManager;
import unnamed.ApiClient;
import unnamed.RegisterApiException;
import unnamed.PaymentRequestValidator;
import unnamed.PurchaseApprovalBuilder;
import unnamed.DispatchTask;
import unnamed.UiActionRunnable;
import unnamed.LoyaltyRequests;
import unnamed.PosCart;
import unnamed.RegisterApiClient;
import unnamed.AppointmentRequestValidator;
import unnamed.Validation;
import unnamed.QrMatrix;
import unnamed.NetworkTask;
import unnamed.ProductRequestValidator;
import unnamed.InventoryRequests;
import unnamed.PermissionChecker;
import unnamed.AppointmentRequests;
import unnamed.ActionTaskTwoArgs;
import unnamed.OnlineOrders;
import unnamed.OfflineCacheStore;
import unnamed.ModuleCall;
import unnamed.CredentialSealer;
import unnamed.CommandProcessor;
import unnamed.NoArgRequestTask;
import unnamed.CommissionCommands;
import unnamed.QrEncoder;
import unnamed.IntegrationActions;
import unnamed.SettingsUpdateValidator;
import unnamed.AdminCommands;
import unnamed.ErrorReporter;
import unnamed.StaffRequestValidator;

/**
 * React Native bridge for the point-of-sale screens. Every bridged method shown hands its work to
 * run(), which executes it on a two-thread pool and settles the promise there. The static call*,
 * get* and is* forwarders exist so the helper task classes can reach this class's private bodies
 * and fields.
 */
public final class PosReactModule extends ReactContextBaseJavaModule {
    private final RegisterApiClient api;
    private final PosCart engine;
    private final PendingRequestStore pending;
    private final AccountManager account;
    private final ExecutorService network = Executors.newFixedThreadPool(2);
    private final OfflineCacheStore store;
    /**
     * Guarded by the lock on this. Each accountLogin captures a freshly incremented value.
     * accountLogout and cancelAccountLogin also bump it, so a login task still holding an older
     * value no longer matches the current one.
     */
    private int loginGeneration;
    /**
     * accountSell captures a freshly incremented value and cancelPin bumps it, leaving earlier
     * tasks with a stale number.
     */
    private volatile int pinGeneration;
    private Promise photoPicker;
    private boolean photoLogo;
    private Promise scanner;
    /**
     * The cache, its token and its timestamp are three separate volatile writes, so a reader can
     * observe them mid-update.
     */
    private volatile JSONObject workspaceCache;
    private volatile String workspaceToken;
    private volatile long workspaceAt;
    /**
     * Once set, run() submits nothing and leaves the promise unsettled, and printWarning emits
     * nothing.
     */
    private volatile boolean invalidated;

    // Checks that the signed-in user may perform the queued management action before it is sent.
    private void managementWriteScope(JSONObject session, JSONObject request) throws JSONException {
        String action = request.getString("action");
        String storeId = request.getString("store");
        // Prefix order matters: a name matching several tests goes only to the first one that
        // applies.
        if (action.startsWith("service_admin_")) {
            StaffRequestValidator.requireScope(session);
            return;
        }
        if (action.startsWith("integration_")) {
            IntegrationActions.requireScope(session);
            return;
        }
        // Online orders also need a non-empty store that matches the signed-in session.
        if (action.startsWith("online_order_")) {
            OnlineOrders.requireScope(session);
            if (storeId == null || storeId.isEmpty() || !PermissionChecker.matchesStore(storeId, session)) {
                ErrorReporter.fail("scope_mismatch");
            }
            return;
        }
        if (action.startsWith("customer_loyalty_")) {
            PaymentRequestValidator.requireScope(storeId, session);
            return;
        }
        if (action.startsWith("po_approval_")) {
            PurchaseApprovalBuilder.requireScope(session);
            if (!PermissionChecker.matchesStore(storeId, session)) {
                ErrorReporter.fail("scope_mismatch");
            }
            return;
        }
        if (action.startsWith("settings_")) {
            SettingsUpdateValidator.requireScope(session);
            return;
        }
        if (action.startsWith("branch_")) {
            AdminCommands.requireScope(storeId, session);
            return;
        }
        if (action.startsWith("staff_")) {
            StaffRequestValidator.requireScope(session);
            return;
        }
        if (action.startsWith("product_")) {
            ProductRequestValidator.requireScope(storeId, session);
            return;
        }
        if (action.equals("customer_payment")) {
            PaymentRequestValidator.requireScope(storeId, session);
            return;
        }
        // This must stay above the "appointment_" test, which would otherwise also catch deposit
        // actions.
        if (action.startsWith("appointment_deposit_")) {
            AppointmentRequestValidator.requireScope(storeId, session);
            return;
        }
        if (action.startsWith("appointment_")) {
            AppointmentRequests.requireScope(session, storeId, true);
            return;
        }
        if ("stock_count".equals(action)) {
            StockCountDocuments.requireScope(storeId, session);
            return;
        }
        // Passes the action without its four-character "van_" prefix, e.g. "van_load" becomes
        // "load".
        if (action.startsWith("van_")) {
            CommandProcessor.requireScope(action.substring(4), session);
            return;
        }
        // Any action with no recognised prefix is checked as an inventory request for the store.
        InventoryRequests.requireScope(storeId, session);
    }

    /**
     * Forwarders pass their arguments straight through, but the order is not always the body's
     * order. callVanCustomers, callDepositDirectory, callStaffAdminData, callAccountLogin and
     * callDepositData take the int first and pass it on in a later position.
     */
    public static JSONObject callCodData(PosReactModule module, String s) throws ApiException {
        return module.codDataBody(s);
    }

    public static JSONObject callVanCustomers(int i, PosReactModule module, String s, String s1) {
        return module.vanCustomersBody(s, s1, i);
    }

    public static JSONObject callPair(PosReactModule module, String s, String s1) throws JSONException,
            RegisterApiException {
        return module.pairBody(s, s1);
    }

    public static void callPosPhotoSave(PosReactModule module, Promise promise, String s, String s1, JSONObject object,
            File file, String s2) {
        module.posPhotoSaveBody(promise, s, s1, object, file, s2);
    }

    public static JSONObject callServiceAdminData(PosReactModule module) throws JSONException {
        return module.serviceAdminDataBody();
    }

    public static String callSync(byte[] bytes) {
        return syncBody(bytes);
    }

    public static void callAutoPrint(PosReactModule module, String s, boolean z) {
        // The boolean and the string are swapped on the way to autoPrintBody.
        module.autoPrintBody(z, s);
    }

    public static JSONObject callDepositDirectory(int i, PosReactModule module, String s, String s1)
            throws UnsupportedEncodingException {
        return module.depositDirectoryBody(s, i, s1);
    }

    public static JSONObject callCodStatus(PosReactModule module, String s, String s1) throws JSONException,
            ApiException {
        return module.codStatusBody(s, s1);
    }

    /**
     * Only one pick can be outstanding. With no activity or a pick already pending, the new
     * promise is rejected with picker_busy.
     */
    private void pickImage(boolean photoLogo, Promise photoPicker) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null && this.photoPicker == null) {
            // Stored before the UI-thread dispatch, so a second call made meanwhile already sees
            // the picker as busy.
            this.photoPicker = photoPicker;
            this.photoLogo = photoLogo;
            currentActivity.runOnUiThread(new DispatchTask(this, currentActivity, photoPicker, 29));
            return;
        }
        photoPicker.reject("picker_busy", "picker_busy");
    }

    /**
     * Any exception while emitting is swallowed, so reporting a print failure cannot itself fail
     * the caller.
     */
    private void printWarning() {
        try {
            if (!invalidated) {
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("DalbetoPrintError", "print_failed");
            }
        } catch (Exception ignored) {
        }
    }

    private String providerPath(String appointment, String providerId) {
        // The provider id is validated before it is placed into the path.
        if (InventoryRequests.isValidId(providerId)) {
            return appointmentPath(appointment) + "/providers/" + providerId;
        }
        Validation.fail("invalid_id");
        return null;
    }

    public static JSONObject callRefresh(PosReactModule module) throws JSONException, RegisterApiException {
        return module.refreshBody();
    }

    public static JSONObject callAppointmentData(PosReactModule module, String s, String s1) throws JSONException {
        return module.appointmentDataBody(s, s1);
    }

    public static JSONObject callPosVan(PosReactModule module, boolean z) throws JSONException, RegisterApiException {
        return module.posVanBody(z);
    }

    public static JSONObject callLinkedDraft(PosReactModule module, String s, String s1, String s2, String s3)
            throws JSONException, RegisterApiException {
        return module.linkedDraftBody(s, s1, s2, s3);
    }

    public static JSONObject callPendingCustomerPayments(PosReactModule module, String s) throws JSONException {
        return module.pendingCustomerPaymentsBody(s);
    }

    public static JSONObject callCodCheckout(PosReactModule module, String s) throws JSONException,
            RegisterApiException {
        return module.codCheckoutBody(s);
    }

    /**
     * On 401, the cart engine is logged out and the device cookie is cleared before the same
     * exception is rethrown to the caller.
     */
    private JSONObject registerGet(String path) throws RegisterApiException {
        try {
            return api.request("GET", path, null);
        } catch (RegisterApiException exception) {
            if (exception.status == 401) {
                engine.logout();
                api.clearDeviceCookie();
            }
            throw exception;
        }
    }

    /**
     * Same 401 handling as registerGet.
     */
    private JSONObject registerPost(String path, JSONObject body) throws RegisterApiException {
        try {
            return api.request("POST", path, body);
        } catch (RegisterApiException exception) {
            if (exception.status == 401) {
                engine.logout();
                api.clearDeviceCookie();
            }
            throw exception;
        }
    }

    private void rememberWorkspace(String workspaceToken, JSONObject workspaceCache) {
        this.workspaceCache = workspaceCache;
        this.workspaceToken = workspaceToken;
        // elapsedRealtime is monotonic, so the cache age is unaffected by wall-clock changes.
        workspaceAt = SystemClock.elapsedRealtime();
    }

    private void run(ExecutorService service, Promise promise, NetworkTask task) {
        // If the pool rejects the task, the promise is rejected with "cancelled", unless the
        // module was invalidated in the meantime.
        if (!invalidated) {
            try {
                service.execute(new UiActionRunnable(this, task, promise, 0));
            } catch (RejectedExecutionException exception) {
                if (!invalidated) {
                    promise.reject("cancelled", "cancelled");
                }
            }
        }
    }

    public static JSONObject callAccountCheckout(PosReactModule module, String s) throws JSONException,
            RegisterApiException {
        return module.accountCheckoutBody(s);
    }

    public static JSONObject callStaffAdminData(int i, PosReactModule module, String s, String s1) {
        return module.staffAdminDataBody(s, s1, i);
    }

    public static JSONObject callAccountLogin(int i, PosReactModule module, String s, String s1, String s2)
            throws JSONException {
        return module.accountLoginBody(s, s1, s2, i);
    }

    // Adds a QR code image for a new authenticator setup to the server's reply.
    private JSONObject securityResult(JSONObject result) throws JSONException {
        // A reply without a setup object is returned unchanged.
        JSONObject setup = result.optJSONObject("setup");
        if (setup != null) {
            String uri = setup.getString("uri");
            // Only TOTP provisioning URIs of at most 2048 characters are rendered; any other setup
            // fails with invalid_acknowledgement.
            if (uri.startsWith("otpauth://totp/") && uri.length() <= 2048) {
                QrMatrix matrix = QrEncoder.encode(512, 512, uri);
                Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
                for (int y = 0; y < 512; y++) {
                    for (int x = 0; x < 512; x++) {
                        // -16777216 is opaque black (0xFF000000) and -1 is opaque white
                        // (0xFFFFFFFF) in ARGB.
                        bitmap.setPixel(x, y, matrix.get(x, y) ? -16777216 : -1);
                    }
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                // Recycled only after compress has finished reading the pixels.
                bitmap.recycle();
                // NO_WRAP keeps the data URI on a single line with no embedded newlines.
                setup.put("image", "data:image/png;base64," + Base64.encodeToString(stream.toByteArray(),
                        Base64.NO_WRAP));
                return result;
            }
            ErrorReporter.fail("invalid_acknowledgement");
            return null;
        }
        return result;
    }

    private JSONObject securitySnapshot(String accountToken) {
        JSONObject snapshot = new ApiClient(accountToken).send("GET", "/api/mobile/security", null);
        String error;
        // Protocol version 1 is the only one accepted; any other value asks for a server update.
        // The token is compared again after the fetch so a switched account is refused.
        if (snapshot.optInt("securityProtocol") == 1) {
            if (accountToken.equals(token())) {
                return snapshot;
            }
            error = "account_required";
        } else {
            error = "server_update_required";
        }
        ErrorReporter.fail(error);
        return null;
    }

    private JSONObject sendPurchase(String accountToken, JSONObject session, JSONObject request,
            boolean discardRejected) throws IOException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException, CertificateException, JSONException, ApiException {
        String userId = session.getJSONObject("user").getString("id");
        String requestId = request.getString("requestId");
        // The scope check runs before the token check and before anything is sent, so a request
        // outside the user's scope never reaches the server.
        managementWriteScope(session, request);
        // The account token must still be the current one; otherwise the request is refused with
        // account_required.
        if (accountToken.equals(token())) {
            try {
                JSONObject response = new ApiClient(accountToken)
                        .send("POST", request.getString("path"), managementBody(request, userId, requestId));
                // Each action family has its own acknowledgement test. Families without a branch
                // here are completed on any response that did not throw.
                if (request.getString("action").startsWith("service_admin_")) {
                    CommissionCommands.verifyAck(request, response);
                } else if (request.getString("action").startsWith("integration_")) {
                    IntegrationActions.verifyAck(request, response);
                } else if (request.getString("action").startsWith("online_order_")) {
                    OnlineOrders.verifyAck(request, response);
                } else if (request.getString("action").startsWith("customer_loyalty_")) {
                    List actions = LoyaltyRequests.actions;
                    if (!response.optBoolean("ok")) {
                        throw new IllegalStateException("invalid_acknowledgement");
                    }
                } else if (request.getString("action").startsWith("po_approval_")) {
                    if (!response.optBoolean("ok") || response.optString("status").isEmpty()) {
                        throw new IllegalStateException("invalid_acknowledgement");
                    }
                } else if (request.getString("action").startsWith("appointment_deposit_")) {
                    AppointmentRequestValidator.verifyAck(request, response);
                } else if (request.getString("action").startsWith("settings_")) {
                    if (!response.optBoolean("ok") || !InventoryRequests.isValidId(response.optString("id"))) {
                        throw new IllegalStateException("invalid_acknowledgement");
                    }
                } else if (request.getString("action").startsWith("branch_")) {
                    AdminCommands.verifyAck(request, response);
                }
                // A request is marked complete only after its acknowledgement passes. A failed
                // check throws IllegalStateException, which the ApiException handler does not
                // catch, so the request stays pending.
                pending.complete(userId, requestId);
                return response;
            } catch (ApiException exception) {
                int status = exception.status;
                // A client error other than timeout, rate limit or conflict will not succeed on retry.
                if (discardRejected && status >= 400 && status < 500 && status != 408 && status != 429
                        && !"request_conflict".equals(exception.code)) {
                    pending.discard(userId, requestId);
                }
                // An unauthorised reply signs the account out, whether or not the request was
                // discarded.
                if (status == 401) {
                    account.clear();
                }
                throw exception;
            }
        }
        ErrorReporter.fail("account_required");
        return null;
    }

    private JSONObject sendSecurity(String accountToken, String userId, JSONObject request, boolean discardRejected)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException, JSONException, ApiException {
        String requestId = request.getString("requestId");
        // Only security_ actions addressed to the security endpoint are accepted here. Anything
        // else fails with invalid_request.
        if ("/api/mobile/security".equals(request.getString("path"))
                && request.getString("action").startsWith("security_")) {
            if (accountToken.equals(token())) {
                try {
                    // The body is sealed with the user, the request id, the path and a fresh
                    // nonce.
                    JSONObject body = CredentialSealer.seal(request.getJSONObject("body"), userId, requestId,
                            "/api/mobile/security", CredentialSealer.nonce());
                    JSONObject response = new ApiClient(accountToken).send("POST", "/api/mobile/security", body);
                    // Drops the nine-character "security_" prefix, e.g. "security_enable" becomes
                    // "enable". The server must echo exactly that action.
                    String action = request.getString("action").substring(9);
                    if (!response.optBoolean("ok") || !action.equals(response.optString("action"))) {
                        throw new IllegalStateException("invalid_acknowledgement");
                    }
                    // Checked again after the reply. If the account changed while the request was
                    // in flight, the request is left pending rather than completed.
                    if (!accountToken.equals(token())) {
                        throw new IllegalStateException("account_required");
                    }
                    pending.complete(userId, requestId);
                    // A reply carrying a setup object has its QR image added before it is
                    // returned.
                    return securityResult(response);
                } catch (ApiException exception) {
                    if (discardRejected) {
                        int status = exception.status;
                        if (status >= 400 && status < 500 && status != 408 && status != 429
                                && !"request_conflict".equals(exception.code)) {
                            pending.discard(userId, requestId);
                        }
                    }
                    throw exception;
                }
            }
            ErrorReporter.fail("account_required");
            return null;
        }
        ErrorReporter.fail("invalid_request");
        return null;
    }

    /**
     * Store, query and variant are URL-encoded. The variant parameter is omitted entirely when
     * empty.
     */
    private JSONObject stockCatalog(String accountToken, String storeId, String query, int offset, String variant) {
        return new ApiClient(accountToken)
                .send("GET",
                new StringBuilder("/api/mobile/stock/review?store=").append(ApiClient.encode(storeId)).append("&q=")
                .append(ApiClient.encode(query)).append("&offset=").append(offset)
                .append(variant.isEmpty() ? "" : "&variant=" + ApiClient.encode(variant)).toString(), null);
    }

    // Sends receipts and kitchen chits to network printers for the entries the server just accepted.
    private void syncPrinting(JSONArray entries, JSONObject result) throws JSONException {
        // A duplicate sync result prints nothing, so a resent entry is not printed twice.
        if (!result.optBoolean("duplicate")) {
            JSONObject config = store.registerConfig();
            if (config != null) {
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    // The payload is read outside the try, so an entry without one aborts the
                    // whole loop with JSONException.
                    JSONObject payload = entry.getJSONObject("payload");
                    // Only the entry whose clientUuid matches the accepted result is printed.
                    if (result.optString("clientUuid").equals(entry.optString("clientUuid"))) {
                        try {
                            if ("sale".equals(entry.optString("kind")) && "network"
                                    .equals(config.getJSONObject("register").optString("printerKind"))) {
                                JSONObject print = new JSONObject().put("kind", "sale")
                                        .put("id", entry.getString("clientUuid"));
                                // A sale prints one copy and opens the drawer, and only when the
                                // register's printer is a network printer.
                                registerPost("/api/register/print", print.put("copies", 1).put("drawer", true));
                            }
                            if ("order".equals(entry.optString("kind")) && "send".equals(payload.optString("op"))) {
                                JSONArray stations;
                                if (config.optJSONObject("restaurant") == null) {
                                    stations = null;
                                } else {
                                    stations = config.getJSONObject("restaurant").optJSONArray("stations");
                                }
                                boolean networkChit = false;
                                // A chit is sent only if at least one station prints chits on a
                                // network printer.
                                for (int j = 0; stations != null && j < stations.length(); j++) {
                                    if (stations.getJSONObject(j).optBoolean("printChit") && "network"
                                            .equals(stations.getJSONObject(j).optString("printerKind"))) {
                                        networkChit = true;
                                    }
                                }
                                if (networkChit) {
                                    JSONArray tickets = payload.getJSONArray("tickets");
                                    JSONArray ticketIds = new JSONArray();
                                    for (int j = 0; j < tickets.length(); j++) {
                                        ticketIds.put(tickets.getJSONObject(j).getString("id"));
                                    }
                                    // No chit request is sent for an order with no tickets.
                                    if (ticketIds.length() > 0) {
                                        registerPost("/api/register/chit",
                                                new JSONObject()
                                                .put("orderId", payload.getString("orderId"))
                                                .put("ticketIds", ticketIds));
                                    }
                                }
                            }
                        } catch (Exception exception) {
                            // Any failure for one entry becomes a print-error event and does not
                            // stop the remaining entries or the sync.
                            printWarning();
                        }
                    }
                }
            }
        }
    }

    public static JSONObject callSecurityPending(PosReactModule module, String s, boolean z) throws IOException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException,
            JSONException, ApiException {
        return module.securityPendingBody(s, z);
    }

    public static JSONObject callPurchase(PosReactModule module, String s, String s1, String s2, String s3)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException, JSONException, ApiException {
        return module.purchaseBody(s, s1, s2, s3);
    }

    public static JSONObject callAccountLogout(PosReactModule module) throws JSONException {
        return module.accountLogoutBody();
    }

    /**
     * A missing account or an empty token fails with account_required.
     */
    private String token() {
        JSONObject current = account.current();
        String accountToken;
        if (current == null) {
            accountToken = "";
        } else {
            accountToken = current.optString("token");
        }
        if (!accountToken.isEmpty()) {
            return accountToken;
        }
        ErrorReporter.fail("account_required");
        return null;
    }

    public static JSONObject callManagement(PosReactModule module, String s) throws JSONException, ApiException {
        return module.managementCallBody(s);
    }

    public static void callUpdateProgress(PosReactModule module, long l, long l1) {
        module.updateProgressBody(l, l1);
    }

    public static void callRun(PosReactModule module, NetworkTask task, Promise promise) {
        module.runBody(task, promise);
    }

    public static JSONObject callOnlineOrderAction(PosReactModule module, String s) throws IOException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException,
            JSONException, ApiException {
        return module.onlineOrderActionBody(s);
    }

    public static JSONObject callVanAdminAction(PosReactModule module, String s, String s1) throws IOException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException,
            JSONException, ApiException {
        return module.vanAdminActionBody(s, s1);
    }

    public static boolean isInvalidated(PosReactModule module) {
        return module.invalidated;
    }

    public static JSONObject callDepositData(int i, PosReactModule module, String s, String s1, String s2)
            throws UnsupportedEncodingException {
        return module.depositDataBody(s, s1, i, s2);
    }

    public static void callPosPhoto(PosReactModule module, String s, String s1, boolean z, Promise promise) {
        module.posPhotoBody(s, s1, z, promise);
    }

    public static ExecutorService getNetwork(PosReactModule module) {
        return module.network;
    }

    public static JSONObject callDepositAction(PosReactModule module, String s, String s1) throws IOException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException,
            JSONException, ApiException {
        return module.depositActionBody(s, s1);
    }

    public static JSONObject callPosVanReturn(PosReactModule module, String s, String s1) throws JSONException,
            RegisterApiException {
        return module.posVanReturnBody(s, s1);
    }

    public static boolean isPhotoLogo(PosReactModule module) {
        return module.photoLogo;
    }

    public static JSONObject callPendingPurchases(PosReactModule module) throws JSONException {
        return module.pendingPurchasesBody();
    }

    public static JSONObject callSales(PosReactModule module, String s) throws JSONException, RegisterApiException {
        return module.salesBody(s);
    }

    public static Promise getPhotoPicker(PosReactModule module) {
        return module.photoPicker;
    }

    public static void callPosCheckin(PosReactModule module, String s, Promise promise) {
        module.posCheckinBody(s, promise);
    }

    public static JSONObject callUpdate(PosReactModule module) throws IOException, JSONException {
        return module.updateBody();
    }

    public static Promise getScanner(PosReactModule module) {
        return module.scanner;
    }

    @ReactMethod
    public void accountCheckout(String s, Promise promise) {
        run(network, promise, new ModuleCall(this, s, 6));
    }

    @ReactMethod
    public void accountLogin(String s, String s1, String s2, Promise promise) {
        int generation;
        synchronized (this) {
            // Incremented and read under the same lock used by accountLogout and
            // cancelAccountLogin, so the captured value is unique per login.
            generation = ++loginGeneration;
        }
        run(network, promise, new PosModuleTask(this, s, s1, s2, generation, 2));
    }

    @ReactMethod
    public void accountLogout(Promise promise) {
        synchronized (this) {
            // Bumping the generation makes any login still in flight stale.
            loginGeneration++;
        }
        run(network, promise, new NoArgRequestTask(this, 19));
    }

    @ReactMethod
    public void accountSell(Promise promise) {
        int generation = ++pinGeneration;
        run(network, promise, new RegisterJsonTask(this, generation, 2));
    }

    @ReactMethod
    public void appointmentAction(String s, String s1, Promise promise) {
        // Passes s1 before s, the reverse of appointmentData and appointmentOptions.
        run(network, promise, new ActionTaskTwoArgs(0, this, s1, s));
    }

    @ReactMethod
    public void appointmentData(String s, String s1, Promise promise) {
        run(network, promise, new ActionTaskTwoArgs(16, this, s, s1));
    }

    @ReactMethod
    public void appointmentOptions(String s, String s1, Promise promise) {
        run(network, promise, new ActionTaskTwoArgs(1, this, s, s1));
    }

    @ReactMethod
    public void branchAdminAction(String s, Promise promise) {
        run(network, promise, new ModuleCall(this, s, 18));
    }

    @ReactMethod
    public void branchAdminData(Promise promise) {
        run(network, promise, new NoArgRequestTask(this, 21));
    }

    /**
     * Synchronised on this, the same lock as the blocks in accountLogin and accountLogout.
     */
    @ReactMethod
    public synchronized void cancelAccountLogin() {
        loginGeneration++;
    }

    @ReactMethod
    public void cancelPendingRequest(String s, Promise promise) {
        run(network, promise, new ModuleCall(this, s, 27));
    }

    @ReactMethod
    public void cancelPin() {
        pinGeneration++;
    }
}
