/*
 * Connects a point-of-sale register and its management screens to JavaScript. Most @ReactMethod
 * entry points wrap their arguments in a small task object and pass it to run, which queues it on
 * the two-thread network pool; only snapshot uses the single-thread disk pool. The public static
 * call and run methods forward to the private bodies that do the work, and callRun leads into
 * runBody, which resolves the promise with a body's JSON text or rejects it with an error code.
 * Register work goes through api, engine and store under the transport lock, and requireIdentity
 * confirms that the same staff member is still signed in. Management work uses the account token,
 * and most bodies read it again at the end to drop results fetched for an account that has since
 * changed. Management writes are queued in pending and then sent by sendPurchase or sendSecurity,
 * so an unfinished write can be retried or cancelled; invalidate cancels whatever is outstanding
 * and shuts both pools down.
 */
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
import java.util.Arrays;
import java.util.List;
import unnamed.PaymentRequestValidator;
import unnamed.AcknowledgementBuilder;
import unnamed.LoyaltyRequests;
import unnamed.OrderActions;
import unnamed.PermissionChecker;
import unnamed.AdminCommands;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import unnamed.OrderListValidator;
import unnamed.PrintResultCallback;
import unnamed.AppointmentRequestValidator;
import unnamed.MobileEtaxCommands;
import unnamed.JsonValidation;
import unnamed.OnlineOrders;
import unnamed.VanStore;
import unnamed.IntegrationActions;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.Base64;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Instant;
import unnamed.PurchaseApprovalBuilder;
import unnamed.VanSaleUtils;
import unnamed.PairingPayload;
import unnamed.PosUiTask;
import unnamed.VanOutletDrafts;
import unnamed.QrEncoder;
import unnamed.CheckinHelper;
import unnamed.LocationCallback;
import unnamed.VanPhotoHelper;
import unnamed.StaffRequestValidator;
import com.facebook.react.bridge.ReactContext;
import java.util.Iterator;
import unnamed.Change;
import unnamed.ImagePickerCallback;
import unnamed.ProductRequestValidator;
import unnamed.RefundUtils;
import unnamed.ScheduleRequestParser;
import unnamed.TrackingRefreshTask;
import unnamed.VanLoadUtils;
import unnamed.VanReturnCommands;
import unnamed.RequestValidator;
import unnamed.Callable2;
import unnamed.SecurityRequestBuilder;
import unnamed.CredentialSealer;
import unnamed.CommissionCommands;
import unnamed.SettingsUpdateValidator;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import java.util.UUID;
import unnamed.AdminRequestHandler;
import unnamed.ApkUpdater;
import unnamed.CommandProcessor;
import unnamed.OnboardingRequestValidator;
import unnamed.PhotoFileUtils;
import unnamed.StockCountDocuments;
import com.facebook.react.bridge.ReactMethod;
import java.util.concurrent.RejectedExecutionException;
import unnamed.PosModuleTask;
import unnamed.RegisterJsonTask;
import unnamed.DispatchTask;
import unnamed.UiActionRunnable;
import unnamed.QrMatrix;
import unnamed.ActionTaskTwoArgs;
import unnamed.ModuleCall;
import java.util.HashMap;
import unnamed.ActionRunnable3;
import unnamed.ActivityRecreateRunnable;
import unnamed.CustomerOrdersTask;
import unnamed.KitchenTask;
import unnamed.LinkedDraftTask;
import unnamed.ModuleRunnable;
import unnamed.PosTask;
import unnamed.RefundTask;
import unnamed.StockRequestTask;
import unnamed.SyncTask;
import unnamed.TaskRunner2;
import unnamed.ImageResizeTask;

/**
 * Also a BiConsumer of a promise and a device list, so a printer scan can hand its result back
 * through accept without a separate callback class.
 */
public final class PosReactModule extends ReactContextBaseJavaModule implements java.util.function.BiConsumer<Promise, List> {
  /**
   * Set by invalidate and read from pool threads, hence volatile. Once it is true, promises are no
   * longer resolved or rejected by runBody or run, and login and PIN results that arrive
   * afterwards are dropped.
   */
  private volatile boolean invalidated;

    /**
     * Counts login attempts and is read and written under this object's monitor. accountLogin
     * takes a new value; accountLogout, cancelAccountLogin and invalidate bump it, so a login
     * still in flight no longer matches its captured value.
     */
    private int loginGeneration;

    /**
     * Whether the image pick in progress is for the store logo (true) or a product image (false).
     * pickImage(boolean, Promise) sets it, isPhotoLogo reads it and clearPhotoLogo resets it.
     */
    private boolean photoLogo;

    /**
     * Promise of the image pick in progress. While it is non-null, another pick is refused with
     * picker_busy. clearPhotoPicker, a failed launch and invalidate reset it.
     */
    private Promise photoPicker;

    /**
     * Counts PIN attempts. pin and accountSell each take a new value and cancelPin bumps it, so
     * pin and runAccountSell drop any result whose captured value is no longer current. For
     * example, two quick pin calls take 5 and 6, and the request holding 5 reports pin_cancelled
     * when it returns.
     */
    private volatile int pinGeneration;

    /**
     * Promise of the barcode scan in progress. scan refuses a second scan with scanner_busy until
     * clearScanner or invalidate releases this one.
     */
    private Promise scanner;

    /**
     * True while syncBody is pushing the outbox. Its finally block resets it, so an exception does
     * not leave it set.
     */
    private volatile boolean syncing;

    /**
     * elapsedRealtime of the last rememberWorkspace call. It marks the start of the 60-second
     * reuse window in cachedWorkspace.
     */
    private volatile long workspaceAt;

    /**
     * Last workspace stored by rememberWorkspace. It is valid only together with workspaceToken
     * and workspaceAt.
     */
    private volatile JSONObject workspaceCache;

    /**
     * Account token that the cached workspace belongs to. A different token forces cachedWorkspace
     * to fetch again.
     */
    private volatile String workspaceToken;

    /**
     * Single-thread pool used only by snapshot. Snapshot calls run one at a time and do not wait
     * behind network work.
     */
    private final ExecutorService disk = Executors.newSingleThreadExecutor();

  /**
   * Two-thread pool for server work. ExportSession, PhotoPicker and LocationTracking get it too,
   * and invalidate shuts it down.
   */
  private final ExecutorService network = Executors.newFixedThreadPool(2);

  /**
   * Lock held for whole multi-step server conversations (load, check, queue, send), so two such
   * conversations do not interleave. LocationTracking receives the same object in the constructor.
   */
  private final Object transport = new Object();

    /**
     * Lets only one updateBody run at a time. compareAndSet claims it and the finally block
     * releases it.
     */
    private final AtomicBoolean updating = new AtomicBoolean();

    /**
     * Maps sale id to receipt number for every sale that salesBody has listed. printSaleWork needs
     * the number to find a sale that is in neither the local history nor the refunds.
     */
    private final Map<String, String> receiptNumbers = new ConcurrentHashMap<>();

    /**
     * Bluetooth devices from the latest printer scan, keyed by address. choosePrinter can only
     * pick an address found here, and each scan result clears the map before refilling it.
     */
    private final Map<String, BluetoothDevice> printers = new ConcurrentHashMap<>();

    /**
     * Register client that carries the device cookie. registerGet and registerPost wrap it so that
     * a 401 logs the register out.
     */
    private final RegisterApiClient api;

    /**
     * Offline cache of bootstrap data, outbox, shift, cart, history, refunds and van state. engine
     * and tracking share it.
     */
    private final OfflineCacheStore store;

    /**
     * Cart and register session, also used as a lock around cart changes. Where a method holds
     * both locks, it takes transport first and engine inside it.
     */
    private final PosCart			engine;

    /**
     * Management account session. token reads the bearer token from it, and a 401 from management
     * calls clears it.
     */
    private final AccountManager account;

    /**
     * Management writes waiting for a server acknowledgement, keyed by user and request id, plus
     * stock count drafts. Records carry action, path, store, body and createdAt, which the listing
     * and retry methods read.
     */
    private final PendingRequestStore pending;

    /**
     * Tenant export in progress. exportTenant starts it and invalidate cancels it and deletes its
     * partial file.
     */
    private final ExportSession tenantExports;

    /**
     * Camera or gallery pick for van visit photos. invalidate cancels its callback and removes any
     * camera file.
     */
    private final PhotoPicker visitPhotos;

    /**
     * Background van location tracking. It listens to host lifecycle events until invalidate
     * removes it.
     */
    private final LocationTracking tracking;

    /**
     * Activity event listener registered in the constructor and removed in invalidate.
     */
    private final ModuleHolder activityListener;

    /**
     * Builds the collaborators in dependency order: engine needs store, and tracking needs store,
     * engine, the network pool and the transport lock, so its background work shares the same pool
     * and lock. The listeners added here are removed again in invalidate.
     */
    public PosReactModule(ReactApplicationContext context) {
    super(context);
    api = new RegisterApiClient(context);
    store = OfflineCacheStore.getInstance(context);
    engine = new PosCart(store);
    account = new AccountManager(context);
    // Pending management requests live in private shared preferences, so a queued write survives a
    // restart and can still be retried or cancelled.
    pending = new PendingRequestStore(context.getSharedPreferences("react-management-requests", Context.MODE_PRIVATE));
    tenantExports = new ExportSession(context, network, new NoArgRequestTask(this, 20));
    visitPhotos = new PhotoPicker(context, network);
    // TrackingListener gets the module itself, and tracking is then registered for host resume and
    // pause events.
    tracking = new LocationTracking(store, engine, network, transport, new TrackingListener(this));
    context.addLifecycleEventListener(tracking);
    activityListener = new ModuleHolder(this, context);
    context.addActivityEventListener(activityListener);
  }

  /**
   * This public static method and those like it forward to a private member of the module passed
   * in, sometimes reordering the arguments. They let code outside the class reach the private
   * bodies.
   */
  public static JSONObject runVanDataTask(PosReactModule module, String s, String s1) throws JSONException {
    return module.vanDataBody(s, s1);
  }

    /**
     * Settles a print promise. A success resolves {"ok":true}; a failure rejects with print_failed
     * and s as the message.
     */
    public static void runPrintSaleDone(Promise promise, boolean z, String s) {
    printResultResolve(promise, z, s);
  }

    /**
     * Exposes the visit photo picker, for example to the callbacks that finish a photo capture.
     */
    public static PhotoPicker visitPhotosOf(PosReactModule module) {
    return module.visitPhotos;
  }

    public static JSONObject runOperationTask(PosReactModule module, String s, String s1) throws JSONException, ApiException {
    return module.operation(s, s1);
  }

    public static JSONObject runUploadProductImageTask(PosReactModule module, String s) throws JSONException {
    return module.uploadProductImageBody(s);
  }

    /**
     * Resets the logo flag once a pick has finished.
     */
    public static void clearPhotoLogo(PosReactModule module) {
    module.photoLogo = false;
  }

    public static void runPickImageTask(PosReactModule module, Activity activity, Promise promise) {
    module.pickImage(activity, promise);
  }

    public static void runPosOutletLocationRequest(PosReactModule module, Activity activity, Promise promise, String s, String s1) {
    module.posOutletLocationPermission(activity, promise, s, s1);
  }

    /**
     * Releases the image pick promise so that the next pick is accepted.
     */
    public static void clearPhotoPicker(PosReactModule module) {
    module.photoPicker = null;
  }

    public static JSONObject runKitchenTask(PosReactModule module, String s) throws JSONException, ApiException {
    return module.kitchenBody(s);
  }

    public static JSONObject runVanOnboardTask(PosReactModule module, String s) throws IOException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    return module.vanOnboardBody(s);
  }

    /**
     * Releases the scan promise so that the next scan is accepted.
     */
    public static void clearScanner(PosReactModule module) {
    module.scanner = null;
  }

    public static JSONObject runBranchAdminDataTask(PosReactModule module) throws JSONException {
    return module.runBranchAdminData();
  }

    public static JSONObject runIntegrationActionTask(PosReactModule module, String s) throws IOException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    return module.integrationActionBody(s);
  }

    public static void runScanTask(Activity activity) {
    scanBody(activity);
  }

    public static JSONObject runProductFormTask(PosReactModule module, String s, String s1) throws JSONException {
    return module.productFormWork(s, s1);
  }

    public static JSONObject runEtaxAdminActionTask(PosReactModule module, String s) throws JSONException {
    return module.etaxAdminActionBody(s);
  }

    public static JSONObject runPosVanLoadActionTask(PosReactModule module, String s, String s1) throws JSONException {
    return module.posVanLoadActionWork(s, s1);
  }

    /**
     * Sends rendered receipt bytes with their height to the printer and settles the promise with
     * the print result.
     */
    public static void runPrintSaleBytes(PosReactModule module, byte[] bs, int i, Promise promise) {
    module.printImageOnQueue(bs, i, promise);
  }

    public static JSONObject runAccountSellTask(PosReactModule module, int i) throws JSONException, ApiException {
    return module.runAccountSell(i);
  }

    public static JSONObject runServiceAdminActionTask(PosReactModule module, String s) throws IOException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    return module.serviceAdminActionBody(s);
  }

    /**
     * The leading int moves to the last position, where onlineOrderData uses it as the list limit.
     */
    public static JSONObject runOnlineOrderDataTask(int i, PosReactModule module, String s, String s1, String s2) throws JSONException {
    return module.onlineOrderData(s, s1, s2, i);
  }

    public static void runPosCheckinRequest(PosReactModule module, Activity activity, Promise promise, String s, JSONObject object) {
    module.posCheckinPermission(activity, promise, s, object);
  }

    public static JSONObject runPosOutletLocationSave(PosReactModule module, String s, Location location, String s1) throws JSONException {
    return module.posOutletLocation(s, location, s1);
  }

    public static JSONObject runCodCouriersTask(PosReactModule module) throws ApiException {
    return module.runCodCouriers();
  }

    /**
     * The leading int becomes the offset of stockCountsDataBody.
     */
    public static JSONObject runStockCountsDataTask(int i, PosReactModule module, String s, String s1) throws JSONException {
    return module.stockCountsDataBody(s, s1, i);
  }

    public static JSONObject runRecoverOrderTask(PosReactModule module, String s, String s1) throws JSONException, ApiException {
    return module.recoverOrderBody(s, s1);
  }

    public static JSONObject runCustomersTask(PosReactModule module, String s) throws JSONException, ApiException {
    return module.customersBody(s);
  }

    public static JSONObject runProviderActionTask(PosReactModule module, String s, String s1, String s2) throws IOException,
      KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException,
      ApiException {
    return module.providerActionWork(s, s1, s2);
  }

    public static JSONObject runProviderDataTask(PosReactModule module, String s, String s1) {
    return module.providerDataBody(s, s1);
  }

    public static JSONObject runUploadLogoImageTask(PosReactModule module, String s) throws JSONException {
    return module.uploadLogoImageBody(s);
  }

    public static JSONObject runPosDeliveryTask(PosReactModule module, String s, String s1, String s2) throws JSONException, ApiException {
    return module.posDelivery(s, s1, s2);
  }

    public static JSONObject runVanAdminDataTask(PosReactModule module, String s) {
    return module.vanAdminDataBody(s);
  }

    public static JSONObject runClockTask(PosReactModule module, String s) throws JSONException, ApiException {
    return module.runClock(s);
  }

    public static JSONObject runShiftCashTask(PosReactModule module) throws JSONException, ApiException {
    return module.shiftCashBody();
  }

    public static JSONObject runCodCourierTask(PosReactModule module, String s) throws JSONException, ApiException {
    return module.runCodCourier(s);
  }

    public static JSONObject runSettingsAdminActionTask(PosReactModule module, String s) throws IOException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    return module.settingsAdminActionBody(s);
  }

    public static JSONObject runCodTillDataTask(PosReactModule module) throws ApiException {
    return module.runCodTillData();
  }

    public static void runPrintSaleTask(PosReactModule module, String s, boolean z, Promise promise) {
    module.printSaleWork(s, z, promise);
  }

    public static JSONObject runDepositReviewTask(PosReactModule module, String s, String s1) throws JSONException {
    return module.depositReviewBody(s, s1);
  }

    public static JSONObject runCustomerOrdersTask(PosReactModule module, String s, int i) throws JSONException, ApiException {
    return module.customerOrdersBody(s, i);
  }

    public static JSONObject runSelectCustomerTask(PosReactModule module, String s, String s1) throws JSONException, ApiException {
    return module.selectCustomerBody(s, s1);
  }

    public static JSONObject runPosVanActionTask(PosReactModule module, String s, String s1) throws IOException, JSONException {
    return module.posVanActionWork(s, s1);
  }

    public static JSONObject runPoApprovalActionTask(PosReactModule module, String s) throws IOException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    return module.poApprovalAction(s);
  }

    public static void runPosOutletLocationFound(PosReactModule module, Promise promise, String s, String s1, Location location) {
    module.posOutletLocationReady(promise, s, s1, location);
  }

    public static JSONObject runCustomerLoyaltyActionTask(PosReactModule module, String s, String s1, String s2) throws IOException,
      KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException,
      ApiException {
    return module.runCustomerLoyaltyAction(s, s1, s2);
  }

    public static JSONObject runEtaxSaleTask(PosReactModule module, String s) throws ApiException {
    return module.etaxSaleBody(s);
  }

    public static JSONObject runVanOnboardDataTask(PosReactModule module) {
    return module.vanOnboardDataBody();
  }

    public static JSONObject runCancelPendingRequestTask(PosReactModule module, String s) throws JSONException {
    return module.runCancelPendingRequest(s);
  }

    /**
     * Settles a location promise from a fix, or rejects it when the fix is null.
     */
    public static void runLocationFound(Promise promise, Location location) {
    locationResolve(promise, location);
  }

    public static JSONObject runPendingStaffTask(PosReactModule module) throws JSONException {
    return module.pendingStaff();
  }

    public static JSONObject runPoApprovalDataTask(PosReactModule module) throws JSONException {
    return module.poApprovalData();
  }

    public static JSONObject runPosTrackingTask(PosReactModule module, boolean z) throws JSONException {
    return module.posTrackingWork(z);
  }

    public static JSONObject runResetRegisterTask(PosReactModule module) throws JSONException {
    return module.resetRegisterBody();
  }

    public static JSONObject runPosOutletTask(PosReactModule module, String s, String s1) throws IOException, JSONException {
    return module.posOutlet(s, s1);
  }

    public static JSONObject runBranchAdminActionTask(PosReactModule module, String s) throws IOException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    return module.runBranchAdminAction(s);
  }

    /**
     * Static because the version check needs no module state and no account.
     */
    public static JSONObject runVersionTask() {
    return versionBody();
  }

    public static JSONObject runOperationsTask(PosReactModule module, String s) throws JSONException, ApiException {
    return module.operations(s);
  }

    /**
     * Builds the appointment book path for one store by joining the fixed prefix and the store id
     * with Errors.concat. The id is not encoded here.
     */
    private String appointmentPath(String s) {
    return Errors.concat("/api/mobile/appointments/", s);
  }

    /**
     * Builds the query string for the appointment options endpoint. The date goes in as given once
     * requireValidDate has accepted it, while staffId and appointmentId are URI-encoded.
     */
    private String appointmentQuery(JSONObject object) throws JSONException {
    String string = object.getString("date");
    AppointmentRequests.requireValidDate(string);
    String s = "?date=" + string + "&staffId=" + Uri.encode(object.getString("staffId"));
    // When the payload names an appointment, the service list is not read at all.
    if (object.has("appointmentId")) {
      return s + "&appointmentId=" + Uri.encode(object.getString("appointmentId"));
    }
    // Every service id must pass isUuid before any id is joined. For example, ids a and b become
    // services=a%2Cb, because Uri.encode escapes the comma.
    JSONArray jsonArray = object.getJSONArray("serviceIds");
    ArrayList<String> list = new ArrayList<>();
    for (int i = 0; i < jsonArray.length(); i++) {
      String string1 = jsonArray.getString(i);
      // An id that fails isUuid ends in Logger2.fail("invalid_id").
      if (!InventoryRequests.isUuid(string1)) {
        Logger2.fail("invalid_id");
        return null;
      }
      list.add(string1);
    }
    return s + "&services=" + Uri.encode(String.join(",", list));
  }

    // Prints the receipt on the paired cat printer when auto print is on; any failure shows the print warning.
  private void autoPrint(JSONObject object) {
    ReactApplicationContext reactApplicationContext = getReactApplicationContext();
    // Prints only when there is a sale, auto print is on (the flag defaults to true) and a printer
    // name is saved in the catPrinter preferences. Otherwise the method does nothing and raises no
    // warning.
    if (object != null && CatPrinterUtils.getPreferences(reactApplicationContext).getBoolean("autoPrint", true)
        && reactApplicationContext.getSharedPreferences("catPrinter", Context.MODE_PRIVATE).getString("name", null) != null) {
      try {
        // Checked before rendering, so a missing Bluetooth permission becomes the print warning
        // instead of a failure inside the printer code.
        if (!bleAllowed()) {
          throw new IllegalStateException("bluetooth_permission");
        }
        // The receipt is built from the cached boot, which supplies store details, together with
        // the sale object.
        Bitmap bitmap = ReceiptRenderer.renderBitmap(ReceiptRenderer.buildReceipt(store.getBoot(), object));
        byte[] bs = ReceiptRenderer.toMonochromeBytes(bitmap);
        // The height is read before recycle, because recycle frees the bitmap's pixels.
        int height = bitmap.getHeight();
        bitmap.recycle();
        // The byte payload and height are posted to the React UI queue thread. A failure there is
        // not caught by this try block.
        getReactApplicationContext().runOnUiQueueThread(new PosTaskRunnable(this, reactApplicationContext, bs,
            height, 5));
        // Returning here skips the warning, which covers only failures that happen before the job
        // is handed off.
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
    return module.staffAdminActionBody(s);
  }

    public static JSONObject runEtaxIssueTask(PosReactModule module, String s, String s1) throws JSONException, ApiException {
    return module.etaxIssueBody(s, s1);
  }

    public static JSONObject runRetryPurchaseTask(PosReactModule module, String s) throws IOException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    return module.retryPurchaseBody(s);
  }

    /**
     * Bluetooth printing needs fine location below API 31, and the scan and connect permissions
     * from API 31 on. A checkSelfPermission result of 0 means the permission is granted.
     */
    private boolean bleAllowed() {
    Context reactApplicationContext = getReactApplicationContext();
    if (Build.VERSION.SDK_INT < 31) {
      return reactApplicationContext.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0;
    }
    return reactApplicationContext.checkSelfPermission("android.permission.BLUETOOTH_SCAN") == 0
        && reactApplicationContext.checkSelfPermission("android.permission.BLUETOOTH_CONNECT") == 0;
  }

    public static JSONObject runCodTillRemitTask(PosReactModule module, String s) throws JSONException, ApiException {
    return module.runCodTillRemit(s);
  }

    public static JSONObject runPendingVansTask(PosReactModule module) throws JSONException {
    return module.vanRequests();
  }

    public static JSONObject runPendingProductsTask(PosReactModule module) throws JSONException {
    return module.pendingProducts();
  }

    // The workspace is reused for one minute as long as the token is unchanged.
  private JSONObject cachedWorkspace(String s) {
    JSONObject workspaceCache = this.workspaceCache;
    // Example: a workspace cached at elapsedRealtime 1,000,000 is reused for a call at 1,059,999
    // with the same token. It is fetched again at 1,060,000, when the token differs, or when the
    // token is null.
    if (workspaceCache != null && s != null && s.equals(workspaceToken)
        && SystemClock.elapsedRealtime() - workspaceAt < 60000L) {
      return workspaceCache;
    }
    // On a miss, the workspace is fetched with this token and the 60-second window restarts from
    // now.
    JSONObject object = new ApiClient(s).request("GET", "/api/mobile/workspace", null);
    rememberWorkspace(s, object);
    return object;
  }

    /**
     * Runs one cash-on-delivery request with the management account token: s is the HTTP method,
     * s1 the path and object the body or null.
     */
    private JSONObject codCall(String s, String s1, JSONObject object) throws ApiException {
    String s2 = token();
    try {
      if (false) {
        throw (ApiException) null;
      }
      return new ApiClient(s2).request(s, s1, object);
    } catch (ApiException c) {
      // A 401 means the account session has ended, so the account is cleared before the error is
      // handled further.
      if (c.status == 401) {
        account.clear();
      }
      // Only messages containing Lao text are reported instead of rethrown.
      String message = c.getMessage();
      if (message == null || !message.matches("(?s).*[\\u0E80-\\u0EFF].*")) {
        throw c;
      }
      ErrorReporter.fail(message);
      return null;
    }
  }

    // Falls back to searching the cached customers unless the server rejected the request itself.
  private JSONObject customerRows(String s) throws JSONException, ApiException {
    try {
      // Online search trims the query, encodes it and asks the register server.
      return registerGet("/api/register/customers?q=" + ApiClient.encode(s.trim()));
    } catch (Exception problem) {
      // A server answer below 500 is a real rejection and is passed on. 5xx errors and non-API
      // failures, such as no connection, fall back to the cached customer list.
      if (problem instanceof ApiException && ((ApiException) problem).status < 500) {
        throw problem;
      }
      // The fallback uses the customers stored in the cached boot. Without a boot, or without that
      // list, the loop finds nothing and returns no rows.
      JSONObject object = store.getBoot();
      JSONArray array;
      if (object == null) {
        array = null;
      } else {
        array = object.optJSONArray("customers");
      }
      JSONArray array1 = new JSONArray();
      // Offline matching uses a lower-case substring of name, phone and code joined with spaces,
      // or a digits-only match on the phone. Example: query " 55-12 " gives s1 "55-12" and s2
      // "5512", which matches phone "020 5512 3456" through its digits "02055123456".
      String s1 = s.trim().toLowerCase(Locale.ROOT);
      String s2 = s1.replaceAll("[^0-9]", "");
      for (int i = 0; array != null && i < array.length(); i++) {
        JSONObject jsonObject = array.getJSONObject(i);
        // An empty query keeps every cached customer. A query with no digits leaves s2 empty, so
        // only the text match applies.
        if (s1.isEmpty() || (jsonObject.optString("name") + " " + jsonObject.optString("phone") + " "
            + jsonObject.optString("code")).toLowerCase(Locale.ROOT).contains(s1)
            || !s2.isEmpty() && jsonObject.optString("phone").replaceAll("[^0-9]", "").contains(s2)) {
          array1.put(jsonObject);
        }
      }
      // The offline flag lets the caller know that the rows came from the cache.
      return new JSONObject().put("rows", array1).put("offline", true);
    }
  }

    /**
     * Exposes the current account token.
     */
    public static String tokenOf(PosReactModule module) {
    return module.token();
  }

    public static JSONObject runSettingsAdminDataTask(PosReactModule module) throws JSONException {
    return module.settingsAdminDataBody();
  }

    public static Activity currentActivityOf(PosReactModule module) {
    return module.getCurrentActivity();
  }

    /**
     * Deposits path under a store's appointment book, built on appointmentPath.
     */
    private String depositPath(String s) {
    return Errors.build(new StringBuilder(), appointmentPath(s), "/deposits");
  }

    /**
     * The leading int is the PIN generation captured by the pin entry point. s is the PIN and s1
     * the staff id.
     */
    public static JSONObject runPinTask(int i, PosReactModule module, String s, String s1) throws JSONException, ApiException {
    return module.pin(s, s1, i);
  }

    public static JSONObject runEtaxAdminDataTask(PosReactModule module, String s, String s1) {
    return module.etaxAdminDataBody(s, s1);
  }

    public static JSONObject runRefundTask(PosReactModule module, String s, boolean z) throws JSONException, ApiException {
    return module.refundBody(s, z);
  }

    public static JSONObject runStockCountsActionTask(PosReactModule module, String s, String s1, String s2) throws IOException,
      KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException,
      ApiException {
    return module.stockCountsActionBody(s, s1, s2);
  }

    /**
     * Runs printReceiptImage with the byte payload and the bitmap height that autoPrint captured.
     */
    public static void runAutoPrintSend(PosReactModule module, ReactApplicationContext context, byte[] bs, int i) {
    module.printReceiptImage(context, bs, i);
  }

    public static JSONObject runAppointmentOptionsTask(PosReactModule module, String s, String s1) throws JSONException {
    return module.runAppointmentOptions(s, s1);
  }

    /**
     * Searches the register's sales by receipt number s and returns the row whose id equals s1. A
     * number search can return several rows, so the id picks the exact sale.
     */
    private JSONObject findSale(String s, String s1) throws JSONException, ApiException {
    JSONArray jsonArray = registerGet("/api/register/sales?q=" + ApiClient.encode(s)).getJSONArray("sales");
    for (int i = 0; i < jsonArray.length(); i++) {
      if (Errors.fieldEquals(jsonArray, i, "id", s1)) {
        return jsonArray.getJSONObject(i);
      }
    }
    // When no row has that id, the method ends in ErrorReporter.fail("sale_missing").
    ErrorReporter.fail("sale_missing");
    return null;
  }

    public static JSONObject runCustomerOrderDraftTask(PosReactModule module, String s) throws JSONException, ApiException {
    return module.customerOrderDraftBody(s);
  }

    public static JSONObject runSecurityDataTask(PosReactModule module) throws JSONException {
    return module.securityDataBody();
  }

    public static void runPrinterListTask(PosReactModule module, Promise promise) {
    module.scanPrinterList(promise);
  }

    public static JSONObject runPosCheckinSave(PosReactModule module, String s, Location location, JSONObject object)
      throws JSONException {
    return module.posCheckinResult(s, location, object);
  }

    public static JSONObject runPendingAppointmentsTask(PosReactModule module, String s) throws JSONException {
    return module.pendingAppointments(s);
  }

    public static JSONObject runAppointmentActionTask(PosReactModule module, String s, String s1) throws IOException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    return module.runAppointmentAction(s, s1);
  }

    public static JSONObject runCodRemitTask(PosReactModule module, String s) throws JSONException, ApiException {
    return module.runCodRemit(s);
  }

    public static void runPosOutletLocationStart(PosReactModule module, String s, Promise promise) {
    module.posOutletLocationWork(s, promise);
  }

    public static JSONObject runCustomerPaymentTask(PosReactModule module, String s, String s1, String s2) throws IOException,
      KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException,
      ApiException {
    return module.customerPaymentBody(s, s1, s2);
  }

    public static JSONObject runProductSaveTask(PosReactModule module, String s, String s1, String s2) throws IOException,
      KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException,
      ApiException {
    return module.productSaveWork(s, s1, s2);
  }

    public static JSONObject runVanActionTask(PosReactModule module, String s, String s1, String s2) throws IOException,
      KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException,
      ApiException {
    return module.vanActionBody(s, s1, s2);
  }

    public static JSONObject runSyncTask(PosReactModule module, boolean z) throws IOException, JSONException, ApiException {
    return module.syncBody(z);
  }

    public static JSONObject runIntegrationDataTask(PosReactModule module) throws JSONException {
    return module.integrationDataBody();
  }

    public static JSONObject runSecurityActionTask(PosReactModule module, String s) throws IOException, InvalidKeyException,
      KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException,
      BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException, ApiException {
    return module.securityActionBody(s);
  }

    public static JSONObject runCommandTask(PosReactModule module, String s, String s1) throws JSONException, ApiException {
    return module.runCommand(s, s1);
  }

    public static void runPosCheckinFound(PosReactModule module, Promise promise, String s, JSONObject object, Location location) {
    module.posCheckinLocated(promise, s, object, location);
  }

    public static void runLocationRequest(Activity activity, Promise promise) {
    locationPermissionCheck(activity, promise);
  }

    // Static accessor so the snapshot body can be invoked from outside the instance.
    public static JSONObject snapshotOf(PosReactModule module) throws JSONException {
		return module.snapshotBody();
	}

    /**
     * Sells the cart on a customer's account. The transport lock covers every server check, and
     * the engine lock inside it covers the checkout, so the customer, order and approver used are
     * the ones just fetched.
     */
    private JSONObject runAccountCheckout(String payload) throws JSONException, ApiException {
		JSONObject options = new JSONObject(payload);
		engine.requireUnlockedWithPermission("pos.sell");
		// The staff id is captured before any server call, so requireIdentity can later tell
		// whether someone else signed in meanwhile.
		String activeStaffId = engine.currentUserId();
		JSONObject result, state;
		synchronized (transport) {
			// The cart context says whether the sale continues a customer order and which customer
			// it belongs to.
			JSONObject	context = engine.snapshot(api.hasDeviceCookie()).getJSONObject("cart").getJSONObject("context");
			JSONObject	intent = null;
			JSONObject	approver = null;
			// A linked customer order is loaded for review after auth state is refreshed. A server
			// that does not report accountCheckoutProtocol 1 stops the sale with
			// server_update_required.
			if (context.has("customerOrderId")) {
				engine.updateAuthState(registerGet("/api/register/bootstrap"));
				intent = registerGet("/api/register/orders?review=" + ApiClient.encode(context.getString("customerOrderId")));
				if (intent.optInt("accountCheckoutProtocol") != 1) throw new IllegalStateException("server_update_required");
			}
			// The customer is found by searching the server for the name and then matching the id.
			// If several rows share the id, the last one wins; no match gives customer_missing.
			JSONArray	rows = registerGet("/api/register/customers?q=" + ApiClient.encode(context.optString("customerName"))).getJSONArray("rows");
			JSONObject	owner = null;
			for (int row = 0; row < rows.length(); row++) {
				if (context.optString("customerId").equals(rows.getJSONObject(row).optString("id"))) owner = rows.getJSONObject(row);
			}
			if (owner == null) throw new IllegalStateException("customer_missing");
			String	approvalId = options.optString("managerId");
			String	approvalPin = options.optString("pin");
			// A managerId asks for a second staff member's approval. That person must be on the
			// freshly loaded staff list and must not be the signed-in user, and the PIN must be 4
			// to 6 digits before the server sees it.
			if (!approvalId.isEmpty()) {
				JSONObject	bootstrap = registerGet("/api/register/bootstrap");
				engine.updateAuthState(bootstrap);
				JSONArray	approvers = bootstrap.getJSONArray("staff");
				for (int index = 0; index < approvers.length(); index++) {
					if (approvalId.equals(approvers.getJSONObject(index).optString("id"))) approver = approvers.getJSONObject(index);
				}
				if (approver == null || approvalId.equals(activeStaffId)) throw new IllegalStateException("permission_denied");
				if (!approvalPin.matches("[0-9]{4,6}")) throw new IllegalStateException("wrong_pin");
				// The server checks the PIN with purpose approve. It must answer ok and, if it
				// names a user, that user must be the same approver.
				JSONObject	check = registerPost("/api/register/pin", new JSONObject().put("userId", approvalId).put("pin", approvalPin).put("purpose", "approve"));
				if (!check.optBoolean("ok") || !approvalId.equals(check.optString("userId", approvalId))) throw new IllegalStateException("wrong_pin");
			}
			// The identity check, checkout, auto print and new snapshot run as one step on the
			// cart.
			synchronized (engine) {
				engine.requireIdentity(activeStaffId);
				result = engine.checkoutOnAccount(options, owner, approver, intent);
				autoPrint(result.optJSONObject("sale"));
				state = engine.snapshot(api.hasDeviceCookie());
			}
		}
		// The reply carries the checkout result and the register state after it.
		return new JSONObject().put("result", result).put("state", state);
    }

    /**
     * Signs the management account in. The server call runs without a lock, so cancelAccountLogin
     * and logout can bump loginGeneration meanwhile; the generation captured by accountLogin
     * decides afterwards whether the session is kept.
     */
    private JSONObject runAccountLogin(String email, String password, String code, int generation) throws JSONException {
		// The device's manufacturer and model are sent as its name. The code is added only when it
		// is non-empty.
		JSONObject login = new JSONObject().put("securityProtocol", 1).put("email", email).put("password", password)
			.put("device", Build.MANUFACTURER + " " + Build.MODEL);
		if (!code.isEmpty()) login.put("code", code);
		// A null token makes this an unauthenticated request.
		JSONObject session = new ApiClient(null).request("POST", "/api/mobile/login", login);
		boolean superseded;
		synchronized (this) {
			// A newer login or teardown superseded this one: the fresh server session is dropped
			// below, outside the lock.
			superseded = invalidated || generation != loginGeneration;
			// The save happens inside the same monitor as the generation check, so a cancel cannot
			// slip in between the check and the save.
			if (!superseded) account.save(session);
		}
		if (superseded) {
			// A superseded session is logged out on the server on a best-effort basis, and any
			// failure is ignored, so it does not stay open there.
			try {
				new ApiClient(session.getString("token"))
					.request("POST", "/api/mobile/logout", new JSONObject());
			} catch (Exception ignored) {}
			throw new IllegalStateException("login_cancelled");
		}
		return new JSONObject().put("ok", true);
	}

    /**
     * Reads the token before clearing the account, because token() fails once the account is
     * empty. The local session is gone even when the server logout fails.
     */
    private JSONObject runAccountLogout() throws JSONException {
		String accountToken = token();
		account.clear();
		try {
			new ApiClient(accountToken).request("POST", "/api/mobile/logout", new JSONObject());
		} catch (Exception ignored) {}
		return new JSONObject().put("ok", true);
	}

    /**
     * Turns the signed-in management account into a register login. The register server checks the
     * account token; its userId must appear in the cached staff list, and the PIN generation must
     * still match, before the engine signs that staff member in.
     */
    private JSONObject runAccountSell(int generation) throws JSONException, ApiException {
		String accountToken = token();
		JSONObject result;
		synchronized (transport) {
		// Only the account-login request holds transport; the staff lookup that follows uses the
		// cache.
		result = registerPost("/api/register/account-login", new JSONObject().put("accountToken", accountToken));
		}
		// A refusal is reported with the server's error, or forbidden when the server gives none.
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
		// The last staff row with the returned id wins.
		for (int index = 0; staff != null && index < staff.length(); index++) {
			if (Errors.matchesAt(staff, index, "id", staffId)) user =  staff.getJSONObject(index);
		}
		// A userId that is not in the cached staff list is reported as identity_changed.
		if (user == null) {
			ErrorReporter.report("identity_changed");
			return null;
		}
		// An accountSell or pin call started later, a cancelPin call or invalidate makes this
		// result stale.
		if (generation != pinGeneration || invalidated) {
			ErrorReporter.report("pin_cancelled");
			return null;
		}
		// The staff row's pinEpoch is passed to the engine together with the row.
		engine.loginWithPin(user.optString("pinEpoch"), user);
		return engine.snapshot(api.hasDeviceCookie());
    }

    /**
     * Queues and sends one appointment write for the store named by resource. Under transport, the
     * method checks write permission and the requestId, loads the day's slots and, except for
     * status changes, the options for the requested slot. It then builds the command, stores it in
     * pending and sends it with rejected requests discarded.
     */
    private JSONObject runAppointmentAction(String payload, String resource) throws IOException,
        KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
			synchronized (transport) {
				String			accountToken = token();
				ApiClient		apiClient = new ApiClient(accountToken);
				JSONObject		workspace = apiClient.request("GET", "/api/mobile/workspace", null);
				JSONObject		parameters = new JSONObject(payload);
				AppointmentRequests.requirePermission(workspace, resource, true);
				String 			staffId = workspace.getJSONObject("user").getString("id");
				String 			requestId = parameters.getString("requestId");
				String 			endpoint = appointmentPath(resource);
				// The requestId comes from the client and is also the pending key, so it must be a
				// UUID that is not already queued.
				if (!InventoryRequests.isUuid(requestId)) throw new IllegalArgumentException("invalid_id");
				if (pending.getRequest(staffId, requestId) != null) throw new IllegalStateException("request_pending");
				String			viewDate = parameters.getString("viewDate");
				AppointmentRequests.requireValidDate(viewDate);
				// The day's book for viewDate is loaded so buildAppointmentCommand can check the
				// change against the current slots.
				JSONObject		slots = new ApiClient(accountToken).request("GET", endpoint + "?date=" + viewDate, null);
				// A status change needs no options. Other actions load options for the staff
				// member and for the services or appointment in the payload.
				JSONObject		options = "status".equals(parameters.optString("action")) ? null
					: new ApiClient(accountToken).request("GET", endpoint + "/options" + appointmentQuery(parameters), null);
				JSONObject		command =  AppointmentRequests.buildAppointmentCommand(resource, workspace, parameters, slots, options);
				// Nothing is queued unless the account is still the one that loaded this data.
				if (!accountToken.equals(token())) throw new IllegalStateException("account_required");
				// Stored as appointment_ plus the command's action, with the appointment path and
				// the store id. runCancelPendingRequest and managementWriteScope rely on that
				// prefix and that store.
				pending.enqueue(staffId, "appointment_" + command.getString("action"), requestId, endpoint, resource, command);
				return sendPurchase(accountToken, workspace, pending.getRequest(staffId, requestId), true);
			}
	}

    /**
     * Loads a store's appointment book, optionally for one date, and adds this user's pending
     * appointment requests for that store.
     */
    private JSONObject runAppointmentData(String resource, String date) throws JSONException {
		JSONObject result;
		String accountToken = token();
		JSONObject workspace = new ApiClient(accountToken).request("GET", "/api/mobile/workspace", null);
		AppointmentRequests.requirePermission(workspace, resource, false);
		String path = appointmentPath(resource);
		String suffix;
		// An empty date leaves out the query. Any other value must pass requireValidDate first.
		if (date.isEmpty()) {
			suffix = "";
		} else {
			AppointmentRequests.requireValidDate(date);
			suffix = "?date=" + date;
		}
		JSONObject book = new ApiClient(accountToken).request("GET", path + suffix, null);
		// The book must pass requireStoreScope for the requested store before it is returned.
		AppointmentRequests.requireStoreScope(resource, book);
		if (!accountToken.equals(token())) {
			ErrorReporter.report("account_required");
			return null;
		}
		JSONArray requests = pending.listRequests(workspace.getJSONObject("user").getString("id"));
		JSONArray safeRequests = new JSONArray();
		for (int index = 0; index < requests.length(); index++) {
			JSONObject request = requests.getJSONObject(index);
			// Only requestId and createdAt are copied out, so the queued command bodies are not
			// sent to the screen.
			if (request.optString("action").startsWith("appointment_") && resource.equals(request.optString("store"))) {
				safeRequests.put(new JSONObject().put("requestId", request.getString("requestId")).put("createdAt", request.getString("createdAt")));
			}
		}
		result = book.put("requests", safeRequests);
		return result;
	}

    /**
     * Loads appointment options for the staff member and services in the payload, after a
     * permission check on the store. A token change during the calls discards the result.
     */
    private JSONObject runAppointmentOptions(String resource, String payload) throws JSONException {
		JSONObject result;
		String accountToken = token();
		AppointmentRequests.requirePermission(new ApiClient(accountToken).request("GET", "/api/mobile/workspace", null), resource, false);
		result = new ApiClient(accountToken).request("GET", appointmentPath(resource)
			+ "/options" + appointmentQuery(new JSONObject(payload)), null);
		if (!accountToken.equals(token())) {
			ErrorReporter.report("account_required");
			return null;
		}
		return result;
	}

    /**
     * Callback for an auto print job. Only a failed print matters and raises the print warning;
     * the message is not used.
     */
    private void onAutoPrintResult(boolean printed, String message) {
		if (!printed) {
			printWarning();
		}
	}

    /**
     * Starts the cat printer job for a rendered receipt. An exception while starting it raises the
     * print warning.
     */
    private void printReceiptImage(Context context, byte[] data, int imagePaddingPx) {
		try {
			CatPrinterUtils.printImage(context, data, 48, imagePaddingPx, new NoArgRequestTask(this, 13));
		} catch (Exception ignored) { printWarning(); }
	}

    /**
     * Queues and sends a branch administration change. The workspace is checked with an empty
     * store scope, and the branch directory is loaded so buildAdminCommand can check the command
     * against it. The request is stored under the store that resolveStoreId picks from the command
     * and directory.
     */
    private JSONObject runBranchAdminAction(String payload) throws IOException,
        KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
			synchronized (transport) {
				String		accountToken = token();
				JSONObject	boot = new ApiClient(accountToken).request("GET", "/api/mobile/workspace", null);
				AdminCommands.checkStoreScope("", boot);
				JSONObject	directory = new ApiClient(accountToken).request("GET", "/api/mobile/branches/admin", null);
				JSONObject	command = AdminCommands.buildAdminCommand(boot, new JSONObject(payload), directory);
				String		staffId = boot.getJSONObject("user").getString("id");
				String		requestId = command.getString("requestId");
				// A request id that is already queued must be retried or cancelled instead of
				// being sent again.
				if (pending.getRequest(staffId, requestId) != null) throw new IllegalStateException("request_pending");
				if (!accountToken.equals(token())) throw new IllegalStateException("account_required");
				pending.enqueue(staffId, "branch_" + command.getString("action"), requestId,
					"/api/mobile/branches/admin", AdminCommands.resolveStoreId(command, directory), command);
				return sendPurchase(accountToken, boot, pending.getRequest(staffId, requestId), true);
			}
	}

    /**
     * Loads the branch directory plus this user's pending branch requests. A server that does not
     * report branchAdminProtocol 1 is refused.
     */
    private JSONObject runBranchAdminData() throws JSONException {
		JSONObject result;
		synchronized (transport) {
			String accountToken = token();
			JSONObject	boot = new ApiClient(accountToken).request("GET", "/api/mobile/workspace", null);
			AdminCommands.checkStoreScope("", boot);
			JSONObject	directory = new ApiClient(accountToken).request("GET", "/api/mobile/branches/admin", null);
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

    /**
     * Asks the server to settle one queued request and then updates pending to match.
     */
    private JSONObject runCancelPendingRequest(String requestId) throws JSONException {
		JSONObject result;
		synchronized (transport) {
		String		accountToken = token();
		JSONObject	workspace = new ApiClient(accountToken).request("GET", "/api/mobile/workspace", null);
		String		staffId = workspace.getJSONObject("user").getString("id");
		// Only a request queued by the user now signed in can be cancelled; otherwise the result
		// is request_missing.
		JSONObject	request = pending.getRequest(staffId, requestId);
		if (request == null) throw new IllegalStateException("request_missing");
		// The user must still hold the rights the request needs before the server is asked.
		managementWriteScope(workspace, request);
		// The action prefix picks the operation name, and the order of tests matters:
		// appointment_deposit_ is tested before appointment_. Examples: appointment_deposit_x
		// gives appointment_deposit, customer_payment gives customer, and a purchase command such
		// as create falls through to purchase.
		String	action = request.getString("action");
		// Van actions are sent with their full action name as the operation.
		String	operation = action.startsWith("service_admin_") ? "service_admin" : action.startsWith("integration_") ? "integration"
			: action.startsWith("online_order_") ? "online_order" : action.startsWith("customer_loyalty_") ? "customer" : action.startsWith("po_approval_") ? "po_approval"
			: action.startsWith("settings_") ? "settings" : action.startsWith("branch_") ? "branch" : action.startsWith("staff_") ? "staff"
			: action.startsWith("appointment_deposit_") ? "appointment_deposit"
			: action.startsWith("appointment_") ? "appointment"
			: action.startsWith("van_") ? action : action.startsWith("product_") ? "product" : action.equals("customer_payment") ? "customer"
			: action.equals("stock_count") ? "stock_count" : "purchase";
		if (!accountToken.equals(token())) throw new IllegalStateException("account_required");
		// The request's stored store id goes with the operation so the server can locate it.
		JSONObject resolution = new ApiClient(accountToken).request("POST", "/api/mobile/requests/" + requestId,
			new JSONObject().put("operation", operation).put("storeId", request.getString("store")));
		// Any state other than complete or cancelled means the server still holds the request. It
		// is reported as request_pending and stays queued.
		if (!java.util.Arrays.asList("complete", "cancelled").contains(resolution.optString("state"))) {
			throw new IllegalStateException("request_pending");
		}
		// A cancelled request is removed; a completed one is cleared together with its review.
		if ("cancelled".equals(resolution.optString("state"))) pending.removeRequest(staffId, requestId);
		else pending.clearRequestAndReview(staffId, requestId);
		result = resolution;
		}
		return result;
	}

    /**
     * Clocks the signed-in staff member in or out, or reads the status. The action must be status,
     * in or out, the tenant needs the timeClock feature, and the current user id must be a UUID,
     * which means a staff member signed in; otherwise the result is pin_required.
     */
    private JSONObject runClock(String action) throws JSONException, ApiException {
		String staffId = engine.currentUserId();
		JSONObject boot = store.getBoot();
		if (!Arrays.asList("status", "in", "out").contains(action)) { Logger2.warn("unknown_command"); return null; }
		JSONObject tenant = boot == null ? null : boot.optJSONObject("tenant");
		JSONObject features = tenant == null ? null : tenant.optJSONObject("features");
		if (features == null || !features.optBoolean("timeClock")) {
			ErrorReporter.report("time_clock_off");
			return null;
		}
		if (!InventoryRequests.isUuid(staffId)) { ErrorReporter.report("pin_required"); return null; }
		JSONObject body = Errors.jsonOf("action", action, "userId", staffId);
		synchronized (transport) {
			// The acknowledgement is built from the server reply before requireIdentity confirms
			// that the same staff member is still signed in.
			JSONObject acknowledgement = AcknowledgementBuilder.buildAcknowledgement(action, registerPost("/api/register/clock", body));
			engine.requireIdentity(staffId);
			return acknowledgement;
		}
    }

    /**
     * Checks out the cart as cash on delivery. Unlike account checkout, transport is released
     * before the engine lock is taken, so only the order review is fetched under transport.
     */
    private JSONObject runCodCheckout(String payload) throws JSONException, ApiException {
		JSONObject options = new JSONObject(payload);
		engine.requireUnlockedWithPermission("pos.sell");
		String activeStaffId = engine.currentUserId();
		JSONObject result, state;
		JSONObject order = null;
		synchronized (transport) {
			JSONObject context = engine.snapshot(api.hasDeviceCookie()).getJSONObject("cart").getJSONObject("context");
			// Only a linked customer order is loaded. Table and appointment links are not handled
			// here.
			if (context.has("customerOrderId")) {
				engine.updateAuthState(registerGet("/api/register/bootstrap"));
				order = registerGet("/api/register/orders?review=" + ApiClient.encode(context.getString("customerOrderId")));
			}
		}
		synchronized (engine) {
			engine.requireIdentity(activeStaffId);
			result = engine.checkoutCashOnDelivery(options, order);
			autoPrint(result.optJSONObject("sale"));
			state = engine.snapshot(api.hasDeviceCookie());
		}
		return new JSONObject().put("result", result).put("state", state);
    }

    /**
     * Adds a courier by name. This requires pos.sell.
     */
    private JSONObject runCodCourier(String name) throws JSONException, ApiException {
		engine.requireUnlockedWithPermission("pos.sell");
		synchronized (transport) { return registerPost("/api/register/couriers", new JSONObject().put("name", name)); }
    }

    /**
     * Lists couriers through the register session.
     */
    private JSONObject runCodCouriers() throws ApiException {
        synchronized (transport) { return registerGet("/api/register/couriers"); }
    }

    /**
     * Passes a client-built query to the COD list. Only letters, digits and = & % . _ - up to 400
     * characters are allowed, so "status=open&page=2" passes and a space does not. An empty query
     * adds no question mark.
     */
    private JSONObject runCodData(String query) throws ApiException {
		if (!query.matches("[A-Za-z0-9=&%._-]{0,400}")) { Logger2.warn("invalid"); return null; }
		return codCall("GET", "/api/mobile/cod" + (query.isEmpty() ? "" : "?" + query), null);
	}

    /**
     * The payload goes to the remit endpoint unchanged; codCall handles errors.
     */
    private JSONObject runCodRemit(String payload) throws JSONException, ApiException {
		return codCall("POST", "/api/mobile/cod/remit", new JSONObject(payload));
	}

    /**
     * The shipment id must be 36 characters of hex digits and dashes before it becomes part of the
     * path.
     */
    private JSONObject runCodStatus(String shipmentId, String payload) throws JSONException, ApiException {
		if (!shipmentId.matches("[0-9a-fA-F-]{36}")) { Logger2.warn("invalid"); return null; }
		return codCall("POST", Errors.concat("/api/mobile/cod/", shipmentId, "/status"), new JSONObject(payload));
	}

    /**
     * The till's COD figures require pos.cash_in_out.
     */
    private JSONObject runCodTillData() throws ApiException {
		engine.requireUnlockedWithPermission("pos.cash_in_out");
		synchronized (transport) { return registerGet("/api/register/cod"); }
    }

    /**
     * Remits COD cash for chosen shipments. The body names the signed-in user, courier, shipments,
     * amount received, method, an optional reference (empty when missing) and the client
     * requestId.
     */
    private JSONObject runCodTillRemit(String payload) throws JSONException, ApiException {
		engine.requireUnlockedWithPermission("pos.cash_in_out");
		JSONObject remittance = new JSONObject(payload), shift = store.getShift();
		JSONObject body = new JSONObject().put("userId", engine.currentUserId()).put("courierId", remittance.getString("courierId"))
			.put("shipmentIds", remittance.getJSONArray("shipmentIds")).put("received", remittance.getDouble("received"))
			.put("method", remittance.getString("method")).put("reference", remittance.optString("reference", ""))
			.put("requestId", remittance.getString("requestId"));
		// The open shift's id is added only when a shift with a non-empty id is cached.
		if (shift != null && !shift.optString("id").isEmpty()) body.put("shiftId", shift.getString("id"));
		synchronized (transport) { return registerPost("/api/register/cod/remit", body); }
    }

    /**
     * Runs a cart command on the engine. Only checkout loads an order first, from the linked
     * customer order, the table orders or the appointment list, depending on which id the cart
     * context holds; other commands pass a null order.
     */
    private JSONObject runCommand(String payload, String name) throws JSONException, ApiException {
		JSONObject result, state;
		synchronized (transport) {
			JSONObject	arguments = new JSONObject(payload), order = null;
			String		activeStaffId = engine.currentUserId();
			if ("checkout".equals(name)) {
				JSONObject context = engine.snapshot(api.hasDeviceCookie()).getJSONObject("cart").getJSONObject("context");
				// The tests run in order: customerOrderId wins over orderId, and orderId wins over
				// appointmentId. The appointment list is loaded for the cart's appointmentDate.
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
			// Still inside transport, so the order just fetched is used before another
			// conversation can change it.
			synchronized (engine) {
				engine.requireIdentity(activeStaffId);
				result = engine.executeCommand(name, arguments, order);
				autoPrint(result.optJSONObject("sale"));
				state = engine.snapshot(api.hasDeviceCookie());
			}
		}
		return new JSONObject().put("result", result).put("state", state);
    }

    /**
     * Queues and sends a loyalty change for one customer. Store scope is checked, and the
     * customer's loyalty data is loaded so buildLoyaltyCommand can check the change against it;
     * the request is stored with that customer's loyalty path.
     */
    private JSONObject runCustomerLoyaltyAction(String storeId, String customerId, String payload) throws IOException,
        KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
			synchronized (transport) {
				String		accountToken = token();
				JSONObject	boot = new ApiClient(accountToken).request("GET", "/api/mobile/workspace", null);
				PaymentRequestValidator.requireCustomerScope(storeId, boot);
				String		endpoint = LoyaltyRequests.path(customerId);
				JSONObject	data = new ApiClient(accountToken).request("GET", endpoint, null);
				JSONObject	command = LoyaltyRequests.buildLoyaltyCommand(storeId, boot, new JSONObject(payload), data);
				String		staffId = boot.getJSONObject("user").getString("id");
				String		requestId = command.getString("requestId");
				if (pending.getRequest(staffId, requestId) != null) throw new IllegalStateException("request_pending");
				if (!accountToken.equals(token())) throw new IllegalStateException("account_required");
				pending.enqueue(staffId, "customer_loyalty_" + command.getString("action"), requestId, endpoint, storeId, command);
				return sendPurchase(accountToken, boot, pending.getRequest(staffId, requestId), true);
			}
	}

    /**
     * Loads a customer's loyalty data and this user's pending loyalty requests for that same
     * customer, matched by the stored path. It needs customers.view and loyaltyProtocol 1.
     */
    private JSONObject runCustomerLoyaltyData(String customerId) throws JSONException {
		JSONObject result;
		synchronized (transport) {
			String accountToken = token();
			JSONObject boot = new ApiClient(accountToken).request("GET", "/api/mobile/workspace", null);
			List entries = LoyaltyRequests.ACTIONS;
			if(!PermissionChecker.hasPermission("customers.view", boot)) throw new IllegalStateException("permission_denied");
			JSONObject data = new ApiClient(accountToken).request("GET", LoyaltyRequests.path(customerId), null);
			if (data.optInt("loyaltyProtocol") != 1) throw new IllegalStateException("server_update_required");
			String staffId = boot.getJSONObject("user").getString("id");
			JSONArray operations = pending.listRequests(staffId);
			JSONArray safeOperations = new JSONArray();
			for (int index = 0; index < operations.length(); index++) {
				JSONObject row = operations.getJSONObject(index);
				if (!row.getString("action").startsWith("customer_loyalty_") || !row.getString("path").equals(LoyaltyRequests.path(customerId))) continue;
				safeOperations.put(new JSONObject().put("requestId", row.getString("requestId"))
					.put("action", row.getString("action")).put("createdAt", row.getString("createdAt")));
			}
			if (!accountToken.equals(token())) throw new IllegalStateException("account_required");
			result = data.put("requests", safeOperations);
		}
		return result;
	}

    /**
     * Asks for one location fix once permission is confirmed. The result settles the promise
     * through PrintResultCallback.
     */
    private static void locationPermissionCheck(Activity activity, Promise promise) {
    if (!VanStore.hasLocationPermission(activity)) {
      promise.reject("location_permission", "location_permission");
      return;
    }
    VanStore.requestLocation(activity, new PrintResultCallback(promise));
  }

    /**
     * A null fix, or any failure while copying it, is rejected as location_unavailable. Otherwise
     * the location JSON is resolved as text.
     */
    private static void locationResolve(Promise promise, Location location) {
    try {
      if (location == null) throw new IllegalStateException("location_unavailable");
      JSONObject data = new JSONObject();
      VanStore.putLocation(data, location);
      promise.resolve(data.toString());
    } catch (Exception error) {
      promise.reject("location_unavailable", "location_unavailable");
    }
  }

    /**
     * Reads the e-tax record for a sale. It needs pos.sell, e-tax enabled in the cached boot and a
     * UUID sale id.
     */
    private JSONObject etaxSaleBody(String orderId) throws ApiException {
    engine.requireUnlockedWithPermission("pos.sell");
    JsonValidation.requireEtaxEnabled(store.getBoot());
    if (!InventoryRequests.isUuid(orderId)) { Logger2.argumentError("invalid_id"); return null; }
    String path = Errors.joinPair("/api/register/etax?saleId=", orderId);
    synchronized (transport) { return registerGet(path); }
  }

    /**
     * Loads e-tax admin data for a store and invoice after an access check. A server that does not
     * report etaxProtocol 1 is refused, and a token change discards the result.
     */
    private JSONObject etaxAdminDataBody(String storeId, String invoiceId) {
    synchronized (transport) {
      String token = token();
      MobileEtaxCommands.checkAccess(new ApiClient(token).request("GET", "/api/mobile/workspace", null));
      JSONObject json = new ApiClient(token).request("GET", MobileEtaxCommands.buildEtaxUrl(storeId, invoiceId), null);
      if (json.optInt("etaxProtocol") != 1) throw new IllegalStateException("server_update_required");
      if (!token.equals(token())) throw new IllegalStateException("account_required");
      return json;
    }
  }

    /**
     * Sends an e-tax admin command straight to the server. Unlike most management writes, it is
     * not queued in pending first.
     */
    private JSONObject etaxAdminActionBody(String requestBody) throws JSONException {
    synchronized (transport) {
      String token = token();
      JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
      JSONObject command = MobileEtaxCommands.handleCommand(workspace, new JSONObject(requestBody));
      if (!token.equals(token())) throw new IllegalStateException("account_required");
      return new ApiClient(token).request("POST", "/api/mobile/etax", command);
    }
  }

    /**
     * Loads integration settings plus this user's pending integration requests. It needs
     * integrationProtocol 1.
     */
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
        if (request.getString("action").startsWith("integration_")) display.put(new JSONObject().put("requestId", request.getString("requestId")).put("action", request.getString("action")).put("createdAt", request.getString("createdAt")));
      }
      if (!token.equals(token())) throw new IllegalStateException("account_required");
      return data.put("requests", display);
    }
  }

    /**
     * Queues and sends an integration change. It has no store, so the store column is empty.
     */
    private JSONObject integrationActionBody(String requestBody) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    synchronized (transport) {
      String token = token();
      JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
      IntegrationActions.requireIntegrationAccess(workspace);
      JSONObject data = new ApiClient(token).request("GET", "/api/mobile/integrations", null);
      JSONObject command = IntegrationActions.buildCommand(workspace, new JSONObject(requestBody), data);
      String userId = workspace.getJSONObject("user").getString("id"), requestId = command.getString("requestId");
      if (pending.getRequest(userId, requestId) != null) throw new IllegalStateException("request_pending");
      if (!token.equals(token())) throw new IllegalStateException("account_required");
      pending.enqueue(userId, "integration_" + command.getString("action"), requestId, "/api/mobile/integrations", "", command);
      return sendPurchase(token, workspace, pending.getRequest(userId, requestId), true);
    }
  }

    /**
     * Queues and sends an online order command. Its pending action is online_order_ plus the
     * command's op, and the store comes from the request's storeId.
     */
    private JSONObject onlineOrderActionBody(String requestBody) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    synchronized (transport) {
      String token = token();
      JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
      JSONObject request = new JSONObject(requestBody);
      JSONObject command = OnlineOrders.buildOrderCommand(workspace, request);
      String userId = workspace.getJSONObject("user").getString("id"), requestId = command.getString("requestId");
      if (pending.getRequest(userId, requestId) != null) throw new IllegalStateException("request_pending");
      if (!token.equals(token())) throw new IllegalStateException("account_required");
      pending.enqueue(userId, "online_order_" + command.getString("op"), requestId, "/api/mobile/online-orders", request.getString("storeId"), command);
      return sendPurchase(token, workspace, pending.getRequest(userId, requestId), true);
    }
  }

    /**
     * Queues and sends a customer payment. The customer id and the client requestId must both be
     * UUIDs, and the customer is loaded so buildPaymentRecord can check the payment against it.
     */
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
      // The token is not compared before queuing here; sendPurchase compares it before posting.
      pending.enqueue(userId, "customer_payment", requestId, action, storeId, payload);
      return sendPurchase(token, workspace, pending.getRequest(userId, requestId), true);
    }
  }

    /**
     * Asks the server to review a deposit command without queuing anything. A token change during
     * the call discards the answer.
     */
    private JSONObject depositReviewBody(String storeId, String requestBody) throws JSONException {
    String token = token();
    AppointmentRequestValidator.requireDepositScope(storeId, new ApiClient(token).request("GET", "/api/mobile/workspace", null));
    JSONObject data = new ApiClient(token).request("POST", Errors.appendPair(new StringBuilder(), depositPath(storeId), "/review"), AppointmentRequestValidator.buildCommand(new JSONObject(requestBody)));
    if (!token.equals(token())) {
      ErrorReporter.stateError("account_required");
      return null;
    }
    return data;
  }

    /**
     * Loads deposits for one appointment with a search of at most 160 characters and a
     * non-negative offset. The reply must report depositProtocol 1 and repeat the same store and
     * appointment ids, or it is treated as scope_mismatch.
     */
    private JSONObject depositDataBody(String storeId, String appointmentId, int offset, String query) throws UnsupportedEncodingException {
    String token = token();
    AppointmentRequestValidator.requireDepositScope(storeId, new ApiClient(token).request("GET", "/api/mobile/workspace", null));
    if (!InventoryRequests.isUuid(appointmentId) || offset < 0 || query.length() > 160) {
      Logger2.argumentError("invalid_request");
      return null;
    }
    JSONObject data = new ApiClient(token).request("GET", depositPath(storeId) + "?appointmentId=" + appointmentId + "&q=" + URLEncoder.encode(query, "UTF-8") + "&offset=" + offset, null);
    if (data.optInt("depositProtocol") != 1) {
      ErrorReporter.stateError("server_update_required");
      return null;
    }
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

    /**
     * Loads the store-wide deposit directory. It works like depositDataBody, but only the store id
     * is repeated in the reply and checked.
     */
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

    /**
     * Reviews a deposit change on the server and reconciles the request with that review. It then
     * queues the request under appointment_deposit_ plus its action and sends it.
     */
    private JSONObject depositActionBody(String storeId, String requestBody) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    synchronized (transport) {
      String token = token();
      JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
      AppointmentRequestValidator.requireDepositScope(storeId, workspace);
      JSONObject request = new JSONObject(requestBody);
      String path = depositPath(storeId) + "/review";
      JSONObject review = new ApiClient(token).request("POST", path, AppointmentRequestValidator.buildCommand(request));
      JSONObject payload = AppointmentRequestValidator.reconcileRequest(storeId, workspace, request, review);
      String userId = workspace.getJSONObject("user").getString("id"), requestId = payload.getString("requestId");
      if (pending.getRequest(userId, requestId) != null) throw new IllegalStateException("request_pending");
      if (!token.equals(token())) throw new IllegalStateException("account_required");
      pending.enqueue(userId, "appointment_deposit_" + payload.getString("action"), requestId, depositPath(storeId), storeId, payload);
      return sendPurchase(token, workspace, pending.getRequest(userId, requestId), true);
    }
  }

    /**
     * Sends items to the kitchen for a table. The table's open order comes from the live table
     * list: the last order with that tableId wins, and an empty tableId or no match leaves it
     * null.
     */
    private JSONObject kitchenBody(String requestBody) throws JSONException, ApiException {
    engine.requireUnlockedWithPermission("pos.sell");
    String userId = engine.currentUserId();
    JSONObject payload = new JSONObject(requestBody);
    JSONObject table = null;
    synchronized (transport) {
      JSONArray orders = registerGet("/api/register/tables").getJSONArray("orders");
      String tableId = payload.optString("tableId");
      for (int i = 0; i < orders.length(); i++) if (!tableId.isEmpty() && tableId.equals(orders.getJSONObject(i).optString("tableId"))) table = orders.getJSONObject(i);
      synchronized (engine) {
        engine.requireIdentity(userId);
        return engine.sendToTable(payload, table);
      }
    }
  }

    /**
     * Starts a sale linked to an appointment, looked up in that date's list, or, for any other
     * type, to a table order, with the given items.
     */
    private JSONObject linkedDraftBody(String type, String date, String saleId, String itemsJson) throws JSONException, ApiException {
    engine.requireUnlockedWithPermission("pos.sell");
    String userId = engine.currentUserId();
    JSONObject sale;
    synchronized (transport) {
      sale = OrderActions.findItemById(saleId, registerGet("appointment".equals(type) ? "/api/register/appointments?date=" + ApiClient.encode(date) : "/api/register/tables").getJSONArray("appointment".equals(type) ? "appts" : "orders"));
    }
    synchronized (engine) {
      engine.requireIdentity(userId);
      engine.startLinkedSale(type, sale, new JSONArray(itemsJson));
      return engine.snapshot(api.hasDeviceCookie());
    }
  }

    /**
     * Loads one management list or record. type picks the endpoint and permission, id is optional,
     * optionsJson holds range, paging and filters, and an empty storeId means all stores. The
     * workspace comes from cachedWorkspace, so the checks may use data up to a minute old.
     */
    private JSONObject managementDataBody(String type, String id, String optionsJson, String storeId) throws JSONException, ApiException {
    String token = token();
    JSONObject workspace = cachedWorkspace(token), options = new JSONObject(optionsJson);
    // Report ids are lower-case slugs of up to 80 characters; other ids have the 36-character UUID
    // shape. An empty id asks for the list.
    if (!id.isEmpty() && ("reports".equals(type) ? !id.matches("[a-z0-9_-]{1,80}") : !id.matches("[0-9a-fA-F-]{36}"))) { Logger2.argumentError("invalid_id"); return null; }
    // Products are only listed here, not fetched by id.
    if ("products".equals(type) && !id.isEmpty()) { Logger2.argumentError("unknown_module"); return null; }
    // Each module needs its own view permission, and an unknown type is refused.
    String permission; switch (type) { case "po": permission = "inventory.view"; break; case "staff": case "reports": permission = "reports.view"; break; case "products": permission = "products.view"; break; case "customers": permission = "customers.view"; break; default: Logger2.argumentError("unknown_module"); return null; }
    // products is also allowed with inventory.view instead of products.view.
    if (!PermissionChecker.hasPermission(permission, workspace) && (!"products".equals(type) || !PermissionChecker.hasPermission("inventory.view", workspace))) {
      ErrorReporter.stateError("permission_denied");
      return null;
    }
    // An empty storeId stands for all stores and is passed on as null.
    String selected = storeId.isEmpty() ? null : storeId;
    if (!PermissionChecker.canAccessStore(selected, workspace)) {
      ErrorReporter.stateError("scope_mismatch");
      return null;
    }
    // The range defaults to today and must be one of five fixed values.
    String range = options.optString("range", "today");
    if (!Arrays.asList("today", "yesterday", "7d", "30d", "month").contains(range)) { Logger2.argumentError("invalid_range"); return null; }
    String path = "/api/mobile/" + type;
    // A record path is type/id, and the product list uses /list. For example, type staff with id X
    // gives /api/mobile/staff/X.
    if (!id.isEmpty()) path = Errors.joinTriple(path, "/", id);
    else if ("products".equals(type)) path = path + "/list";
    String query = "?range=" + range + (selected == null ? "" : "&store=" + ApiClient.encode(selected));
    if ("products".equals(type)) {
      // A product list across all stores needs the all-stores right.
      if (selected == null && !PermissionChecker.canViewAllStores(workspace)) {
        ErrorReporter.stateError("scope_mismatch");
        return null;
      }
      // The product paging offset defaults to 0 and must stay between 0 and 100000.
      int offset = options.optInt("offset", 0);
      if (offset < 0 || offset > 100000) { Logger2.argumentError("invalid_offset"); return null; }
      query = query + "&offset=" + offset;
    }
    // Products and customers also take a trimmed search text.
    if ("products".equals(type) || "customers".equals(type)) query = query + "&q=" + ApiClient.encode(options.optString("q").trim());
    if ("products".equals(type)) {
      String stock = options.optString("stock", "");
      if (!stock.isEmpty()) {
        // The stock filter may be empty, out or low; the category filter may be empty or a
        // UUID-shaped id.
        if (!Arrays.asList("out", "low").contains(stock)) { Logger2.argumentError("bad_stock"); return null; }
        query = Errors.joinTriple(query, "&stock=", stock);
      }
      String category = options.optString("cat", "");
      if (!category.isEmpty()) {
        if (!category.matches("[0-9a-fA-F-]{36}")) { Logger2.argumentError("bad_category"); return null; }
        query = Errors.joinTriple(query, "&cat=", category);
      }
    }
    // Customers show either the debt tab or all customers.
    if ("customers".equals(type)) query = query + "&tab=" + ("debt".equals(options.optString("tab")) ? "debt" : "all");
    if ("po".equals(type)) {
      // Purchase orders are filtered by status, which defaults to open.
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
      // Cost is removed from each product item unless the user has cost.view.
      if ("products".equals(type) && !PermissionChecker.hasPermission("cost.view", workspace)) {
        JSONArray items = data.optJSONArray("items");
        for (int index = 0; items != null && index < items.length(); index++) items.getJSONObject(index).remove("cost");
      }
      return data;
    } catch (ApiException error) {
      // A 401 clears the account session before the error is passed on.
      if (error.statusCode == 401) account.clear();
      throw error;
    }
  }

    /**
     * Opens the management home. It refuses while MFA is pending, loads and caches the workspace,
     * and picks the store scope; where the user may see reports for that scope, it adds today's
     * summary.
     */
    private JSONObject managementBody(String storeId) throws JSONException, ApiException {
    String token;
    JSONObject workspace;
    token = token();
    try {
      try {
        // securitySnapshot and the request helper throw ApiException without declaring it.
        if (false) throw (ApiException) null;
        if (securitySnapshot(token).optBoolean("mfaPending")) throw new IllegalStateException("mfa_pending");
      } catch (ApiException error) {
        // A 404 from the security snapshot is let through; any other API error is passed on.
        if (error.statusCode != 404) throw error;
      }
      workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
      // Caching here lets managementDataBody reuse this workspace for up to a minute.
      rememberWorkspace(token, workspace);
      // Only workspace schema version 1 is accepted.
      if (workspace.optInt("schemaVersion") != 1) throw new IllegalStateException("unsupported_schema");
      // resolveStore turns the requested store, or null, into the scope used below; a null scope
      // means all stores.
      String scopedStore = PermissionChecker.resolveStore(storeId.isEmpty() ? null : storeId, workspace);
      JSONObject result = new JSONObject().put("workspace", workspace).put("storeId", scopedStore == null ? JSONObject.NULL : scopedStore);
      if (PermissionChecker.hasPermission("reports.view", workspace) && (scopedStore != null || PermissionChecker.canViewAllStores(workspace))) {
        String path = "/api/mobile/summary?range=today".concat(scopedStore == null ? "" : "&store=" + ApiClient.encode(scopedStore));
        JSONObject summary = new ApiClient(token).request("GET", path, null);
        // The summary must have kpis and, when one store is selected, must repeat that store. Net
        // and profit must be finite, so NaN or infinity is rejected as invalid_summary.
        if (summary.optJSONObject("kpis") == null || scopedStore != null && !scopedStore.equals(summary.optString("storeId"))) throw new IllegalStateException("scope_mismatch");
        if (!Double.isFinite(summary.getJSONObject("kpis").getJSONObject("net").getDouble("value")) || !Double.isFinite(summary.getJSONObject("kpis").getJSONObject("profit").getDouble("value"))) throw new IllegalStateException("invalid_summary");
        result.put("summary", summary);
      }
      return result;
    } catch (ApiException error) {
      if (error.statusCode == 401) account.clear();
      throw error;
    }
  }

    /**
     * Issues an e-tax invoice for a sale with buyer details from the request.
     */
    private JSONObject etaxIssueBody(String orderId, String requestBody) throws JSONException, ApiException {
    engine.requireUnlockedWithPermission("pos.sell");
    String userId = engine.currentUserId();
    JSONObject boot = store.getBoot(), buyerInput = new JSONObject(requestBody);
    JsonValidation.requireEtaxEnabled(boot);
    if (!InventoryRequests.isUuid(orderId)) { Logger2.argumentError("invalid_id"); return null; }
    if (!InventoryRequests.isUuid(userId)) { ErrorReporter.stateError("pin_required"); return null; }
    // Buyer fields are read with length caps: tin 40, name 300, phone 50 and address 500
    // characters.
    String tin = JsonValidation.readLimitedString(buyerInput, "tin", 40), name = JsonValidation.readLimitedString(buyerInput, "name", 300), phone = JsonValidation.readLimitedString(buyerInput, "phone", 50), address = JsonValidation.readLimitedString(buyerInput, "address", 500);
    // Example: tin "12-345" has the digits "12345", only five, so it is refused; "123-456" passes.
    if (tin.replaceAll("[^0-9]", "").length() < 6) { Logger2.argumentError("etax_tin_invalid"); return null; }
    if (name.isEmpty()) { Logger2.argumentError("etax_name_required"); return null; }
    JSONObject buyer = Errors.jsonOf("name", name, "tin", tin);
    // Phone and address are sent only when they are present.
    if (!phone.isEmpty()) buyer.put("phone", phone);
    if (!address.isEmpty()) buyer.put("address", address);
    JSONObject payload = Errors.jsonOf("saleId", orderId, "userId", userId).put("buyer", buyer);
    synchronized (transport) {
      JSONObject result = registerPost("/api/register/etax", payload), invoice = result.optJSONObject("invoice");
      // The reply must be ok and carry an invoice with a non-empty etaxNumber.
      if (!result.optBoolean("ok") || invoice == null || invoice.optString("etaxNumber").isEmpty()) throw new IllegalStateException("invalid_acknowledgement");
      engine.requireIdentity(userId);
      return result;
    }
  }

    /**
     * Loads a customer order into the cart for delivery. Auth state is refreshed from bootstrap,
     * and identity and the sell permission are checked again against it before the order is
     * fetched.
     */
    private JSONObject customerOrderDraftBody(String orderId) throws JSONException, ApiException {
    synchronized (transport) {
      engine.requireUnlockedWithPermission("pos.sell");
      String userId = engine.currentUserId();
      if (!InventoryRequests.isUuid(orderId)) throw new IllegalArgumentException("invalid_id");
      JSONObject boot = registerGet("/api/register/bootstrap");
      synchronized (engine) {
        engine.updateAuthState(boot);
        engine.requireIdentity(userId);
        engine.requireUnlockedWithPermission("pos.sell");
      }
      JSONObject review = registerGet("/api/register/orders?review=" + ApiClient.encode(orderId));
      // The reviewed order must be the one that was asked for.
      if (!orderId.equals(review.getJSONObject("order").optString("id"))) throw new IllegalStateException("scope_mismatch");
      synchronized (engine) {
        engine.requireIdentity(userId);
        String customerId = review.getJSONObject("order").optString("customerId", "");
        // The order's customerId, or an empty string, goes with the review; no visit key is
        // passed.
        engine.loadDeliveryOrder(customerId, review, null);
        return engine.snapshot(api.hasDeviceCookie());
      }
    }
  }

    /**
     * Lists customer orders for the signed-in user. The query may be up to 100 characters and the
     * offset 0 to 1,000,000; auth state is refreshed first and the reply is checked against that
     * bootstrap.
     */
    private JSONObject customerOrdersBody(String query, int offset) throws JSONException, ApiException {
    synchronized (transport) {
      engine.requireUnlockedWithPermission("pos.sell");
      String userId = engine.currentUserId();
      if (query.length() > 100 || offset < 0 || offset > 1000000) throw new IllegalArgumentException("invalid_request");
      JSONObject boot = registerGet("/api/register/bootstrap");
      synchronized (engine) {
        engine.updateAuthState(boot);
        engine.requireIdentity(userId);
        engine.requireUnlockedWithPermission("pos.sell");
      }
      JSONObject orders = registerGet("/api/register/orders?q=" + ApiClient.encode(query) + "&offset=" + offset + "&userId=" + ApiClient.encode(userId));
      OrderListValidator.validateOrderListResponse(orders, boot);
      engine.requireIdentity(userId);
      return orders;
    }
  }

    /**
     * Searches customers, falling back to the cache when the server cannot be reached. Afterwards
     * it checks that the same staff member with pos.sell is still signed in.
     */
    private JSONObject customersBody(String query) throws JSONException, ApiException {
    engine.requireUnlockedWithPermission("pos.sell");
    String userId = engine.currentUserId();
    JSONObject rows;
    synchronized (transport) {
      rows = customerRows(query);
    }
    engine.requireIdentity(userId);
    engine.requireUnlockedWithPermission("pos.sell");
    return rows;
  }

  /**
   * Loads online orders with the store, status, channel and limit filters, plus this user's
   * pending online order requests. It needs the online store feature and onlineOrderProtocol 1.
   */
  private JSONObject onlineOrderData(String store, String status, String channel, int limit) throws JSONException {
    synchronized (transport) {
      String account = token();
      var workspace = new ApiClient(account).request("GET", "/api/mobile/workspace", null);
      OnlineOrders.requireOnlineStoreFeature(workspace);
      var data = new ApiClient(account).request("GET", OnlineOrders.buildOnlineOrdersUrl(limit, store, status, channel), null);
      if (data.optInt("onlineOrderProtocol") != 1) throw new IllegalStateException("server_update_required");
      var userId = workspace.getJSONObject("user").getString("id");
      var requests = pending.listRequests(userId);
      var ids = new JSONArray();
      for (var i = 0; i < requests.length(); i += 1) {
        var row = requests.getJSONObject(i);
        if (row.getString("action").startsWith("online_order_")) ids.put(new JSONObject().put("requestId", row.getString("requestId")).put("action", row.getString("action")).put("createdAt", row.getString("createdAt")));
      }
      if (!account.equals(token())) throw new IllegalStateException("account_required");
      return data.put("requests", ids);
    }
  }

  /**
   * Runs a live operation: appointment changes, kitchen call-done or item availability, a table QR
   * code, or a restaurant command. id holds the JSON payload and action the operation name;
   * permissions are checked before and again under transport.
   */
  private JSONObject operation(String id, String action) throws JSONException, ApiException {
    var payload = new JSONObject(id);
    if ("appointment".equals(action)) engine.requireUnlockedWithPermission("appointments.view");
    else engine.requireAnyPermission("restaurant.tables", "pos.sell");
    var userId = engine.currentUserId();
    synchronized (transport) {
      if ("appointment".equals(action)) {
        engine.requireUnlockedWithPermission("appointments.view");
        var command = payload.getString("action");
        // Eight appointment commands are known, and five of them also need appointments.manage.
        if (!Arrays.asList("arrive", "start", "done", "confirm", "no_show", "cancel", "reopen", "walk_in").contains(command)) throw new IllegalArgumentException("unknown_command");
        if (Arrays.asList("confirm", "no_show", "cancel", "reopen", "walk_in").contains(command)) engine.requireUnlockedWithPermission("appointments.manage");
        // The payload is marked with the signed-in user before it is posted.
        payload.put("userId", userId);
        var result = registerPost("/api/register/appointments", payload);
        engine.requireIdentity(userId);
        return result;
      }
      if ("call_done".equals(action) || "unavailable".equals(action)) {
        engine.requireAnyPermission("restaurant.tables", "pos.sell");
        var command = new JSONObject().put("action", action);
        // call_done sends the call id; unavailable sends the product id and its boolean value.
        if ("call_done".equals(action)) command.put("id", payload.getString("id"));
        else command.put("productId", payload.getString("id")).put("value", payload.getBoolean("value"));
        return registerPost("/api/register/restaurant-live", command);
      }
      // The server returns the table's QR URL, which is drawn into a 600 by 600 PNG and returned
      // as a data URI under image.
      if ("qr".equals(action)) {
        engine.requireAnyPermission("restaurant.tables", "pos.sell");
        var res = registerPost("/api/register/table-qr", new JSONObject().put("tableId", payload.getString("id")));
        var matrix = QrEncoder.encode(600, 600, res.getString("url"));
        var bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        for (var y = 0; y < 600; y += 1) for (var x = 0; x < 600; x += 1) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        var output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        bitmap.recycle();
        return res.put("image", "data:image/png;base64," + Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP));
      }
      // Any other action is a restaurant command run against the current table list.
      var live = registerGet("/api/register/tables");
      synchronized (engine) {
        engine.requireIdentity(userId);
        return new JSONObject().put("state", engine.restaurantCommand(action, payload, live));
      }
    }
  }

  /**
   * Loads the live board. Service businesses get the appointments for the given date; other
   * businesses get the tables plus restaurant-live data under live.
   */
  private JSONObject operations(String range) throws JSONException, ApiException {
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
    // Each order row gets a fingerprint from OrderActions; rows without an orders array are left
    // unchanged.
    for (var i = 0; rows != null && i < rows.length(); i += 1) rows.getJSONObject(i).put("fingerprint", OrderActions.orderFingerprint(rows.getJSONObject(i)));
    return value;
  }

  /**
   * Pairs the register using a six-digit code and a device name.
   */
  private JSONObject pair(String code, String device) throws JSONException, ApiException {
    if (!code.matches("[0-9]{6}")) { Logger2.reject("code_invalid"); return null; }
    synchronized (transport) {
      // The second argument is true when any local data exists: outbox items, an open shift, a
      // cart, parked carts, history or refunds.
      registerPost("/api/register/pair", PairingPayload.build(store.getBoot(), store.getOutbox().length() > 0 || store.getShift() != null || store.getCart() != null || store.getParkedCarts().length() > 0 || store.getHistory().length() > 0 || store.getRefunds().length() > 0).put("code", code).put("name", device));
      // Bootstrap is fetched through api directly rather than registerGet.
      engine.updateAuthState(api.request("GET", "/api/register/bootstrap", null));
    }
    return engine.snapshot(true);
  }

  /**
   * Signs a staff member in with a PIN of 4 to 6 digits. The staff row must be in the cached boot,
   * and the server checks the PIN with purpose login and must answer ok for the same user.
   */
  private JSONObject pin(String pin, String userId, int generation) throws JSONException, ApiException {
    if (!pin.matches("[0-9]{4,6}")) { Logger2.reject("wrong_pin"); return null; }
    var boot = store.getBoot();
    var staff = boot == null ? null : boot.optJSONArray("staff");
    JSONObject row = null;
    // The last staff row with that id wins; no row gives identity_changed.
    for (var i = 0; staff != null && i < staff.length(); i += 1) if (Errors.fieldEquals(staff, i, "id", userId)) row = staff.getJSONObject(i);
    if (row == null) { ErrorReporter.raise("identity_changed"); return null; }
    JSONObject result;
    synchronized (transport) {
      result = registerPost("/api/register/pin", new JSONObject().put("userId", userId).put("pin", pin).put("purpose", "login"));
    }
    if (!result.optBoolean("ok") || !userId.equals(result.optString("userId", userId))) {
      ErrorReporter.raise(result.optString("error", "wrong_pin"));
      return null;
    }
    // A newer PIN attempt or a torn-down module cancels this one.
    if (generation != pinGeneration || invalidated) { ErrorReporter.raise("pin_cancelled"); return null; }
    // The staff row's pinEpoch is passed to the engine together with the row.
    engine.loginWithPin(row.optString("pinEpoch"), row);
    return engine.snapshot(api.hasDeviceCookie());
  }

  /**
   * Starts a van check-in. The update is validated against the store, then location work continues
   * on the UI thread through PosUiTask. Errors before that reject the promise unless the module
   * has been invalidated.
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
      if (!invalidated) promise.reject(error.getMessage(), error.getMessage());
    }
  }

    /**
     * Opens the system photo picker from API 33, otherwise a content chooser for images, with
     * request code 882. If it cannot start, the busy marker is cleared so a new pick is allowed.
     */
    private void pickImage(Activity activity, Promise resolve) {
    try {
      var intent = Build.VERSION.SDK_INT >= 33 ? new Intent(MediaStore.ACTION_PICK_IMAGES) : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
      activity.startActivityForResult(intent, 882);
    } catch (Exception ignored) {
      photoPicker = null;
      resolve.reject("picker_unavailable", "picker_unavailable");
    }
  }

  /**
   * Handles the draft outlet: save stores it, discard clears it and deletes its photo file, submit
   * queues a van_outlet request and read changes nothing. Any other action is unknown_command, and
   * every accepted action returns the draft preview and the register state.
   */
  private JSONObject posOutlet(String action, String payload) throws IOException, JSONException {
    synchronized (transport) {
    synchronized (engine) {
      engine.requireUnlockedWithPermission("pos.sell");
      if ("save".equals(action)) VanOutletDrafts.saveDraft(store, new JSONObject(payload));
      else if ("discard".equals(action)) {
        // The draft is read before it is cleared, so its photo file name is still known for
        // deletion.
        var draft = VanOutletDrafts.loadDraft(store);
        store.setOutletDraft(VanOutletDrafts.draftKey(store), null);
        VanPhotoHelper.deletePhotoFile(new File(getReactApplicationContext().getFilesDir(), "van-photos"), draft.optString("photoFile"));
      } else if ("submit".equals(action)) store.queueVanRequest("van_outlet", VanOutletDrafts.buildSubmission(store, Instant.now().toString()));
      else if (!"read".equals(action)) throw new IllegalArgumentException("unknown_command");
      return new JSONObject().put("draft", VanOutletDrafts.loadDraftPreview(store)).put("state", engine.snapshot(api.hasDeviceCookie()));
    }
    }
  }

    /**
     * Saves a location fix and the current time on the outlet draft for customerId. It is refused
     * if the signed-in user changed or the van data is stale.
     */
    private JSONObject posOutletLocation(String userId, Location location, String customerId) throws JSONException {
    synchronized (transport) {
    synchronized (engine) {
      engine.requireUnlockedWithPermission("pos.sell");
      engine.requireIdentity(userId);
      if (VanSaleUtils.loadVanState(store).optBoolean("stale")) throw new IllegalStateException("van_refresh_required");
      var position = new JSONObject();
      VanStore.putLocation(position, location);
      VanOutletDrafts.updateDraftLocation(store, customerId, position, Instant.now().toString());
      return new JSONObject().put("draft", VanOutletDrafts.loadDraftPreview(store));
    }
    }
  }

  /**
   * Continues after a location fix. Nothing happens after invalidate, a null fix is rejected, and
   * otherwise the save is queued on the network pool.
   */
  private void posOutletLocationReady(Promise promise, String userId, String customerId, Location location) {
    if (invalidated) return;
    if (location == null) { promise.reject("location_unavailable", "location_unavailable"); return; }
    run(network, promise, new LocationCallback(this, userId, location, customerId, 0));
  }

    /**
     * Asks for a location fix when permission is held. The callback carries the user and customer
     * ids forward.
     */
    private void posOutletLocationPermission(Activity activity, Promise promise, String userId, String customerId) {
    if (!VanStore.hasLocationPermission(activity)) { promise.reject("location_permission", "location_permission"); return; }
    VanStore.requestLocation(activity, new LocationCallback(this, promise, userId, customerId));
  }

    /**
     * Continues a check-in after a location fix in the same way posOutletLocationReady does.
     */
    private void posCheckinLocated(Promise promise, String userId, JSONObject update, Location location) {
    if (invalidated) return;
    if (location == null) { promise.reject("location_unavailable", "location_unavailable"); return; }
    run(network, promise, new LocationCallback(this, userId, location, update, 3));
  }

    /**
     * Asks for a check-in location fix when permission is held, carrying the user id and update
     * forward.
     */
    private void posCheckinPermission(Activity activity, Promise promise, String userId, JSONObject update) {
    if (!VanStore.hasLocationPermission(activity)) { promise.reject("location_permission", "location_permission"); return; }
    VanStore.requestLocation(activity, new LocationCallback(this, promise, userId, update));
  }

  /**
   * Records the check-in with its position and the current time, then returns the register state.
   */
  private JSONObject posCheckinResult(String userId, Location location, JSONObject update) throws JSONException {
    synchronized (transport) {
    synchronized (engine) {
      engine.requireUnlockedWithPermission("pos.sell");
      engine.requireIdentity(userId);
      var position = new JSONObject();
      VanStore.putLocation(position, location);
      CheckinHelper.record(store, update, position, Instant.now().toString());
      return engine.snapshot(api.hasDeviceCookie());
    }
    }
  }

  /**
   * Lists this user's pending van requests with their store value, which is the van id for van
   * actions. It needs inventory.view.
   */
  private JSONObject vanRequests() throws JSONException {
    String account = token();
    var workspace = new ApiClient(account).request("GET", "/api/mobile/workspace", null);
    if (!PermissionChecker.hasPermission("inventory.view", workspace)) { ErrorReporter.raise("permission_denied"); return null; }
    var userId = workspace.getJSONObject("user").getString("id");
    var drafts = pending.listRequests(userId); var ids = new JSONArray();
    for (var i = 0; i < drafts.length(); i += 1) {
      var row = drafts.getJSONObject(i);
      if (row.getString("action").startsWith("van_")) ids.put(new JSONObject().put("requestId", row.getString("requestId")).put("store", row.getString("store")).put("action", row.getString("action")).put("createdAt", row.getString("createdAt")));
    }
    return new JSONObject().put("requests", ids);
  }

  /**
   * Loads a customer order for delivery at a van stop. The van session supplies the date, the
   * visit key links the sale to the visit, and the stop's customerId is used.
   */
  private JSONObject posDelivery(String id, String routeId, String customerId) throws JSONException, ApiException {
    JSONObject value;
    synchronized (transport) {
      engine.requireUnlockedWithPermission("pos.sell");
    var userId = engine.currentUserId();
      if (!InventoryRequests.isUuid(id)) throw new IllegalArgumentException("invalid_id");
      var session = VanSaleUtils.loadVanState(store);
      var selection = new JSONObject().put("routeId", routeId).put("customerId", customerId).put("date", session.getString("date"));
      var token = VanSaleUtils.buildVisitKey(session, selection);
      var stop = VanSaleUtils.findStop(session, selection);
      var boot = registerGet("/api/register/bootstrap");
      var live = registerGet("/api/register/orders?review=" + ApiClient.encode(id));
      synchronized (engine) {
        engine.updateAuthState(boot);
        engine.requireIdentity(userId);
        engine.loadDeliveryOrder(stop.getString("customerId"), live, token);
        value = engine.snapshot(api.hasDeviceCookie());
      }
    }
    return value;
  }

  /**
   * Queues and sends a purchase order approval or rejection. The pending action is
   * po_approval_approve or po_approval_reject, depending on the approve flag of the built request.
   */
  private JSONObject poApprovalAction(String payload) throws IOException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    JSONObject value;
    synchronized (transport) {
      String account = token();
      var workspace = new ApiClient(account).request("GET", "/api/mobile/workspace", null);
      var input = new JSONObject(payload);
      PurchaseApprovalBuilder.requireApproverPermission(workspace);
      var request = PurchaseApprovalBuilder.buildApprovalResponse(workspace, input, new ApiClient(account).request("GET", "/api/mobile/po-approvals", null));
      var userId = workspace.getJSONObject("user").getString("id");
      var requestId = request.getString("requestId");
      if (pending.getRequest(userId, requestId) != null) throw new IllegalStateException("request_pending");
      if (!account.equals(token())) throw new IllegalStateException("account_required");
      pending.enqueue(userId, "po_approval_".concat(request.getBoolean("approve") ? "approve" : "reject"), requestId,
          "/api/mobile/po-approvals", input.getString("storeId"), request);
      value = sendPurchase(account, workspace, pending.getRequest(userId, requestId), true);
    }
    return value;
  }

    /**
     * Loads purchase orders awaiting approval and this user's pending approval requests. It needs
     * poApprovalProtocol 1.
     */
    private JSONObject poApprovalData() throws JSONException {
    synchronized (transport) {
      String account = token();
      var workspace = new ApiClient(account).request("GET", "/api/mobile/workspace", null);
      PurchaseApprovalBuilder.requireApproverPermission(workspace);
      var data = new ApiClient(account).request("GET", "/api/mobile/po-approvals", null);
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
   * Lists pending purchase order requests whose path is /api/mobile/po or under it, limited to
   * stores the user can access.
   */
  private JSONObject pendingPurchases() throws JSONException {
    String account = token();
    var workspace = new ApiClient(account).request("GET", "/api/mobile/workspace", null);
    var userId = workspace.getJSONObject("user").getString("id");
    var draft = pending.listRequests(userId); var ids = new JSONArray();
    for (var i = 0; i < draft.length(); i += 1) {
      var row = draft.getJSONObject(i);
      if ((row.getString("path").equals("/api/mobile/po") || row.getString("path").startsWith("/api/mobile/po/")) && PermissionChecker.canAccessStore(row.getString("store"), workspace))
        ids.put(new JSONObject().put("requestId", row.getString("requestId")).put("action", row.getString("action")).put("store", row.getString("store")).put("createdAt", row.getString("createdAt")));
    }
    return new JSONObject().put("requests", ids);
  }

    /**
     * Lists pending payments for one customer by matching the exact payment path. It needs
     * customers.manage.
     */
    private JSONObject pendingCustomerPayments(String customerId) throws JSONException {
    String account = token();
    var workspace = new ApiClient(account).request("GET", "/api/mobile/workspace", null);
    if (!PermissionChecker.hasPermission("customers.manage", workspace)) { ErrorReporter.raise("permission_denied"); return null; }
    if (!InventoryRequests.isUuid(customerId)) { Logger2.reject("invalid_id"); return null; }
    var userId = workspace.getJSONObject("user").getString("id");
    var draft = pending.listRequests(userId); var ids = new JSONArray();
    for (var i = 0; i < draft.length(); i += 1) {
      var row = draft.getJSONObject(i);
      if (row.getString("path").equals("/api/mobile/customers/" + customerId + "/payment"))
        ids.put(new JSONObject().put("requestId", row.getString("requestId")).put("createdAt", row.getString("createdAt")));
    }
    return new JSONObject().put("requests", ids);
  }

    /**
     * Lists this user's pending appointment requests for one store after a read permission check.
     */
    private JSONObject pendingAppointments(String store) throws JSONException {
    String account = token();
    var workspace = new ApiClient(account).request("GET", "/api/mobile/workspace", null);
    AppointmentRequests.requirePermission(workspace, store, false);
    var userId = workspace.getJSONObject("user").getString("id");
    var draft = pending.listRequests(userId); var ids = new JSONArray();
    for (var i = 0; i < draft.length(); i += 1) {
      var row = draft.getJSONObject(i);
      if (row.optString("action").startsWith("appointment_") && store.equals(row.optString("store")))
        ids.put(new JSONObject().put("requestId", row.getString("requestId")).put("createdAt", row.getString("createdAt")));
    }
    if (!account.equals(token())) { ErrorReporter.raise("account_required"); return null; }
    return new JSONObject().put("requests", ids);
  }

    /**
     * Lists this user's pending staff requests after the staff permission check.
     */
    private JSONObject pendingStaff() throws JSONException {
    String account = token();
    var workspace = new ApiClient(account).request("GET", "/api/mobile/workspace", null);
    StaffRequestValidator.checkStaffPermission(workspace);
    var userId = workspace.getJSONObject("user").getString("id");
    var draft = pending.listRequests(userId); var ids = new JSONArray();
    for (var i = 0; i < draft.length(); i += 1) {
      var row = draft.getJSONObject(i);
      if (row.optString("action").startsWith("staff_")) ids.put(new JSONObject().put("requestId", row.getString("requestId")).put("action", row.getString("action")).put("createdAt", row.getString("createdAt")));
    }
    if (!account.equals(token())) { ErrorReporter.raise("account_required"); return null; }
    return new JSONObject().put("requests", ids);
  }

    /**
     * Lists pending product requests for stores the user can access. An empty store is checked as
     * null.
     */
    private JSONObject pendingProducts() throws JSONException {
    String account = token();
    var workspace = new ApiClient(account).request("GET", "/api/mobile/workspace", null);
    var userId = workspace.getJSONObject("user").getString("id");
    var draft = pending.listRequests(userId); var ids = new JSONArray();
    for (var i = 0; i < draft.length(); i += 1) {
      var row = draft.getJSONObject(i);
      if (row.getString("action").startsWith("product_") && PermissionChecker.canAccessStore(row.getString("store").isEmpty() ? null : row.getString("store"), workspace))
        ids.put(new JSONObject().put("requestId", row.getString("requestId")).put("action", row.getString("action")).put("createdAt", row.getString("createdAt")));
    }
    return new JSONObject().put("requests", ids);
  }

    /**
     * Starts a location fix for the outlet draft. It checks pos.sell, fresh van data and that
     * draftId is the current draft, then continues on the UI thread.
     */
    private void posOutletLocationWork(String draftId, Promise promise) {
    try {
      engine.requirePermission("pos.sell");
      String userId = engine.currentUserId();
      if (VanSaleUtils.loadVanState(store).optBoolean("stale")) throw new IllegalStateException("van_refresh_required");
      if (!draftId.equals(VanOutletDrafts.loadDraft(store).optString("id"))) throw new IllegalStateException("draft_missing");
      Activity activity = getCurrentActivity();
      if (activity == null) throw new IllegalStateException("location_unavailable");
      activity.runOnUiThread(new PosUiTask(this, activity, promise, userId, draftId, 15));
    } catch (Exception err) {
      if (!invalidated) promise.reject(err.getMessage(), err.getMessage());
    }
  }

    /**
     * Finishes a van photo capture. After invalidate the file is deleted and the promise is left
     * alone; an error code rejects the promise; no file means the pick was cancelled.
     */
    private void savePhotoResult(Promise promise, String tokenAtStart, String command, JSONObject preInput, File file, String errorCode) {
    if (invalidated) {
      if (file != null) file.delete();
      return;
    }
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
          // The user id captured as tokenAtStart must still be the signed-in user, so a photo is
          // not stored for someone else.
          engine.requireIdentity(tokenAtStart);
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

    /**
     * Runs on the UI thread. The picker result comes back through ImagePickerCallback with
     * everything savePhotoResult needs.
     */
    private void launchPhotoPicker(Activity activity, boolean camera, Promise promise, String tokenAtStart, String command, JSONObject preInput) {
    try {
      visitPhotos.launch(activity, camera, new ImagePickerCallback(this, promise, tokenAtStart, command, preInput));
    } catch (Exception err) {
      promise.reject(err.getMessage(), err.getMessage());
    }
  }

    /**
     * Validates the van command before the camera or gallery opens, and captures the signed-in
     * user id so savePhotoResult can confirm it later.
     */
    private void photoCaptureWork(String inputJson, String command, boolean camera, Promise promise) {
    try {
      engine.requirePermission("pos.sell");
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

    /**
     * Turns van tracking on or off. Turning it on needs fresh van data with tracking enabled,
     * vanTrackingProtocol 1, and an activity with location permission; turning it off skips these
     * checks.
     */
    private JSONObject posTrackingWork(boolean enabled) throws JSONException {
    synchronized (transport) {
      synchronized (engine) {
        engine.requirePermission("pos.sell");
        if (enabled) {
          JSONObject van = VanSaleUtils.loadVanState(store);
          if (van.optBoolean("stale") || !van.optBoolean("tracking") || van.optInt("vanTrackingProtocol") != 1) {
            throw new IllegalStateException("server_update_required");
          }
          Activity activity = getCurrentActivity();
          if (activity == null || !VanStore.hasLocationPermission(activity)) throw new IllegalStateException("location_permission");
        }
        store.setTrackingEnabled(enabled);
        ReactContext context = getReactApplicationContext();
        // The tracker refresh is posted to the UI queue thread once the new flag is saved.
        context.runOnUiQueueThread(new TrackingRefreshTask(tracking, 0));
        return VanSaleUtils.loadVanState(store).put("trackingPermission", VanStore.hasLocationPermission(getReactApplicationContext()));
      }
    }
  }

    /**
     * Returns the van state, optionally refreshed from the server first, with the current location
     * permission added.
     */
    private JSONObject posVanWork(boolean refresh) throws JSONException, ApiException {
    engine.requirePermission("pos.sell");
    String userId = engine.currentUserId();
    synchronized (transport) {
      if (refresh) {
        JSONObject van = registerGet("/api/register/van");
        synchronized (engine) {
          // The signed-in user must not have changed while the request was running.
          engine.requireIdentity(userId);
          store.saveVanCache(van);
        }
      }
      // Checked again even without a refresh, so the state belongs to the same signed-in user.
      engine.requireIdentity(userId);
      return VanSaleUtils.loadVanState(store).put("trackingPermission", VanStore.hasLocationPermission(getReactApplicationContext()));
    }
  }

    /**
     * Applies a local van command and returns the register state. The clear commands remove a
     * photo, check-in or survey draft; survey saves a response; sell puts the stop's customer on
     * the cart; visit and debt record an outcome.
     */
    private JSONObject posVanActionWork(String inputJson, String command) throws IOException, JSONException {
    synchronized (transport) {
      synchronized (engine) {
        engine.requirePermission("pos.sell");
        JSONObject input = new JSONObject(inputJson);
        if ("photoClear".equals(command)) {
          File photoDir = new File(getReactApplicationContext().getFilesDir(), "van-photos");
          VanPhotoHelper.validateVanCommand(store, "visit", input);
          JSONObject photo = VanPhotoHelper.findPhotoRecord(store, input);
          // The survey entry is cleared before the photo file is deleted, so the stored record no
          // longer names the file.
          store.setVanSurvey(VanPhotoHelper.buildPhotoKey(store, input), null);
          if (photo != null) VanPhotoHelper.deletePhotoFile(photoDir, photo.optString("photoFile"));
        } else if ("checkinClear".equals(command)) {
          CheckinHelper.validate(store, input);
          store.setVanSurvey(CheckinHelper.visitDraftKey(store, input), null);
        } else if ("surveyClear".equals(command)) {
          VanSaleUtils.clearVisitDraft(store, input);
        } else if ("survey".equals(command)) {
          VanSaleUtils.saveSurveyResponse(store, input);
        } else if ("sell".equals(command)) {
          JSONObject van = VanSaleUtils.loadVanState(store);
          if (van.optBoolean("stale")) throw new IllegalStateException("van_refresh_required");
          JSONObject stop = VanSaleUtils.findStop(van, input);
          // A copy of the stop becomes the customer, with id taken from customerId and arBalance
          // from ar, and the visit key goes with it.
          engine.setCustomer(new JSONObject(stop.toString()).put("id", stop.getString("customerId")).put("arBalance", stop.getDouble("ar")),
              VanSaleUtils.buildVisitKey(van, input));
        } else {
          if (!"visit".equals(command) && !"debt".equals(command)) throw new IllegalArgumentException("unknown_command");
          JSONObject actor = store.getUser();
          JSONObject change = VanSaleUtils.submitVisitOutcome(store, command, Instant.now().toString(), actor, input);
          // A visit outcome is queued as van_visit and a debt payment as ar_payment.
          store.queueVanRequest("debt".equals(command) ? "ar_payment" : "van_visit", change);
        }
        return engine.snapshot(api.hasDeviceCookie());
      }
    }
  }

    /**
     * Queues a van load request or receipt. Kind request gives van_load_request; any other kind
     * gives van_load_receive.
     */
    private JSONObject posVanLoadActionWork(String kind, String inputJson) throws JSONException {
    synchronized (transport) {
      synchronized (engine) {
        engine.requirePermission("pos.sell");
        JSONObject actor = store.getUser();
        JSONObject input = new JSONObject(inputJson);
        JSONObject change = VanLoadUtils.buildVanLoadPayload(store, kind, Instant.now().toString(), actor, input);
        store.queueVanRequest("request".equals(kind) ? "van_load_request" : "van_load_receive", change);
        return engine.snapshot(api.hasDeviceCookie());
      }
    }
  }

    /**
     * Handles van returns: review asks the server and saves the result, discard drops the saved
     * review, commit posts the return and queues it, and read only reports. The saved review and
     * the register state are returned.
     */
    private JSONObject posVanReturnWork(String inputJson, String command) throws JSONException, ApiException {
    synchronized (transport) {
      engine.requirePermission("pos.sell");
      String userId = engine.currentUserId();
      JSONObject input = new JSONObject(inputJson);
      if ("review".equals(command)) {
        JSONObject request = VanReturnCommands.buildReturnPayload(store, input);
        JSONObject review = registerPost("/api/register/returns", request);
        synchronized (engine) {
          engine.requireIdentity(userId);
          VanReturnCommands.submitReturn(store, request, review);
        }
      } else {
        JSONObject manager = null;
        if ("discard".equals(command)) {
          store.setReturnReview(null);
        } else if ("commit".equals(command)) {
          JSONObject review = VanReturnCommands.loadReturnDraft(store);
          // Commit must name the saved review's id, customer and route; otherwise the result is
          // draft_missing.
          if (!input.optString("reviewId").equals(review.optString("id")) || !review.has("id")
              || !input.optString("customerId").equals(review.optString("customerId"))
              || !input.optString("routeId").equals(review.optString("routeId"))) {
            throw new IllegalStateException("draft_missing");
          }
          // Auth state is refreshed before the return is posted, using the review's businessDate
          // as its date.
          engine.updateAuthState(registerGet("/api/register/bootstrap"));
          JSONObject result = registerPost("/api/register/returns",
              VanReturnCommands.buildReturnPayload(store, new JSONObject(review.toString()).put("date", review.getString("businessDate"))));
          String managerId = input.optString("managerId");
          String pin = input.optString("pin");
          if (!managerId.isEmpty()) {
            // Cash returns need a different staff member's approval with a PIN.
            JSONArray staff = store.getBoot().getJSONArray("staff");
            for (int i = 0; i < staff.length(); i++) {
              if (managerId.equals(staff.getJSONObject(i).optString("id"))) manager = staff.getJSONObject(i);
            }
            // The approver must differ from the user, have refund permission and give a PIN of 4
            // to 6 digits.
            if (managerId.equals(userId) || !VanReturnCommands.hasRefundPermission(manager) || !pin.matches("[0-9]{4,6}")) {
              throw new IllegalStateException("return_cash_forbidden");
            }
            JSONObject approval = registerPost("/api/register/pin",
                new JSONObject().put("userId", managerId).put("pin", pin).put("purpose", "approve"));
            if (!approval.optBoolean("ok") || !managerId.equals(approval.optString("userId", managerId))) {
              throw new IllegalStateException("wrong_pin");
            }
          }
          // The return is queued only if the same user is still signed in after the server calls.
          synchronized (engine) {
            engine.requireIdentity(userId);
            store.queueVanRequest("van_return",
                VanReturnCommands.buildReturnRecord(store, input.getString("reviewId"), Instant.now().toString(), result, manager));
          }
        } else if (!"read".equals(command)) {
          throw new IllegalArgumentException("unknown_command");
        }
      }
      return new JSONObject().put("review", VanReturnCommands.loadReturnDraft(store)).put("state", engine.snapshot(api.hasDeviceCookie()));
    }
  }

    private static void printResultResolve(Promise promise, boolean printed, String appliedMode) {
    if (printed) promise.resolve("{\"ok\":true}");
    else promise.reject("print_failed", appliedMode);
  }

    /**
     * Starts the printer job for a rendered receipt; PrintResultCallback settles the promise.
     */
    private void printImageOnQueue(byte[] payload, int height, Promise promise) {
    CatPrinterUtils.printImage(getReactApplicationContext(), payload, 48, height, new PrintResultCallback(promise));
  }

    /**
     * Reprints a sale or refund receipt, either on a network printer through the server or on the
     * paired Bluetooth printer.
     */
    private void printSaleWork(String saleId, boolean remotePrint, Promise promise) {
    try {
      JSONObject snapshot = engine.snapshot(api.hasDeviceCookie());
        JSONObject user = snapshot.optJSONObject("user");
        JSONObject boot = snapshot.optJSONObject("boot");
        JSONArray perms = user == null ? null : user.optJSONArray("permissions");
        // Owners, and staff whose permissions include pos.reprint, may reprint.
        boolean canReprint = user != null && "owner".equals(user.optString("roleKey"));
        for (int i = 0; perms != null && i < perms.length(); i++) if ("pos.reprint".equals(perms.optString(i))) canReprint = true;
        if (!canReprint || boot == null) throw new IllegalStateException("permission_denied");
        JSONObject targetSale = null;
        JSONArray history = store.getHistory();
        // The sale is first looked up in local history; a later match overrides an earlier one.
        for (int i = 0; i < history.length(); i++) {
          JSONObject row = history.getJSONObject(i);
          if (saleId.equals(row.getJSONObject("sale").optString("id"))) targetSale = row.getJSONObject("sale");
        }
        if (targetSale == null) {
          // Next come synced refunds, turned into a printable sale by buildRefundSale.
          JSONArray refunds = store.getRefunds();
          for (int i = 0; i < refunds.length(); i++) {
            JSONObject row = refunds.getJSONObject(i); JSONObject refund = row.getJSONObject("refund");
            if (saleId.equals(refund.optString("id")) && "synced".equals(row.optString("state"))) targetSale = RefundUtils.buildRefundSale(refund);
          }
        }
        if (targetSale == null) {
          // Last, the server is searched by the receipt number that salesBody remembered, so the
          // sale must have been listed there first.
          synchronized (transport) {
            String saleNumber = receiptNumbers.get(saleId);
            if (saleNumber == null) throw new IllegalStateException("sale_missing");
            targetSale = findSale(saleNumber, saleId);
          }
          // A sale fetched from the server must belong to this register's store.
          if (!boot.getJSONObject("store").getString("id").equals(targetSale.optString("storeId"))) throw new IllegalStateException("scope_mismatch");
        }
        // Remote print asks for one copy without opening the drawer, and kind is refund for refund
        // sales.
        if (remotePrint) { promise.resolve(registerPost("/api/register/print", new JSONObject().put("kind", targetSale.optBoolean("isRefund") ? "refund" : "sale").put("id", saleId).put("copies", 1).put("drawer", false)).toString()); return; }
        if (!bleAllowed()) throw new IllegalStateException("bluetooth_permission");
        Bitmap bitmap = ReceiptRenderer.renderBitmap(ReceiptRenderer.buildReceipt(boot, targetSale));
        byte[] payload = ReceiptRenderer.toMonochromeBytes(bitmap); int height = bitmap.getHeight(); bitmap.recycle();
        // Rendering happens on this pool thread; only the printer job goes to the UI queue thread.
        getReactApplicationContext().runOnUiQueueThread(new PosTaskRunnable(this, payload, height, promise, /*printSale*/4));
        return;
    } catch (Exception err) { promise.reject(err.getMessage() == null ? "print_failed" : err.getMessage(), "print_failed"); }
  }

    /**
     * Turns a printer scan result into the promise answer. A null list means Bluetooth is off.
     */
    private void printerListResult(Promise promise, List found) {
    String code = "printer_scan_failed";
    try {
      if (found == null) { promise.reject("bluetooth_off", "bluetooth_off"); return; }
      // Every found device replaces the previous map and is listed by address, with the address as
      // the name when the device reports none.
      printers.clear(); JSONArray list = new JSONArray();
      for (BluetoothDevice d : (List<BluetoothDevice>) found) {
        printers.put(d.getAddress(), d);
        list.put(new JSONObject().put("id", d.getAddress()).put("name", d.getName() == null ? d.getAddress() : d.getName()));
      }
      promise.resolve(new JSONObject().put("printers", list).toString()); return;
    } catch (SecurityException denied) { code = "bluetooth_permission"; }
    catch (Exception ignored) {}
    // A SecurityException is rejected as bluetooth_permission; any other failure as
    // printer_scan_failed.
    promise.reject(code, code);
  }

    /**
     * Starts a printer scan whose result comes back through accept. Errors before the scan starts
     * are mapped the same way as in printerListResult.
     */
    private void scanPrinterList(Promise promise) {
    String code = "printer_scan_failed";
    try { CatPrinterUtils.scanForPrinters(getReactApplicationContext(), new Change(/*printerList*/8, this, promise)); return; }
    catch (SecurityException denied) { code = "bluetooth_permission"; } catch (Exception ignored) {}
    promise.reject(code, code);
  }

    /**
     * Loads a product, or the new-product form when productId is empty, for editing. It trims the
     * reply to what the user may see and adds canCost and canEdit flags and a media base.
     */
    private JSONObject productFormWork(String productId, String entryStoreId) throws JSONException {
    String tokenAtStart = token();
    JSONObject workspace = new ApiClient(tokenAtStart).request("GET", "/api/mobile/workspace", null);
    if (!productId.isEmpty() && !InventoryRequests.isUuid(productId)) { Logger2.reject("invalid_id"); return null; }
    // A new product needs the entry store scope; an existing one needs products.view or
    // products.manage.
    if (productId.isEmpty()) ProductRequestValidator.checkScope(entryStoreId, workspace);
    else if (!PermissionChecker.hasPermission("products.view", workspace) && !PermissionChecker.hasPermission("products.manage", workspace)) { ErrorReporter.report("permission_denied"); return null; }
    JSONObject filtered = new ApiClient(tokenAtStart).request("GET", "/api/mobile/products" + (productId.isEmpty() ? "" : "/" + productId), null);
    JSONArray allowed = new JSONArray(); JSONArray stores = filtered.optJSONArray("stores");
    // Only stores the user can access are kept.
    for (int i = 0; stores != null && i < stores.length(); i += 1) if (PermissionChecker.canAccessStore(stores.getJSONObject(i).getString("id"), workspace)) allowed.put(stores.getJSONObject(i));
    filtered.put("stores", allowed).put("mediaBase", "https://pos.example").put("canCost", PermissionChecker.hasPermission("cost.view", workspace)).put("canEdit", PermissionChecker.hasPermission("products.manage", workspace));
    JSONArray variants = filtered.optJSONArray("variants");
    for (int i = 0; variants != null && i < variants.length(); i += 1) {
      // For each variant, cost is removed without cost.view, and stock is kept only for accessible
      // stores.
      JSONObject src = variants.getJSONObject(i); if (!PermissionChecker.hasPermission("cost.view", workspace)) src.remove("cost"); JSONObject stock = src.optJSONObject("stock"); JSONObject lines = new JSONObject();
      if (stock != null) for (Iterator<String> keys = stock.keys(); keys.hasNext();) { String key = keys.next(); if (PermissionChecker.canAccessStore(key, workspace)) lines.put(key, stock.get(key)); }
      src.put("stock", lines);
    }
    if (tokenAtStart.equals(token())) return filtered;
    ErrorReporter.report("account_required");
    return null;
  }

    /**
     * Queues and sends a product create (empty productId) or update. mode is the store scope and
     * is saved as the request's store.
     */
    private JSONObject productSaveWork(String mode, String productId, String inputJson) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    synchronized (transport) {
      String tokenAtStart = token(); JSONObject workspace = new ApiClient(tokenAtStart).request("GET", "/api/mobile/workspace", null);
      ProductRequestValidator.checkScope(mode, workspace);
      if (!productId.isEmpty() && !InventoryRequests.isUuid(productId)) throw new IllegalArgumentException("invalid_id");
      JSONObject input = new JSONObject(inputJson); String requestId = input.getString("requestId"); String actorId = workspace.getJSONObject("user").getString("id"); String path = "/api/mobile/products" + (productId.isEmpty() ? "" : "/" + productId);
      if (!InventoryRequests.isUuid(requestId)) throw new IllegalArgumentException("invalid_id");
      if (pending.getRequest(actorId, requestId) != null) throw new IllegalStateException("request_pending");
      // The current product, or the form for a new one, is loaded so buildProductPayload can check
      // the change against it.
      JSONObject current = new ApiClient(tokenAtStart).request("GET", path, null); JSONObject payload = ProductRequestValidator.buildProductPayload(workspace, productId.isEmpty(), input, mode, current);
      pending.enqueue(actorId, productId.isEmpty() ? "product_create" : "product_update", requestId, path, mode, payload);
      return sendPurchase(tokenAtStart, workspace, pending.getRequest(actorId, requestId), true);
    }
  }

    /**
     * Queues and sends a provider schedule change under appointment_provider, with the path built
     * by providerPath.
     */
    private JSONObject providerActionWork(String action, String scheduleMode, String inputJson) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
    synchronized (transport) {
      String tokenAtStart = token(); JSONObject workspace = new ApiClient(tokenAtStart).request("GET", "/api/mobile/workspace", null);
      AppointmentRequests.requirePermission(workspace, action, true); String path = providerPath(action, scheduleMode);
      JSONObject current = new ApiClient(tokenAtStart).request("GET", path, null); JSONObject payload = ScheduleRequestParser.parseScheduleRequest(workspace, action, scheduleMode, new JSONObject(inputJson), current);
      String actorId = workspace.getJSONObject("user").getString("id"); String requestId = payload.getString("requestId");
      if (pending.getRequest(actorId, requestId) != null) throw new IllegalStateException("request_pending");
      if (!tokenAtStart.equals(token())) throw new IllegalStateException("account_required");
      pending.enqueue(actorId, "appointment_provider", requestId, path, action, payload); return sendPurchase(tokenAtStart, workspace, pending.getRequest(actorId, requestId), true);
    }
  }

    /**
     * Previews or creates a refund for a sale found on the server by number and id.
     */
    private JSONObject refundBody(String request, boolean finalize) throws JSONException, ApiException {
        JSONObject input = new JSONObject(request);
        engine.requireUnlockedWithPermission("pos.refund");
        String actor = engine.currentUserId();
        JSONObject sale;
        synchronized (transport) {
            sale = findSale(input.getString("number"), input.getString("id"));
        }
        synchronized (engine) {
            JSONObject result;
            engine.requireIdentity(actor);
            JSONArray changes = input.getJSONArray("requests");
            // A preview returns the computed result, its JSON text and a receipt breakdown.
            if (!finalize) {
                JSONObject pending = engine.previewRefund(changes, sale);
                result = new JSONObject()
                        .put("computed", pending)
                        .put("preview", pending.toString())
                        .put("breakdown", RefundUtils.buildReceiptSummary(pending));
            } else {
                // Finalizing passes the preview text back to createRefund, together with reason,
                // method, reference and the requested lines.
                JSONObject refund = engine.createRefund(
                        input.getString("preview"),
                        input.optString("reason"),
                        input.optString("method"),
                        input.optString("reference"),
                        changes,
                        sale);
                result = new JSONObject()
                        .put("refund", refund)
                        .put("state", engine.snapshot(api.hasDeviceCookie()));
            }
            return result;
        }
    }

    /**
     * Queues and sends a settings change after loading the current settings for
     * buildSettingsChange. It has no store, so the store column is empty.
     */
    private JSONObject settingsAdminActionBody(String payload)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException, JSONException, ApiException {
        synchronized (transport) {
            String credential = token();
            JSONObject staff = new ApiClient(credential).request("GET", "/api/mobile/workspace", null);
            SettingsUpdateValidator.checkSettingsPermission(staff);
            JSONObject snapshot = new ApiClient(credential).request("GET", "/api/mobile/settings/admin", null);
            JSONObject request = SettingsUpdateValidator.buildSettingsChange(staff, new JSONObject(payload), snapshot);
            JSONObject representative = staff.getJSONObject("user");
            String userId = representative.getString("id");
            String requestId = request.getString("requestId");
            if (pending.getRequest(userId, requestId) != null) {
                throw new IllegalStateException("request_pending");
            }
            if (!credential.equals(token())) {
                throw new IllegalStateException("account_required");
            }
            pending.enqueue(userId, "settings_" + request.getString("action"), requestId, "/api/mobile/settings/admin", "", request);
            JSONObject current = pending.getRequest(userId, requestId);
            return sendPurchase(credential, staff, current, true);
        }
    }

    /**
     * Queues and sends a commission change for services, built against the current services admin
     * data.
     */
    private JSONObject serviceAdminActionBody(String payload)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException, JSONException, ApiException {
        synchronized (transport) {
            String credential = token();
            JSONObject staff = new ApiClient(credential).request("GET", "/api/mobile/workspace", null);
            StaffRequestValidator.checkStaffPermission(staff);
            JSONObject snapshot = new ApiClient(credential).request("GET", "/api/mobile/services/admin", null);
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
     * Puts a customer on the cart, or clears it when customer is empty. The customer must appear
     * in the search results for query; otherwise the result is customer_missing.
     */
    private JSONObject selectCustomerBody(String customer, String query) throws JSONException, ApiException {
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
     * Opens the scanning activity with request code 881.
     */
    private static void scanBody(Activity activity) {
        Intent intent = new Intent(activity, ScanCamActivity.class);
        activity.startActivityForResult(intent, 881);
    }

    /**
     * A rejection code is chosen in this order: ApiException.errorCode, ApiException.errorCode,
     * then the exception message. An ApiException with an empty code falls back to its message,
     * and "request_failed" is the last resort. For example, an ApiException with a null code and
     * the message "timeout" rejects with "timeout". The code is used both as the code and as the
     * message.
     */
    private void runBody(Callable2 operation, Promise promise) {
        // The body's JSON text is resolved. A null result makes toString throw, which is handled
        // like any other exception.
        try {
            JSONObject result = operation.run();
            if (!invalidated) promise.resolve(result.toString());
        } catch (Exception exception) {
            if (!invalidated) {
                String code = exception instanceof ApiException
                        ? ((ApiException) exception).errorCode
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
     * Works out the cash a shift should hold. The local figures get the van's receivable cash for
     * the shift added to cashIn and expected; for example, cashIn 100, expected 500 and arcash 40
     * give 140 and 540.
     */
    private JSONObject shiftCashBody() throws JSONException, ApiException {
        JSONObject local = engine.closeShift();
        double arcash = VanStore.getArcash(getReactApplicationContext(), local.getString("shiftId"));
        local.put("cashIn", local.getDouble("cashIn") + arcash)
                .put("expected", local.getDouble("expected") + arcash);
        String user = engine.currentUserId();
        String shift = local.getString("shiftId");
        synchronized (transport) {
            // Server figures are asked for only when nothing is waiting to sync.
            if (store.getOutbox().length() == 0) {
                // An IOException also falls back to the local figures; other non-API exceptions
                // are thrown on.
                try {
                    JSONObject remote = registerGet("/api/register/shift-cash?shiftId=" + ApiClient.encode(shift));
                    // The server amount must be finite, the same user must be signed in, and
                    // closeShift must still return the same shift id.
                    if (!Double.isFinite(remote.getDouble("expected"))) throw new IllegalStateException("invalid_amount");
                    engine.requireIdentity(user);
                    if (!shift.equals(engine.closeShift().getString("shiftId"))) throw new IllegalStateException("no_open_shift");
                    return remote.put("shiftId", shift).put("source", "server");
                } catch (ApiException exception) {
                    // Server-side failures fall back to the locally computed figures.
                    if (exception.status < 500) {
                        throw exception;
                    }
                } catch (Exception ignored) { if (!(ignored instanceof IOException)) throw ignored;
                }
            }
        }
        // The fallback checks identity and the shift again before the local figures are returned.
        engine.requireIdentity(user);
        if (!shift.equals(engine.closeShift().getString("shiftId"))) {
            ErrorReporter.report("no_open_shift");
            return null;
        }
        return local;
    }

    /**
     * Searches past sales for reprint or refund. A signed-in user is required; pos.reprint is
     * tried first and pos.refund is accepted instead.
     */
    private JSONObject salesBody(String query) throws JSONException, ApiException {
        JSONObject snapshot = engine.snapshot(api.hasDeviceCookie());
        if (snapshot.optJSONObject("user") == null) {
            ErrorReporter.report("pin_required");
            return null;
        }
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
        String store = snapshot.getJSONObject("boot").getJSONObject("store").getString("id");
        for (int index = 0; index < rows.length(); index++) {
            // Only sales of this register's store are returned.
            if (Errors.fieldEquals(rows, index, "storeId", store)) {
                JSONObject row = rows.getJSONObject(index);
                clean.put(row);
                // Each number is remembered so that printSaleWork can find the sale again.
                receiptNumbers.put(row.getString("id"), row.getString("number"));
            }
        }
        return new JSONObject().put("sales", clean);
    }

    /**
     * Queues and sends a purchase order command (create, send, cancel or receive) for store
     * subject and order id request. Create needs no order id.
     */
    private JSONObject purchaseBody(String subject, String command, String request, String payload)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException, JSONException, ApiException {
        synchronized (transport) {
            String credential = token();
            JSONObject staff = new ApiClient(credential).request("GET", "/api/mobile/workspace", null);
            InventoryRequests.checkPermission(subject, staff);
            if (!Arrays.asList("create", "send", "cancel", "receive").contains(command)
                    || (!"create".equals(command) && !InventoryRequests.isUuid(request))) {
                throw new IllegalArgumentException("unknown_command");
            }
            JSONObject body = new JSONObject(payload);
            String requestId = body.getString("requestId");
            String userId = staff.getJSONObject("user").getString("id");
            // Create posts to /api/mobile/po, send and cancel to /api/mobile/po/<id>, and receive
            // to /api/mobile/po/<id>/receive.
            String path = "/api/mobile/po" + ("create".equals(command) ? "" :
                    "/" + request + ("receive".equals(command) ? "/receive" : ""));
            if (!InventoryRequests.isUuid(requestId)) {
                throw new IllegalArgumentException("invalid_id");
            }
            JSONObject existing = pending.getRequest(userId, requestId);
            if (existing != null) {
                // A reused requestId with another path or store gives request_conflict; with the
                // same path and store it gives request_pending.
                if (!existing.getString("path").equals(path)
                        || !existing.getString("store").equals(subject)) {
                    throw new IllegalStateException("request_conflict");
                }
                throw new IllegalStateException("request_pending");
            }
            // The existing order, or the store's order form for create, is loaded so
            // processRequest can build the sealed body.
            JSONObject record = new ApiClient(credential).request("GET", "/api/mobile/po" +
                    ("create".equals(command) ? "?store=" + ApiClient.encode(subject) :
                            "/" + request), null);
            JSONObject sealed = InventoryRequests.processRequest(command, subject, body, record);
            // The pending action is the bare command, which managementWriteScope and
            // runCancelPendingRequest treat as a purchase.
            pending.enqueue(userId, command, requestId, path, subject, sealed);
            JSONObject current = pending.getRequest(userId, requestId);
            return sendPurchase(credential, staff, current, true);
        }
    }

    /**
     * Settles a queued security request by asking the server for its state. complete clears it and
     * returns the result, cancelled removes it, and any state other than missing is
     * invalid_acknowledgement.
     */
    private JSONObject securityPendingBody(String requestId, boolean allowRetry)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException, JSONException, ApiException {
        synchronized (transport) {
            String credential = token();
            JSONObject snapshot = securitySnapshot(credential);
            String userId = snapshot.getJSONObject("user").getString("id");
            JSONObject request = pending.getRequest(userId, requestId);
            if (request == null || !request.getString("action").startsWith("security_")) {
                throw new IllegalStateException("request_missing");
            }
            JSONObject status = new ApiClient(credential).request("GET",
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
            if (!"missing".equals(status.optString("state"))) {
                throw new IllegalStateException("invalid_acknowledgement");
            }
            // For missing: without allowRetry the sealed request is sent again, keeping it queued
            // on rejection; with allowRetry the server is asked to cancel it.
            if (!allowRetry) return sendSecurity(credential, userId, request, false);
            // The cancel reply follows the same rules as the status; any other state leaves the
            // request as request_pending.
            JSONObject cancel = new ApiClient(credential).request("POST", "/api/mobile/security",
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
     * Loads a provider's data for a store after a permission check.
     */
    private JSONObject providerDataBody(String subject, String path) {
        String credential = token();
        JSONObject workspace = new ApiClient(credential).request("GET", "/api/mobile/workspace", null);
        AppointmentRequests.requirePermission(workspace, subject, true);
        JSONObject data = new ApiClient(credential).request("GET", providerPath(subject, path), null);
        // Discard the result when the signed-in account changed while loading.
        if (!credential.equals(token())) {
            ErrorReporter.report("account_required");
            return null;
        }
        return data;
    }

    /**
     * Recovers an order stuck in the outbox. The server checks a recovery built from the outbox,
     * its acknowledgement is validated and applied to the store as a sync result, and the state
     * and outcome are returned.
     */
    private JSONObject recoverOrderBody(String order, String payload) throws JSONException, ApiException {
        engine.requireAnyPermission("restaurant.tables", "pos.sell");
        String user = engine.currentUserId();
        synchronized (transport) {
            JSONObject response = registerPost("/api/register/orders/recover",
                    RequestValidator.validateOrderRecovery(store.getOutbox(), order, user, new JSONObject(payload)));
            synchronized (engine) {
                engine.requireIdentity(user);
                JSONObject sale = RequestValidator.validateAcknowledgement(order, response);
                store.applySyncResults(new JSONArray().put(sale));
                return new JSONObject()
                        .put("state", engine.snapshot(api.hasDeviceCookie()))
                        .put("outcome", response.getString("outcome"));
            }
        }
    }

    /**
     * Without a device cookie the register is unpaired, so the cached state is returned without a
     * server call. Otherwise auth state is refreshed from bootstrap.
     */
    private JSONObject refreshBody() throws JSONException, ApiException {
        if (!api.hasDeviceCookie()) {
            return engine.snapshot(false);
        }
        try {
            synchronized (transport) {
                JSONObject boot = api.request("GET", "/api/register/bootstrap", null);
                engine.updateAuthState(boot);
            }
            return engine.snapshot(true);
        } catch (ApiException exception) {
            // An unauthorized register loses its session and device pairing.
            if (exception.status == 401) {
                engine.logout();
                api.clearDeviceCookie();
            }
            throw exception;
        }
    }

    /**
     * Clears the session and the device pairing under transport, so no server conversation is in
     * progress during the reset.
     */
    private JSONObject resetRegisterBody() throws JSONException {
        synchronized (transport) {
            engine.clearSession();
            api.clearDeviceCookie();
        }
        return engine.snapshot(false);
    }

    /**
     * Retries a queued management write. The server's state decides the next step: cancelled
     * removes the request, complete checks the acknowledgement for its family and clears it, and
     * anything else sends it again.
     */
    private JSONObject retryPurchaseBody(String requestId) throws IOException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
        synchronized (transport) {
            String credential = token();
            JSONObject staff = new ApiClient(credential).request("GET", "/api/mobile/workspace", null);
            JSONObject request = pending.getRequest(staff.getJSONObject("user").getString("id"), requestId);
            if (request == null) {
                throw new IllegalStateException("request_missing");
            }
            // The user must still hold the rights the request needs.
            managementWriteScope(staff, request);
            JSONObject status = new ApiClient(credential).request("GET", "/api/mobile/requests/" + requestId, null);
            if ("cancelled".equals(status.optString("state"))) {
                pending.removeRequest(staff.getJSONObject("user").getString("id"), requestId);
                return new JSONObject().put("cancelled", true);
            }
            if ("complete".equals(status.optString("state"))) {
                JSONObject result = status.getJSONObject("result");
                String action = request.getString("action");
                // Each request family checks the server's acknowledgement in its own way.
                if (action.startsWith("service_admin_")) {
                    CommissionCommands.verifyAcknowledgement(request, result);
                } else if (action.startsWith("integration_")) {
                    IntegrationActions.verifyAck(request, result);
                } else if (action.startsWith("online_order_")) {
                    OnlineOrders.verifyAcknowledgement(request, result);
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
                    AppointmentRequestValidator.validateAcknowledgement(request, result);
                } else if (action.startsWith("settings_")) {
                    if (!result.optBoolean("ok") || !InventoryRequests.isUuid(result.optString("id"))) {
                        throw new IllegalStateException("invalid_acknowledgement");
                    }
                } else if (action.startsWith("branch_")) {
                    AdminCommands.validateAcknowledgement(request, result);
                }
                pending.clearRequestAndReview(staff.getJSONObject("user").getString("id"), requestId);
                return result;
            }
            // The resend passes false, so a rejection keeps the request queued for another retry
            // or a cancel.
            return sendPurchase(credential, staff, request, false);
        }
    }

    /**
     * Queues and sends a security change. The request is built from the payload and the security
     * snapshot, sealed with the session key, stored as security_ plus its action, and sent by
     * sendSecurity.
     */
    private JSONObject securityActionBody(String payload) throws IOException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException, ApiException {
        synchronized (transport) {
            String credential = token();
            JSONObject snapshot = securitySnapshot(credential);
            JSONObject request = SecurityRequestBuilder.buildRequest(new JSONObject(payload), snapshot);
            String userId = snapshot.getJSONObject("user").getString("id");
            String requestId = request.getString("requestId");
            if (pending.getRequest(userId, requestId) != null) {
                throw new IllegalStateException("request_pending");
            }
            JSONObject sealed = CredentialSealer.sealCredentials(request, userId, requestId, "/api/mobile/security",
                    CredentialSealer.sessionKey());
            if (!credential.equals(token())) {
                throw new IllegalStateException("account_required");
            }
            pending.enqueue(userId, "security_" + request.getString("action"), requestId, "/api/mobile/security", "",
                    sealed);
            return sendSecurity(credential, userId, pending.getRequest(userId, requestId), true);
        }
    }

    /**
     * Returns the security snapshot with this user's pending security requests added.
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

    /**
     * Loads the services admin data and pending service admin requests. It needs
     * serviceAdminProtocol 1.
     */
    private JSONObject serviceAdminDataBody() throws JSONException {
        synchronized (transport) {
            String credential = token();
            JSONObject staff = new ApiClient(credential).request("GET", "/api/mobile/workspace", null);
            StaffRequestValidator.checkStaffPermission(staff);
            JSONObject data = new ApiClient(credential).request("GET", "/api/mobile/services/admin", null);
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

    /**
     * Loads the settings admin data and pending settings requests. It needs settingsAdminProtocol
     * 1.
     */
    private JSONObject settingsAdminDataBody() throws JSONException {
        synchronized (transport) {
            String credential = token();
            JSONObject staff = new ApiClient(credential).request("GET", "/api/mobile/workspace", null);
            SettingsUpdateValidator.checkSettingsPermission(staff);
            JSONObject data = new ApiClient(credential).request("GET", "/api/mobile/settings/admin", null);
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
            // Only a logo path of the uploaded shape (two UUID-like segments and a jpg, png or
            // webp ending) is joined to a fixed host; any other path gives an empty uri.
            JSONObject logo = data.optJSONObject("logo");
            if (logo != null) {
                // Only uploaded logo paths of the expected shape become a loadable URI.
                String url = logo.optString("url", "");
                logo.put("uri",
                        url.matches("/uploads/[0-9a-f-]{36}/logo-[0-9a-f-]{36}\\.(?:jpg|png|webp)")
                        ? "https://pos.example" + url : "");
            }
            return data.put("requests", requests);
        }
    }

    /**
     * The current register state; hasDeviceCookie tells the snapshot whether the register is
     * paired.
     */
    private JSONObject snapshotBody() throws JSONException {
        return engine.snapshot(api.hasDeviceCookie());
    }

    /**
     * Queues and sends a van admin change. The action vehicle maps to admin_vehicle and every
     * other action to admin_routes, which also selects the permission checked.
     */
    private JSONObject vanAdminActionBody(String request, String vanId) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
        Object lock = this.transport;
        synchronized (lock) {
            String token = this.token();
            JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
            JSONObject command = new JSONObject(request);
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
            // For route_stops on a server with customerDirectoryProtocol 1, the stop customers are
            // loaded so the handler can check them.
            if ("route_stops".equals(command.optString("action")) && admin.optInt("customerDirectoryProtocol") == 1) {
                JSONArray stops = command.getJSONArray("stops");
                JSONArray customerIds = new JSONArray();
                // At most 500 stops are allowed.
                if (stops.length() > 500) {
                    throw new IllegalArgumentException("too_many");
                }
                for (int i = 0; i < stops.length(); ++i) {
                    customerIds.put(stops.getJSONObject(i).getString("customerId"));
                }
                JSONObject customers = new ApiClient(token).request("POST", path + "/customers", new JSONObject().put("ids", customerIds));
                // The customer reply must report protocol 1 and the same van, or it is
                // scope_mismatch.
                if (customers.optInt("customerDirectoryProtocol") != 1 || !vanId.equals(customers.optString("vanId"))) {
                    throw new IllegalStateException("scope_mismatch");
                }
                admin.put("customers", customers.getJSONArray("items"));
            }
            JSONObject body = AdminRequestHandler.handleAdminRequest(vanId, workspace, command, admin);
            // Stored as van_admin_vehicle or van_admin_routes with the van id as the store.
            this.pending.enqueue(userId, "van_" + action, requestId, path, vanId, body);
            JSONObject queued = this.pending.getRequest(userId, requestId);
            return this.sendPurchase(token, workspace, queued, true);
        }
    }

    /**
     * Uploads a product image when the user has products.manage and returns its URL joined to a
     * fixed host.
     */
    private JSONObject uploadProductImageBody(String image) throws JSONException {
        String token = this.token();
        if (!PermissionChecker.hasPermission("products.manage", new ApiClient(token).request("GET", "/api/mobile/workspace", null))) {
            ErrorReporter.fail("permission_denied");
            return null;
        }
        JSONObject result = new ApiClient(token).request("POST", "/api/mobile/images", new JSONObject().put("image", image));
        if (token.equals(this.token())) {
            return result.put("uri", "https://app.example" + result.getString("url"));
        }
        ErrorReporter.fail("account_required");
        return null;
    }

    /**
     * Emits progress to JavaScript unless the module has been invalidated. For example, 512 of
     * 2048 bytes gives 25.0, and a total of 0 or less gives -1.0.
     */
    private void reportUpdateProgress(long done, long total) {
        if (!this.invalidated) {
            // Percentage of the download, or -1 when the size is unknown
            this.getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("DalbetoUpdateProgress", total > 0L ? done * 100.0 / total : -1.0);
        }
    }

    /**
     * Loads the stock catalog for a store, the user's saved count draft and pending stock count
     * requests for that store.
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
                if (!"stock_count".equals(entry.optString("action")) || !storeId.equals(entry.optString("store"))) continue;
                requests.put(new JSONObject().put("requestId", entry.getString("requestId")).put("createdAt", entry.getString("createdAt")));
            }
            return catalog.put("draft", this.pending.getDraft(userId, storeId)).put("requests", requests);
        }
    }

    /**
     * Queues and sends a van command: load, unload, remit, visit, approval, approval_outlet or
     * remit_post. Only load carries a source store, which must be a UUID.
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
            // Both approval actions post to the same approval path; the other actions post to a
            // path named after the action.
            this.pending.enqueue(userId, "van_" + action, requestId, "/api/mobile/vans/" + vanId + "/" + (action.startsWith("approval") ? "approval" : action), vanId, body);
            JSONObject queued = this.pending.getRequest(userId, requestId);
            return this.sendPurchase(token, workspace, queued, true);
        }
    }

    /**
     * Uploads a store logo. The image text is limited to 2,800,000 characters, and the returned
     * path must be an uploaded webp logo; a token change discards it.
     */
    private JSONObject uploadLogoImageBody(String image) throws JSONException {
        String token = this.token();
        SettingsUpdateValidator.checkSettingsPermission(new ApiClient(token).request("GET", "/api/mobile/workspace", null));
        String error;
        if (image.length() > 2_800_000) {
            error = "image_too_big";
        } else {
            JSONObject result = new ApiClient(token).request("POST", "/api/mobile/settings/logo-image", new JSONObject().put("image", image));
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

    /**
     * Returns the bytes as Base64 text for callSync.
     */
    private static String encodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, 2);
    }

    /**
     * Queues and sends a staff admin change. The target staff member, if any, is loaded for
     * validation, and the command is sealed with the session key before it is stored.
     */
    private JSONObject staffAdminActionBody(String request) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException, ApiException {
        Object lock = this.transport;
        synchronized (lock) {
            String token = this.token();
            JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
            StaffRequestValidator.checkStaffPermission(workspace);
            JSONObject command = new JSONObject(request);
            // An empty userId means no target staff member; otherwise it must be a UUID.
            String staffId = command.optString("userId");
            if (!staffId.isEmpty() && !InventoryRequests.isUuid(staffId)) {
                throw new IllegalArgumentException("invalid_id");
            }
            JSONObject staff = new ApiClient(token).request("GET", "/api/mobile/staff/admin" + (staffId.isEmpty() ? "" : "?id=" + staffId), null);
            command = StaffRequestValidator.validateStaffRequest(workspace, command, staff);
            String userId = workspace.getJSONObject("user").getString("id");
            String requestId = command.getString("requestId");
            JSONObject existing = this.pending.getRequest(userId, requestId);
            if (existing != null) {
                throw new IllegalStateException("request_pending");
            }
            JSONObject sealed = CredentialSealer.sealCredentials(command, userId, requestId, "/api/mobile/staff/admin", CredentialSealer.sessionKey());
            if (!token.equals(this.token())) {
                throw new IllegalStateException("account_required");
            }
            this.pending.enqueue(userId, "staff_" + command.getString("action"), requestId, "/api/mobile/staff/admin", "", sealed);
            JSONObject queued = this.pending.getRequest(userId, requestId);
            return this.sendPurchase(token, workspace, queued, true);
        }
    }

    /**
     * Lists vans, or loads one van with an optional source store, for users with inventory.view.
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
                // A single van's rights are narrowed: canManage also needs inventory.manage,
                // canRemit needs finance.manage, and canVisit follows customers.view.
                result.put("canManage", result.optBoolean("canManage") && PermissionChecker.hasPermission("inventory.manage", workspace)).put("canRemit", result.optBoolean("canRemit") && PermissionChecker.hasPermission("finance.manage", workspace)).put("canVisit", PermissionChecker.hasPermission("customers.view", workspace));
            }
            return result;
        }
        ErrorReporter.fail("account_required");
        return null;
    }

    /**
     * Searches staff, or loads one staff member by id, after the staff permission check. The query
     * may be up to 120 characters and the offset must be non-negative.
     */
    private JSONObject staffAdminDataBody(String staffId, String query, int offset) {
        String token = this.token();
        StaffRequestValidator.checkStaffPermission(new ApiClient(token).request("GET", "/api/mobile/workspace", null));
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
     * Edits or submits a stock count draft for a store. discard, add and remove change the saved
     * draft; review and commit post it to the server.
     */
    private JSONObject stockCountsActionBody(String storeId, String request, String command) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
        Object lock = this.transport;
        synchronized (lock) {
            String token = this.token();
            JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
            StockCountDocuments.checkStockCountAccess(storeId, workspace);
            String userId = workspace.getJSONObject("user").getString("id");
            // Refuses while a stock count for this store is still pending.
            this.pending.checkNoPending(userId, storeId);
            JSONObject input = new JSONObject(request);
            JSONObject draft = this.pending.getDraft(userId, storeId);
            if ("discard".equals(command)) {
                if (!token.equals(this.token())) {
                    throw new IllegalStateException("account_required");
                }
                this.pending.saveDraft(userId, storeId, null);
                return new JSONObject().put("ok", true);
            }
            if ("add".equals(command) || "remove".equals(command)) {
                // The catalog is looked up for the added variant only, and the line is applied to
                // the draft.
                JSONObject updated = StockCountDocuments.applyStockCountLine(draft, storeId, command, input, this.stockCatalog(token, storeId, "", 0, "add".equals(command) ? input.getString("variantId") : ""));
                if (!token.equals(this.token())) {
                    throw new IllegalStateException("account_required");
                }
                this.pending.saveDraft(userId, storeId, updated);
                return new JSONObject().put("draft", updated);
            }
            if (!"review".equals(command) && !"commit".equals(command)) {
                throw new IllegalArgumentException("unknown_command");
            }
            // Both review and commit first post the current lines for review.
            JSONObject reviewBody = StockCountDocuments.buildLinesPayload(storeId, draft);
            JSONObject review = new ApiClient(token).request("POST", "/api/mobile/stock/review", reviewBody);
            if (!token.equals(this.token())) {
                throw new IllegalStateException("account_required");
            }
            if ("review".equals(command)) {
                // The reviewed draft keeps the server's review under a fresh request id
                String requestId = UUID.randomUUID().toString();
                StockCountDocuments.validateStockCountSubmission(storeId, draft, review);
                if (!InventoryRequests.isUuid(requestId)) {
                    throw new IllegalArgumentException("invalid_id");
                }
                JSONObject reviewed = new JSONObject(draft.toString());
                reviewed.put("review", new JSONObject(review.toString()).put("requestId", requestId));
                this.pending.saveDraft(userId, storeId, reviewed);
                return new JSONObject().put("draft", reviewed);
            }
            // Commit builds the count document from the draft, input and review and queues it for
            // the batch endpoint.
            JSONObject body = StockCountDocuments.buildCountDocument(storeId, draft, input, review);
            String requestId = body.getString("requestId");
            this.pending.enqueue(userId, "stock_count", requestId, "/api/mobile/stock/batch", storeId, body);
            return this.sendPurchase(token, workspace, this.pending.getRequest(userId, requestId), true);
        }
    }

    /**
     * Pushes the outbox to the register server in rounds, then merges a fresh bootstrap into the
     * engine.
     */
    private JSONObject syncBody(boolean includePermanent) throws IOException, JSONException, ApiException {
        Object lock = this.transport;
        synchronized (lock) {
            // While a sync is marked as running, a call that gets here only merges a fresh
            // bootstrap.
            if (this.syncing) {
                return this.engine.merge(this.api.request("GET", "/api/register/bootstrap", null));
            }
            this.syncing = true;
            try {
                File photoDir = new File(this.getReactApplicationContext().getFilesDir(), "van-photos");
                // At most 100 rounds of up to 25 items; an item with a photo is sent on its own
                for (int round = 0; round < 100; ++round) {
                    JSONArray outbox = this.store.getOutbox();
                    JSONArray batch = new JSONArray();
                    JSONArray failures = new JSONArray();
                    for (int i = 0; i < outbox.length() && batch.length() < 25; ++i) {
                        JSONObject item = outbox.getJSONObject(i);
                        // Items flagged permanent are skipped unless includePermanent is set.
                        if (!includePermanent && item.optBoolean("permanent")) continue;
                        try {
                            JSONObject payload = item.getJSONObject("payload");
                            JSONObject vanVisit = payload.optJSONObject("vanVisit");
                            boolean hasPhoto = payload.has("photoFile") || vanVisit != null && vanVisit.has("photoFile");
                            // An item with a photo goes alone: it stops the batch if other items
                            // are already in it, and ends the batch once added.
                            if (hasPhoto && batch.length() > 0) break;
                            batch.put(PhotoFileUtils.attachPhotoBase64(item, photoDir, null));
                            if (hasPhoto) break;
                        } catch (IOException e) {
                            // A photo that cannot be read becomes a failed result marked
                            // permanent.
                            failures.put(new JSONObject().put("clientUuid", item.getString("clientUuid")).put("ok", false).put("error", e.getMessage()).put("permanent", true));
                        }
                    }
                    if (failures.length() > 0) {
                        this.store.applySyncResults(failures);
                    }
                    // An empty batch ends the loop.
                    if (batch.length() == 0) break;
                    JSONArray results = this.registerPost("/api/sync", new JSONObject().put("items", batch)).optJSONArray("results");
                    this.store.applySyncResults(results);
                    // Photos whose upload the results confirm are deleted from disk.
                    PhotoFileUtils.deleteUploadedPhotos(batch, results, photoDir);
                    int accepted = 0;
                    for (int i = 0; results != null && i < results.length(); ++i) {
                        if (results.getJSONObject(i).optBoolean("ok")) {
                            ++accepted;
                            // Accepted items may trigger network printing.
                            this.syncPrinting(batch, results.getJSONObject(i));
                        }
                    }
                    // A round with nothing accepted stops the loop, so repeated rejections do not
                    // spin through 100 rounds.
                    if (accepted == 0) break;
                }
                return this.engine.merge(this.api.request("GET", "/api/register/bootstrap", null));
            } catch (ApiException e) {
                // A 401 logs the register out and drops the pairing.
                if (e.statusCode == 401) {
                    this.engine.logout();
                    this.api.clearDeviceCookie();
                }
                throw e;
            } finally {
                this.syncing = false;
            }
        }
    }

    /**
     * Downloads and installs an app update. Only one update runs at a time; with install
     * permission missing, it opens the system settings for this package and returns
     * permissionRequired.
     */
    private JSONObject updateBody() throws IOException, JSONException {
        if (!this.updating.compareAndSet(false, true)) {
            ErrorReporter.fail("update_busy");
            return null;
        }
        try {
            Context context = this.getReactApplicationContext();
            if (!context.getPackageManager().canRequestPackageInstalls()) {
                context.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + context.getPackageName())).addFlags(268435456));
                return new JSONObject().put("permissionRequired", true);
            }
            JSONObject version = new ApiClient(null).request("GET", "/api/mobile/version", null);
            // Goes on only when the server offers an update or forces one.
            if (!version.optBoolean("updateAvailable") && !version.optBoolean("forceUpdate")) {
                throw new IllegalStateException("no_update");
            }
            String downloadUrl = version.getString("downloadUrl");
            // The download URL must pass isValidUpdateUrl.
            if (!ApkUpdater.isValidUpdateUrl(downloadUrl)) {
                throw new IllegalStateException("invalid_update_url");
            }
            // Download progress is reported through reportUpdateProgress; the APK version is
            // checked before the install starts.
            File apk = ApkUpdater.downloadUpdate(context, downloadUrl, this::reportUpdateProgress);
            ApkUpdater.checkApkVersion(context, apk);
            ApkUpdater.installApk(context, apk);
            return new JSONObject().put("installRequested", true);
        } finally {
            this.updating.set(false);
        }
    }

    /**
     * Loads van admin data for users with inventory.view and either customers.manage or
     * stores.manage. The van id must be a UUID.
     */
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

    /**
     * Searches customers for a van's routes. The query may be up to 120 characters; the reply must
     * report customerDirectoryProtocol 1 and the same van.
     */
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

    /**
     * Queues and sends a van onboarding request with the store named in the validated body.
     */
    private JSONObject vanOnboardBody(String request) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException, ApiException {
        Object lock = this.transport;
        synchronized (lock) {
            String token = this.token();
            JSONObject workspace = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
            CommandProcessor.checkPermission("onboard", workspace);
            JSONObject body = OnboardingRequestValidator.validateOnboardRequest(workspace, new JSONObject(request), new ApiClient(token).request("GET", "/api/mobile/vans/onboard", null));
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

    /**
     * Loads van onboarding data after the onboard permission check.
     */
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

    /**
     * Checks the app version without an account, with a 3000 timeout argument.
     */
    private static JSONObject versionBody() {
        return new ApiClient(null, 3000).request("GET", "/api/mobile/version", null);
    }

    public static JSONObject callCustomerLoyaltyData(PosReactModule module, String id) throws JSONException {
        return module.runCustomerLoyaltyData(id);
    }

    public static void callPrinterList(PosReactModule module, Promise promise, List list) {
        module.printerListResult(promise, list);
    }

    /**
     * The end of a printer scan that scanPrinterList started: Change kind 8 holds the module as
     * this consumer, so that shared class needs no reference to the module.
     */
    @Override
    public void accept(Promise promise, List found) {
        printerListResult(promise, found);
    }

    public static JSONObject callManagementData(PosReactModule module, String s, String s1, String s2, String s3) throws JSONException, ApiException {
        return module.managementDataBody(s, s1, s2, s3);
    }

    /**
     * Returns the body to send for a queued request. Bodies without sealed credentials go as they
     * are, and sealed ones are unsealed only for staff_ actions.
     */
    private JSONObject managementBody(JSONObject request, String userId, String requestId) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, JSONException {
        JSONObject body = request.getJSONObject("body");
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

    // Checks that the signed-in user may perform the queued management action before it is sent.
    private void managementWriteScope(JSONObject session, JSONObject request) throws JSONException {
        String action = request.getString("action");
        String storeId = request.getString("store");
        if (action.startsWith("service_admin_")) {
            StaffRequestValidator.checkStaffPermission(session);
            return;
        }
        if (action.startsWith("integration_")) {
            IntegrationActions.requireScope(session);
            return;
        }
        if (action.startsWith("online_order_")) {
            OnlineOrders.requireOnlineStoreFeature(session);
            if (storeId == null || storeId.isEmpty() || !PermissionChecker.canAccessStore(storeId, session)) {
                ErrorReporter.fail("scope_mismatch");
            }
            return;
        }
        if (action.startsWith("customer_loyalty_")) {
            PaymentRequestValidator.requireCustomerScope(storeId, session);
            return;
        }
        if (action.startsWith("po_approval_")) {
            PurchaseApprovalBuilder.requireApproverPermission(session);
            if (!PermissionChecker.canAccessStore(storeId, session)) {
                ErrorReporter.fail("scope_mismatch");
            }
            return;
        }
        if (action.startsWith("settings_")) {
            SettingsUpdateValidator.checkSettingsPermission(session);
            return;
        }
        if (action.startsWith("branch_")) {
            AdminCommands.checkStoreScope(storeId, session);
            return;
        }
        if (action.startsWith("staff_")) {
            StaffRequestValidator.checkStaffPermission(session);
            return;
        }
        if (action.startsWith("product_")) {
            ProductRequestValidator.checkScope(storeId, session);
            return;
        }
        if (action.equals("customer_payment")) {
            PaymentRequestValidator.requireCustomerScope(storeId, session);
            return;
        }
        if (action.startsWith("appointment_deposit_")) {
            AppointmentRequestValidator.requireDepositScope(storeId, session);
            return;
        }
        if (action.startsWith("appointment_")) {
            AppointmentRequests.requirePermission(session, storeId, true);
            return;
        }
        if ("stock_count".equals(action)) {
            StockCountDocuments.checkStockCountAccess(storeId, session);
            return;
        }
        // Van actions check the permission named after van_. For example, van_admin_routes checks
        // admin_routes and van_load checks load.
        if (action.startsWith("van_")) {
            CommandProcessor.checkPermission(action.substring(4), session);
            return;
        }
        // Anything not matched above, such as a purchase command like create, gets the inventory
        // check for its store.
        InventoryRequests.checkPermission(storeId, session);
    }

    public static JSONObject callCodData(PosReactModule module, String s) throws ApiException {
        return module.runCodData(s);
    }

    public static JSONObject callVanCustomers(int i, PosReactModule module, String s, String s1) {
        return module.vanCustomersBody(s, s1, i);
    }

    public static JSONObject callPair(PosReactModule module, String s, String s1) throws JSONException,
            ApiException {
        return module.pair(s, s1);
    }

    public static void callPosPhotoSave(PosReactModule module, Promise promise, String s, String s1, JSONObject object,
            File file, String s2) {
        module.savePhotoResult(promise, s, s1, object, file, s2);
    }

    public static JSONObject callServiceAdminData(PosReactModule module) throws JSONException {
        return module.serviceAdminDataBody();
    }

    public static String callSync(byte[] bytes) {
        return encodeBase64(bytes);
    }

    public static void callAutoPrint(PosReactModule module, String s, boolean z) {
        module.onAutoPrintResult(z, s);
    }

    public static JSONObject callDepositDirectory(int i, PosReactModule module, String s, String s1)
            throws UnsupportedEncodingException {
        return module.depositDirectoryBody(s, i, s1);
    }

    public static JSONObject callCodStatus(PosReactModule module, String s, String s1) throws JSONException,
            ApiException {
        return module.runCodStatus(s, s1);
    }

    /**
     * Starts a product or logo image pick when an activity exists and no pick is in progress. The
     * promise and flag are set before the UI thread task runs.
     */
    private void pickImage(boolean photoLogo, Promise photoPicker) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null && this.photoPicker == null) {
            this.photoPicker = photoPicker;
            this.photoLogo = photoLogo;
            currentActivity.runOnUiThread(new DispatchTask(this, currentActivity, photoPicker, 29));
            return;
        }
        photoPicker.reject("picker_busy", "picker_busy");
    }

    /**
     * Tells JavaScript that a print failed. It is skipped after invalidate, and any emit failure
     * is ignored.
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

    /**
     * Path for one provider under a store's appointment book. The provider id must be a UUID.
     */
    private String providerPath(String appointment, String providerId) {
        if (InventoryRequests.isUuid(providerId)) {
            return appointmentPath(appointment) + "/providers/" + providerId;
        }
        Logger2.fail("invalid_id");
        return null;
    }

    public static JSONObject callRefresh(PosReactModule module) throws JSONException, ApiException {
        return module.refreshBody();
    }

    public static JSONObject callAppointmentData(PosReactModule module, String s, String s1) throws JSONException {
        return module.runAppointmentData(s, s1);
    }

    public static JSONObject callPosVan(PosReactModule module, boolean z) throws JSONException, ApiException {
        return module.posVanWork(z);
    }

    public static JSONObject callLinkedDraft(PosReactModule module, String s, String s1, String s2, String s3)
            throws JSONException, ApiException {
        return module.linkedDraftBody(s, s1, s2, s3);
    }

    public static JSONObject callPendingCustomerPayments(PosReactModule module, String s) throws JSONException {
        return module.pendingCustomerPayments(s);
    }

    public static JSONObject callCodCheckout(PosReactModule module, String s) throws JSONException,
            ApiException {
        return module.runCodCheckout(s);
    }

    /**
     * GET through the register session. A 401 logs the register out and clears the device cookie
     * before the error is passed on.
     */
    private JSONObject registerGet(String path) throws ApiException {
        try {
            return api.request("GET", path, null);
        } catch (ApiException exception) {
            if (exception.status == 401) {
                engine.logout();
                api.clearDeviceCookie();
            }
            throw exception;
        }
    }

    /**
     * POST with the same 401 handling as registerGet.
     */
    private JSONObject registerPost(String path, JSONObject body) throws ApiException {
        try {
            return api.request("POST", path, body);
        } catch (ApiException exception) {
            if (exception.status == 401) {
                engine.logout();
                api.clearDeviceCookie();
            }
            throw exception;
        }
    }

    /**
     * Stores the workspace with its token and the current elapsedRealtime, starting a new
     * 60-second window for cachedWorkspace.
     */
    private void rememberWorkspace(String workspaceToken, JSONObject workspaceCache) {
        this.workspaceCache = workspaceCache;
        this.workspaceToken = workspaceToken;
        workspaceAt = SystemClock.elapsedRealtime();
    }

    /**
     * Queues a task on the given pool unless the module has been invalidated; in that case the
     * promise is left unsettled.
     */
    private void run(ExecutorService service, Promise promise, Callable2 task) {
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
            ApiException {
        return module.runAccountCheckout(s);
    }

    public static JSONObject callStaffAdminData(int i, PosReactModule module, String s, String s1) {
        return module.staffAdminDataBody(s, s1, i);
    }

    public static JSONObject callAccountLogin(int i, PosReactModule module, String s, String s1, String s2)
            throws JSONException {
        return module.runAccountLogin(s, s1, s2, i);
    }

    // Adds a QR code image for a new authenticator setup to the server's reply.
    private JSONObject securityResult(JSONObject result) throws JSONException {
        JSONObject setup = result.optJSONObject("setup");
        if (setup != null) {
            String uri = setup.getString("uri");
            // Only TOTP URIs up to 2048 characters are drawn, as a 512 by 512 PNG data URI under
            // image.
            if (uri.startsWith("otpauth://totp/") && uri.length() <= 2048) {
                QrMatrix matrix = QrEncoder.encode(512, 512, uri);
                Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
                for (int y = 0; y < 512; y++) {
                    for (int x = 0; x < 512; x++) {
                        bitmap.setPixel(x, y, matrix.get(x, y) ? -16777216 : -1);
                    }
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                bitmap.recycle();
                setup.put("image", "data:image/png;base64," + Base64.encodeToString(stream.toByteArray(),
                        Base64.NO_WRAP));
                return result;
            }
            ErrorReporter.fail("invalid_acknowledgement");
            return null;
        }
        return result;
    }

    /**
     * Loads the security snapshot. The server must report securityProtocol 1, and the token must
     * still be the current one.
     */
    private JSONObject securitySnapshot(String accountToken) {
        JSONObject snapshot = new ApiClient(accountToken).request("GET", "/api/mobile/security", null);
        String error;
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

    /**
     * Sends a queued management request and checks the acknowledgement for its family. A checked
     * response clears the request and its review from pending.
     */
    private JSONObject sendPurchase(String accountToken, JSONObject session, JSONObject request,
            boolean discardRejected) throws IOException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException, CertificateException, JSONException, ApiException {
        String userId = session.getJSONObject("user").getString("id");
        String requestId = request.getString("requestId");
        // Scope is checked again at send time, since a queued request may be sent long after it
        // was stored.
        managementWriteScope(session, request);
        // A changed account sends nothing and ends in account_required.
        if (accountToken.equals(token())) {
            try {
                JSONObject response = new ApiClient(accountToken)
                        .request("POST", request.getString("path"), managementBody(request, userId, requestId));
                if (request.getString("action").startsWith("service_admin_")) {
                    CommissionCommands.verifyAcknowledgement(request, response);
                } else if (request.getString("action").startsWith("integration_")) {
                    IntegrationActions.verifyAck(request, response);
                } else if (request.getString("action").startsWith("online_order_")) {
                    OnlineOrders.verifyAcknowledgement(request, response);
                } else if (request.getString("action").startsWith("customer_loyalty_")) {
                    List actions = LoyaltyRequests.ACTIONS;
                    if (!response.optBoolean("ok")) {
                        throw new IllegalStateException("invalid_acknowledgement");
                    }
                } else if (request.getString("action").startsWith("po_approval_")) {
                    if (!response.optBoolean("ok") || response.optString("status").isEmpty()) {
                        throw new IllegalStateException("invalid_acknowledgement");
                    }
                } else if (request.getString("action").startsWith("appointment_deposit_")) {
                    AppointmentRequestValidator.validateAcknowledgement(request, response);
                } else if (request.getString("action").startsWith("settings_")) {
                    if (!response.optBoolean("ok") || !InventoryRequests.isUuid(response.optString("id"))) {
                        throw new IllegalStateException("invalid_acknowledgement");
                    }
                } else if (request.getString("action").startsWith("branch_")) {
                    AdminCommands.validateAcknowledgement(request, response);
                }
                // Clearing comes only after the acknowledgement checks, so a bad reply leaves the
                // request queued.
                pending.clearRequestAndReview(userId, requestId);
                return response;
            } catch (ApiException exception) {
                int status = exception.status;
                // A client error other than timeout, rate limit or conflict will not succeed on retry.
                if (discardRejected && status >= 400 && status < 500 && status != 408 && status != 429
                        && !"request_conflict".equals(exception.code)) {
                    pending.removeRequest(userId, requestId);
                }
                // A 401 also clears the account session.
                if (status == 401) {
                    account.clear();
                }
                throw exception;
            }
        }
        ErrorReporter.fail("account_required");
        return null;
    }

    /**
     * Sends a queued security request, unsealing its body with the session key. Only requests with
     * the security path and a security_ action are sent.
     */
    private JSONObject sendSecurity(String accountToken, String userId, JSONObject request, boolean discardRejected)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException, JSONException, ApiException {
        String requestId = request.getString("requestId");
        if ("/api/mobile/security".equals(request.getString("path"))
                && request.getString("action").startsWith("security_")) {
            if (accountToken.equals(token())) {
                try {
                    JSONObject body = CredentialSealer.unsealCredentials(request.getJSONObject("body"), userId, requestId,
                            "/api/mobile/security", CredentialSealer.loadSessionKey());
                    JSONObject response = new ApiClient(accountToken).request("POST", "/api/mobile/security", body);
                    // Removing the 9-character security_ prefix gives the action the server must
                    // repeat; for example, security_x must come back as x.
                    String action = request.getString("action").substring(9);
                    if (!response.optBoolean("ok") || !action.equals(response.optString("action"))) {
                        throw new IllegalStateException("invalid_acknowledgement");
                    }
                    // The account must still be current after the call before the request is
                    // cleared.
                    if (!accountToken.equals(token())) {
                        throw new IllegalStateException("account_required");
                    }
                    pending.clearRequestAndReview(userId, requestId);
                    return securityResult(response);
                } catch (ApiException exception) {
                    // With discardRejected, client errors are treated as in sendPurchase: 408, 429
                    // and request_conflict keep the request queued.
                    if (discardRejected) {
                        int status = exception.status;
                        if (status >= 400 && status < 500 && status != 408 && status != 429
                                && !"request_conflict".equals(exception.code)) {
                            pending.removeRequest(userId, requestId);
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
     * Builds the stock review query: store, search text and offset, plus the variant when one is
     * given. All values except the offset are encoded.
     */
    private JSONObject stockCatalog(String accountToken, String storeId, String query, int offset, String variant) {
        return new ApiClient(accountToken)
                .request("GET",
                new StringBuilder("/api/mobile/stock/review?store=").append(ApiClient.encode(storeId)).append("&q=")
                .append(ApiClient.encode(query)).append("&offset=").append(offset)
                .append(variant.isEmpty() ? "" : "&variant=" + ApiClient.encode(variant)).toString(), null);
    }

    // Sends receipts and kitchen chits to network printers for the entries the server just accepted.
    private void syncPrinting(JSONArray entries, JSONObject result) throws JSONException {
        // Duplicate results print nothing, so a resent item does not print twice.
        if (!result.optBoolean("duplicate")) {
            JSONObject config = store.getBoot();
            if (config != null) {
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    JSONObject payload = entry.getJSONObject("payload");
                    // Only the batch entry with the result's clientUuid is printed.
                    if (result.optString("clientUuid").equals(entry.optString("clientUuid"))) {
                        try {
                            // A sale prints on the register's network printer with the drawer
                            // opened.
                            if ("sale".equals(entry.optString("kind")) && "network"
                                    .equals(config.getJSONObject("register").optString("printerKind"))) {
                                JSONObject print = new JSONObject().put("kind", "sale")
                                        .put("id", entry.getString("clientUuid"));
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
                                // A sent order prints kitchen chits when any station has printChit
                                // with a network printer, and only if the order has tickets.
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
                                    if (ticketIds.length() > 0) {
                                        registerPost("/api/register/chit",
                                                new JSONObject()
                                                .put("orderId", payload.getString("orderId"))
                                                .put("ticketIds", ticketIds));
                                    }
                                }
                            }
                        } catch (Exception exception) {
                            // A print failure raises the warning and does not fail the sync.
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
        return module.runAccountLogout();
    }

    /**
     * Returns the saved account token; a missing or empty token ends in
     * ErrorReporter.fail("account_required").
     */
    private String token() {
        JSONObject current = account.load();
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
        return module.managementBody(s);
    }

    public static void callUpdateProgress(PosReactModule module, long l, long l1) {
        module.reportUpdateProgress(l, l1);
    }

    /**
     * Runs a task body and settles its promise.
     */
    public static void callRun(PosReactModule module, Callable2 task, Promise promise) {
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
        module.photoCaptureWork(s, s1, z, promise);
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
            ApiException {
        return module.posVanReturnWork(s, s1);
    }

    public static boolean isPhotoLogo(PosReactModule module) {
        return module.photoLogo;
    }

    public static JSONObject callPendingPurchases(PosReactModule module) throws JSONException {
        return module.pendingPurchases();
    }

    public static JSONObject callSales(PosReactModule module, String s) throws JSONException, ApiException {
        return module.salesBody(s);
    }

    public static Promise getPhotoPicker(PosReactModule module) {
        return module.photoPicker;
    }

    public static void callPosCheckin(PosReactModule module, String s, Promise promise) {
        module.checkinCurrentLocation(s, promise);
    }

    public static JSONObject callUpdate(PosReactModule module) throws IOException, JSONException {
        return module.updateBody();
    }

    public static Promise getScanner(PosReactModule module) {
        return module.scanner;
    }

    /**
     * Like most entry points, wraps the payload in a task and queues it on the network pool
     * through run.
     */
    @ReactMethod
    public void accountCheckout(String s, Promise promise) {
        run(network, promise, new ModuleCall(this, s, 6));
    }

    @ReactMethod
    public void accountLogin(String s, String s1, String s2, Promise promise) {
        int generation;
        // The new generation is taken under the same monitor that runAccountLogin checks.
        synchronized (this) {
            generation = ++loginGeneration;
        }
        run(network, promise, new PosModuleTask(this, s, s1, s2, generation, 2));
    }

    @ReactMethod
    public void accountLogout(Promise promise) {
        // Bumping the generation makes any login still in flight drop its session.
        synchronized (this) {
            loginGeneration++;
        }
        run(network, promise, new NoArgRequestTask(this, 19));
    }

    @ReactMethod
    public void accountSell(Promise promise) {
        // The new PIN generation lets a later pin or cancelPin supersede this one.
        int generation = ++pinGeneration;
        run(network, promise, new RegisterJsonTask(this, generation, 2));
    }

    @ReactMethod
    public void appointmentAction(String s, String s1, Promise promise) {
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
     * Synchronized, so it shares the monitor that runAccountLogin uses for its check.
     */
    @ReactMethod
    public synchronized void cancelAccountLogin() {
        loginGeneration++;
    }

    @ReactMethod
    public void cancelPendingRequest(String s, Promise promise) {
        run(network, promise, new ModuleCall(this, s, 27));
    }

    /**
     * Makes any PIN check still running drop its result.
     */
    @ReactMethod
    public void cancelPin() {
        pinGeneration++;
    }

    /**
     * Each attempt takes a fresh generation before it is queued.
     */
    @ReactMethod
    public void pin(String usercode, String password, Promise promise) {
        final int generation = ++pinGeneration;
        run(network, promise,
                new StockRequestTask(this, password, usercode, generation, 1));
    }

    @ReactMethod
    public void clock(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 13));
    }

    @ReactMethod
    public void refresh(Promise promise) {
        run(network, promise, new NoArgRequestTask(this, 6));
    }

    @ReactMethod
    public void update(Promise promise) {
        run(network, promise, new NoArgRequestTask(this, 12));
    }

    @ReactMethod
    public void sync(boolean includeHistory, Promise promise) {
        run(network, promise, new SyncTask(this, includeHistory, 1));
    }

    /**
     * The only entry point that uses the disk pool.
     */
    @ReactMethod
    public void snapshot(Promise promise) {
        run(disk, promise, new NoArgRequestTask(this, 7));
    }

    /**
     * Answers at once with a random UUID for use as a client requestId.
     */
    @ReactMethod
    public void newRequestId(Promise promise) {
        promise.resolve(UUID.randomUUID().toString());
    }

    @ReactMethod
    public void version(Promise promise) {
        run(network, promise, new ErrorReporter(5));
    }

    @ReactMethod
    public void sales(String targetTable, Promise promise) {
        run(network, promise, new ModuleCall(this, targetTable, 19));
    }

    @ReactMethod
    public void customers(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 11));
    }

    @ReactMethod
    public void customerPayment(String targetTable, String id, String payload, Promise promise) {
        run(network, promise, new PosTask(0, this, payload, targetTable, id));
    }

    @ReactMethod
    public void vanCustomers(String targetTable, String stockDate, int lastId, Promise promise) {
        run(network, promise, new StockRequestTask(this, targetTable, stockDate, lastId, 4));
    }

    @ReactMethod
    public void linkedDraft(String targetTable, String date, String payments, String jobId, Promise promise) {
        run(network, promise, new LinkedDraftTask(this, targetTable, payments, date, jobId, 0));
    }

    @ReactMethod
    public void refund(String payload, boolean updatePrice, Promise promise) {
        run(network, promise, new RefundTask(this, payload, updatePrice, 1));
    }

    @ReactMethod
    public void securityPending(String payload, boolean requireProvider, Promise promise) {
        run(network, promise, new RefundTask(this, payload, requireProvider, 0));
    }

    @ReactMethod
    public void securityData(Promise promise) {
        run(network, promise, new NoArgRequestTask(this, 17));
    }

    @ReactMethod
    public void securityAction(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 24));
    }

    /**
     * Submitted straight to the network pool, not through run, so the invalidated flag is not
     * checked here.
     */
    @ReactMethod
    public void posCheckin(String data, Promise promise) {
        network.execute(new ModuleRunnable(this, data, promise, 1));
    }

    /**
     * Location requests start on the UI thread of the current activity.
     */
    @ReactMethod
    public void location(Promise promise) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("location_unavailable", "location_unavailable");
            return;
        }
        activity.runOnUiThread(new TaskRunner2(11, activity, promise));
    }

    @ReactMethod
    public void posTracking(boolean reset, Promise promise) {
        run(network, promise, new SyncTask(this, reset, 2));
    }

    @ReactMethod
    public void posVan(boolean reset, Promise promise) {
        run(network, promise, new SyncTask(this, reset, 0));
    }

    /**
     * Submitted straight to the network pool with the promise.
     */
    @ReactMethod
    public void posPhoto(String deviceUuid, boolean checkOriginalSize, String id, Promise promise) {
        network.execute(new ImageResizeTask(this, id, deviceUuid, checkOriginalSize, promise));
    }

    @ReactMethod
    public void posOutletLocation(String targetTable, Promise promise) {
        network.execute(new ModuleRunnable(this, targetTable, promise, 0));
    }

    @ReactMethod
    public void posOutlet(String targetTable, String id, Promise promise) {
        run(network, promise, new ActionTaskTwoArgs(7, this, targetTable, id));
    }

    @ReactMethod
    public void vanData(String target, String id, Promise promise) {
        run(network, promise, new ActionTaskTwoArgs(2, this, target, id));
    }

    @ReactMethod
    public void stockCountsData(String targetTable, String date, int lastId, Promise promise) {
        run(network, promise, new StockRequestTask(this, targetTable, date, lastId, 0));
    }

    @ReactMethod
    public void stockCountsAction(String targetTable, String id, String payload, Promise promise) {
        run(network, promise, new PosTask(4, this, targetTable, payload, id));
    }

    @ReactMethod
    public void posVanAction(String targetTable, String id, Promise promise) {
        run(network, promise, new ActionTaskTwoArgs(5, this, id, targetTable));
    }

    @ReactMethod
    public void depositData(String targetTable, String date, String outletUuid, int lastId, Promise promise) {
        run(network, promise, new PosModuleTask(lastId, this, targetTable, date, outletUuid));
    }

    @ReactMethod
    public void depositDirectory(String targetTable, String date, int lastId, Promise promise) {
        run(network, promise, new StockRequestTask(lastId, this, targetTable, date));
    }

    @ReactMethod
    public void depositAction(String payload, String id, Promise promise) {
        run(network, promise, new ActionTaskTwoArgs(18, this, payload, id));
    }

    @ReactMethod
    public void depositReview(String reason, String id, Promise promise) {
        run(network, promise, new ActionTaskTwoArgs(8, this, reason, id));
    }

    @ReactMethod
    public void posVanLoadAction(String targetTable, String id, Promise promise) {
        run(network, promise, new ActionTaskTwoArgs(11, this, targetTable, id));
    }

    @ReactMethod
    public void posDelivery(String payload, String id, String reference, Promise promise) {
        run(network, promise, new PosTask(1, this, payload, id, reference));
    }

    @ReactMethod
    public void posVanReturn(String payload, String id, Promise promise) {
        run(network, promise, new ActionTaskTwoArgs(20, this, id, payload));
    }

    @ReactMethod
    public void vanAction(String targetTable, String id, String payload, Promise promise) {
        run(network, promise, new PosTask(3, this, id, targetTable, payload));
    }

    @ReactMethod
    public void providerData(String targetTable, String id, Promise promise) {
        run(network, promise, new ActionTaskTwoArgs(4, this, targetTable, id));
    }

    @ReactMethod
    public void providerAction(String payload, String id, String reference, Promise promise) {
        run(network, promise, new PosTask(6, this, payload, id, reference));
    }

    @ReactMethod
    public void productForm(String payload, String id, Promise promise) {
        run(network, promise, new ActionTaskTwoArgs(3, this, payload, id));
    }

    @ReactMethod
    public void productSave(String payload, String id, String reference, Promise promise) {
        run(network, promise, new PosTask(5, this, reference, payload, id));
    }

    @ReactMethod
    public void vanAdminData(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 0));
    }

    @ReactMethod
    public void vanAdminAction(String targetTable, String id, Promise promise) {
        run(network, promise, new ActionTaskTwoArgs(12, this, id, targetTable));
    }

    @ReactMethod
    public void etaxSale(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 17));
    }

    @ReactMethod
    public void etaxIssue(String targetTable, String id, Promise promise) {
        run(network, promise, new ActionTaskTwoArgs(13, this, targetTable, id));
    }

    @ReactMethod
    public void etaxAdminData(String month, String deviceUuid, Promise promise) {
        run(network, promise, new ActionTaskTwoArgs(15, this, month, deviceUuid));
    }

    @ReactMethod
    public void etaxAdminAction(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 23));
    }

    @ReactMethod
    public void customerLoyaltyData(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 22));
    }

    @ReactMethod
    public void customerLoyaltyAction(String targetTable, String id, String payload, Promise promise) {
        run(network, promise, new PosTask(2, this, targetTable, id, payload));
    }

    @ReactMethod
    public void codData(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 9));
    }

    @ReactMethod
    public void codCouriers(Promise promise) {
        run(network, promise, new NoArgRequestTask(this, 5));
    }

    @ReactMethod
    public void codCourier(String deviceUuid, Promise promise) {
        run(network, promise, new ModuleCall(this, deviceUuid, 16));
    }

    @ReactMethod
    public void codStatus(String targetTable, String id, Promise promise) {
        run(network, promise, new ActionTaskTwoArgs(19, this, targetTable, id));
    }

    @ReactMethod
    public void codRemit(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 7));
    }

    @ReactMethod
    public void codCheckout(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 21));
    }

    @ReactMethod
    public void onlineOrderAction(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 5));
    }

    @ReactMethod
    public void onlineOrderData(String targetTable, String id, String deviceUuid, int lastId, Promise promise) {
        run(network, promise, new PosModuleTask(this, targetTable, id, deviceUuid, lastId, 0));
    }

    @ReactMethod
    public void management(String data, Promise promise) {
        run(network, promise, new ModuleCall(this, data, 3));
    }

    @ReactMethod
    public void managementData(String payload, String targetTable, String id, String deviceUuid, Promise promise) {
        run(network, promise, new LinkedDraftTask(this, payload, targetTable, id, deviceUuid, 1));
    }

    @ReactMethod
    public void pair(String targetTable, String id, Promise promise) {
        run(network, promise, new ActionTaskTwoArgs(6, this, targetTable, id));
    }

    @ReactMethod
    public void pendingStaff(Promise promise) {
        run(network, promise, new NoArgRequestTask(this, 1));
    }

    @ReactMethod
    public void pendingVans(Promise promise) {
        run(network, promise, new NoArgRequestTask(this, 3));
    }

    @ReactMethod
    public void pendingProducts(Promise promise) {
        run(network, promise, new NoArgRequestTask(this, 18));
    }

    @ReactMethod
    public void operation(String payload, String id, Promise promise) {
        run(network, promise, new ActionTaskTwoArgs(9, this, id, payload));
    }

    @ReactMethod
    public void command(String payload, String id, Promise promise) {
        run(network, promise, new ActionTaskTwoArgs(17, this, id, payload));
    }

    @ReactMethod
    public void resetRegister(Promise promise) {
        run(network, promise, new NoArgRequestTask(this, 14));
    }

    @ReactMethod
    public void operations(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 15));
    }

    @ReactMethod
    public void selectCustomer(String targetTable, String id, Promise promise) {
        run(network, promise, new ActionTaskTwoArgs(14, this, targetTable, id));
    }

    @ReactMethod
    public void pendingCustomerPayments(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 28));
    }

    @ReactMethod
    public void customerOrderDraft(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 20));
    }

    @ReactMethod
    public void recoverOrder(String targetTable, String id, Promise promise) {
        run(network, promise, new ActionTaskTwoArgs(10, this, targetTable, id));
    }

    @ReactMethod
    public void pendingPurchases(Promise promise) {
        run(network, promise, new NoArgRequestTask(this, 11));
    }

    @ReactMethod
    public void customerOrders(String targetTable, int fromId, Promise promise) {
        run(network, promise, new CustomerOrdersTask(fromId, this, targetTable));
    }

    @ReactMethod
    public void uploadProductImage(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 14));
    }

    @ReactMethod
    public void serviceAdminData(Promise promise) {
        run(network, promise, new NoArgRequestTask(this, 0));
    }

    @ReactMethod
    public void serviceAdminAction(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 26));
    }

    @ReactMethod
    public void staffAdminData(String targetTable, String deviceUuid, int lastId, Promise promise) {
        run(network, promise, new StockRequestTask(this, targetTable, deviceUuid, lastId, 3));
    }

    @ReactMethod
    public void staffAdminAction(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 8));
    }

    @ReactMethod
    public void integrationData(Promise promise) {
        run(network, promise, new NoArgRequestTask(this, 16));
    }

    @ReactMethod
    public void integrationAction(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 25));
    }

    @ReactMethod
    public void uploadLogoImage(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 2));
    }

    @ReactMethod
    public void settingsAdminData(Promise promise) {
        run(network, promise, new NoArgRequestTask(this, 4));
    }

    @ReactMethod
    public void settingsAdminAction(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 12));
    }

    @ReactMethod
    public void shiftCash(Promise promise) {
        run(network, promise, new NoArgRequestTask(this, 8));
    }

    @ReactMethod
    public void vanOnboard(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 1));
    }

    @ReactMethod
    public void poApprovalData(Promise promise) {
        run(network, promise, new NoArgRequestTask(this, 15));
    }

    @ReactMethod
    public void poApprovalAction(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 4));
    }

    @ReactMethod
    public void pendingAppointments(String data, Promise promise) {
        run(network, promise, new KitchenTask(this, data, 0));
    }

    @ReactMethod
    public void kitchen(String data, Promise promise) {
        run(network, promise, new KitchenTask(this, data, 1));
    }

    @ReactMethod
    public void codTillData(Promise promise) {
        run(network, promise, new NoArgRequestTask(this, 10));
    }

    @ReactMethod
    public void retryPurchase(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 10));
    }

    /**
     * Picks a product image, so photoLogo is false.
     */
    @ReactMethod
    public void pickProductImage(Promise promise) {
        pickImage(false, promise);
    }

    /**
     * Picks a logo image, so photoLogo is true.
     */
    @ReactMethod
    public void pickLogoImage(Promise promise) {
        pickImage(true, promise);
    }

    @ReactMethod
    public void purchase(String payload, String distribution, String notes, String jobId, Promise promise) {
        run(network, promise, new LinkedDraftTask(this, jobId, payload, distribution, notes, 2));
    }

    @ReactMethod
    public void vanOnboardData(Promise promise) {
        run(network, promise, new NoArgRequestTask(this, 2));
    }

    @ReactMethod
    public void codTillRemit(String payload, Promise promise) {
        run(network, promise, new ModuleCall(this, payload, 29));
    }

    /**
     * Starts a tenant export unless one is running or cancelled. The promise is stored before the
     * export task is queued on the exporter's executor.
     */
    @ReactMethod
    public void exportTenant(Promise promise) {
        ExportSession exporter = this.tenantExports;
        Activity activity = getCurrentActivity();
        synchronized (exporter) {
            if (exporter.cancelled || exporter.promise != null) {
                promise.reject("export_busy", "export_busy");
            } else if (activity == null) {
                promise.reject("picker_unavailable", "picker_unavailable");
            } else {
                exporter.promise = promise;
                exporter.executor.execute(new UiActionRunnable(exporter, promise, activity));
            }
        }
    }

    /**
     * Checks Bluetooth permission before starting the scan on the UI queue thread.
     */
    @ReactMethod
    public void printerList(Promise promise) {
        if (!bleAllowed()) {
            promise.reject("bluetooth_permission", "bluetooth_permission");
            return;
        }
        getReactApplicationContext().runOnUiQueueThread(new TaskRunner2(10, this, promise));
    }

    /**
     * Saves the printer with this address from the last scan; a missing permission or an unknown
     * address gives printer_missing.
     */
    @ReactMethod
    public void choosePrinter(String printerId, Promise promise) {
        try {
            if (!bleAllowed()) throw new IllegalStateException();
            final BluetoothDevice printer = printers.get(printerId);
            if (printer == null) throw new IllegalStateException();
            CatPrinterUtils.savePrinter(getReactApplicationContext(), printer);
            promise.resolve(new JSONObject().put("ok", true).toString());
        } catch (Exception error) {
            promise.reject("printer_missing", "printer_missing");
        }
    }

    /**
     * Stores the auto print flag that autoPrint reads.
     */
    @ReactMethod
    public void printerSettings(boolean autoPrint, Promise promise) {
        try {
            final Context context = getReactApplicationContext();
            CatPrinterUtils.getPreferences(context).edit().putBoolean("autoPrint", autoPrint).apply();
            promise.resolve(new JSONObject().put("autoPrint", autoPrint).toString());
        } catch (Exception error) {
            promise.reject("printer_settings", "printer_settings");
        }
    }

    /**
     * Reports the saved printer name, or JSON null, and the autoPrint flag, which defaults to
     * true.
     */
    @ReactMethod
    public void printerInfo(Promise promise) {
        try {
            final Context context = getReactApplicationContext();
            promise.resolve(new JSONObject()
                    .put("name", CatPrinterUtils.getPreferences(context).getString("name", null) == null
                            ? JSONObject.NULL
                            : context.getSharedPreferences("catPrinter", Context.MODE_PRIVATE).getString("name", null))
                    .put("autoPrint", context.getSharedPreferences("catPrinter", Context.MODE_PRIVATE).getBoolean("autoPrint", true))
                    .toString());
        } catch (Exception error) {
            promise.reject("printer_settings", "printer_settings");
        }
    }

    /**
     * Runs the reprint on the network pool; customer selects printing through the server.
     */
    @ReactMethod
    public void printSale(String sale, boolean customer, Promise promise) {
        network.execute(new ActionRunnable3(this, sale, customer, promise, 1));
    }

    /**
     * Starts a barcode scan unless one is in progress or no activity exists; the promise is kept
     * until the result arrives.
     */
    @ReactMethod
    public void scan(Promise promise) {
        final Activity activity = getCurrentActivity();
        if (activity == null || scanner != null) {
            promise.reject("scanner_busy", "scanner_busy");
            return;
        }
        this.scanner = promise;
        activity.runOnUiThread(new ActivityRecreateRunnable(activity, 1));
    }

    /**
     * Exposes the server base address to JavaScript as base.
     */
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("base", "https://pos.shop.example");
        return constants;
    }

    /**
     * The name JavaScript uses to find this module.
     */
    @Override
    public String getName() {
        return "DalbetoPos";
    }

    /**
     * Tears the module down: it stops further results, cancels the export, tracking and pickers,
     * and shuts both pools down.
     */
    @Override
    public void invalidate() {
        // Setting invalidated and bumping the login generation under the monitor cancels any login
        // in flight.
        synchronized (this) {
            invalidated = true;
            loginGeneration++;
        }
        // The export is marked cancelled, its partial file deleted and its promise rejected.
        synchronized (tenantExports) {
            tenantExports.cancelled = true;
            final File file = tenantExports.file;
            if (file != null) file.delete();
            tenantExports.file = null;
            if (tenantExports.promise != null) {
                tenantExports.promise.reject("cancelled", "cancelled");
            }
            tenantExports.promise = null;
            tenantExports.pendingResult = null;
        }
        // Tracking is stopped and paused before its listeners are removed.
        tracking.stopped = true;
        tracking.onHostPause();
        getReactApplicationContext().removeLifecycleEventListener(tracking);
        getReactApplicationContext().removeActivityEventListener(activityListener);
        getReactApplicationContext().removeActivityEventListener(tenantExports);
        // The photo callback is taken and cleared first, the camera file deleted, and then the
        // callback is told the pick was cancelled.
        synchronized (visitPhotos) {
            ImagePickerCallback callback = visitPhotos.callback;
            visitPhotos.callback = null;
            synchronized (visitPhotos) {
                final File photoFile = visitPhotos.cameraFile;
                if (photoFile != null) photoFile.delete();
                visitPhotos.cameraFile = null;
                visitPhotos.photoUri = null;
            }
            if (callback != null) callback.onResult(null, "cancelled");
        }
        // Outstanding pick and scan promises are rejected as cancelled.
        if (photoPicker != null) {
            photoPicker.reject("cancelled", "cancelled");
            photoPicker = null;
        }
        if (scanner != null) {
            scanner.reject("cancelled", "cancelled");
            scanner = null;
        }
        // shutdown lets queued tasks finish but makes run reject new ones as cancelled.
        disk.shutdown();
        network.shutdown();
        super.invalidate();
    }
}
