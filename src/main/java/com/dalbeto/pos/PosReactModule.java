package com.dalbeto.pos;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.PhotoPicker;
import unnamed.PendingRequestStore;
import unnamed.ApiException;
import unnamed.AccountManager;
import unnamed.ApiClient;
import unnamed.ApiException2;
import unnamed.PosCart;
import unnamed.RegisterApiClient;
import unnamed.TrackingListener;
import unnamed.Logger2;
import unnamed.ModuleHolder;
import unnamed.ReceiptRenderer;
import unnamed.PosTaskRunnable;
import unnamed.CatPrinterUtils;
import unnamed.LocationTracking;
import unnamed.InventoryRequests;
import unnamed.ExportSession;
import unnamed.Errors;
import unnamed.AppointmentRequests;
import unnamed.OfflineCacheStore;
import unnamed.NoArgRequestTask;
import unnamed.ErrorReporter;

public final class PosReactModule extends ReactContextBaseJavaModule {
  private volatile boolean invalidated;
  private int loginGeneration;
  private boolean photoLogo;
  private Promise photoPicker;
  private volatile int pinGeneration;
  private Promise scanner;
  private volatile boolean syncing;
  private volatile long workspaceAt;
  private volatile JSONObject workspaceCache;
  private volatile String workspaceToken;
  /**
   * This executor has a single thread, so tasks submitted here run one at a time in submission
   * order.
   */
  private final ExecutorService disk = Executors.newSingleThreadExecutor();
  /**
   * This pool is shared by this module, the export session, the photo picker and location
   * tracking, so at most two of their tasks run at once.
   */
  private final ExecutorService network = Executors.newFixedThreadPool(2);
  private final Object transport = new Object();
  private final AtomicBoolean updating = new AtomicBoolean();
  private final Map<String, String> receiptNumbers = new ConcurrentHashMap<>();
  private final Map<String, BluetoothDevice> printers = new ConcurrentHashMap<>();
  private final RegisterApiClient api;
  private final OfflineCacheStore store;
  private final PosCart engine;
  private final AccountManager account;
  private final PendingRequestStore pending;
  private final ExportSession tenantExports;
  private final PhotoPicker visitPhotos;
  private final LocationTracking tracking;

  public PosReactModule(ReactApplicationContext context) {
    super(context);
    api = new RegisterApiClient(context);
    store = OfflineCacheStore.get(context);
    engine = new PosCart(store);
    account = new AccountManager(context);
    // Pending requests are kept in the private "react-management-requests" preferences file, so
    // they persist across app restarts.
    pending = new PendingRequestStore(context.getSharedPreferences("react-management-requests", Context.MODE_PRIVATE));
    tenantExports = new ExportSession(context, network, new NoArgRequestTask(this, 20));
    visitPhotos = new PhotoPicker(context, network);
    tracking = new LocationTracking(store, engine, network, transport, new TrackingListener(this));
    // Registering tracking as a lifecycle listener lets it receive host resume, pause and destroy
    // events.
    context.addLifecycleEventListener(tracking);
    context.addActivityEventListener(new ModuleHolder(this, context));
  }

  /**
   * The static forwarders below expose private members and fields to callers that hold a module
   * reference.
   */
  public static JSONObject runVanDataTask(PosReactModule module, String s, String s1) throws JSONException {
    return module.vanDataTask(s, s1);
  }

  public static void runPrintSaleDone(Promise promise, boolean z, String s) {
    printSaleDone(promise, z, s);
  }

  public static PhotoPicker visitPhotosOf(PosReactModule module) {
    return module.visitPhotos;
  }

  public static JSONObject runOperationTask(PosReactModule module, String s, String s1) throws JSONException, ApiException2 {
    return module.operationTask(s, s1);
  }

  public static JSONObject runUploadProductImageTask(PosReactModule module, String s) throws JSONException {
    return module.uploadProductImageTask(s);
  }

  public static void clearPhotoLogo(PosReactModule module) {
    module.photoLogo = false;
  }

  public static void runPickImageTask(PosReactModule module, Activity activity, Promise promise) {
    module.pickImageTask(activity, promise);
  }

  public static void runPosOutletLocationRequest(PosReactModule module, Activity activity, Promise promise, String s, String s1) {
    module.posOutletLocationRequest(activity, promise, s, s1);
  }

  public static void clearPhotoPicker(PosReactModule module) {
    module.photoPicker = null;
  }

  public static JSONObject runKitchenTask(PosReactModule module, String s) throws JSONException, ApiException2 {
    return module.kitchenTask(s);
  }

  public static JSONObject runVanOnboardTask(PosReactModule module, String s) throws IOException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    return module.vanOnboardTask(s);
  }

  public static void clearScanner(PosReactModule module) {
    module.scanner = null;
  }

  public static JSONObject runBranchAdminDataTask(PosReactModule module) throws JSONException {
    return module.branchAdminDataTask();
  }

  public static JSONObject runIntegrationActionTask(PosReactModule module, String s) throws IOException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    return module.integrationActionTask(s);
  }

  public static void runScanTask(Activity activity) {
    scanTask(activity);
  }

  public static JSONObject runProductFormTask(PosReactModule module, String s, String s1) throws JSONException {
    return module.productFormTask(s, s1);
  }

  public static JSONObject runEtaxAdminActionTask(PosReactModule module, String s) throws JSONException {
    return module.etaxAdminActionTask(s);
  }

  public static JSONObject runPosVanLoadActionTask(PosReactModule module, String s, String s1) throws JSONException {
    return module.posVanLoadActionTask(s, s1);
  }

  public static void runPrintSaleBytes(PosReactModule module, byte[] bs, int i, Promise promise) {
    module.printSaleBytes(bs, i, promise);
  }

  public static JSONObject runAccountSellTask(PosReactModule module, int i) throws JSONException, ApiException2 {
    return module.accountSellTask(i);
  }

  public static JSONObject runServiceAdminActionTask(PosReactModule module, String s) throws IOException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    return module.serviceAdminActionTask(s);
  }

  public static JSONObject runOnlineOrderDataTask(int i, PosReactModule module, String s, String s1, String s2) throws JSONException {
    return module.onlineOrderDataTask(s, s1, s2, i);
  }

  public static void runPosCheckinRequest(PosReactModule module, Activity activity, Promise promise, String s, JSONObject object) {
    module.posCheckinRequest(activity, promise, s, object);
  }

  public static JSONObject runPosOutletLocationSave(PosReactModule module, String s, Location location, String s1) throws JSONException {
    return module.posOutletLocationSave(s, location, s1);
  }

  public static JSONObject runCodCouriersTask(PosReactModule module) throws ApiException2 {
    return module.codCouriersTask();
  }

  public static JSONObject runStockCountsDataTask(int i, PosReactModule module, String s, String s1) throws JSONException {
    return module.stockCountsDataTask(s, s1, i);
  }

  public static JSONObject runRecoverOrderTask(PosReactModule module, String s, String s1) throws JSONException, ApiException2 {
    return module.recoverOrderTask(s, s1);
  }

  public static JSONObject runCustomersTask(PosReactModule module, String s) throws JSONException, ApiException2 {
    return module.customersTask(s);
  }

  public static JSONObject runProviderActionTask(PosReactModule module, String s, String s1, String s2) throws IOException,
      KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException,
      ApiException {
    return module.providerActionTask(s, s1, s2);
  }

  public static JSONObject runProviderDataTask(PosReactModule module, String s, String s1) {
    return module.providerDataTask(s, s1);
  }

  public static JSONObject runUploadLogoImageTask(PosReactModule module, String s) throws JSONException {
    return module.uploadLogoImageTask(s);
  }

  public static JSONObject runPosDeliveryTask(PosReactModule module, String s, String s1, String s2) throws JSONException, ApiException2 {
    return module.posDeliveryTask(s, s1, s2);
  }

  public static JSONObject runVanAdminDataTask(PosReactModule module, String s) {
    return module.vanAdminDataTask(s);
  }

  public static JSONObject runClockTask(PosReactModule module, String s) throws JSONException, ApiException2 {
    return module.clockTask(s);
  }

  public static JSONObject runShiftCashTask(PosReactModule module) throws JSONException, ApiException2 {
    return module.shiftCashTask();
  }

  public static JSONObject runCodCourierTask(PosReactModule module, String s) throws JSONException, ApiException2 {
    return module.codCourierTask(s);
  }

  public static JSONObject runSettingsAdminActionTask(PosReactModule module, String s) throws IOException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    return module.settingsAdminActionTask(s);
  }

  public static JSONObject runCodTillDataTask(PosReactModule module) throws ApiException2 {
    return module.codTillDataTask();
  }

  public static void runPrintSaleTask(PosReactModule module, String s, boolean z, Promise promise) {
    module.printSaleTask(s, z, promise);
  }

  public static JSONObject runDepositReviewTask(PosReactModule module, String s, String s1) throws JSONException {
    return module.depositReviewTask(s, s1);
  }

  public static JSONObject runCustomerOrdersTask(PosReactModule module, String s, int i) throws JSONException, ApiException2 {
    return module.customerOrdersTask(s, i);
  }

  public static JSONObject runSelectCustomerTask(PosReactModule module, String s, String s1) throws JSONException, ApiException2 {
    return module.selectCustomerTask(s, s1);
  }

  public static JSONObject runPosVanActionTask(PosReactModule module, String s, String s1) throws IOException, JSONException {
    return module.posVanActionTask(s, s1);
  }

  public static JSONObject runPoApprovalActionTask(PosReactModule module, String s) throws IOException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    return module.poApprovalActionTask(s);
  }

  public static void runPosOutletLocationFound(PosReactModule module, Promise promise, String s, String s1, Location location) {
    module.posOutletLocationFound(promise, s, s1, location);
  }

  public static JSONObject runCustomerLoyaltyActionTask(PosReactModule module, String s, String s1, String s2) throws IOException,
      KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException,
      ApiException {
    return module.customerLoyaltyActionTask(s, s1, s2);
  }

  public static JSONObject runEtaxSaleTask(PosReactModule module, String s) throws ApiException2 {
    return module.etaxSaleTask(s);
  }

  public static JSONObject runVanOnboardDataTask(PosReactModule module) {
    return module.vanOnboardDataTask();
  }

  public static JSONObject runCancelPendingRequestTask(PosReactModule module, String s) throws JSONException {
    return module.cancelPendingRequestTask(s);
  }

  public static void runLocationFound(Promise promise, Location location) {
    locationFound(promise, location);
  }

  public static JSONObject runPendingStaffTask(PosReactModule module) throws JSONException {
    return module.pendingStaffTask();
  }

  public static JSONObject runPoApprovalDataTask(PosReactModule module) throws JSONException {
    return module.poApprovalDataTask();
  }

  public static JSONObject runPosTrackingTask(PosReactModule module, boolean z) throws JSONException {
    return module.posTrackingTask(z);
  }

  public static JSONObject runResetRegisterTask(PosReactModule module) throws JSONException {
    return module.resetRegisterTask();
  }

  public static JSONObject runPosOutletTask(PosReactModule module, String s, String s1) throws IOException, JSONException {
    return module.posOutletTask(s, s1);
  }

  public static JSONObject runBranchAdminActionTask(PosReactModule module, String s) throws IOException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    return module.branchAdminActionTask(s);
  }

  public static JSONObject runVersionTask() {
    return versionTask();
  }

  public static JSONObject runOperationsTask(PosReactModule module, String s) throws JSONException, ApiException2 {
    return module.operationsTask(s);
  }

  private String appointmentPath(String s) {
    return Errors.concat("/api/mobile/appointments/", s);
  }

  private String appointmentQuery(JSONObject object) throws JSONException {
    String string = object.getString("date");
    AppointmentRequests.checkDate(string);
    // Only staffId goes through Uri.encode here. The date goes in as given after
    // AppointmentRequests.checkDate.
    String s = "?date=" + string + "&staffId=" + Uri.encode(object.getString("staffId"));
    // An appointmentId takes precedence, and serviceIds is then not read at all.
    if (object.has("appointmentId")) {
      return s + "&appointmentId=" + Uri.encode(object.getString("appointmentId"));
    }
    JSONArray jsonArray = object.getJSONArray("serviceIds");
    ArrayList<String> list = new ArrayList<>();
    for (int i = 0; i < jsonArray.length(); i++) {
      String string1 = jsonArray.getString(i);
      // One id failing InventoryRequests.isValidId stops the whole query, so no partial service
      // list is ever built.
      if (!InventoryRequests.isValidId(string1)) {
        Logger2.fail("invalid_id");
        return null;
      }
      list.add(string1);
    }
    // The ids are joined before encoding, so the commas are escaped too. For example, ["a1","b2"]
    // gives "&services=a1%2Cb2", and an empty array gives "&services=".
    return s + "&services=" + Uri.encode(String.join(",", list));
  }

  // Prints the receipt on the paired cat printer when auto print is on; any failure shows the print warning.
  private void autoPrint(JSONObject object) {
    ReactApplicationContext reactApplicationContext = getReactApplicationContext();
    // Auto print is on by default, but it runs only when a printer name has been saved in the
    // "catPrinter" preferences. A null receipt, auto print turned off or no saved printer all skip
    // printing without any warning.
    if (object != null && CatPrinterUtils.defaultPreferences(reactApplicationContext).getBoolean("autoPrint", true)
        && reactApplicationContext.getSharedPreferences("catPrinter", 0).getString("name", null) != null) {
      try {
        if (!bleAllowed()) {
          // A missing permission is thrown into the catch below, so it ends in the same warning as
          // a rendering failure.
          throw new IllegalStateException("bluetooth_permission");
        }
        Bitmap bitmap = ReceiptRenderer.toBitmap(ReceiptRenderer.layout(store.cachedData(), object));
        byte[] bs = ReceiptRenderer.encode(bitmap);
        // The height is read before recycle, because the bitmap must not be used after it is
        // recycled. Only the encoded bytes and the height go on to the UI queue thread.
        int height = bitmap.getHeight();
        bitmap.recycle();
        getReactApplicationContext().runOnUiQueueThread(new PosTaskRunnable(this, reactApplicationContext, bs,
            height, 5));
        // Returning here skips the warning. A failure while sending on the UI queue thread is not
        // caught by this block.
        return;
      } catch (Exception problem) {
        // Handled by the warning below.
      }
      printWarning();
    }
  }

  public static JSONObject runStaffAdminActionTask(PosReactModule module, String s) throws IOException, InvalidKeyException,
      KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException,
      BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException, ApiException {
    return module.staffAdminActionTask(s);
  }

  public static JSONObject runEtaxIssueTask(PosReactModule module, String s, String s1) throws JSONException, ApiException2 {
    return module.etaxIssueTask(s, s1);
  }

  public static JSONObject runRetryPurchaseTask(PosReactModule module, String s) throws IOException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    return module.retryPurchaseTask(s);
  }

  private boolean bleAllowed() {
    Context reactApplicationContext = getReactApplicationContext();
    // Below API 31, Bluetooth scanning is gated by fine location. From API 31, both BLUETOOTH_SCAN
    // and BLUETOOTH_CONNECT must be granted. A result of 0 is PERMISSION_GRANTED.
    if (Build.VERSION.SDK_INT < 31) {
      return reactApplicationContext.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0;
    }
    return reactApplicationContext.checkSelfPermission("android.permission.BLUETOOTH_SCAN") == 0
        && reactApplicationContext.checkSelfPermission("android.permission.BLUETOOTH_CONNECT") == 0;
  }

  public static JSONObject runCodTillRemitTask(PosReactModule module, String s) throws JSONException, ApiException2 {
    return module.codTillRemitTask(s);
  }

  public static JSONObject runPendingVansTask(PosReactModule module) throws JSONException {
    return module.pendingVansTask();
  }

  public static JSONObject runPendingProductsTask(PosReactModule module) throws JSONException {
    return module.pendingProductsTask();
  }

  // The workspace is reused for one minute as long as the token is unchanged.
  private JSONObject cachedWorkspace(String s) {
    // Reads the volatile cache once, so the checks and the returned object refer to the same
    // snapshot even if another thread replaces the cache meanwhile.
    JSONObject workspaceCache = this.workspaceCache;
    if (workspaceCache != null && s != null && s.equals(workspaceToken)
        && SystemClock.elapsedRealtime() - workspaceAt < 60000L) {
      return workspaceCache;
    }
    // On a miss the fresh response is stored under this token. The next call with the same token
    // within a minute then skips the request.
    JSONObject object = new ApiClient(s).request("GET", "/api/mobile/workspace", null);
    rememberWorkspace(s, object);
    return object;
  }

  private JSONObject codCall(String s, String s1, JSONObject object) throws ApiException {
    String s2 = token();
    try {
      if (false) {
        throw (ApiException) null;
      }
      return new ApiClient(s2).request(s, s1, object);
    } catch (ApiException c) {
      // A 401 signs the account out before the message is examined, so sign-out happens whether
      // the error is then rethrown or reported.
      if (c.status == 401) {
        account.signOut();
      }
      // Only messages containing Lao text are reported instead of rethrown.
      String message = c.getMessage();
      // (?s) lets the dot cross line breaks, so Lao characters on any line of a multi-line message
      // count. A null message is always rethrown. When the error is reported, the caller gets null
      // instead of a response.
      if (message == null || !message.matches("(?s).*[\\u0E80-\\u0EFF].*")) {
        throw c;
      }
      ErrorReporter.fail(message);
      return null;
    }
  }

  // Falls back to searching the cached customers unless the server rejected the request itself.
  private JSONObject customerRows(String s) throws JSONException, ApiException2 {
    try {
      return registerGet("/api/register/customers?q=" + ApiClient.encode(s.trim()));
    } catch (Exception problem) {
      // Client errors (status below 500) are rethrown, since the cached list would not fix a
      // rejected request. Server errors and any other failure, including network errors, fall
      // through to the cache.
      if (problem instanceof ApiException2 && ((ApiException2) problem).status < 500) {
        throw problem;
      }
      JSONObject object = store.cachedData();
      JSONArray array;
      // With no cached data or no customers array, the result is an empty row list that is still
      // flagged offline.
      if (object == null) {
        array = null;
      } else {
        array = object.optJSONArray("customers");
      }
      JSONArray array1 = new JSONArray();
      // Locale.ROOT keeps lower-casing independent of the device language. For example, "  Noy "
      // becomes "noy".
      String s1 = s.trim().toLowerCase(Locale.ROOT);
      // This is the digits-only form of the query, matched against digits-only phones so that
      // formatting does not matter. For example, "55-12" gives "5512", which matches a phone "020
      // 5512 3456" whose digits are "02055123456". A query with no digits leaves this empty, and
      // the phone test is skipped.
      String s2 = s1.replaceAll("[^0-9]", "");
      for (int i = 0; array != null && i < array.length(); i++) {
        JSONObject jsonObject = array.getJSONObject(i);
        // An empty query matches every cached customer. Name, phone and code are joined with
        // spaces, so a query can match across the end of one field and the start of the next.
        if (s1.isEmpty() || (jsonObject.optString("name") + " " + jsonObject.optString("phone") + " "
            + jsonObject.optString("code")).toLowerCase(Locale.ROOT).contains(s1)
            || !s2.isEmpty() && jsonObject.optString("phone").replaceAll("[^0-9]", "").contains(s2)) {
          array1.put(jsonObject);
        }
      }
      return new JSONObject().put("rows", array1).put("offline", true);
    }
  }

  public static String tokenOf(PosReactModule module) {
    return module.token();
  }

  public static JSONObject runSettingsAdminDataTask(PosReactModule module) throws JSONException {
    return module.settingsAdminDataTask();
  }

  public static Activity currentActivityOf(PosReactModule module) {
    return currentActivity(module);
  }

  private String depositPath(String s) {
    return Errors.build(new StringBuilder(), appointmentPath(s), "/deposits");
  }

  public static JSONObject runPinTask(int i, PosReactModule module, String s, String s1) throws JSONException, ApiException2 {
    return module.pinTask(s, s1, i);
  }

  public static JSONObject runEtaxAdminDataTask(PosReactModule module, String s, String s1) {
    return module.etaxAdminDataTask(s, s1);
  }

  public static JSONObject runRefundTask(PosReactModule module, String s, boolean z) throws JSONException, ApiException2 {
    return module.refundTask(s, z);
  }

  public static JSONObject runStockCountsActionTask(PosReactModule module, String s, String s1, String s2) throws IOException,
      KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException,
      ApiException {
    return module.stockCountsActionTask(s, s1, s2);
  }

  public static void runAutoPrintSend(PosReactModule module, ReactApplicationContext context, byte[] bs, int i) {
    module.autoPrintSend(context, bs, i);
  }

  public static JSONObject runAppointmentOptionsTask(PosReactModule module, String s, String s1) throws JSONException {
    return module.appointmentOptionsTask(s, s1);
  }

  private JSONObject findSale(String s, String s1) throws JSONException, ApiException2 {
    // The search text s narrows the server results, and s1 must then equal the id of a returned
    // sale. A sale the search does not return is treated as missing.
    JSONArray jsonArray = registerGet("/api/register/sales?q=" + ApiClient.encode(s)).getJSONArray("sales");
    for (int i = 0; i < jsonArray.length(); i++) {
      if (Errors.fieldEquals(jsonArray, i, "id", s1)) {
        return jsonArray.getJSONObject(i);
      }
    }
    ErrorReporter.fail("sale_missing");
    return null;
  }

  public static JSONObject runCustomerOrderDraftTask(PosReactModule module, String s) throws JSONException, ApiException2 {
    return module.customerOrderDraftTask(s);
  }

  public static JSONObject runSecurityDataTask(PosReactModule module) throws JSONException {
    return module.securityDataTask();
  }

  public static void runPrinterListTask(PosReactModule module, Promise promise) {
    module.printerListTask(promise);
  }

  public static JSONObject runPosCheckinSave(PosReactModule module, String s, Location location, JSONObject object)
      throws JSONException {
    return module.posCheckinSave(s, location, object);
  }

  public static JSONObject runPendingAppointmentsTask(PosReactModule module, String s) throws JSONException {
    return module.pendingAppointmentsTask(s);
  }

  public static JSONObject runAppointmentActionTask(PosReactModule module, String s, String s1) throws IOException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    return module.appointmentActionTask(s, s1);
  }

  public static JSONObject runCodRemitTask(PosReactModule module, String s) throws JSONException, ApiException {
    return module.codRemitTask(s);
  }

  public static void runPosOutletLocationStart(PosReactModule module, String s, Promise promise) {
    module.posOutletLocationStart(s, promise);
  }

  public static JSONObject runCustomerPaymentTask(PosReactModule module, String s, String s1, String s2) throws IOException,
      KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException,
      ApiException {
    return module.customerPaymentTask(s, s1, s2);
  }

  public static JSONObject runProductSaveTask(PosReactModule module, String s, String s1, String s2) throws IOException,
      KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException,
      ApiException {
    return module.productSaveTask(s, s1, s2);
  }

  public static JSONObject runVanActionTask(PosReactModule module, String s, String s1, String s2) throws IOException,
      KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException,
      ApiException {
    return module.vanActionTask(s, s1, s2);
  }

  public static JSONObject runSyncTask(PosReactModule module, boolean z) throws IOException, JSONException, ApiException2 {
    return module.syncTask(z);
  }

  public static JSONObject runIntegrationDataTask(PosReactModule module) throws JSONException {
    return module.integrationDataTask();
  }

  public static JSONObject runSecurityActionTask(PosReactModule module, String s) throws IOException, InvalidKeyException,
      KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException,
      BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException, ApiException {
    return module.securityActionTask(s);
  }

  public static JSONObject runCommandTask(PosReactModule module, String s, String s1) throws JSONException, ApiException2 {
    return module.commandTask(s, s1);
  }

  public static void runPosCheckinFound(PosReactModule module, Promise promise, String s, JSONObject object, Location location) {
    module.posCheckinFound(promise, s, object, location);
  }

  public static void runLocationRequest(Activity activity, Promise promise) {
    locationRequest(activity, promise);
  }
}
