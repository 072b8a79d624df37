/*
 * Packs many small UI, network, camera and callback jobs into one Runnable. The constructor stores
 * an int tag and two untyped operands, and run() switches on the tag, casts the operands to the
 * types that case expects, and does the job. Tags 0 to 26 each have their own case, and any other
 * tag releases a reader handle and closes an image writer. A wrong operand type for a tag fails
 * with ClassCastException only when run() executes. Several cases treat an ApiException with
 * status 401 as an expired session, which ends the session or closes the screen.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.job.JobParameters;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ImageWriter;
import android.text.Editable;
import android.util.Base64;
import android.view.View;
import android.webkit.PermissionRequest;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.facebook.react.modules.statusbar.StatusBarModule;
import com.facebook.react.runtime.ReactHostImpl;
import com.dalbeto.pos.NativeRegisterActivity;
import com.dalbeto.pos.Notifier$Job;
import com.dalbeto.pos.OwnerActivity;
import com.dalbeto.pos.PosReactModule;
import com.dalbeto.pos.RegisterActivity;
import com.dalbeto.pos.ReportsActivity;
import com.dalbeto.pos.ScanCamActivity;
import com.dalbeto.pos.StaffActivity;
import com.dalbeto.pos.VanActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public final class TaskRunner2 implements Runnable {
    /**
     * Selects which branch of run() executes: 0 to 26 are distinct cases, and every other value
     * takes the default branch.
     */
    public final int tag;
    /**
     * Operands whose expected types depend on tag; for example, tag 3 needs a
     * NativeRegisterActivity and a table id String.
     */
    public final Object first;
    public final Object second;

    public TaskRunner2(int i, Object obj, Object obj2) {
        this.tag = i;
        this.first = obj;
        this.second = obj2;
    }

    // Runs the callable and forwards the resulting task's outcome once it has completed.
    private final void deliverResult() {
        Object obj = this.first;
        Object obj2 = this.second;
        // The forwarder is built before the call, so the completed path and the pending path both
        // hand the task to the same listener bound to the Context2.
        CompletionForwarder listener = new CompletionForwarder((Context2) obj2, 0);
        try {
            // A callable that throws, returns null or returns a non-Task2 lands in the generic
            // catch and becomes setError; only CancellationException maps to setCancelled.
            Task2 task2 = (Task2) ((Callable) obj).call();
            Object obj3 = task2.lock;
            // Checking completed and registering the continuation under task2.lock means a
            // completion made while holding that lock cannot fall between the check and the add;
            // the inner synchronized re-enters the monitor already held.
            synchronized (obj3) {
                boolean z;
                synchronized (task2.lock) {
                    z = task2.completed;
                }
                if (z) {
                    listener.forward(task2);
                } else {
                    task2.continuations.add(listener);
                }
            }
        } catch (CancellationException unused) {
            ((Context2) obj2).setCancelled();
        } catch (Exception e2) {
            ((Context2) obj2).setError(e2);
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        String string;
        int i = this.tag;
        Object obj = this.first;
        switch (i) {
            case 0:
                ((OpVisitor) obj).visit((EventBase) this.second);
                return;
            case 1: {
                NativeRegisterActivity registerActivity = (NativeRegisterActivity) obj;
                TextView textView = (TextView) this.second;
                // Any pending outbox entry picks the first of the two fixed messages; an empty
                // outbox picks the second.
                if (registerActivity.offlineStore.getOutbox().length() > 0) {
                    string = "\u0e9b\u0eb0\u0ea1\u0eb2\u0e99\u0e88\u0eb2\u0e81\u0e9a\u0eb4\u0e99\u0ec3\u0e99\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87 \u00b7 \u0e8d\u0eb1\u0e87\u0ea1\u0eb5\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0ea5\u0ecd sync";
                } else {
                    string = "\u0e9b\u0eb0\u0ea1\u0eb2\u0e99\u0e88\u0eb2\u0e81\u0e9a\u0eb4\u0e99\u0ec3\u0e99\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87 (\u0ead\u0ead\u0e9a\u0ea5\u0eb2\u0e8d)";
                }
                textView.setText(string);
                return;
            }
            case 2: {
                NativeRegisterActivity activity = (NativeRegisterActivity) obj;
                Object obj3 = this.second;
                Runnable task = (Runnable) obj3;
                Change change = new Change(5, activity, task);
                UUID serviceUuid = CatPrinterUtils.SERVICE_UUID;
                ProgressDialog progressDialog = null;
                try {
                    // The dialog is indeterminate and not cancelable; if showing it fails, the
                    // scan still starts and BxgyFilter receives a null dialog.
                    progressDialog = ProgressDialog.show(activity, null, "\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1\u0ec1\u0ea1\u0ea7\u2026 (\u0ec0\u0e9b\u0eb5\u0e94\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87 \u0ec1\u0ea5\u0eb0 \u0ea7\u0eb2\u0e87\u0ec3\u0e81\u0ec9\u0ec6)", true, false);
                } catch (Exception ignored) {
                }

                CatPrinterUtils.scanForPrinters(activity, new BxgyFilter(
                        progressDialog, change, activity, 1));
                return;
            }
            case 3: {
                NativeRegisterActivity activity = (NativeRegisterActivity) obj;
                String tableId = (String) this.second;
                try {
                    // Any failure here, including JSON errors, the empty-url check and QR
                    // encoding, is caught below and reported on the UI thread by ErrorDisplayTask.
                    JSONObject response = activity.api.request("POST", "/api/register/table-qr",
                            new JSONObject().put("tableId", tableId));

                    String url = response.optString("url");
                    // An absent url reads as empty through optString, and the server's message, or
                    // a fixed fallback, becomes the error text.
                    if (url.isEmpty()) {
                        throw new IllegalStateException(response.optString("message", "\u0eaa\u0ec9\u0eb2\u0e87 QR \u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94"));
                    }
                    // The bitmap takes its size from the returned matrix, not from the 720
                    // requested, and RGB_565 is enough because every pixel is pure black or white.
                    QrMatrix matrix = QrEncoder.encode(720, 720, url);
                    int height = matrix.height;
                    int width = matrix.width;
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    for (int px = 0; px < width; px++) {
                        for (int py = 0; py < height; py++) {
                            // One setPixel call per module, so a 720 by 720 matrix means 518,400
                            // calls.
                            bitmap.setPixel(px, py, matrix.get(px, py) ? Color.BLACK : Color.WHITE);
                        }
                    }
                    // The response, bitmap and url go to the UI thread, because Android views may
                    // only be touched there.
                    activity.runOnUiThread(new ActionRunnable4(
                            activity, response, bitmap, url, 10));
                } catch (Exception error) {
                    activity.runOnUiThread(new ErrorDisplayTask(
                            activity, error, 3));
                }
                return;
            }
            case 4: {
                Notifier$Job job = (Notifier$Job) obj;
                JobParameters params = (JobParameters) this.second;
                int k = Notifier$Job.JOB_ID;
                try {
                    job.getApplicationContext();
                    synchronized (NotifierState.class) {
                    }
                } catch (Exception ignored) {
                } finally {
                    // jobFinished runs in finally, so the job is reported done whatever happens,
                    // and false asks for no reschedule.
                    job.jobFinished(params, false);
                }
                return;
            }
            case 5: {
                Button button = (Button) obj;
                TextView textView2 = (TextView) this.second;
                // Restores the button to a usable state (enabled, full opacity, fixed label) and
                // reveals the error text.
                button.setEnabled(true);
                button.setText("\u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0ea5\u0eb0\u0e9a\u0ebb\u0e9a");
                button.setAlpha(1.0f);
                textView2.setText("\u0e95\u0eb4\u0e94\u0e95\u0ecd\u0ec8\u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9 — \u0e81\u0ea7\u0e94\u0ead\u0eb4\u0e99\u0ec0\u0e95\u0eb5\u0ec0\u0e99\u0eb1\u0e94");
                textView2.setVisibility(View.VISIBLE);
                return;
            }
            case 6: {
                OwnerActivity ownerActivity = (OwnerActivity) obj;
                View chartView = (ChartView) this.second;
                // Hides the chart and shows a fixed short toast.
                chartView.setVisibility(View.GONE);
                Toast.makeText(ownerActivity, "\u0ec2\u0eab\u0ebc\u0e94\u0eae\u0eb9\u0e9a\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9", Toast.LENGTH_SHORT).show();
                return;
            }
            case 7: {
                OwnerActivity ownerActivity = (OwnerActivity) obj;
                Throwable error = (Exception) this.second;
                // Only an ApiException's message is shown to the user; any other exception gets a
                // fixed generic text.
                Toast.makeText(ownerActivity,
                        error instanceof ApiException ? error.getMessage()
                        : "\u0e95\u0eb4\u0e94\u0e95\u0ecd\u0ec8\u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9",
                        Toast.LENGTH_LONG).show();
                return;
            }
            case 8: {
                OwnerActivity ownerActivity = (OwnerActivity) obj;
                ApiException error = (ApiException) this.second;
                // Cleared before branching, so both the 401 path and the message path end the
                // loading state.
                ownerActivity.loading = false;
                // An expired session clears the stored login and asks to sign in again.
                if (error.statusCode == 401) {
                    ownerActivity.session.clear();
                    SessionCache.reset();
                    ownerActivity.authToken = null;
                    ownerActivity.showLoginPage("\u0ec0\u0e8a\u0e94\u0e8a\u0eb1\u0e99\u0edd\u0ebb\u0e94\u0ead\u0eb2\u0e8d\u0eb8 \u2014 \u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0ea5\u0eb0\u0e9a\u0ebb\u0e9a\u0ec3\u0edd\u0ec8");
                } else {
                    TextView statusText = ownerActivity.statusText;
                    // If statusText has not been created, the message is dropped.
                    if (statusText != null) {
                        statusText.setText(error.getMessage());
                    }
                }
                return;
            }
            case 9: {
                OwnerActivity ownerActivity = (OwnerActivity) obj;
                Bitmap bitmap = (Bitmap) this.second;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // JPEG at quality 82; Base64 flag 2 is NO_WRAP, so the encoded string has no line
                // breaks.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 82, stream);
                // The encoded image is appended to uploadedUrls before the thumbnail is added.
                ownerActivity.uploadedUrls.add(Base64.encodeToString(stream.toByteArray(), 2));
                ownerActivity.addThumbnail(null, bitmap, true);
                return;
            }
            case 10:
                // Tags 10 and 11 only forward to PosReactModule statics together with the caller's
                // Promise.
                PosReactModule.runPrinterListTask((PosReactModule) obj, (Promise) this.second);
                return;
            case 11:
                PosReactModule.runLocationRequest((Activity) obj, (Promise) this.second);
                return;
            // Tags 12 and 13 both provide the surface for a request; tag 13 reaches the consumer
            // through the dispatcher's PreviewUseCase owner.
            case 12:
                ((SurfaceConsumer) obj).provideSurface((InputSurfaceRequest) this.second);
                return;
            case 13: {
                Dispatcher2 dispatcher = (Dispatcher2) obj;
                InputSurfaceRequest request = (InputSurfaceRequest) this.second;
                ((PreviewUseCase) dispatcher.owner).surfaceConsumer.provideSurface(request);
                return;
            }
            case 14: {
                ReactHostImpl host = (ReactHostImpl) obj;
                Task2 task = (Task2) this.second;
                AtomicInteger counter = new AtomicInteger();
                Exception error = task.getError();
                if (error != null) {
                    host.handleHostException$ReactAndroid_release(error);
                    throw null;
                }
                throw new IllegalStateException("Required value was null.");
            }
            case 15: {
                POSChrome task2 = (POSChrome) obj;
                PermissionRequest request = (PermissionRequest) this.second;
                RegisterActivity activity = task2.activity;
                boolean allCamera = true;
                // allCamera stays true only when every requested resource is video capture; an
                // empty resource array also leaves it true.
                for (String resource : request.getResources()) {
                    if (!"android.webkit.resource.VIDEO_CAPTURE".equals(resource)) {
                        allCamera = false;
                    }
                }
                if (allCamera && RegisterActivity.isTrustedUri(request.getOrigin())) {
                    // 0 is PackageManager.PERMISSION_GRANTED; without that permission the request
                    // is parked on the activity, and a camera permission prompt is raised with
                    // request code 41.
                    if (activity.checkSelfPermission("android.permission.CAMERA") == 0) {
                        request.grant(new String[]{"android.webkit.resource.VIDEO_CAPTURE"});
                    } else {
                        activity.pendingPermissionRequest = request;
                        activity.requestPermissions(new String[]{"android.permission.CAMERA"}, 41);
                    }
                } else {
                    // Any other resource, or an origin rejected by isTrustedUri, is denied at
                    // once.
                    request.deny();
                }
                return;
            }
            case 16: {
                ReportsActivity reportsActivity = (ReportsActivity) obj;
                ApiException error = (ApiException) this.second;
                int value = ReportsActivity.NO_FLAGS;
                // Toast length 1 is LENGTH_LONG; a 401 closes the reports screen instead of
                // showing the message.
                if (error.statusCode == 401) {
                    Toast.makeText(reportsActivity, "\u0ec0\u0e8a\u0e94\u0e8a\u0eb1\u0e99\u0edd\u0ebb\u0e94\u0ead\u0eb2\u0e8d\u0eb8 \u2014 \u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0ea5\u0eb0\u0e9a\u0ebb\u0e9a\u0ec3\u0edd\u0ec8", 1).show();
                    reportsActivity.finish();
                } else {
                    reportsActivity.showMessage(error.getMessage());
                }
                return;
            }
            // Hands the loaded Typeface to its listener.
            case 17:
                ((TypefaceListener) obj).onTypefaceReady((Typeface) this.second);
                return;
            case 18: {
                ScanCamActivity activity = (ScanCamActivity) obj;
                CameraProviderFuture futureCameraProvider = (CameraProviderFuture) this.second;
                int i2 = ScanCamActivity.initialValue;
                try {
                    // get() blocks until the provider future completes and throws if it failed;
                    // that error and any later setup error fall to the catch, which shows a toast
                    // and closes the screen.
                    CameraBinder cameraProvider = (CameraBinder) futureCameraProvider.get();
                    // ConfigBuilder(2) seeds the preview options, which are frozen through
                    // FrozenStore.from and checked by CommonKeys.checkConfig before the use case
                    // is built.
                    ConfigBuilder previewBuilder = new ConfigBuilder(2);
                    PreviewSettings previewConfig = new PreviewSettings(FrozenStore.from(previewBuilder.options));
                    CommonKeys.checkConfig(previewConfig);
                    PreviewUseCase preview = new PreviewUseCase(previewConfig);
                    preview.mode = PreviewUseCase.DEFAULT_MODE;
                    preview.attachSurfaceProvider(activity.previewView.getSurfaceProvider());
                    ConfigBuilder analysisBuilder = new ConfigBuilder(1);
                    // The analysis builder gets MODE_OPTION 0 before its options are frozen into
                    // AnalysisSettings.
                    analysisBuilder.options.put(AnalysisSettings.MODE_OPTION, 0);
                    AnalysisSettings analysisConfig = new AnalysisSettings(FrozenStore.from(analysisBuilder.options));
                    CommonKeys.checkConfig(analysisConfig);
                    AnalysisUseCase imageAnalysis = new AnalysisUseCase(analysisConfig);
                    ExecutorService executor = activity.cameraExecutor;
                    ScanAnalyzer analyzer = new ScanAnalyzer(activity);
                    // Attach the analyzer and its executor under the analysis locks.
                    synchronized (imageAnalysis.lock) {
                        // Locks are taken outer imageAnalysis.lock, then processor.lock; a present
                        // processor gets an adapter around the analyzer, plus the executor.
                        AnalysisProcessor processor = imageAnalysis.processor;
                        if (processor != null) {
                            AnalyzerAdapter analyzerAdapter = new AnalyzerAdapter(analyzer, 2);
                            synchronized (processor.lock) {
                                processor.listener = analyzerAdapter;
                                processor.executor = executor;
                            }
                        }
                        // onAnalyzerAttached fires only on the first attach, when no analyzer was
                        // set before.
                        if (imageAnalysis.analyzer == null) {
                            imageAnalysis.onAnalyzerAttached();
                        }
                        imageAnalysis.executor = executor;
                        imageAnalysis.analyzer = analyzer;
                    }
                    // The repository is readied before binding; the activity serves as lifecycle
                    // owner, and the returned camera is kept on it.
                    cameraProvider.cameraRepository.ensureReady();
                    activity.lifecycleCamera = cameraProvider.bind(activity, CameraChoice.DEFAULT_CAMERA, preview, imageAnalysis);
                } catch (Exception ignored) {
                    Toast.makeText(activity, "\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0ec9\u0ead\u0e87\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9", Toast.LENGTH_LONG).show();
                    activity.finish();
                }
                return;
            }
            case 19: {
                StaffActivity staffActivity = (StaffActivity) obj;
                ApiException error = (ApiException) this.second;
                int value = StaffActivity.initialValue;
                // Same 401 handling as tag 16, but for the staff screen.
                if (error.statusCode == 401) {
                    Toast.makeText(staffActivity, "\u0ec0\u0e8a\u0e94\u0e8a\u0eb1\u0e99\u0edd\u0ebb\u0e94\u0ead\u0eb2\u0e8d\u0eb8 \u2014 \u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0ea5\u0eb0\u0e9a\u0ebb\u0e9a\u0ec3\u0edd\u0ec8", 1).show();
                    staffActivity.finish();
                } else {
                    staffActivity.showError(error.getMessage());
                }
                return;
            }
            // dark-content sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark status-bar icons; any
            // other value clears just that bit, and the OR and AND-NOT keep every other visibility
            // flag.
            case 20:
                { View decor = ((Activity) obj).getWindow().getDecorView(); int flags = decor.getSystemUiVisibility(); decor.setSystemUiVisibility("dark-content".equals(this.second) ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); }
                return;
            case 21: {
                // The consumer is read from the AtomicReference when this runs, not when the task
                // was made, so a consumer swapped in later gets the event.
                Outcome outcome = (Outcome) obj;
                ((EventConsumer) ((AtomicReference) this.second).get()).accept(new OutcomeEvent(outcome));
                return;
            }
            case 22:
                // Tag 22 runs a Callable that yields a Task2 and forwards its result to a
                // Context2.
                deliverResult();
                return;
            case 23: {
                SurfaceSession session = (SurfaceSession) obj;
                InputSurfaceRequest surfaceRequest = (InputSurfaceRequest) this.second;
                InputSurfaceRequest surfaceRequest2 = session.pendingRequest;
                // The pending request and callback are dropped only if this exact request is still
                // pending; a newer request is left alone.
                if (surfaceRequest2 != null && surfaceRequest2 == surfaceRequest) {
                    session.pendingRequest = null;
                    session.pendingCallback = null;
                }
                BxgyFilter bxgyFilter = session.activeFilter;
                // Any active filter is cancelled and cleared, whether or not the request matched.
                if (bxgyFilter != null) {
                    bxgyFilter.cancel();
                    session.activeFilter = null;
                }
                return;
            }
            case 24: {
                ResultHandler resultHandler = (ResultHandler) obj;
                CountDownLatch countDownLatch = (CountDownLatch) this.second;
                try {
                    // countDown sits in finally, so a thread waiting on the latch is released even
                    // if run throws.
                    resultHandler.run();
                    return;
                } finally {
                    countDownLatch.countDown();
                }
            }
            case 25: {
                VanActivity activity = (VanActivity) obj;
                ApiException error = (ApiException) this.second;
                int i6 = VanActivity.ZERO_VALUE;
                // On a 401 the van screen closes; otherwise its content is rebuilt with a header
                // and the error shown as a notice.
                if (error.statusCode == 401) {
                    Toast.makeText(activity, "\u0ec0\u0e8a\u0e94\u0e8a\u0eb1\u0e99\u0edd\u0ebb\u0e94\u0ead\u0eb2\u0e8d\u0eb8 \u2014 \u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0ea5\u0eb0\u0e9a\u0ebb\u0e9a\u0ec3\u0edd\u0ec8", 1).show();
                    activity.finish();
                    return;
                }
                activity.contentLayout.removeAllViews();
                activity.addHeader("\u0e82\u0eb2\u0e8d\u0edc\u0ec9\u0eb2\u0ea5\u0ebb\u0e94", null);
                activity.addNotice(error.getMessage());
                return;
            }
            case 26: {
                TextWatcherAdapter adapter = (TextWatcherAdapter) obj;
                VanActivity activity = (VanActivity) adapter.target;
                String query = ((Editable) this.second).toString().trim();
                // Without a result container nothing happens, not even clearing.
                if (activity.resultContainer == null) {
                    return;
                }
                activity.resultContainer.removeAllViews();
                // Old results are cleared first, so emptying the field leaves the list blank.
                if (query.isEmpty()) {
                    return;
                }
                // Locale.ROOT keeps lowercasing independent of the device language; catalogByCode
                // keys are matched against this lowercased text.
                String lowerQuery = query.toLowerCase(Locale.ROOT);
                // An exact code match adds the product to the cart; anything else is a name/SKU search.
                String barcodeProductId = (String) activity.catalogByCode.get(lowerQuery);
                if (barcodeProductId != null) {
                    LinkedHashMap cart = activity.cart;
                    Double current = (Double) cart.get(barcodeProductId);
                    // Adds one unit: a product at 2.0 goes to 3.0, and a product not yet in the
                    // cart starts at 1.0.
                    cart.put(barcodeProductId, (current != null ? current.doubleValue() : 0.0) + 1.0);
                    activity.renderCart();
                } else {
                    ArrayList<JSONObject> matches = new ArrayList<>();
                    for (JSONObject product : (Collection<JSONObject>) activity.catalogById.values()) {
                        String productName = product.optString("name");
                        Locale locale = Locale.ROOT;
                        if (productName.toLowerCase(locale).contains(lowerQuery) || product.optString("sku").toLowerCase(locale).contains(lowerQuery)) {
                            matches.add(product);
                        }

                        // The cap is checked after each product, so at most 30 matches are
                        // collected, in catalog iteration order, before sorting.
                        if (matches.size() >= 30) {
                            break;
                        }
                    }
                    // IndexComparator2(7) orders the matches; the card gets 16 dp horizontal and 2
                    // dp vertical padding.
                    matches.sort(new IndexComparator2(7));
                    LinearLayout card = ViewFactory.createCard(activity);
                    card.setPadding(ViewFactory.dp(
                            activity, 16.0f), ViewFactory.dp(activity, 2.0f),
                            ViewFactory.dp(activity, 16.0f),
                            ViewFactory.dp(activity, 2.0f));
                    // An empty result shows a single not-found line quoting the typed query.
                    if (matches.isEmpty()) {
                        TextView emptyText = ViewFactory.createTextView(activity, Errors.concat("\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a \"", query, "\""), 14.0f,
                                -10984332, false);
                        emptyText.setPadding(0, ViewFactory.dp(activity, 12.0f), 0, ViewFactory.dp(activity, 12.0f));
                        card.addView(emptyText);
                    }

                    for (int i3 = 0; i3 < matches.size(); i3++) {
                        JSONObject product = (JSONObject) matches.get(i3);
                        double quantity = product.optDouble("qty");
                        boolean isOrderMode = "order".equals(activity.flow);
                        String displayName = product.optString("name");
                        // Order mode shows the sku with the formatted price and a fixed suffix;
                        // other modes show the sku with the stock quantity.
                        String displayStats = VanActivity.joinNonEmpty(product.optString("sku"),
                                isOrderMode ? ViewFactory.formatInteger(product.optDouble("price")) + " \u20ad" : "\u0ea1\u0eb5 " + VanActivity.formatInteger(quantity));
                        // The first color marks stock of zero or less outside order mode; a
                        // missing qty reads as NaN and also gets it, and every other row uses the
                        // second color.
                        int statsColor = (!isOrderMode && !(quantity > 0.0)) ? -10984332 : -3665874;
                        // Every row after the first draws a top border as a divider.
                        boolean hasTopBorder = i3 > 0;
                        activity.addRow(card, displayName, displayStats, "+1", statsColor, hasTopBorder, new VanDetailClickListener(activity, product, 2));
                    }

                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the card spans the
                    // container's width.
                    activity.resultContainer.addView(card, ViewFactory.createMarginParams(activity, -1, -2, 8));
                }

                return;
            }
            default: {
                ReaderHandle readerHandle = (ReaderHandle) obj;
                ViewPropsUpdater updater = (ViewPropsUpdater) this.second;
                // Default branch: releases the reader, sets the shared flag to false and closes
                // the ImageWriter if one exists.
                readerHandle.release();
                ((AtomicBoolean) updater.props).set(false);
                ImageWriter imageWriter = (ImageWriter) updater.manager;
                if (imageWriter != null) {
                    imageWriter.close();
                    return;
                }
                return;
            }
        }
    }
}
