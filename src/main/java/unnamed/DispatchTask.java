/*
 * Runs one of many deferred actions, chosen by an integer code, on three untyped captured values.
 * Each constructor fixes the code and the three slots, and run() casts the slots to the types that
 * code's branch expects before acting. Codes 0 to 28 each have their own branch, and any other
 * code falls to the image-pick branch. Several branches do network or disk work on the calling
 * thread and post follow-up task objects to the UI thread, while others touch views directly and
 * so belong on the UI thread. All fields are final, so any state that changes lives in the
 * activities and views passed in.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CameraCaptureSession;
import android.net.Uri;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Base64;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.modules.dialog.DialogModule;
import com.dalbeto.pos.CustomersActivity;
import com.dalbeto.pos.NativeRegisterActivity;
import com.dalbeto.pos.OwnerActivity;
import com.dalbeto.pos.PosReactModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runnable that performs one of several deferred actions, selected by {@code code},
 * on up to three captured values.
 */
public final class DispatchTask implements Runnable {

    /**
     * Fixes code 9, so run() applies the update through the service's handler and settles the
     * completer.
     */
    public DispatchTask(ConfigService service, ConfigUpdate update, ResultCompleter completer) {
        this.code = 9;
        this.first = service;
        this.second = update;
        this.third = completer;
    }

    /**
     * No cast is checked beforehand: a slot whose runtime type does not match its code's branch
     * throws ClassCastException at the cast. Every branch returns, so no case falls through into
     * the next.
     */
    @Override public final void run() {
        switch (code) {
            // Example: with 3 pending entries the label ends in "(3)", the button is enabled at
            // full opacity and the bar is shown. With none it ends in "(0)", is disabled at half
            // opacity and the bar is gone.
            case 16: {
                Button saveButton = (Button) first;
                LinkedHashMap<?, ?> pending = (LinkedHashMap) second;
                LinearLayout saveBar = (LinearLayout) third;
                saveButton.setText("\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e81\u0eb2\u0e99\u0e99\u0eb1\u0e9a ("
                        + pending.size() + ")");
                saveButton.setEnabled(!pending.isEmpty());
                saveButton.setAlpha(pending.isEmpty() ? 0.5F : 1.0F);
                saveBar.setVisibility(!pending.isEmpty() ? View.VISIBLE : View.GONE);
                return;
            }
            case 15: {
                NativeRegisterActivity activity = (NativeRegisterActivity) first;
                Button lookupButton = (Button) second;
                LinearLayout results = (LinearLayout) third;
                // Acts only while the activity still reports the "sale-lookup" screen, so a late
                // result does not clear the views of another screen.
                if ("sale-lookup".equals(activity.currentScreen)) {
                    lookupButton.setEnabled(true);
                    results.removeAllViews();
                    results.addView(activity.createCenteredLabel("\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2\u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94 \u00b7 \u0e81\u0ea7\u0e94\u0ead\u0eb4\u0e99\u0ec0\u0e95\u0eb5\u0ec0\u0e99\u0eb1\u0e94 \u0ec1\u0ea5\u0eb0\u0ea5\u0ead\u0e87\u0ec3\u0edd\u0ec8"));
                }
                return;
            }
            case 14: {
                NativeRegisterActivity activity = (NativeRegisterActivity) first;
                Exception error = (Exception) second;
                JSONObject bootstrap = (JSONObject) third;
                // A 401 from the API is tested first and wins over any bootstrap data. After it
                // come: bootstrap present with a device cookie loads the register, no cookie shows
                // pairing, and anything else shows the error screen with retry task 6.
                if (error instanceof ApiException && ((ApiException) error).status == 401) {
                    activity.showRecoveryScreen();
                } else if (bootstrap != null && activity.api.hasDeviceCookie()) {
                    activity.config2 = bootstrap;
                    activity.config = VanStore.loadData(activity);
                    activity.restoreStaff();
                    // The loading flag is cleared before the background runnable with code 5 is
                    // started.
                    activity.loading = false;
                    new Thread(new RegisterActionRunnable(activity, 5)).start();
                } else if (!activity.api.hasDeviceCookie()) {
                    activity.showPairing();
                } else {
                    activity.showErrorScreen("\u0e94\u0eb6\u0e87\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9",
                            "\u0e81\u0ea7\u0e94\u0ead\u0eb4\u0e99\u0ec0\u0e95\u0eb5\u0ec0\u0e99\u0eb1\u0e94 \u0ec1\u0ea5\u0ec9\u0ea7\u0ea5\u0ead\u0e87\u0ec3\u0edd\u0ec8",
                            new RegisterActivityTask(activity, 6));
                }
                return;
            }
            case 13: {
                NativeRegisterActivity activity = (NativeRegisterActivity) first;
                JSONObject order = (JSONObject) second;
                JSONObject customer = (JSONObject) third;
                try {
                    JSONArray lines = order.optJSONArray("lines");
                    JSONArray cartLines = new JSONArray();
                    // The null test sits in the loop condition, so an order without "lines" yields
                    // an empty cart rather than an exception.
                    for (int i = 0; lines != null && i < lines.length(); i++) {
                        JSONObject line = lines.getJSONObject(i);
                        // Any exception from these lookups or from the JSON getters below aborts
                        // the whole conversion and lands in the catch, which shows the exception
                        // message.
                        JSONObject variant = activity.findVariant(line.optString("variantId"));
                        JSONObject product = activity.findProduct(variant.optString("productId"));
                        // Each cart line gets a fresh random id. listPrice repeats the order's
                        // unitPrice, fixedPrice is true, and an empty taxRateId is stored as JSON
                        // null.
                        cartLines.put(new JSONObject().put("id", NativeRegisterActivity.randomId())
                                .put("productId", product.getString("id"))
                                .put("variantId", variant.getString("id"))
                                .put("name", product.getString("name")).put("sku", variant.optString("sku"))
                                .put("qty", line.getDouble("qty"))
                                .put("unitPrice", line.getDouble("unitPrice"))
                                .put("listPrice", line.getDouble("unitPrice"))
                                .put("stdPrice", variant.optDouble("price")).put("fixedPrice", true)
                                .put("modifiers", new JSONArray())
                                .put("taxRateId",
                                        product.optString("taxRateId").isEmpty() ? JSONObject.NULL
                                                : product.optString("taxRateId"))
                                .put("tracking", product.optString("tracking", "none")));
                    }
                    // The cart is replaced only after every line has converted, so a failure
                    // partway leaves the previous cart untouched.
                    activity.cartItems = cartLines;
                    // Builds the customer context and tags it with the order id and number.
                    // depositAvailable falls back to 0.0 when the order has no depositPaid.
                    activity.context = NativeRegisterActivity.customerToJson(customer)
                            .put("customerOrderId", order.getString("id"))
                            .put("customerOrderNumber", order.optString("number"))
                            .put("depositAvailable", order.optDouble("depositPaid", 0.0));
                    // The cart is shown before the draft is persisted. An exception from either
                    // one also reaches the catch.
                    activity.showCart();
                    activity.persistDraft();
                } catch (Exception e) {
                    activity.showMessage(e.getMessage());
                }
                return;
            }
            case 12: {
                ObserverHolder holder = (ObserverHolder) first;
                ValueObserver oldObserver = (ValueObserver) second;
                ValueObserver newObserver = (ValueObserver) third;
                // The old observer, when present, is passed to h before the new one is passed to
                // e, so a null old observer only registers the new one.
                androidx.lifecycle.b list = (MutableObservable) holder.liveData;
                if (oldObserver != null) {
                    list.h(oldObserver);
                }
                list.e(newObserver);
                return;
            }
            case 11: {
                EmojiFontLoader loader = (EmojiFontLoader) first;
                LoadCallback callback = (LoadCallback) second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) third;
                try {
                    // A null lookup result is turned into a RuntimeException so it takes the same
                    // failure path as any other error.
                    FontProviderConfig result = FontProviderLookup.find(loader.fontConfig);
                    if (result == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontMetadataLoader metadataLoader = (FontMetadataLoader) result.metadataLoader;
                    // The executor is stored under the loader's lock before load() is called, so
                    // the loader has it when loading starts.
                    synchronized (metadataLoader.lock) {
                        metadataLoader.executor = executor;
                    }
                    result.metadataLoader.load(new LoaderCallbackRelay(callback, executor));
                } catch (Throwable t) {
                    // On any failure the callback hears the Throwable and the executor is shut
                    // down.
                    callback.onFailed(t);
                    executor.shutdown();
                }
                return;
            }
            case 10: {
                ConfigService controller = (ConfigService) first;
                Runnable started = (Runnable) second;
                Runnable stopped = (Runnable) third;
                // Exactly one of the two runnables runs, depending on the ready flag read at this
                // moment.
                if (controller.ready) {
                    started.run();
                } else {
                    stopped.run();
                }
                return;
            }
            case 9: {
                ConfigService service = (ConfigService) first;
                ConfigUpdate update = (ConfigUpdate) second;
                ResultCompleter completer = (ResultCompleter) third;
                // Only a RuntimeException is routed to the completer. An Error propagates out of
                // run() and leaves the completer unset.
                try {
                    service.handler.apply(update);
                    completer.set(null);
                } catch (RuntimeException re) {
                    completer.setException(re);
                }
                return;
            }
            case 8: {
                ((DialogListenerHelper) first).showNewAlert((Bundle) second, (Callback) third);
                return;
            }
            case 7: {
                ConfigHost controller = (ConfigHost) first;
                Runnable started = (Runnable) second;
                Runnable stopped = (Runnable) third;
                // Same choice as code 10, but reads the ready flag of a ConfigHost.
                if (controller.ready) {
                    started.run();
                } else {
                    stopped.run();
                }
                return;
            }
            case 6: {
                ConfigHost loader = (ConfigHost) first;
                ConfigUpdate update = (ConfigUpdate) second;
                ResultCompleter completer = (ResultCompleter) third;
                // Same as code 9, but applies the update through the host's handler.
                try {
                    loader.handler.apply(update);
                    completer.set(null);
                } catch (RuntimeException re) {
                    completer.setException(re);
                }
                return;
            }
            case 5: {
                CustomersActivity activity = (CustomersActivity) this.first;
                String path = (String) this.second;
                Consumer consumer = (Consumer) this.third;

                try {
                    // The GET runs on the calling thread, and only the UI work is posted. Success
                    // hands the response to the consumer.
                    JSONObject data = new ApiClient(activity.session).request("GET", path, null);
                    activity.runOnUiThread(new JsonCallbackRunnable(consumer, data, 0));
                } catch (ApiException e) {
                    activity.runOnUiThread(new TaskRunnable(14, activity, e));
                } catch (Exception e) {
                    activity.runOnUiThread(new CustomersActionTask(activity, 10));
                }
                return;
            }
            case 4: {
                ArrayList entries = (ArrayList) first;
                EntryObserver observer = (EntryObserver) second;
                String key = (String) third;
                try {
                    Iterator iterator = entries.iterator();
                    KeyedEntry entry;
                    // Linear search for the first entry whose key equals the given key. Example:
                    // keys [a, b] with key b matches on the second pass. If the iterator runs out,
                    // entry is set to null and no observer is removed.
                    do {
                        if (!iterator.hasNext()) {
                            entry = null;
                            break;
                        }
                        entry = (KeyedEntry) iterator.next();
                    } while (!Equality.areEqual(entry.getKey(), key));
                    if (entry != null) {
                        androidx.lifecycle.b lifecycle = entry.getLiveData();
                        // Only an entry that has live data gets the observer passed to h. An
                        // IllegalArgumentException raised here or during the search is swallowed.
                        if (lifecycle != null) {
                            lifecycle.h(observer);
                        }
                    }
                }
                catch (IllegalArgumentException e) {}
                return;
            }
            case 3: {
                SessionCallbackAdapter adapter = (SessionCallbackAdapter) first;
                CameraCaptureSession session = (CameraCaptureSession) second;
                Surface surface = (Surface) third;
                // Forwards the prepared-surface event unchanged to the wrapped callback.
                adapter.callback.onSurfacePrepared(session, surface);
                return;
            }
            case 2: {
                CameraExecutor host = (CameraExecutor) first;
                Executor executor = (Executor) second;
                CaptureCallback callback = (CaptureCallback) third;
                CallbackRegistry registry = host.registry;
                ((HashSet) registry.callbacks).add(callback);
                ((ArrayMap) registry.callbackExecutors).put(callback, executor);
                return;
            }
            case 1: {
                OutputProcessor processor = (OutputProcessor) this.first;
                OutputRequest request = (OutputRequest) this.second;
                OutputFrame frame = (OutputFrame) this.third;
                // The listener is read before processing starts, and an exception from process()
                // still propagates after the finally block has run.
                OutputListener listener = processor.listener;
                try {
                    processor.process(request, frame);
                }
                // The listener is notified and the frame closed whether or not processing succeeded.
                finally {
                    listener.onOutputProcessed(request, frame);
                    frame.close();
                }
                return;
            }
            case 0: {
                Throwable error = (Throwable) this.first;
                ResultForwarder forwarder = (ResultForwarder) this.second;
                List items = (List) this.third;
                // A non-null error wins: the observer gets onError and the items are ignored.
                // Otherwise the items go to onNext.
                if (error != null) {
                    forwarder.observer.onError(error);
                } else {
                    forwarder.observer.onNext(items);
                }
                return;
            }
            default: {
                // Reached for any code outside 0 to 28.
                PosReactModule module = (PosReactModule) first;
                Activity activity = (Activity) second;
                Promise promise = (Promise) third;
                PosReactModule.runPickImageTask(module, activity, promise);
                return;
            }
            case 17: {
                OwnerActivity controller = (OwnerActivity) first; String url = (String) second; ImageView imageView = (ImageView) third;

                // Network and disk work happen here on the calling thread. Only the final bitmap
                // is posted to the UI thread.
                try {
                    // Cache the image on disk (download capped at about 4 MiB), then decode a downsampled bitmap.
                    File cacheDir = new File(controller.getCacheDir(), "img");
                    if (!cacheDir.exists()) cacheDir.mkdirs();
                    // Every character outside letters, digits, dot, underscore and hyphen becomes
                    // an underscore. Example: "/img/a b.png" becomes "_img_a_b.png", so distinct
                    // URLs can share one cache file.
                    File file = new File(cacheDir, url.replaceAll("[^A-Za-z0-9._-]", "_"));
                    // An existing cache file is decoded without any network access.
                    if (!file.exists()) {
                        // The URL is the fixed host prefix joined to url, so url is expected to
                        // start with a slash.
                        HttpURLConnection conn = (HttpURLConnection) (new URL("https://pos.store.example" + url)).openConnection();
                        try {
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(20000);
                        // Redirects are not followed, so a 3xx status fails the 200 check and the
                        // method returns. The finally block still disconnects.
                        conn.setInstanceFollowRedirects(false);
                        if (conn.getResponseCode() != 200) return;
                        // The body is written to a .tmp file and renamed only after a full read,
                        // so the existence check above only ever finds finished downloads.
                        File tmp = new File(file.getPath() + ".tmp");

                        try {
                            InputStream in = conn.getInputStream();

                            try {
                                FileOutputStream out = new FileOutputStream(tmp);

                                try {
                                    byte[] buf = new byte[8192];
                                    long total = 0L;

                                    int n;
                                    while ((n = in.read(buf)) != -1) {
                                        out.write(buf, 0, n);
                                        total += (long) n;
                                        // The limit is checked after each write. A larger image
                                        // fails: the file is neither renamed nor shown.
                                        if (total > 4194304L) throw new IOException("image too large");
                                    }
                                } catch (Throwable writeError) {
                                    // The output stream is closed before the write error is
                                    // rethrown, and a close failure rides along as a suppressed
                                    // exception.
                                    try {
                                        out.close();
                                    } catch (Throwable closeError) {
                                        writeError.addSuppressed(closeError);
                                    }

                                    throw writeError;
                                }

                                out.close();
                            } catch (Throwable readError) {
                                // The input stream is closed the same way when reading or writing
                                // fails.
                                if (in != null) {
                                    try {
                                        in.close();
                                    } catch (Throwable closeError) {
                                        readError.addSuppressed(closeError);
                                    }
                                }

                                throw readError;
                            }

                            in.close();
                            // If the rename fails nothing is cached or shown.
                            if (!tmp.renameTo(file)) return;
                        } catch (Exception e) {
                            return;
                        }
                        } finally {
                            conn.disconnect();
                        }
                    }

                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    // This first pass reads only the image dimensions, with no pixels decoded.
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), bounds);

                    int sample;
                    // Doubles the sample size while halving again would keep the longer side at
                    // 240 or more. Example: 1000x800 gives 500 at 2 and 250 at 4, then 125 at 8
                    // stops the loop, so sample is 4 (about 250 pixels). An unreadable file
                    // reports negative bounds and keeps sample at 1.
                    for (sample = 1; Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= 240; sample *= 2) {
                    }

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = sample;
                    Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), opts);
                    // A file that does not decode is neither cached nor shown.
                    if (bmp == null) return;
                    // The bitmap is cached under the URL before code 20 is posted to show it on
                    // the UI thread.
                    OwnerActivity.imageCache.put(url, bmp);
                    controller.runOnUiThread(new DispatchTask(url, imageView, bmp, 20));
                } catch (Exception e) {
                }
                return;
            }
            case 18: {
                LinkedHashMap<?, Object[]> draftInputs = (LinkedHashMap) this.first;
                TextView totalEl = (TextView) this.second;
                TextView emptyEl = (TextView) this.third;
                double sum = 0.0;

                // Each row holds two EditTexts, and their product is added to the sum. A row whose
                // text fails to parse is skipped. Example: rows (2, 15000) and (abc, 100) give
                // 30000.
                for (Iterator<Object[]> rows = draftInputs.values().iterator(); rows.hasNext(); ) {
                    Object[] row = rows.next();

                    try {
                        sum = Double.parseDouble(((EditText) row[0]).getText().toString())
                                * Double.parseDouble(((EditText) row[1]).getText().toString()) + sum;
                    } catch (Exception e) {
                    }
                }

                // The sum is formatted as an integer followed by the symbol.
                totalEl.setText(ViewFactory.formatInteger(sum) + " \u20ad");
                // 0 and 8 are View.VISIBLE and View.GONE, so the empty label shows only when there
                // are no rows.
                emptyEl.setVisibility(draftInputs.isEmpty() ? 0 : 8);
                return;
            }
            case 19: {
                OwnerActivity controller = (OwnerActivity) first; boolean[] draftConfirm = (boolean[]) second; Dialog sheet = (Dialog) third;

                // The one-element array lets other code change the flag after this task is
                // created. When it is false the sheet closes at once, and when it is true a
                // confirmation dialog is shown whose confirm action dismisses the sheet.
                if (!draftConfirm[0]) {
                    sheet.dismiss();
                } else {
                    ViewFactory.showDialog(controller, "alert", "\u0ead\u0ead\u0e81\u0ec2\u0e94\u0e8d\u0e9a\u0ecd\u0ec8\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81?", "\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99\u0e97\u0eb5\u0ec8\u0e81\u0ead\u0e81\u0ec4\u0ea7\u0ec9\u0e88\u0eb0\u0eab\u0eb2\u0e8d", "\u0e81\u0eb1\u0e9a\u0ec4\u0e9b\u0ec1\u0e81\u0ec9", "\u0ead\u0ead\u0e81", sheet::dismiss);
                }
                return;
            }
            case 20: {
                String urlResp = (String) this.first;
                ImageView imageEl = (ImageView) this.second;
                Bitmap bmp = (Bitmap) this.third;
                // The bitmap is applied only if the view's tag still equals this URL, so a view
                // reused for another image keeps that image.
                if (urlResp.equals(imageEl.getTag())) {
                    imageEl.setImageBitmap(bmp);
                }
                return;
            }
            case 21: {
                View loading1 = (ChartView) this.first;
                Bitmap bmp = (Bitmap) this.second;
                ImageView chartEl = (ImageView) this.third;
                // The loading view is hidden even when the bitmap is null, and the chart is left
                // unchanged in that case.
                loading1.setVisibility(View.GONE);
                if (bmp != null) {
                    chartEl.setImageBitmap(bmp);
                }
                return;
            }
            case 22: {
                DispatchTask renderFn = (DispatchTask) first; TextView loading2 = (TextView) second; Exception e = (Exception) third;

                // The render task runs before the message is set. An ApiException shows its own
                // message, and any other exception shows the fixed text.
                renderFn.run();
                loading2.setText(e instanceof ApiException ? e.getMessage() : "\u0e95\u0eb4\u0e94\u0e95\u0ecd\u0ec8\u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9");
                return;
            }
            case 23: {
                PairListCallback callback = (PairListCallback) first;
                ArrayList firstList = (ArrayList) second;
                ArrayList secondList = (ArrayList) third;
                // Passes both lists to the callback in the order they were captured.
                callback.accept(firstList, secondList);
                return;
            }
            case 24: {
                OwnerActivity ctrl = (OwnerActivity) first;
                Dialog addSkuDialog = (Dialog) second;
                JSONObject newProduct = (JSONObject) third;

                // The dialog is dismissed before the toast so the toast is not hidden behind it.
                addSkuDialog.dismiss();
                // More than one variant gives " · " plus the count and a suffix. With one variant
                // or none, a null barcode gives an empty string, and otherwise the barcode text is
                // appended after " · ".
                String subInfo = newProduct.optInt("variants") > 1 ? " \u00b7 " + newProduct.optInt("variants") + " \u0ea5\u0eb8\u0ec9\u0e99" : (newProduct.isNull("barcode") ? "" : Errors.appendOptString(newProduct, "barcode", new StringBuilder(" \u00b7 ")));
                Toast.makeText(ctrl, "\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1 \u201c" + newProduct.optString("name") + "\u201d \u0ec1\u0ea5\u0ec9\u0ea7" + subInfo, Toast.LENGTH_LONG).show();
                // The summary is reloaded and then the optional reloader runs. The null check
                // skips it when none is set.
                ctrl.loadSummary(true);
                ReloadTask reloader = ctrl.reloader;
                if (reloader != null) {
                    reloader.run();
                }
                return;
            }
            case 25: {
                OwnerActivity ctrl = (OwnerActivity) first; EditText searchInput = (EditText) second; Dialog searchDialog = (Dialog) third;

                // Trimmed input that is empty keeps the dialog open and starts no search.
                String v = searchInput.getText().toString().trim();
                if (!v.isEmpty()) {
                    searchDialog.dismiss();
                    ctrl.searchByName(v);
                }
                return;
            }
            case 26: {
                OwnerActivity ctrl = (OwnerActivity) first; String nativeKey = (String) second; Button usedView = (Button) third;

                try {
                    // The workspace request runs on the calling thread.
                    JSONObject ws = new ApiClient(ctrl.authToken).request("GET", "/api/mobile/workspace", null);
                    JSONArray tasks = ws.optJSONArray("tasks");
                    boolean used = false;
                    if (tasks != null) {
                        // Scans every task without breaking early. used becomes true when any
                        // task's "native" value equals nativeKey.
                        for (int i = 0; i < tasks.length(); ++i) {
                            JSONObject t = tasks.optJSONObject(i);
                            if (t != null && nativeKey.equals(t.optString("native"))) {
                                used = true;
                            }
                        }
                    }

                    ctrl.runOnUiThread(new ImageResizeTask(ctrl, ws, used, usedView, nativeKey));
                } catch (Exception e) {
                    // Any failure, including a malformed response, posts owner action 6 instead of
                    // the result task.
                    ctrl.runOnUiThread(new OwnerActionTask(ctrl, 6));
                }
                return;
            }
            case 27: {
                OwnerActivity ctrl = (OwnerActivity) first; ArrayList<Uri> arrayList = (ArrayList) second; Bitmap preparedCamera = (Bitmap) third;

                Iterator<Uri> uris = arrayList.iterator();

                while (uris.hasNext()) {
                    Uri u = uris.next();
                    // The strip count is checked before each URI, and the remaining URIs are
                    // skipped once it reaches 8.
                    if (ctrl.imageStripCount >= 8) {
                        break;
                    }

                    try {
                        Bitmap bmp = ctrl.loadBitmap(u);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // JPEG at quality 82, then Base64 with flag 2 (NO_WRAP), so the string has
                        // no line breaks.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 82, baos);
                        String b64 = Base64.encodeToString(baos.toByteArray(), 2);
                        ctrl.runOnUiThread(new PhotoUploadTask(ctrl, b64, bmp, 0));
                    } catch (Exception e) {
                        // A failure on one URI posts error action 3 and the loop moves on to the
                        // next URI.
                        ctrl.runOnUiThread(new OwnerActionTask(ctrl, 3));
                    }
                }

                // The prepared camera bitmap is used only when no URIs were given at all.
                if (preparedCamera != null && arrayList.isEmpty()) {
                    ctrl.runOnUiThread(new TaskRunner2(9, ctrl, preparedCamera));
                }
                return;
            }
            case 28: {
                OwnerActivity ctrl = (OwnerActivity) first;
                Bitmap preparedCamera = (Bitmap) second;
                Uri u = (Uri) third;
                try {
                    // A prepared camera bitmap takes precedence, and the URI is loaded only when
                    // it is null.
                    Bitmap bmp = preparedCamera != null ? preparedCamera : ctrl.loadBitmap(u);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 82, baos);
                    final String b64 = Base64.encodeToString(baos.toByteArray(), 2);
                    ctrl.runOnUiThread(new PhotoUploadTask(ctrl, b64, bmp, 1));
                } catch (Exception e) {
                    // Any failure in loading or encoding posts owner action 4 instead of the
                    // upload.
                    ctrl.runOnUiThread(new OwnerActionTask(ctrl, 4));
                }
                return;
            }
        }
    }

    /**
     * Fixes code 6, so run() applies the update through the host's handler and settles the
     * completer.
     */
    public DispatchTask(ConfigHost host, ConfigUpdate update, ResultCompleter completer) {
        this.code = 6;
        this.first = host;
        this.second = update;
        this.third = completer;
    }

    /**
     * General constructor: the code picks the branch in run(), and the three slots must match the
     * types that branch casts to.
     */
    public DispatchTask(Object first, Object second, Object third, int code) {
        this.code = code;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Chosen once at construction and read only by the switch in run().
     */
    public final int code;
    /**
     * The three slots are typed as Object, and their meaning depends entirely on the code.
     */
    public final Object first;
    public final Object second;
    public final Object third;
}
