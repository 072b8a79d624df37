package com.dalbeto.pos;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONObject;

import unnamed.ActionRunnable3;
import unnamed.ActionTaskTwoArgs;
import unnamed.ActivityRecreateRunnable;
import unnamed.CatPrinterUtils;
import unnamed.CustomerOrdersTask;
import unnamed.ErrorReporter;
import unnamed.ExportSession;
import unnamed.ImagePickerCallback;
import unnamed.KitchenTask;
import unnamed.LinkedDraftTask;
import unnamed.LocationTracking;
import unnamed.ModuleCall;
import unnamed.ModuleRunnable;
import unnamed.NoArgRequestTask;
import unnamed.PhotoPicker;
import unnamed.PosModuleTask;
import unnamed.PosTask;
import unnamed.RefundTask;
import unnamed.StockRequestTask;
import unnamed.SyncTask;
import unnamed.TaskRunner2;
import unnamed.UiActionRunnable;
import unnamed.ImageResizeTask;

/**
 * React Native bridge module exposed to JavaScript as "DalbetoPos". Most methods hand their work to
 * one of two executors and let the queued task settle the promise, so the bridge thread returns at
 * once.
 */
public final class PosReactModule extends ReactContextBaseJavaModule {
    private volatile boolean invalidated;
    private int loginGeneration;
    private volatile int pinGeneration;
    /**
     * Each of photoPicker and scanner holds at most one pending promise, and invalidate rejects it
     * with "cancelled".
     */
    private Promise photoPicker;
    private Promise scanner;
    /**
     * A single thread, so disk tasks such as snapshot run one at a time in the order they were
     * submitted.
     */
    private final ExecutorService disk = Executors.newSingleThreadExecutor();
    /**
     * At most two network tasks run at once, and the rest wait in the queue. A slow request
     * therefore delays the ones queued behind it.
     */
    private final ExecutorService network = Executors.newFixedThreadPool(2);
    /**
     * A concurrent map, because it is read from bridge calls while it may be filled from another
     * thread.
     */
    private final Map<String, BluetoothDevice> printers = new ConcurrentHashMap<>();
    private final ExportSession tenantExports;
    private final PhotoPicker visitPhotos;
    private final LocationTracking tracking;

    @ReactMethod
    public void pin(String usercode, String password, Promise promise) {
        // Each pin call takes a fresh generation number before it is queued and passes it to its
        // task. That lets the task tell whether a newer pin call has started since.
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

    @ReactMethod
    public void snapshot(Promise promise) {
        run(disk, promise, new NoArgRequestTask(this, 7));
    }

    @ReactMethod
    public void newRequestId(Promise promise) {
        // This resolves right away on the bridge thread, with no executor and no module state
        // involved.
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

    @ReactMethod
    public void posCheckin(String data, Promise promise) {
        // The promise goes straight into the runnable instead of through run, so the runnable has
        // to settle it itself.
        network.execute(new ModuleRunnable(this, data, promise, 1));
    }

    @ReactMethod
    public void location(Promise promise) {
        // Location work needs a live activity. Without one, the call is rejected before anything
        // is scheduled.
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("location_unavailable", "location_unavailable");
            return;
        }
        // Posted to the UI thread of the current activity, since the work is tied to that
        // activity.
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

    @ReactMethod
    public void posPhoto(String deviceUuid, boolean checkOriginalSize, String id, Promise promise) {
        // Like posCheckin, the runnable is given the promise and must resolve or reject it.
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

    @ReactMethod
    public void pickProductImage(Promise promise) {
        pickImage(false, promise);
    }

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

    @ReactMethod
    public void exportTenant(Promise promise) {
        // The field is read once into a local, and the same object is used both as the lock and as
        // the session.
        ExportSession exporter = this.tenantExports;
        Activity activity = getCurrentActivity();
        synchronized (exporter) {
            // Only one export can run at a time. After invalidate, cancelled stays true, so the
            // module answers export_busy for good.
            if (exporter.cancelled || exporter.promise != null) {
                promise.reject("export_busy", "export_busy");
            } else if (activity == null) {
                promise.reject("picker_unavailable", "picker_unavailable");
            } else {
                // The promise is stored before the work is scheduled and while the lock is held. A
                // second call that arrives meanwhile therefore sees it and is refused.
                exporter.promise = promise;
                exporter.executor.execute(new UiActionRunnable(exporter, promise, activity));
            }
        }
    }

    @ReactMethod
    public void printerList(Promise promise) {
        // Bluetooth permission is checked before any Bluetooth work, and a refusal is rejected
        // straight away on the calling thread. The lookup itself runs on the UI queue thread.
        if (!bleAllowed()) {
            promise.reject("bluetooth_permission", "bluetooth_permission");
            return;
        }
        getReactApplicationContext().runOnUiQueueThread(new TaskRunner2(10, this, promise));
    }

    @ReactMethod
    public void choosePrinter(String printerId, Promise promise) {
        try {
            // A missing permission and an unknown printer id both throw into the same catch block.
            // JavaScript sees only printer_missing, whichever check failed.
            if (!bleAllowed()) throw new IllegalStateException();
            // Only ids already present in the printers map can be chosen.
            final BluetoothDevice printer = printers.get(printerId);
            if (printer == null) throw new IllegalStateException();
            CatPrinterUtils.savePrinter(getReactApplicationContext(), printer);
            // The result is a JSON string rather than a bridge map, so JavaScript has to parse it.
            promise.resolve(new JSONObject().put("ok", true).toString());
        } catch (Exception error) {
            promise.reject("printer_missing", "printer_missing");
        }
    }

    @ReactMethod
    public void printerSettings(boolean autoPrint, Promise promise) {
        try {
            final Context context = getReactApplicationContext();
            // apply() writes in the background. The promise resolves with the value that was
            // requested, not one read back from storage.
            CatPrinterUtils.getPreferences(context).edit().putBoolean("autoPrint", autoPrint).apply();
            promise.resolve(new JSONObject().put("autoPrint", autoPrint).toString());
        } catch (Exception error) {
            promise.reject("printer_settings", "printer_settings");
        }
    }

    @ReactMethod
    public void printerInfo(Promise promise) {
        try {
            final Context context = getReactApplicationContext();
            // A missing name is written as JSONObject.NULL, so the "name" key is always present in
            // the result. autoPrint defaults to true when it was never saved.
            promise.resolve(new JSONObject()
                    .put("name", CatPrinterUtils.getPreferences(context).getString("name", null) == null
                            ? JSONObject.NULL
                            : context.getSharedPreferences("catPrinter", 0).getString("name", null))
                    .put("autoPrint", context.getSharedPreferences("catPrinter", 0).getBoolean("autoPrint", true))
                    .toString());
        } catch (Exception error) {
            promise.reject("printer_settings", "printer_settings");
        }
    }

    @ReactMethod
    public void printSale(String sale, boolean customer, Promise promise) {
        // Printing runs on the network pool and shares its two threads with the requests.
        network.execute(new ActionRunnable3(this, sale, customer, promise, 1));
    }

    @ReactMethod
    public void scan(Promise promise) {
        final Activity activity = getCurrentActivity();
        // At most one scan is in flight. A missing activity is reported with the same scanner_busy
        // code.
        if (activity == null || scanner != null) {
            promise.reject("scanner_busy", "scanner_busy");
            return;
        }
        // The promise is recorded before the UI work is posted, so a scan call that comes in
        // meanwhile is refused.
        this.scanner = promise;
        activity.runOnUiThread(new ActivityRecreateRunnable(activity, 1));
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // Exposed to JavaScript as the constant "base" when the module loads.
        constants.put("base", "https://pos.shop.example");
        return constants;
    }

    @Override
    public String getName() {
        // JavaScript finds the module by this name, so changing it breaks every caller.
        return "DalbetoPos";
    }

    @Override
    public void invalidate() {
        // invalidated and loginGeneration change together under the module lock. After the bump,
        // any generation value taken earlier no longer matches the current one.
        synchronized (this) {
            invalidated = true;
            loginGeneration++;
        }
        // Setting cancelled first makes every later exportTenant call reject with export_busy,
        // because that check reads the same flag under the same lock.
        synchronized (tenantExports) {
            tenantExports.cancelled = true;
            final File file = tenantExports.file;
            // The export file is deleted and the field cleared so nothing is left behind or handed
            // out after teardown.
            if (file != null) file.delete();
            tenantExports.file = null;
            // A waiting export promise is rejected here, so JavaScript never waits forever on a
            // module that is gone.
            if (tenantExports.promise != null) {
                tenantExports.promise.reject("cancelled", "cancelled");
            }
            tenantExports.promise = null;
            tenantExports.pendingResult = null;
        }
        // The flag is set before the pause, so tracking is already marked stopped when onHostPause
        // runs. The listener is then removed so later lifecycle events stop reaching it.
        tracking.stopped = true;
        tracking.onHostPause();
        getReactApplicationContext().removeLifecycleEventListener(tracking);
        // The callback is detached under the lock before it is invoked, so it runs at most once
        // here and sees the file and pending fields already cleared. Java monitors are reentrant,
        // so the inner block on the same object cannot deadlock.
        synchronized (visitPhotos) {
            ImagePickerCallback callback = visitPhotos.callback;
            visitPhotos.callback = null;
            synchronized (visitPhotos) {
                final File photoFile = visitPhotos.file;
                if (photoFile != null) photoFile.delete();
                visitPhotos.file = null;
                visitPhotos.pending = null;
            }
            if (callback != null) callback.onResult(null, "cancelled");
        }
        // Pending picker and scanner promises are rejected with "cancelled" and cleared, so none
        // is left unsettled.
        if (photoPicker != null) {
            photoPicker.reject("cancelled", "cancelled");
            photoPicker = null;
        }
        if (scanner != null) {
            scanner.reject("cancelled", "cancelled");
            scanner = null;
        }
        // shutdown() lets tasks already queued run to the end but refuses new ones. A bridge call
        // arriving after this point gets a RejectedExecutionException from execute.
        disk.shutdown();
        network.shutdown();
        // The parent teardown runs last, after every pending promise and resource has been
        // released.
        super.invalidate();
    }
}
