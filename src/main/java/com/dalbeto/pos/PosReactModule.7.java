package com.dalbeto.pos;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.AdminRequestHandler;
import unnamed.ApiClient;
import unnamed.ApiException;
import unnamed.ApiException2;
import unnamed.ApkUpdater;
import unnamed.CommandProcessor;
import unnamed.CredentialSealer;
import unnamed.ErrorReporter;
import unnamed.InventoryRequests;
import unnamed.Logger2;
import unnamed.OfflineCacheStore;
import unnamed.OnboardingRequestValidator;
import unnamed.PendingRequestStore;
import unnamed.PermissionChecker;
import unnamed.PhotoFileUtils;
import unnamed.PosCart;
import unnamed.RegisterApiClient;
import unnamed.SettingsUpdateValidator;
import unnamed.StaffRequestValidator;
import unnamed.StockCountDocuments;

/**
 * Bridge methods for the point-of-sale screens. Every method that queues a pending request holds
 * the transport lock, so its duplicate check, enqueue and send run as one step for each module
 * instance.
 */
public final class PosReactModule extends ReactContextBaseJavaModule {
    private final Object transport = new Object();
    private final PosCart engine;
    private final OfflineCacheStore store;
    private final RegisterApiClient api;
    private final AtomicBoolean updating = new AtomicBoolean();
    private volatile boolean invalidated;
    private volatile boolean syncing;
    private final PendingRequestStore pending;

    /**
     * Validates an admin change to one van, queues it under its requestId and sends it at once. An
     * id that is already pending is rejected with "request_pending" rather than queued twice.
     */
    private JSONObject vanAdminActionBody(String request, String vanId) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
        Object lock = this.transport;
        synchronized (lock) {
            String token = this.token();
            JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
            JSONObject command = new JSONObject(request);
            // Only "vehicle" needs the vehicle permission; every other admin action, including
            // unknown ones, is checked as a routes action.
            String action = "vehicle".equals(command.optString("action")) ? "admin_vehicle" : "admin_routes";
            CommandProcessor.checkPermission(action, workspace);
            if (!InventoryRequests.isUuid(vanId)) {
                throw new IllegalArgumentException("invalid_id");
            }
            String requestId = command.getString("requestId");
            String userId = workspace.getJSONObject("user").getString("id");
            String path = "/api/mobile/vans/" + vanId + "/admin";
            if (!InventoryRequests.isUuid(requestId)) {
                throw new IllegalArgumentException("invalid_id");
            }
            JSONObject existing = this.pending.getRequest(userId, requestId);
            if (existing != null) {
                throw new IllegalStateException("request_pending");
            }
            JSONObject admin = new ApiClient(token).request("GET", path, null);
            // Customer details for the stops are fetched only when the server's admin data reports
            // directory protocol 1; otherwise the handler gets the admin data without them.
            if ("route_stops".equals(command.optString("action")) && admin.optInt("customerDirectoryProtocol") == 1) {
                JSONArray stops = command.getJSONArray("stops");
                JSONArray customerIds = new JSONArray();
                // Capped before any customer ids are collected, so a route of 501 stops fails
                // without a request.
                if (stops.length() > 500) {
                    throw new IllegalArgumentException("too_many");
                }
                for (int i = 0; i < stops.length(); ++i) {
                    customerIds.put(stops.getJSONObject(i).getString("customerId"));
                }
                JSONObject customers = new ApiClient(token).request("POST", path + "/customers", new JSONObject().put("ids", customerIds));
                // The customer reply must repeat protocol 1 and the same van id, or the stops
                // could be checked against another van's directory.
                if (customers.optInt("customerDirectoryProtocol") != 1 || !vanId.equals(customers.optString("vanId"))) {
                    throw new IllegalStateException("scope_mismatch");
                }
                admin.put("customers", customers.getJSONArray("items"));
            }
            JSONObject body = AdminRequestHandler.handleAdminRequest(vanId, workspace, command, admin);
            this.pending.enqueue(userId, "van_" + action, requestId, path, vanId, body);
            // Reads the entry back from the store, so sendPurchase gets the stored form rather
            // than the local body.
            JSONObject queued = this.pending.getRequest(userId, requestId);
            return this.sendPurchase(token, workspace, queued, true);
        }
    }

    private JSONObject uploadProductImageBody(String image) throws JSONException {
        String token = this.token();
        if (!PermissionChecker.hasPermission("products.manage", new ApiClient(token).request("GET", "/api/mobile/workspace", null))) {
            ErrorReporter.fail("permission_denied");
            return null;
        }
        JSONObject result = new ApiClient(token).request("POST", "/api/mobile/images", new JSONObject().put("image", image));
        // The token is read again after the network call; if the account changed meanwhile, the
        // result is dropped with "account_required". The other read methods follow the same rule.
        if (token.equals(this.token())) {
            return result.put("uri", "https://app.example" + result.getString("url"));
        }
        ErrorReporter.fail("account_required");
        return null;
    }

    private void reportUpdateProgress(long done, long total) {
        if (!this.invalidated) {
            // Percentage of the download, or -1 when the size is unknown
            this.getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("DalbetoUpdateProgress", total > 0L ? done * 100.0 / total : -1.0);
        }
    }

    /**
     * Returns the stock catalog page with this user's open draft for the store and the stock-count
     * requests still pending there.
     */
    private JSONObject stockCountsDataBody(String storeId, String query, int offset) throws JSONException {
        Object lock = this.transport;
        synchronized (lock) {
            String token = this.token();
            JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
            StockCountDocuments.checkStockCountAccess(storeId, workspace);
            JSONObject catalog = this.stockCatalog(token, storeId, query, offset, "");
            if (!token.equals(this.token())) {
                throw new IllegalStateException("account_required");
            }
            String userId = workspace.getJSONObject("user").getString("id");
            JSONArray queued = this.pending.listRequests(userId);
            JSONArray requests = new JSONArray();
            for (int i = 0; i < queued.length(); ++i) {
                JSONObject entry = queued.getJSONObject(i);
                // Keeps only stock-count entries for this store, and passes on just their
                // requestId and createdAt.
                if (!"stock_count".equals(entry.optString("action")) || !storeId.equals(entry.optString("store"))) continue;
                requests.put(new JSONObject().put("requestId", entry.getString("requestId")).put("createdAt", entry.getString("createdAt")));
            }
            return catalog.put("draft", this.pending.getDraft(userId, storeId)).put("requests", requests);
        }
    }

    /**
     * Validates one van action, queues it and sends it. Only the seven listed actions are
     * accepted, and any other name fails as "invalid_id".
     */
    private JSONObject vanActionBody(String action, String vanId, String request) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
        Object lock = this.transport;
        synchronized (lock) {
            String token = this.token();
            JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
            CommandProcessor.checkPermission(action, workspace);
            if (!InventoryRequests.isUuid(vanId) || !Arrays.asList("load", "unload", "remit", "visit", "approval", "approval_outlet", "remit_post").contains(action)) {
                throw new IllegalArgumentException("invalid_id");
            }
            JSONObject command = new JSONObject(request);
            // Only "load" names a source store; for other actions it stays empty and adds no
            // "from" query.
            String fromStoreId = "load".equals(action) ? command.getString("fromStoreId") : "";
            String requestId = command.getString("requestId");
            String userId = workspace.getJSONObject("user").getString("id");
            if (!InventoryRequests.isUuid(requestId) || !fromStoreId.isEmpty() && !InventoryRequests.isUuid(fromStoreId)) {
                throw new IllegalArgumentException("invalid_id");
            }
            JSONObject existing = this.pending.getRequest(userId, requestId);
            if (existing != null) {
                throw new IllegalStateException("request_pending");
            }
            JSONObject van = new ApiClient(token).request("GET", "/api/mobile/vans/" + vanId + (fromStoreId.isEmpty() ? "" : "?from=" + ApiClient.encode(fromStoreId)), null);
            JSONObject body = CommandProcessor.processCommand(workspace, action, vanId, command, van);
            // Both approval actions post to the same path. For example, "approval_outlet" on van V
            // goes to /api/mobile/vans/V/approval, and "remit_post" goes to
            // /api/mobile/vans/V/remit_post.
            this.pending.enqueue(userId, "van_" + action, requestId, "/api/mobile/vans/" + vanId + "/" + (action.startsWith("approval") ? "approval" : action), vanId, body);
            JSONObject queued = this.pending.getRequest(userId, requestId);
            return this.sendPurchase(token, workspace, queued, true);
        }
    }

    private JSONObject uploadLogoImageBody(String image) throws JSONException {
        String token = this.token();
        SettingsUpdateValidator.checkSettingsPermission(new ApiClient(token).request("GET", "/api/mobile/workspace", null));
        String error;
        // The limit is on the length of the encoded string, checked before any upload.
        if (image.length() > 2_800_000) {
            error = "image_too_big";
        } else {
            JSONObject result = new ApiClient(token).request("POST", "/api/mobile/settings/logo-image", new JSONObject().put("image", image));
            // The reply must name a webp logo under /uploads with two 36-character hex-and-dash
            // ids. This is checked before the account check, so a malformed reply reports
            // "invalid_acknowledgement".
            if (!result.optString("url").matches("/uploads/[0-9a-f-]{36}/logo-[0-9a-f-]{36}\\.webp")) {
                error = "invalid_acknowledgement";
            } else if (!token.equals(this.token())) {
                error = "account_required";
            } else {
                return result.put("uri", "https://app.example" + result.getString("url"));
            }
        }
        ErrorReporter.fail(error);
        return null;
    }

    private static String encodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, 2);
    }

    /**
     * Validates a staff admin command and queues it with its credentials sealed.
     */
    private JSONObject staffAdminActionBody(String request) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException, ApiException {
        Object lock = this.transport;
        synchronized (lock) {
            String token = this.token();
            JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
            StaffRequestValidator.checkStaffPermission(workspace);
            JSONObject command = new JSONObject(request);
            String staffId = command.optString("userId");
            if (!staffId.isEmpty() && !InventoryRequests.isUuid(staffId)) {
                throw new IllegalArgumentException("invalid_id");
            }
            // An empty userId fetches the staff admin data without an id, and a given one adds it
            // as ?id=.
            JSONObject staff = new ApiClient(token).request("GET", "/api/mobile/staff/admin" + (staffId.isEmpty() ? "" : "?id=" + staffId), null);
            command = StaffRequestValidator.validateStaffRequest(workspace, command, staff);
            String userId = workspace.getJSONObject("user").getString("id");
            String requestId = command.getString("requestId");
            JSONObject existing = this.pending.getRequest(userId, requestId);
            if (existing != null) {
                throw new IllegalStateException("request_pending");
            }
            // Sealing takes the user id, request id and path. managementBody passes the same
            // values when unsealing, so they must not change between queueing and sending.
            JSONObject sealed = CredentialSealer.sealCredentials(command, userId, requestId, "/api/mobile/staff/admin", CredentialSealer.loadSessionKey());
            if (!token.equals(this.token())) {
                throw new IllegalStateException("account_required");
            }
            this.pending.enqueue(userId, "staff_" + command.getString("action"), requestId, "/api/mobile/staff/admin", "", sealed);
            JSONObject queued = this.pending.getRequest(userId, requestId);
            return this.sendPurchase(token, workspace, queued, true);
        }
    }

    /**
     * An empty vanId lists vans. The source-store query is added only when a van id is given.
     */
    private JSONObject vanDataBody(String vanId, String fromStoreId) throws JSONException {
        String token = this.token();
        JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
        if (!PermissionChecker.hasPermission("inventory.view", workspace)) {
            ErrorReporter.fail("permission_denied");
            return null;
        }
        if (!vanId.isEmpty() && !InventoryRequests.isUuid(vanId) || !fromStoreId.isEmpty() && !InventoryRequests.isUuid(fromStoreId)) {
            Logger2.fail("invalid_id");
            return null;
        }
        JSONObject result = new ApiClient(token).request("GET", "/api/mobile/vans" + (vanId.isEmpty() ? "" : "/" + vanId + (fromStoreId.isEmpty() ? "" : "?from=" + ApiClient.encode(fromStoreId))), null);
        if (token.equals(this.token())) {
            if (!vanId.isEmpty()) {
                // The server's flags are narrowed by local permissions. canManage needs both the
                // server flag and inventory.manage; canVisit comes from customers.view alone.
                result.put("canManage", result.optBoolean("canManage") && PermissionChecker.hasPermission("inventory.manage", workspace)).put("canRemit", result.optBoolean("canRemit") && PermissionChecker.hasPermission("finance.manage", workspace)).put("canVisit", PermissionChecker.hasPermission("customers.view", workspace));
            }
            return result;
        }
        ErrorReporter.fail("account_required");
        return null;
    }

    private JSONObject staffAdminDataBody(String staffId, String query, int offset) {
        String token = this.token();
        StaffRequestValidator.checkStaffPermission(new ApiClient(token).request("GET", "/api/mobile/workspace", null));
        // Queries over 120 characters and negative offsets are rejected. For example, an empty
        // staffId with query "x" and offset 25 requests ?q=x&offset=25, while a given id ignores
        // both query and offset.
        if (!staffId.isEmpty() && !InventoryRequests.isUuid(staffId) || query.length() > 120 || offset < 0) {
            Logger2.fail("invalid_id");
            return null;
        }
        String path = "/api/mobile/staff/admin?".concat(staffId.isEmpty() ? "q=" + ApiClient.encode(query) + "&offset=" + offset : "id=".concat(staffId));
        JSONObject result = new ApiClient(token).request("GET", path, null);
        if (token.equals(this.token())) {
            return result;
        }
        ErrorReporter.fail("account_required");
        return null;
    }

    /**
     * Runs one stock-count command on the user's draft for a store: discard, add, remove, review
     * or commit.
     */
    private JSONObject stockCountsActionBody(String storeId, String request, String command) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
        Object lock = this.transport;
        synchronized (lock) {
            String token = this.token();
            JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
            StockCountDocuments.checkStockCountAccess(storeId, workspace);
            String userId = workspace.getJSONObject("user").getString("id");
            // The draft is opened before it is read, so the commands below always get a draft for
            // this store.
            this.pending.openDraft(userId, storeId);
            JSONObject input = new JSONObject(request);
            JSONObject draft = this.pending.getDraft(userId, storeId);
            if ("discard".equals(command)) {
                if (!token.equals(this.token())) {
                    throw new IllegalStateException("account_required");
                }
                // Discarding stores a null draft.
                this.pending.saveDraft(userId, storeId, null);
                return new JSONObject().put("ok", true);
            }
            if ("add".equals(command) || "remove".equals(command)) {
                // Only "add" passes its variantId to the catalog lookup; "remove" looks up with an
                // empty id.
                JSONObject updated = StockCountDocuments.applyCommand(draft, storeId, command, input, this.stockCatalog(token, storeId, "", 0, "add".equals(command) ? input.getString("variantId") : ""));
                if (!token.equals(this.token())) {
                    throw new IllegalStateException("account_required");
                }
                this.pending.saveDraft(userId, storeId, updated);
                return new JSONObject().put("draft", updated);
            }
            if (!"review".equals(command) && !"commit".equals(command)) {
                throw new IllegalArgumentException("unknown_command");
            }
            // Review and commit both send the current draft for a server review first.
            JSONObject reviewBody = StockCountDocuments.buildReviewBody(storeId, draft);
            JSONObject review = new ApiClient(token).request("POST", "/api/mobile/stock/review", reviewBody);
            if (!token.equals(this.token())) {
                throw new IllegalStateException("account_required");
            }
            if ("review".equals(command)) {
                // The reviewed draft keeps the server's review under a fresh request id
                String requestId = UUID.randomUUID().toString();
                StockCountDocuments.checkReview(storeId, draft, review);
                if (!InventoryRequests.isUuid(requestId)) {
                    throw new IllegalArgumentException("invalid_id");
                }
                // The draft and the review are copied through their text form, so the saved draft
                // shares no objects with the draft or review just read.
                JSONObject reviewed = new JSONObject(draft.toString());
                reviewed.put("review", new JSONObject(review.toString()).put("requestId", requestId));
                this.pending.saveDraft(userId, storeId, reviewed);
                return new JSONObject().put("draft", reviewed);
            }
            // The commit body supplies its own requestId, and the queued entry is found under that
            // id.
            JSONObject body = StockCountDocuments.buildCommit(storeId, draft, input, review);
            String requestId = body.getString("requestId");
            this.pending.enqueue(userId, "stock_count", requestId, "/api/mobile/stock/batch", storeId, body);
            return this.sendPurchase(token, workspace, this.pending.getRequest(userId, requestId), true);
        }
    }

    /**
     * Sends the offline outbox to /api/sync in rounds, then merges a fresh snapshot. Permanent
     * items are sent only when includePermanent is set.
     */
    private JSONObject syncBody(boolean includePermanent) throws IOException, JSONException, ApiException2 {
        Object lock = this.transport;
        synchronized (lock) {
            // Other threads wait on the lock, so "syncing" can be seen as true only by a nested
            // call on the thread already syncing. That call merges the current snapshot instead of
            // starting another pass.
            if (this.syncing) {
                return this.engine.merge(this.api.snapshot());
            }
            this.syncing = true;
            try {
                File photoDir = new File(this.getReactApplicationContext().getFilesDir(), "van-photos");
                // At most 100 rounds of up to 25 items; an item with a photo is sent on its own
                for (int round = 0; round < 100; ++round) {
                    JSONArray outbox = this.store.outbox();
                    JSONArray batch = new JSONArray();
                    JSONArray failures = new JSONArray();
                    for (int i = 0; i < outbox.length() && batch.length() < 25; ++i) {
                        JSONObject item = outbox.getJSONObject(i);
                        if (!includePermanent && item.optBoolean("permanent")) continue;
                        try {
                            JSONObject payload = item.getJSONObject("payload");
                            JSONObject vanVisit = payload.optJSONObject("vanVisit");
                            boolean hasPhoto = payload.has("photoFile") || vanVisit != null && vanVisit.has("photoFile");
                            // A photo item is never added to a non-empty batch. It stays in the
                            // outbox and leads a later round, where it is sent alone.
                            if (hasPhoto && batch.length() > 0) break;
                            batch.put(PhotoFileUtils.prepareItem(item, photoDir, PosReactModule::encodeBase64));
                            if (hasPhoto) break;
                        } catch (IOException e) {
                            // An item whose payload cannot be prepared is recorded as a permanent
                            // failure, and the rest of the round goes on.
                            failures.put(new JSONObject().put("clientUuid", item.getString("clientUuid")).put("ok", false).put("error", e.getMessage()).put("permanent", true));
                        }
                    }
                    if (failures.length() > 0) {
                        this.store.applyResults(failures);
                    }
                    // Stops when the round found nothing to send.
                    if (batch.length() == 0) break;
                    JSONArray results = this.registerPost("/api/sync", new JSONObject().put("items", batch)).optJSONArray("results");
                    this.store.applyResults(results);
                    PhotoFileUtils.deleteSentPhotos(batch, results, photoDir);
                    int accepted = 0;
                    for (int i = 0; results != null && i < results.length(); ++i) {
                        if (results.getJSONObject(i).optBoolean("ok")) {
                            ++accepted;
                            this.syncPrinting(batch, results.getJSONObject(i));
                        }
                    }
                    // Stops when the server accepted nothing, so the same rejected items are not
                    // posted again.
                    if (accepted == 0) break;
                }
                return this.engine.merge(this.api.snapshot());
            } catch (ApiException2 e) {
                // A 401 signs out and clears the session before rethrowing. Any other API error is
                // rethrown unchanged.
                if (e.statusCode == 401) {
                    this.engine.signOut();
                    this.api.clearSession();
                }
                throw e;
            } finally {
                // Always cleared, even on error, so a failed pass does not leave later calls only
                // merging snapshots.
                this.syncing = false;
            }
        }
    }

    /**
     * Downloads, verifies and installs an offered update. Only one update runs at a time, and a
     * second call gets "update_busy".
     */
    private JSONObject updateBody() throws IOException, JSONException {
        if (!this.updating.compareAndSet(false, true)) {
            ErrorReporter.fail("update_busy");
            return null;
        }
        try {
            Context context = this.getReactApplicationContext();
            // Without install permission, opens the settings screen for this package and returns
            // "permissionRequired" without checking the version.
            if (!context.getPackageManager().canRequestPackageInstalls()) {
                context.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + context.getPackageName())).addFlags(268435456));
                return new JSONObject().put("permissionRequired", true);
            }
            JSONObject version = new ApiClient(null).request("GET", "/api/mobile/version", null);
            if (!version.optBoolean("updateAvailable") && !version.optBoolean("forceUpdate")) {
                throw new IllegalStateException("no_update");
            }
            String downloadUrl = version.getString("downloadUrl");
            // The URL is checked before anything is downloaded, and the file is verified before
            // installing.
            if (!ApkUpdater.isTrustedUrl(downloadUrl)) {
                throw new IllegalStateException("invalid_update_url");
            }
            File apk = ApkUpdater.download(context, downloadUrl, this::reportUpdateProgress);
            ApkUpdater.verify(context, apk);
            ApkUpdater.install(context, apk);
            return new JSONObject().put("installRequested", true);
        } finally {
            // Released on every exit, so a failed update does not block later ones.
            this.updating.set(false);
        }
    }

    private JSONObject vanAdminDataBody(String vanId) {
        String token = this.token();
        JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
        if (PermissionChecker.hasPermission("inventory.view", workspace) && (PermissionChecker.hasPermission("customers.manage", workspace) || PermissionChecker.hasPermission("stores.manage", workspace))) {
            if (InventoryRequests.isUuid(vanId)) {
                JSONObject result = new ApiClient(token).request("GET", "/api/mobile/vans/" + vanId + "/admin", null);
                if (token.equals(this.token())) {
                    return result;
                }
                ErrorReporter.fail("account_required");
                return null;
            }
            Logger2.fail("invalid_id");
            return null;
        }
        ErrorReporter.fail("permission_denied");
        return null;
    }

    private JSONObject vanCustomersBody(String vanId, String query, int offset) {
        String token = this.token();
        CommandProcessor.checkPermission("admin_routes", new ApiClient(token).request("GET", "/api/mobile/workspace", null));
        if (!InventoryRequests.isUuid(vanId) || query.length() > 120 || offset < 0) {
            Logger2.fail("invalid_id");
            return null;
        }
        JSONObject result = new ApiClient(token).request("GET", "/api/mobile/vans/" + vanId + "/admin/customers?q=" + ApiClient.encode(query) + "&offset=" + offset, null);
        if (result.optInt("customerDirectoryProtocol") != 1 || !vanId.equals(result.optString("vanId"))) {
            ErrorReporter.fail("scope_mismatch");
            return null;
        }
        if (token.equals(this.token())) {
            return result;
        }
        ErrorReporter.fail("account_required");
        return null;
    }

    private JSONObject vanOnboardBody(String request) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
        Object lock = this.transport;
        synchronized (lock) {
            String token = this.token();
            JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
            CommandProcessor.checkPermission("onboard", workspace);
            JSONObject body = OnboardingRequestValidator.validateOnboarding(workspace, new JSONObject(request), new ApiClient(token).request("GET", "/api/mobile/vans/onboard", null));
            String userId = workspace.getJSONObject("user").getString("id");
            String requestId = body.getString("requestId");
            if (this.pending.getRequest(userId, requestId) != null) {
                throw new IllegalStateException("request_pending");
            }
            if (!token.equals(this.token())) {
                throw new IllegalStateException("account_required");
            }
            this.pending.enqueue(userId, "van_onboard", requestId, "/api/mobile/vans/onboard", body.getString("storeId"), body);
            return this.sendPurchase(token, workspace, this.pending.getRequest(userId, requestId), true);
        }
    }

    private JSONObject vanOnboardDataBody() {
        String token = this.token();
        CommandProcessor.checkPermission("onboard", new ApiClient(token).request("GET", "/api/mobile/workspace", null));
        JSONObject result = new ApiClient(token).request("GET", "/api/mobile/vans/onboard", null);
        if (token.equals(this.token())) {
            return result;
        }
        ErrorReporter.fail("account_required");
        return null;
    }

    private static JSONObject versionBody() {
        return new ApiClient(null, 3000).request("GET", "/api/mobile/version", null);
    }

    public static JSONObject callCustomerLoyaltyData(PosReactModule module, String id) throws JSONException {
        return module.customerLoyaltyDataBody(id);
    }

    public static void callPrinterList(PosReactModule module, Promise promise, List list) {
        module.printerListBody(promise, list);
    }

    public static JSONObject callManagementData(PosReactModule module, String s, String s1, String s2, String s3) throws JSONException, ApiException {
        return module.managementDataBody(s, s1, s2, s3);
    }

    private JSONObject managementBody(JSONObject request, String userId, String requestId) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException {
        JSONObject body = request.getJSONObject("body");
        // Bodies without sealed credentials are returned as they are.
        if (!body.has("_sealedCredentials")) {
            return body;
        }
        // Only staff requests may carry sealed credentials
        if (request.getString("action").startsWith("staff_")) {
            return CredentialSealer.unsealCredentials(body, userId, requestId, request.getString("path"), CredentialSealer.loadSessionKey());
        }
        ErrorReporter.fail("invalid_request");
        return null;
    }
}
