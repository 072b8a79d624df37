package com.dalbeto.pos;

import android.content.Context;
import android.os.Build;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.PendingRequestStore;
import unnamed.ApiException;
import unnamed.AccountManager;
import unnamed.ApiClient;
import unnamed.ApiException2;
import unnamed.PaymentRequestValidator;
import unnamed.AcknowledgementBuilder;
import unnamed.LoyaltyRequests;
import unnamed.PosCart;
import unnamed.RegisterApiClient;
import unnamed.Logger2;
import unnamed.CatPrinterUtils;
import unnamed.InventoryRequests;
import unnamed.OrderActions;
import unnamed.PermissionChecker;
import unnamed.Errors;
import unnamed.AppointmentRequests;
import unnamed.OfflineCacheStore;
import unnamed.NoArgRequestTask;
import unnamed.AdminCommands;
import unnamed.ErrorReporter;

public final class PosReactModule extends ReactContextBaseJavaModule {
    /**
     * Guards register and server calls so that checks and writes against one account are not
     * interleaved.
     */
    private final Object transport = new Object();
    private final OfflineCacheStore	store;
    private final AccountManager	account;
    private final PosCart			engine;
    private final RegisterApiClient	api;
    private final PendingRequestStore pending;
    /**
     * Read without a lock in runAccountSell, so it is volatile.
     */
    private 		volatile int	pinGeneration;
    /**
     * Read and compared only inside synchronized (this) in the shown code.
     */
    private				 int	loginGeneration;
    private volatile boolean 	invalidated;
    // Static accessor so the snapshot body can be invoked from outside the instance.
    public static JSONObject snapshotOf(PosReactModule module) throws JSONException {
		return module.runSnapshot();
	}
    private JSONObject runAccountCheckout(String payload) throws JSONException, ApiException2 {
		JSONObject options = new JSONObject(payload);
		engine.requireUnlockedWithPermission("pos.sell");
		String activeStaffId = engine.currentUserId();
		JSONObject result, state;
		synchronized (transport) {
			JSONObject	context = engine.getState(api.hasDeviceCookie()).getJSONObject("cart").getJSONObject("context");
			JSONObject	intent = null;
			JSONObject	approver = null;
			if (context.has("customerOrderId")) {
				engine.updateAuthState(registerGet("/api/register/bootstrap"));
				intent = registerGet("/api/register/orders?review=" + ApiClient.encode(context.getString("customerOrderId")));
				// A missing protocol reads as 0, so older servers get "server_update_required".
				if (intent.optInt("accountCheckoutProtocol") != 1) throw new IllegalStateException("server_update_required");
			}
			JSONArray	rows = registerGet("/api/register/customers?q=" + ApiClient.encode(context.optString("customerName"))).getJSONArray("rows");
			JSONObject	owner = null;
			for (int row = 0; row < rows.length(); row++) {
				// The search is by name, but the owner must match by id; if several rows share the
				// id, the last one wins.
				if (context.optString("customerId").equals(rows.getJSONObject(row).optString("id"))) owner = rows.getJSONObject(row);
			}
			if (owner == null) throw new IllegalStateException("customer_missing");
			String	approvalId = options.optString("managerId");
			String	approvalPin = options.optString("pin");
			if (!approvalId.isEmpty()) {
				JSONObject	bootstrap = registerGet("/api/register/bootstrap");
				engine.updateAuthState(bootstrap);
				JSONArray	approvers = bootstrap.getJSONArray("staff");
				for (int index = 0; index < approvers.length(); index++) {
					if (approvalId.equals(approvers.getJSONObject(index).optString("id"))) approver = approvers.getJSONObject(index);
				}
				// The approver must be in the fresh staff list and cannot be the cashier, so no
				// one can approve their own on-account sale.
				if (approver == null || approvalId.equals(activeStaffId)) throw new IllegalStateException("permission_denied");
				// Only 4 to 6 digits are sent to the server; anything else fails locally with the
				// same error as a wrong PIN.
				if (!approvalPin.matches("[0-9]{4,6}")) throw new IllegalStateException("wrong_pin");
				JSONObject	check = registerPost("/api/register/pin", new JSONObject().put("userId", approvalId).put("pin", approvalPin).put("purpose", "approve"));
				// A missing userId in the reply counts as a match, and a different one fails.
				if (!check.optBoolean("ok") || !approvalId.equals(check.optString("userId", approvalId))) throw new IllegalStateException("wrong_pin");
			}
			// Locks nest as transport and then engine in every nested use shown here; taking them
			// in the other order elsewhere could deadlock.
			synchronized (engine) {
				// Staff can change during the network calls above, so the identity captured on
				// entry is checked again before the sale is written.
				engine.requireIdentity(activeStaffId);
				result = engine.checkoutOnAccount(options, owner, approver, intent);
				autoPrint(result.optJSONObject("sale"));
				state = engine.getState(api.hasDeviceCookie());
			}
		}
		return new JSONObject().put("result", result).put("state", state);
    }
    private JSONObject runAccountLogin(String email, String password, String code, int generation) throws JSONException {
		JSONObject login = new JSONObject().put("securityProtocol", 1).put("email", email).put("password", password)
			.put("device", Build.MANUFACTURER + " " + Build.MODEL);
		if (!code.isEmpty()) login.put("code", code);
		// The login call runs outside the lock so that a slow server does not block cancellation;
		// the generation check below decides whether the session is kept.
		JSONObject session = new ApiClient(null).call("POST", "/api/mobile/login", login);
		synchronized (this) {
			// A newer login or teardown superseded this one: drop the fresh server session.
			if (invalidated || generation != loginGeneration) {
				try {
					new ApiClient(session.getString("token"))
						.call("POST", "/api/mobile/logout", new JSONObject());
				} catch (Exception ignored) {}
				throw new IllegalStateException("login_cancelled");
			}
			// Saved under the same lock as the check, so a teardown or newer login cannot slip in
			// between the check and the save.
			account.saveLogin(session);
		}
		return new JSONObject().put("ok", true);
	}
    private JSONObject runAccountLogout() throws JSONException {
		// The token is captured before clearing, so the server logout uses the old session; local
		// state is cleared even when that call fails.
		String accountToken = token();
		account.clear();
		try {
			new ApiClient(accountToken).call("POST", "/api/mobile/logout", new JSONObject());
		} catch (Exception ignored) {}
		return new JSONObject().put("ok", true);
	}
    private JSONObject runAccountSell(int generation) throws JSONException, ApiException2 {
		String accountToken = token();
		JSONObject result;
		synchronized (transport) {
		// Only the server call holds the transport lock; the staff lookup below uses cached data.
		result = registerPost("/api/register/account-login", new JSONObject().put("accountToken", accountToken));
		}
		if (!result.optBoolean("ok")) {
			String error = result.optString("error", "forbidden");
			ErrorReporter.report(error);
			return null;
		}
		String	staffId = result.getString("userId");
		JSONArray staff = null;
		JSONObject boot = store.getBoot();
		if (boot != null) staff = boot.optJSONArray("staff");
		JSONObject user = null;
		// The staff list comes from the cached boot; with no boot or no match the result is
		// "identity_changed".
		for (int index = 0; staff != null && index < staff.length(); index++) {
			if (Errors.matchesAt(staff, index, "id", staffId)) user =  staff.getJSONObject(index);
		}
		if (user == null) {
			ErrorReporter.report("identity_changed");
			return null;
		}
		// The generation is checked after the server round trip, so a PIN entry superseded
		// meanwhile is not applied.
		if (generation != pinGeneration || invalidated) {
			ErrorReporter.report("pin_cancelled");
			return null;
		}
		engine.loginWithPin(user.optString("pinEpoch"), user);
		return engine.getState(api.hasDeviceCookie());
    }
	private JSONObject runAppointmentAction(String payload, String resource) throws IOException,
        KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
			synchronized (transport) {
				String			accountToken = token();
				ApiClient		apiClient = new ApiClient(accountToken);
				JSONObject		workspace = apiClient.call("GET", "/api/mobile/workspace", null);
				JSONObject		parameters = new JSONObject(payload);
				AppointmentRequests.requirePermission(workspace, resource, true);
				String 			staffId = workspace.getJSONObject("user").getString("id");
				String 			requestId = parameters.getString("requestId");
				String 			endpoint = appointmentPath(resource);
				if (!InventoryRequests.isUuid(requestId)) throw new IllegalArgumentException("invalid_id");
				// Each staff member may have only one stored request per id, so a resent action is
				// not queued twice.
				if (pending.getRequest(staffId, requestId) != null) throw new IllegalStateException("request_pending");
				String			viewDate = parameters.getString("viewDate");
				AppointmentRequests.requireValidDate(viewDate);
				JSONObject		slots = new ApiClient(accountToken).call("GET", endpoint + "?date=" + viewDate, null);
				// A "status" action needs no options, so that fetch is skipped.
				JSONObject		options = "status".equals(parameters.optString("action")) ? null
					: new ApiClient(accountToken).call("GET", endpoint + "/options" + appointmentQuery(parameters), null);
				JSONObject		command =  AppointmentRequests.buildAppointmentCommand(resource, workspace, parameters, slots, options);
				// The account must be unchanged across the fetches above before anything is queued
				// under it.
				if (!accountToken.equals(token())) throw new IllegalStateException("account_required");
				pending.enqueue(staffId, "appointment_" + command.getString("action"), requestId, endpoint, resource, command);
				return sendPurchase(accountToken, workspace, pending.getRequest(staffId, requestId), true);
			}
	}
    private JSONObject runAppointmentData(String resource, String date) throws JSONException {
		JSONObject result;
		String accountToken = token();
		JSONObject workspace = new ApiClient(accountToken).call("GET", "/api/mobile/workspace", null);
		AppointmentRequests.requirePermission(workspace, resource, false);
		String path = appointmentPath(resource);
		String suffix;
		// An empty date fetches the default book without a query string.
		if (date.isEmpty()) {
			suffix = "";
		} else {
			AppointmentRequests.requireValidDate(date);
			suffix = "?date=" + date;
		}
		JSONObject book = new ApiClient(accountToken).call("GET", path + suffix, null);
		AppointmentRequests.requireStoreScope(resource, book);
		if (!accountToken.equals(token())) {
			ErrorReporter.report("account_required");
			return null;
		}
		JSONArray requests = pending.listRequests(workspace.getJSONObject("user").getString("id"));
		JSONArray safeRequests = new JSONArray();
		for (int index = 0; index < requests.length(); index++) {
			JSONObject request = requests.getJSONObject(index);
			// Only appointment requests for this resource are returned, and only their id and
			// creation time are exposed.
			if (request.optString("action").startsWith("appointment_") && resource.equals(request.optString("store"))) {
				safeRequests.put(new JSONObject().put("requestId", request.getString("requestId")).put("createdAt", request.getString("createdAt")));
			}
		}
		result = book.put("requests", safeRequests);
		return result;
	}
    private JSONObject runAppointmentOptions(String resource, String payload) throws JSONException {
		JSONObject result;
		String accountToken = token();
		AppointmentRequests.requirePermission(new ApiClient(accountToken).call("GET", "/api/mobile/workspace", null), resource, false);
		result = new ApiClient(accountToken).call("GET", appointmentPath(resource)
			+ "/options" + appointmentQuery(new JSONObject(payload)), null);
		// The result is discarded if the account changed while it was being fetched.
		if (!accountToken.equals(token())) {
			ErrorReporter.report("account_required");
			return null;
		}
		return result;
	}
    private void onAutoPrintResult(boolean printed, String message) {
		// The message is not used; any failed auto-print raises the same warning.
		if (!printed) {
			printWarning();
		}
	}
    private void printReceiptImage(Context context, byte[] data, int imagePaddingPx) {
		try {
			CatPrinterUtils.printImage(context, data, 48, imagePaddingPx, new NoArgRequestTask(this, 13));
		} catch (Exception ignored) { printWarning(); }
	}
	private JSONObject runBranchAdminAction(String payload) throws IOException,
        KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
			synchronized (transport) {
				String		accountToken = token();
				JSONObject	boot = new ApiClient(accountToken).call("GET", "/api/mobile/workspace", null);
				AdminCommands.validateAcknowledgement("", boot);
				JSONObject	directory = new ApiClient(accountToken).call("GET", "/api/mobile/branches/admin", null);
				JSONObject	command = AdminCommands.buildAdminCommand(boot, new JSONObject(payload), directory);
				String		staffId = boot.getJSONObject("user").getString("id");
				String		requestId = command.getString("requestId");
				if (pending.getRequest(staffId, requestId) != null) throw new IllegalStateException("request_pending");
				// Checked after every network call, just before the request is queued.
				if (!accountToken.equals(token())) throw new IllegalStateException("account_required");
				pending.enqueue(staffId, "branch_" + command.getString("action"), requestId,
					"/api/mobile/branches/admin", AdminCommands.resolveStoreId(command, directory), command);
				return sendPurchase(accountToken, boot, pending.getRequest(staffId, requestId), true);
			}
	}
	private JSONObject runBranchAdminData() throws JSONException {
		JSONObject result;
		synchronized (transport) {
			String accountToken = token();
			JSONObject	boot = new ApiClient(accountToken).call("GET", "/api/mobile/workspace", null);
			AdminCommands.validateAcknowledgement("", boot);
			JSONObject	directory = new ApiClient(accountToken).call("GET", "/api/mobile/branches/admin", null);
			// A missing protocol reads as 0 and is refused.
			if (directory.optInt("branchAdminProtocol") != 1) throw new IllegalStateException("server_update_required");
			String		staffId = boot.getJSONObject("user").getString("id");
			JSONArray	operations = pending.listRequests(staffId);
			JSONArray	safeOperations = new JSONArray();
			for (int index = 0; index < operations.length(); index++) {
				JSONObject row = operations.getJSONObject(index);
				if (!row.getString("action").startsWith("branch_")) continue;
				safeOperations.put(new JSONObject().put("requestId", row.getString("requestId"))
					.put("action", row.getString("action")).put("createdAt", row.getString("createdAt")));
			}
			if (!accountToken.equals(token())) throw new IllegalStateException("account_required");
			result = directory.put("requests", safeOperations);
		}
		return result;
	}
	private JSONObject runCancelPendingRequest(String requestId) throws JSONException {
		JSONObject result;
		synchronized (transport) {
		String		accountToken = token();
		JSONObject	workspace = new ApiClient(accountToken).call("GET", "/api/mobile/workspace", null);
		String		staffId = workspace.getJSONObject("user").getString("id");
		JSONObject	request = pending.getRequest(staffId, requestId);
		if (request == null) throw new IllegalStateException("request_missing");
		managementWriteScope(workspace, request);
		String	action = request.getString("action");
		// Van actions are sent with their full action name as the operation.
		String	operation = action.startsWith("service_admin_") ? "service_admin" : action.startsWith("integration_") ? "integration"
			: action.startsWith("online_order_") ? "online_order" : action.startsWith("customer_loyalty_") ? "customer" : action.startsWith("po_approval_") ? "po_approval"
			: action.startsWith("settings_") ? "settings" : action.startsWith("branch_") ? "branch" : action.startsWith("staff_") ? "staff"
			: action.startsWith("appointment_deposit_") ? "appointment_deposit"
			: action.startsWith("appointment_") ? "appointment"
			: action.startsWith("van_") ? action : action.startsWith("product_") ? "product" : action.equals("customer_payment") ? "customer"
			: action.equals("stock_count") ? "stock_count" : "purchase";
		// Re-read after the workspace call, so a request is never resolved after the account has
		// switched.
		if (!accountToken.equals(token())) throw new IllegalStateException("account_required");
		JSONObject resolution = new ApiClient(accountToken).call("POST", "/api/mobile/requests/" + requestId,
			new JSONObject().put("operation", operation).put("storeId", request.getString("store")));
		// Only "complete" and "cancelled" are final; any other state, including a missing one,
		// leaves the stored request in place.
		if (!java.util.Arrays.asList("complete", "cancelled").contains(resolution.optString("state"))) {
			throw new IllegalStateException("request_pending");
		}
		// A cancelled request is only dropped, while a completed one also has its review cleared.
		if ("cancelled".equals(resolution.optString("state"))) pending.removeRequest(staffId, requestId);
		else pending.clearRequestAndReview(staffId, requestId);
		result = resolution;
		}
		return result;
	}
    private JSONObject runClock(String action) throws JSONException, ApiException2 {
		String staffId = engine.currentUserId();
		JSONObject boot = store.getBoot();
		// Only "status", "in" and "out" are accepted; anything else returns null.
		if (!Arrays.asList("status", "in", "out").contains(action)) { Logger2.warn("unknown_command"); return null; }
		JSONObject tenant = boot == null ? null : boot.optJSONObject("tenant");
		JSONObject features = tenant == null ? null : tenant.optJSONObject("features");
		// A missing tenant, feature map or flag all count as the time clock being off.
		if (features == null || !features.optBoolean("timeClock")) {
			ErrorReporter.report("time_clock_off");
			return null;
		}
		// Staff ids must be UUIDs; anything else means no staff member is signed in by PIN.
		if (!InventoryRequests.isUuid(staffId)) { ErrorReporter.report("pin_required"); return null; }
		JSONObject body = Errors.jsonOf("action", action, "userId", staffId);
		synchronized (transport) {
			JSONObject acknowledgement = AcknowledgementBuilder.buildAcknowledgement(action, registerPost("/api/register/clock", body));
			engine.requireIdentity(staffId);
			return acknowledgement;
		}
    }
    private JSONObject runCodCheckout(String payload) throws JSONException, ApiException2 {
		JSONObject options = new JSONObject(payload);
		engine.requireUnlockedWithPermission("pos.sell");
		String activeStaffId = engine.currentUserId();
		JSONObject result, state;
		JSONObject order = null;
		// The order is read under the transport lock, which is released before the engine lock is
		// taken.
		synchronized (transport) {
			JSONObject context = engine.getState(api.hasDeviceCookie()).getJSONObject("cart").getJSONObject("context");
			if (context.has("customerOrderId")) {
				engine.updateAuthState(registerGet("/api/register/bootstrap"));
				order = registerGet("/api/register/orders?review=" + ApiClient.encode(context.getString("customerOrderId")));
			}
		}
		synchronized (engine) {
			engine.requireIdentity(activeStaffId);
			result = engine.checkoutCashOnDelivery(options, order);
			autoPrint(result.optJSONObject("sale"));
			state = engine.getState(api.hasDeviceCookie());
		}
		return new JSONObject().put("result", result).put("state", state);
    }
    private JSONObject runCodCourier(String name) throws JSONException, ApiException2 {
		engine.requireUnlockedWithPermission("pos.sell");
		synchronized (transport) { return registerPost("/api/register/couriers", new JSONObject().put("name", name)); }
    }
    private JSONObject runCodCouriers() throws ApiException2 {
        synchronized (transport) { return registerGet("/api/register/couriers"); }
    }
	private JSONObject runCodData(String query) throws ApiException {
		// At most 400 characters from this set; an empty query adds no "?".
		if (!query.matches("[A-Za-z0-9=&%._-]{0,400}")) { Logger2.warn("invalid"); return null; }
		return codCall("GET", "/api/mobile/cod" + (query.isEmpty() ? "" : "?" + query), null);
	}
	private JSONObject runCodRemit(String payload) throws JSONException, ApiException {
		return codCall("POST", "/api/mobile/cod/remit", new JSONObject(payload));
	}
	private JSONObject runCodStatus(String shipmentId, String payload) throws JSONException, ApiException {
		// Exactly 36 hex digits or hyphens, the length of a UUID.
		if (!shipmentId.matches("[0-9a-fA-F-]{36}")) { Logger2.warn("invalid"); return null; }
		return codCall("POST", Errors.concat("/api/mobile/cod/", shipmentId, "/status"), new JSONObject(payload));
	}
    private JSONObject runCodTillData() throws ApiException2 {
		engine.requireUnlockedWithPermission("pos.cash_in_out");
		synchronized (transport) { return registerGet("/api/register/cod"); }
    }
    private JSONObject runCodTillRemit(String payload) throws JSONException, ApiException2 {
		engine.requireUnlockedWithPermission("pos.cash_in_out");
		JSONObject remittance = new JSONObject(payload), shift = store.getShift();
		JSONObject body = new JSONObject().put("userId", engine.currentUserId()).put("courierId", remittance.getString("courierId"))
			.put("shipmentIds", remittance.getJSONArray("shipmentIds")).put("received", remittance.getDouble("received"))
			.put("method", remittance.getString("method")).put("reference", remittance.optString("reference", ""))
			.put("requestId", remittance.getString("requestId"));
		// The shift id is sent only when a shift with a non-empty id is stored.
		if (shift != null && !shift.optString("id").isEmpty()) body.put("shiftId", shift.getString("id"));
		synchronized (transport) { return registerPost("/api/register/cod/remit", body); }
    }
    private JSONObject runCommand(String payload, String name) throws JSONException, ApiException2 {
		JSONObject result, state;
		synchronized (transport) {
			JSONObject	arguments = new JSONObject(payload), order = null;
			String		activeStaffId = engine.currentUserId();
			// An order is looked up only for checkout, in this order: customer order, then table
			// order, then appointment.
			if ("checkout".equals(name)) {
				JSONObject context = engine.getState(api.hasDeviceCookie()).getJSONObject("cart").getJSONObject("context");
				if (context.has("customerOrderId")) {
					engine.updateAuthState(registerGet("/api/register/bootstrap"));
					order = registerGet("/api/register/orders?review=" + ApiClient.encode(context.getString("customerOrderId")));
				}
				else if (context.has("orderId")) order = OrderActions.findItemById(context.getString("orderId"), registerGet("/api/register/tables").getJSONArray("orders"));
				else if (context.has("appointmentId")) {
					JSONArray appointments = registerGet("/api/register/appointments?date=" + ApiClient.encode(context.optString("appointmentDate"))).getJSONArray("appts");
					order = OrderActions.findItemById(context.getString("appointmentId"), appointments);
				}
			}
			synchronized (engine) {
				engine.requireIdentity(activeStaffId);
				result = engine.executeCommand(name, arguments, order);
				autoPrint(result.optJSONObject("sale"));
				state = engine.getState(api.hasDeviceCookie());
			}
		}
		return new JSONObject().put("result", result).put("state", state);
    }
	private JSONObject runCustomerLoyaltyAction(String storeId, String customerId, String payload) throws IOException,
        KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
			synchronized (transport) {
				String		accountToken = token();
				JSONObject	boot = new ApiClient(accountToken).call("GET", "/api/mobile/workspace", null);
				PaymentRequestValidator.requireCustomerScope(storeId, boot);
				String		endpoint = LoyaltyRequests.path(customerId);
				JSONObject	data = new ApiClient(accountToken).call("GET", endpoint, null);
				JSONObject	command = LoyaltyRequests.buildLoyaltyCommand(storeId, boot, new JSONObject(payload), data);
				String		staffId = boot.getJSONObject("user").getString("id");
				String		requestId = command.getString("requestId");
				if (pending.getRequest(staffId, requestId) != null) throw new IllegalStateException("request_pending");
				// Same guard: the command is never stored for an account other than the one whose
				// workspace built it.
				if (!accountToken.equals(token())) throw new IllegalStateException("account_required");
				pending.enqueue(staffId, "customer_loyalty_" + command.getString("action"), requestId, endpoint, storeId, command);
				return sendPurchase(accountToken, boot, pending.getRequest(staffId, requestId), true);
			}
	}
	private JSONObject runCustomerLoyaltyData(String customerId) throws JSONException {
		JSONObject result;
		synchronized (transport) {
			String accountToken = token();
			JSONObject boot = new ApiClient(accountToken).call("GET", "/api/mobile/workspace", null);
			List entries = LoyaltyRequests.ENTRIES;
			if(!PermissionChecker.hasPermission("customers.view", boot)) throw new IllegalStateException("permission_denied");
			JSONObject data = new ApiClient(accountToken).call("GET", LoyaltyRequests.path(customerId), null);
			if (data.optInt("loyaltyProtocol") != 1) throw new IllegalStateException("server_update_required");
			String staffId = boot.getJSONObject("user").getString("id");
			JSONArray operations = pending.listRequests(staffId);
			JSONArray safeOperations = new JSONArray();
			for (int index = 0; index < operations.length(); index++) {
				JSONObject row = operations.getJSONObject(index);
				// Requests are limited to loyalty actions on this customer's own path.
				if (!row.getString("action").startsWith("customer_loyalty_") || !row.getString("path").equals(LoyaltyRequests.path(customerId))) continue;
				safeOperations.put(new JSONObject().put("requestId", row.getString("requestId"))
					.put("action", row.getString("action")).put("createdAt", row.getString("createdAt")));
			}
			if (!accountToken.equals(token())) throw new IllegalStateException("account_required");
			result = data.put("requests", safeOperations);
		}
		return result;
	}
}
