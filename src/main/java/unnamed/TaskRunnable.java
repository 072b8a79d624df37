/*
 * Runs one of twenty-nine tasks, chosen by taskType. Each task casts firstArg and secondArg to the
 * types it needs, so the arguments must match the type given at construction or the cast throws
 * ClassCastException. The tasks cover camera callbacks and session bookkeeping, surface and
 * texture setup on GL contexts, future completion, activity UI updates and live-data source
 * registration. No state is shared between cases beyond the two argument fields.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.TotalCaptureResult;
import android.text.Editable;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.widget.Toast;

import com.facebook.react.bridge.queue.MessageQueueThreadImpl;
import com.facebook.react.common.futures.SimpleSettableFuture;
import com.dalbeto.pos.CustomersActivity;
import com.dalbeto.pos.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TaskRunnable implements Runnable {
    /**
     * Values 0 to 28 select a case in run; any other value goes to default, which acts like case
     * 0.
     */
    public final int taskType;

    /**
     * What this holds, and what secondArg holds, depends on taskType; both are read only in run.
     */
    public final Object firstArg;
    public final Object secondArg;

    public TaskRunnable(int taskType, Object firstArg, Object secondArg) {
        this.taskType = taskType;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        // Loop counter used by case 8.
        int index;
        switch (this.taskType) {
            case 0: {
                ((OnImageAvailableListener) this.secondArg).onEvent((ImageReaderProxy) this.firstArg);
                return;
            }
            case 1: {
                ReleasableResource releasable = (ReleasableResource) this.firstArg;
                Runnable runner = (Runnable) this.secondArg;
                try {
                    // release runs in finally, so the resource is freed even if the runnable
                    // throws; that exception still propagates.
                    runner.run();
                } finally {
                    releasable.release();
                }
                return;
            }
            case 2: {
                CameraExecutor executor = (CameraExecutor) this.firstArg;
                CaptureCallback callback = (CaptureCallback) this.secondArg;
                // The callback is removed from both the callback set and its executor map, so no
                // stale entry stays in either.
                CallbackRegistry registry = executor.registry;
                ((HashSet) registry.callbacks).remove(callback);
                ((ArrayMap) registry.callbackExecutors).remove(callback);
                return;
            }
            case 3: {
                CameraExecutor executor = (CameraExecutor) this.firstArg;
                FutureCompleterHandle handle = (FutureCompleterHandle) this.secondArg;
                // Waits for the current session id. A fresh completer is set up whose value first
                // holds Errors.class and, after scheduling succeeds, a label such as
                // waitForSessionUpdateId:7.
                long l = executor.currentSessionId();
                FutureCompleterHandle future = new FutureCompleterHandle();
                future.future = new SessionConfig();
                ResultSetter setter = new ResultSetter(future);
                future.completer = setter;
                future.value = Errors.class;
                try {
                    // If scheduling throws, the setter fails with that exception and the label is
                    // never set.
                    executor.schedule(new SessionWait(l, future));
                    future.value = "waitForSessionUpdateId:" + l;
                } catch (Exception e) {
                    setter.setException(e);
                }
                // The caller's handle is chained to the setter in both outcomes.
                Futures.addCallback(setter, handle);
                return;
            }
            case 4: {
                RequestListener2 listener2 = (RequestListener2) this.firstArg;
                TotalCaptureResult result = (TotalCaptureResult) this.secondArg;
                // Filters that accept the result are collected first and removed after the loop,
                // because removing from a HashSet while iterating it throws
                // ConcurrentModificationException.
                HashSet matched = new HashSet();
                HashSet list = (HashSet) listener2.filters;
                for (CaptureResultFilter filter : (HashSet<CaptureResultFilter>) list) {
                    if (filter.onCaptureResult(result)) {
                        matched.add(filter);
                    }
                }
                // When no filter accepted the result, the set is left untouched.
                if (matched.isEmpty()) {
                    return;
                }
                list.removeAll(matched);
                return;
            }
            case 5: {
                ((ActionListener) this.firstArg).onEvent((ResultEvent) this.secondArg);
                return;
            }
            case 6: {
                // Releases the surface and then the texture behind it.
                Surface surface = (Surface) this.firstArg;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.secondArg;
                surface.release();
                surfaceTexture.release();
                return;
            }
            case 7: {
                CaptureController controller = (CaptureController) this.firstArg;
                String name = (String) this.secondArg;
                // Marks the use case inactive. Its entry is dropped only if it is also detached:
                // attached false removes it, attached true keeps it.
                controller.debugLog("Use case " + name + " INACTIVE", null);
                LinkedHashMap infoMap = (LinkedHashMap) controller.attachState.useCaseInfos;
                if (infoMap.containsKey(name)) {
                    UseCaseAttachInfo info = (UseCaseAttachInfo) infoMap.get(name);
                    info.mActive = false;
                    if (!info.mAttached) {
                        infoMap.remove(name);
                    }
                }
                // The capture session is updated whether or not the name was present.
                controller.updateCaptureSession();
                return;
            }
            case 8: {
                PresenceSource source = (PresenceSource) this.firstArg;
                FutureCompleterHandle completer = (FutureCompleterHandle) this.secondArg;
                try {
                    String[] ids = ((CameraIdLister) source.cameraIdSource).getCameraIdList();
                    // getClass acts as a null check on the id array.
                    ids.getClass();
                    int length = ids.length;
                    ArrayList array = new ArrayList(length);
                    int count = ids.length;
                    for (index = 0; index < count; ++index) {
                        // Each id becomes its own one-element list, so three ids give three
                        // CameraIdentifier entries.
                        String[] single = new String[1];
                        (single[0] = ids[index]).getClass();
                        ArrayList list2 = Lists.newArrayList(single);
                        CameraIdentifier identifier = new CameraIdentifier(list2, null);
                        array.add(identifier);
                    }
                    Log.d("Camera2PresenceSrc", "[FetchData] Refreshed camera list: " + ListFormatter.format(array, null, null, 63));
                    // The source is updated before the completer, on success and on failure alike.
                    source.updateData(array, null);
                    completer.setValue(array);
                } catch (CameraAccessException ex) {
                    Log.e("Camera2PresenceSrc", "[FetchData] Failed to get camera list for refresh.", ex);
                    // On access failure the source gets a null list with the failure, and the
                    // completer fails with that same object.
                    CameraAccessFailure failure = new CameraAccessFailure(ex);
                    source.updateData(null, failure);
                    completer.setException(failure);
                    return;
                }
                return;
            }
            case 9: {
                CameraSession session = (CameraSession) this.firstArg;
                FragmentCallback captureCallback = (FragmentCallback) this.secondArg;
                // Detaches the callback from the state holder of the session's camera settings.
                session.getCameraSettings().getStateHolder().detach(captureCallback);
                return;
            }
            case 10: {
                CameraConfig state = (CameraConfig) this.firstArg;
                CameraIdentifierHolder stateCallback = (CameraIdentifierHolder) this.secondArg;
                // Attaches the callback to the config's state holder, the reverse of case 9.
                state.getStateHolder().attach(stateCallback);
                return;
            }
            case 11: {
                PendingRegistry registry = (PendingRegistry) this.firstArg;
                CameraSession session = (CameraSession) this.secondArg;
                Object lock = registry.lock;
                // Under the registry lock, the session is dropped. Once none are pending, the
                // release completer is completed with null and both it and the release future are
                // cleared.
                synchronized (lock) {
                    registry.pendingSessions.remove(session);
                    if (registry.pendingSessions.isEmpty()) {
                        // getClass acts as a null check on the completer before it is used.
                        registry.releaseCompleter.getClass();
                        registry.releaseCompleter.set(null);
                        registry.releaseCompleter = null;
                        registry.releaseFuture = null;
                    }
                    return;
                }
            }
            case 12: {
                ShutdownTarget target = (ShutdownTarget) this.firstArg;
                FutureCompleterHandle barrierCompleter = (FutureCompleterHandle) this.secondArg;
                ShutdownTargetState notifierState = target.state;
                ShutdownTargetBlock notifier = notifierState.block;
                // Every request list and the sequence counter are cleared under the notifier lock
                // before the processor is released.
                synchronized (notifier.lock) {
                    notifier.pendingRequests.clear();
                    notifier.activeRequests.clear();
                    notifier.repeatingRequests.clear();
                    notifier.completedRequests.clear();
                    notifier.sequence = 0;
                }
                ShutdownTargetState state = target.state;
                state.processor.release();
                // This applies only when a handler thread exists: a sequential executor is shut
                // down under its lock if it is not already shut down, then the thread quits.
                if (target.handlerThread != null) {
                    Executor executor = target.executor;
                    if (executor instanceof ExecutorHolder) {
                        ExecutorHolder iSequentialExecutor = (ExecutorHolder) executor;
                        Object object = iSequentialExecutor.lock;
                        synchronized (object) {
                            if (!iSequentialExecutor.service.isShutdown()) {
                                iSequentialExecutor.service.shutdown();
                            }
                        }
                    }
                    target.handlerThread.quit();
                }
                // The barrier is completed with null once the shutdown steps finish.
                barrierCompleter.setValue(null);
                return;
            }
            case 13: {
                ResultPayload contract = (ResultPayload) this.firstArg;
                androidx.activity.a callback = (androidx.activity.a) this.secondArg;
                int mode = ResultPayload.DEFAULT_MODE;
                // The result goes to the callback through a post on the contract's dispatcher, not
                // by an inline call.
                contract.dispatcher.post(new ResultForwarder(callback, contract));
                return;
            }
            case 14: {
                CustomersActivity customersActivity = (CustomersActivity) this.firstArg;
                ApiException iae = (ApiException) this.secondArg;
                int pageSize = CustomersActivity.PAGE_SIZE;
                int code = iae.statusCode;
                // Status 401 shows a long toast and finishes the activity; any other code shows
                // the exception message in the activity.
                switch (code) {
                    case 401: {
                        Toast.makeText(customersActivity,
                                "\u0ec0\u0e8a\u0e94\u0e8a\u0eb1\u0e99\u0edd\u0ebb\u0e94\u0ead\u0eb2\u0e8d\u0eb8" +
                                        " \u2014 \u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0ea5\u0eb0\u0e9a\u0ebb\u0e9a\u0ec3\u0edd\u0ec8",
                                Toast.LENGTH_LONG).show();
                        customersActivity.finish();
                        break;
                    }
                    default: {
                        customersActivity.showError(iae.getMessage());
                        break;
                    }
                }
                return;
            }
            case 15: {
                TextWatcherAdapter quantityWatcher = (TextWatcherAdapter) this.firstArg;
                Editable editable = (Editable) this.secondArg;
                CustomersActivity customersActivity = (CustomersActivity) quantityWatcher.target;
                // Search text is trimmed before the refresh, so " tea " searches for "tea".
                customersActivity.searchText = editable.toString().trim();
                customersActivity.refresh();
                return;
            }
            case 16: {
                SurfaceBinder surfaceProcessorNode = (SurfaceBinder) this.firstArg;
                RenderTarget outputSurface = (RenderTarget) this.secondArg;
                // The output surface is obtained on the GL executor with a callback tied to this
                // node and output, registered with the GL context, and stored per output for later
                // lookup.
                Surface surface2 = outputSurface.getSurface(surfaceProcessorNode.glExecutor, new CallbackAdapter(1, surfaceProcessorNode, outputSurface));
                surfaceProcessorNode.glContext.registerOutputSurface(surface2);
                surfaceProcessorNode.outputSurfaces.put(outputSurface, surface2);
                return;
            }
            case 17: {
                SurfaceBinder binder = (SurfaceBinder) this.firstArg;
                InputSurfaceRequest request = (InputSurfaceRequest) this.secondArg;
                // The input count rises first; then the GL context's initialized flag and thread
                // are checked.
                ++binder.inputCount;
                GlContext glContext = binder.glContext;
                GlUtils.checkState(glContext.initialized, true);
                GlUtils.checkThread(glContext.glThread);
                // The context's texture backs a new surface whose buffer size matches the
                // requested resolution.
                SurfaceTexture surfaceTexture2 = new SurfaceTexture(glContext.textureId);
                Size size2 = request.resolution;
                surfaceTexture2.setDefaultBufferSize(size2.getWidth(), size2.getHeight());
                Surface surface5 = new Surface(surfaceTexture2);
                GlExecutor glExecutor = binder.glExecutor;
                // State changes and surface release both report back on the GL executor; the
                // release callback receives the texture and surface to dispose of.
                request.setStateListener(glExecutor, new IndexedCallback(4, binder, request));
                request.provideSurface(surface5, glExecutor, new SurfaceReleaseCallback(binder, request, surfaceTexture2, surface5));
                // The binder is the frame listener, called on its GL handler.
                surfaceTexture2.setOnFrameAvailableListener(binder, binder.glHandler);
                return;
            }
            case 18: {
                DeferrableSurface deferrableSurface = (DeferrableSurface) this.firstArg;
                String stackTrace = (String) this.secondArg;
                try {
                    // Blocks until the termination future finishes. On success the shared used
                    // count is decremented and logged with the total.
                    deferrableSurface.terminationFuture.get();
                    deferrableSurface.printCounts(DeferrableSurface.USED_COUNT.decrementAndGet(), DeferrableSurface.TOTAL_COUNT.get(), "Surface terminated");
                    return;
                } catch (Exception ex) {
                    LogHelper.error("DeferrableSurface",
                            "Unexpected surface termination for " + deferrableSurface +
                                    "\nStack Trace:\n" + stackTrace);
                    // Any failure is logged with the supplied stack trace, then rethrown as
                    // IllegalArgumentException built under the surface lock, so the closed flag
                    // and use count are read together.
                    synchronized (deferrableSurface.lock) {
                        throw new IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", deferrableSurface, deferrableSurface.closed, deferrableSurface.useCount), ex);
                    }
                }
            }
            case 19: {
                TextureBinder binder5 = (TextureBinder) this.firstArg;
                InputSurfaceRequest request2 = (InputSurfaceRequest) this.secondArg;
                ++binder5.inputCount;
                GlContextB glContext = binder5.glContext;
                boolean mapInputToOutput = request2.mapInputToOutput;
                Size size = request2.resolution;
                GlUtils.checkState(glContext.initialized, true);
                GlUtils.checkThread(glContext.glThread);
                // When mapInputToOutput is set the primary texture id is used, otherwise the
                // secondary one.
                int textureId2 = mapInputToOutput ? glContext.primaryTextureId : glContext.secondaryTextureId;
                SurfaceTexture surfaceTexture = new SurfaceTexture(textureId2);
                surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                Surface surface3 = new Surface(surfaceTexture);
                request2.provideSurface(surface3, binder5.glExecutor, new TextureReleaseCallback(binder5, surfaceTexture, surface3));
                // Only the secondary texture gets a frame listener; the primary is stored and the
                // case returns early.
                if (mapInputToOutput) {
                    binder5.primaryTexture = surfaceTexture;
                    return;
                }
                binder5.secondaryTexture = surfaceTexture;
                surfaceTexture.setOnFrameAvailableListener(binder5, binder5.glHandler);
                return;
            }
            case 20: {
                TextureBinder binder2 = (TextureBinder) this.firstArg;
                RenderTarget textureOutputNode = (RenderTarget) this.secondArg;
                // Same output registration as case 16, but for a texture binder and callback
                // variant 2.
                Surface surface = textureOutputNode.getSurface(binder2.glExecutor, new CallbackAdapter(2, binder2, textureOutputNode));
                binder2.glContext.registerOutputSurface(surface);
                binder2.outputSurfaces.put(textureOutputNode, surface);
                return;
            }
            case 21: {
                SafeCloseImageReaderProxy proxy = (SafeCloseImageReaderProxy) this.firstArg;
                SafeCloseImageReaderProxy inputOutputImageReader = (SafeCloseImageReaderProxy) this.secondArg;
                // The second reader may be null; the first is always marked.
                proxy.markClosedAndMaybeClose();
                if (inputOutputImageReader != null) {
                    inputOutputImageReader.markClosedAndMaybeClose();
                }
                return;
            }
            case 22: {
                Dispatcher2 dispatcher2 = (Dispatcher2) this.firstArg;
                PresenceSource source2 = (PresenceSource) this.secondArg;
                Set collected = new HashSet();
                // A null dispatcher leaves the collected set empty.
                if (dispatcher2 != null) {
                    collected.addAll((LinkedHashSet) dispatcher2.ids);
                }
                ((MarkerSet) source2.markers).getClass();
                return;
            }
            case 23: {
                LocaleHolder holder = (LocaleHolder) this.firstArg;
                Change deviceChange = (Change) this.secondArg;
                ((LocaleSource) holder.source).notifyChange(deviceChange);
                return;
            }
            case 24: {
                Change change = (Change) this.firstArg;
                Result result = (Result) this.secondArg;
                // The value is delivered only while the change is still active; getClass
                // null-checks the result first.
                if (change.active.get()) {
                    result.getClass();
                    change.listener.onValue(result.value);
                }
                return;
            }
            case 25: {
                MainActivity mainActivity = (MainActivity) this.firstArg;
                JSONObject result = (JSONObject) this.secondArg;
                int requestCode = MainActivity.NO_FLAG;
                // No UI work is done once the activity is finishing or destroyed.
                if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                    return;
                }
                mainActivity.loading = false;
                // forceUpdate takes precedence over updateAvailable, and with neither no dialog
                // appears. The sell screen opens in every path that reaches here.
                if (result.optBoolean("forceUpdate")) {
                    mainActivity.showUpdateDialog(result, true);
                } else if (result.optBoolean("updateAvailable")) {
                    mainActivity.showUpdateDialog(result, false);
                }
                mainActivity.openSellScreen();
                return;
            }
            case 26: {
                StoreManagementPanel openPanel = (StoreManagementPanel) this.firstArg;
                JSONArray changes = (JSONArray) this.secondArg;
                openPanel.getClass();
                StringBuilder sb = new StringBuilder();
                // Only nonzero diffs are listed. Each entry shows number, user, one of two labels
                // chosen by the sign, and the absolute amount; for example, -1500 takes the first
                // label and shows 1500.
                for (int idx = 0; idx < changes.length(); ++idx) {
                    JSONObject ch = changes.optJSONObject(idx);
                    double diff = ch.optDouble("diff", 0.0);
                    if (diff != 0.0) {
                        sb.append(ch.optString("number"))
                                .append(" \u00B7 ")
                                .append(ch.optString("user"))
                                .append("\n")
                                .append(diff < 0.0 ? "\u0E82\u0EB2\u0E94 " : "\u0EC0\u0E81\u0EB5\u0E99 ")
                                .append(ViewFactory.formatInteger(Math.abs(diff)))
                                .append(" \u20AD\n\n");
                    }
                }
                MainActivity a1 = openPanel.activity;
                // The positive button opens the panel through PanelClickListener with index 0; the
                // negative button has no listener and only dismisses.
                new AlertDialog.Builder(a1)
                        .setTitle("\u0E81\u0EA7\u0E94\u0EAA\u0EC8\u0EA7\u0E99\u0E95\u0EC8\u0EB2\u0E87\u0E82\u0EAD\u0E87\u0E81\u0EB0") // ກວດສ່ວນຕ່າງຂອງກະ
                        .setMessage(sb.toString())
                        .setNegativeButton("\u0E81\u0EB1\u0E9A\u0E84\u0EB7\u0E99", null)  // ກັບຄືນ
                        .setPositiveButton("\u0EC0\u0E9A\u0EB4\u0EC8\u0E87\u0E81\u0EB0", new PanelClickListener(openPanel, 0)) // ເບິ່ງກະ
                        .show();
                return;
            }
            case 27: {
                LiveDataMediator ldm = (LiveDataMediator) this.firstArg;
                androidx.lifecycle.b owner2 = (androidx.lifecycle.b) this.secondArg;
                // Wraps a new observer bound to the mediator with variant 3 for this source.
                SourceObserver observer1 = new SourceObserver(new MediatorCallback(ldm, 3));
                // A null source is reported and nothing is added.
                if (owner2 == null) {
                    Logger2.nullArgument("source cannot be null");
                    return;
                }
                MediatorSource wrapper = new MediatorSource(owner2, observer1);
                SourceMap map = ldm.sources;
                SourceNode entry = map.get(owner2);
                Object value = null;
                // An existing node's value is reused. Otherwise the wrapper is appended, becoming
                // both head and tail when the map is empty.
                if (entry != null) {
                    value = entry.value;
                } else {
                    // Append a new node at the tail of the linked source map
                    SourceNode node = new SourceNode(owner2, wrapper);
                    map.size++;
                    SourceNode tail = map.tail;
                    if (tail == null) {
                        map.head = node;
                        map.tail = node;
                    } else {
                        tail.next = node;
                        node.previous = tail;
                        map.tail = node;
                    }
                }
                MediatorSource existing = (MediatorSource) value;
                if (existing != null) {
                    if (existing.observer != observer1) {
                        Logger2.illegalArgument("This source was already added with the different observer");
                        return;
                    }
                } else {
                    // A newly added source is attached right away only while the mediator has
                    // active observers.
                    if (existing == null && ldm.activeCount > 0) {
                        owner2.e(wrapper);
                    }
                }
                return;
            }
            case 28: {
                SimpleSettableFuture future = (SimpleSettableFuture) this.firstArg;
                Callable callable = (Callable) this.secondArg;
                // The future receives the callable's result, or its exception if call throws.
                try { future.set(callable.call()); } catch (Exception e) { future.setException(e); }
                return;
            }
            // Any unlisted task type runs the image-available callback exactly as case 0.
            default: {
                ((OnImageAvailableListener) this.secondArg).onEvent((ImageReaderProxy) this.firstArg);
            }
        }
    }
}
