/*
 * Dispatches one deferred action chosen by task, casting target to the type that action needs and
 * passing flag as its argument. Codes 0 to 4 do the following: toggle a camera control's active
 * state, record a capture stop request, settle a pending BLE command, switch idle events on a
 * React Native timer manager, or push the register's offline outbox to the server in batches. Any
 * other code shows or hides an Activity's status bar.
 */
package unnamed;

import android.app.Activity;

import com.facebook.react.modules.core.JavaTimerManager;
import com.facebook.react.modules.statusbar.StatusBarModule;
import com.dalbeto.pos.NativeRegisterActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

// Runs one of several deferred actions on the target; the task code picks which.
public final class ConfigTask implements Runnable {
    /**
     * Selects the case in run. If target is not the type that case casts to, run throws
     * ClassCastException.
     */
    public final int task;
    public final Object target;
    public final boolean flag;

    public ConfigTask(Object target, boolean flag, int task) {
        this.task = task;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch(task) {
            case 0: {
                CameraControl cameraExecutor = (CameraControl)target;
                boolean isActive = flag;
                // Work happens only on a real change of state, so running again with the same flag
                // does nothing.
                if (cameraExecutor.active != isActive) {
                    cameraExecutor.active = isActive;
                    if (isActive) {
                        // On activation with pending work, this queues a session config update on
                        // the background executor and clears pending. Its outcome reaches
                        // ResultHandler on the callback executor.
                        if (cameraExecutor.pending) {
                            CameraExecutor cameraExec = cameraExecutor.executor;
                            // getClass here only forces a null check on the executor.
                            cameraExec.getClass();
                            FutureCompleterHandle completerHandle = new FutureCompleterHandle();
                            completerHandle.future = new SessionConfig();
                            ResultSetter resultSetter = new ResultSetter(completerHandle);
                            completerHandle.completer = resultSetter;
                            // value is set before queueing and replaced by the operation name once
                            // execute returns. If execute throws, the exception goes to
                            // resultSetter so the listener still sees a result.
                            completerHandle.value = Errors.class;
                            try {
                                cameraExec.backgroundExecutor.execute(new TaskRunnable(3, cameraExec, completerHandle));
                                completerHandle.value = "updateSessionConfigAsync";
                            } catch (Exception e) {
                                resultSetter.setException(e);
                            }

                            RequestEntry future = Futures.wrapFuture(resultSetter);
                            ResultHandler resultHandler = new ResultHandler(cameraExecutor, 0);
                            future.addListener(cameraExecutor.callbackExecutor, resultHandler);
                            cameraExecutor.pending = false;
                        }
                    } else {
                        // On deactivation, any outstanding completer fails with this error and is
                        // dropped, so a later activation starts without it.
                        FutureException inactiveError = new FutureException("The camera control has became inactive.", 0);
                        FutureCompleterHandle pendingCompleter = cameraExecutor.pendingCompleter;
                        if (pendingCompleter != null) {
                            pendingCompleter.setException(inactiveError);
                            cameraExecutor.pendingCompleter = null;
                        }
                    }
                }
                break;
            }
            case 1: {
                CaptureController capture = (CaptureController)target;
                // The assignment always stores flag. applyStopped(false) runs only when a stop is
                // requested and state is 4 or 5.
                if ((capture.stopRequested = flag) && (capture.state == 4 || capture.state == 5)) {
                    capture.applyStopped(false);
                }
                break;
            }

            case 2: {
                BleConnection conn = (BleConnection)target;
                boolean ok = flag;
                // A closed connection ignores the outcome.
                if (!conn.closed) {
                    if (ok) {
                        // With flag set, the pending command fails with one of two fixed messages,
                        // chosen by whether pendingId is 169.
                        String whatFailed = (conn.pendingId == 169)
                                ? "\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1\u0e9a\u0ecd\u0ec8\u0e95\u0ead\u0e9a\u0eae\u0eb1\u0e9a\u0e84\u0eb3\u0eaa\u0eb1\u0ec8\u0e87\u0e9e\u0eb4\u0ea1 \u2014 \u0e9b\u0eb4\u0e94/\u0ec0\u0e9b\u0eb5\u0e94\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87 \u0ec1\u0ea5\u0ec9\u0ea7\u0ea5\u0ead\u0e87\u0ec3\u0edd\u0ec8"
                                : "\u0eaa\u0ebb\u0ec8\u0e87\u0ec1\u0ea5\u0ec9\u0ea7 \u0ec1\u0e95\u0ec8\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9a\u0ecd\u0ec8\u0ec1\u0e88\u0ec9\u0e87\u0ea7\u0ec8\u0eb2\u0e9e\u0eb4\u0ea1\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94 \u2014 \u0e81\u0ea7\u0e94\u0ec0\u0e88\u0ec9\u0e8d";
                        conn.fail(whatFailed, false);
                    } else {
                        // Otherwise the pending id is cleared, the queue head is removed, and
                        // drainQueue runs on what remains.
                        conn.pendingId = -1;
                        conn.queue.poll();
                        conn.drainQueue();
                    }
                }
                break;
            }

            case 3: {
                JavaTimerManager manager = (JavaTimerManager)target;
                boolean isActive = flag;
                // react-android keeps the idle callback state private; its public setter registers
                // the idle callback when the flag is true and unregisters it when false.
                manager.setSendIdleEvents(isActive);
                break;
            }
            case 4: {
                NativeRegisterActivity host = (NativeRegisterActivity)target;
                // When embedOnly is false, items marked permanent are skipped. When it is true
                // they are sent too, and UI action 9 runs at the end.
                boolean embedOnly = flag;
                try {
                    // Sends batches of up to 25 items for as long as the server keeps accepting them.
                    while (true) {
                        // The outbox is re-read on each pass, after applySyncResults has updated
                        // the store.
                        JSONArray pending = host.offlineStore.getOutbox();
                        if (pending.length() == 0) break;

                        JSONArray batchItems = new JSONArray();
                        // Takes up to 25 eligible items from the front, and skipped items don't
                        // count. Example: with 30 items, 3 of them permanent and embedOnly false,
                        // the batch holds the first 25 of the other 27.
                        for (int i = 0; i < pending.length() && batchItems.length() < 25; i++) {
                            JSONObject item = pending.getJSONObject(i);
                            if (!embedOnly && item.optBoolean("permanent")) continue;

                            // What gets sent for each item is what embedPhotoBase64 returns for
                            // it.
                            batchItems.put(NativeRegisterActivity.embedPhotoBase64(item));
                        }

                        // An empty batch means no remaining item is eligible, so the sync ends.
                        if (batchItems.length() == 0) break;

                        JSONArray results;
                        // Sending and applying the results happen under one lock, so other holders
                        // of lock can't interleave their store changes with this batch.
                        synchronized (NativeRegisterActivity.lock) {
                            results = host.api.request("POST", "/api/sync", new JSONObject().put("items", batchItems))
                                    .optJSONArray("results");
                            host.offlineStore.applySyncResults(results);
                        }

                        // sentAll starts true only when the server returned one result per sent
                        // item. Any rejected result below turns it false, and ok counts the
                        // accepted ones.
                        boolean sentAll = results != null && results.length() == batchItems.length();
                        int ok = 0;

                        if (results != null) {
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject result = results.getJSONObject(i);
                                boolean accepted = result.optBoolean("ok");
                                if (!accepted) {
                                    sentAll = false;
                                    continue;
                                }
                                ok++;

                                // For each accepted result, the temporary photo file of the sent
                                // item with the same clientUuid is deleted, and deletion errors
                                // are ignored.
                                for (int j = 0; j < batchItems.length(); j++) {
                                    JSONObject sent = batchItems.getJSONObject(j);
                                    if (!result.optString("clientUuid").equals(sent.optString("clientUuid"))) continue;

                                    JSONObject payload = sent.optJSONObject("payload");
                                    String tempPhotoPath = payload == null ? "" : payload.optString("photoFileDone");
                                    if (!tempPhotoPath.isEmpty()) {
                                        try { new File(tempPhotoPath).delete(); } catch (Exception ignored) {}
                                    }
                                }

                                for (int j = 0; j < batchItems.length(); j++) {
                                    final JSONObject sent = batchItems.getJSONObject(j);
                                    if (!result.optString("clientUuid").equals(sent.optString("clientUuid"))) continue;
                                    // Results flagged duplicate trigger no printing.
                                    if (result.optBoolean("duplicate")) continue;

                                    // Sent orders get their tickets printed as chits when the register allows it.
                                    if ("order".equals(sent.optString("kind")) && "send".equals(sent.getJSONObject("payload").optString("op")) && host.hasNetworkPrinter()) {
                                        try {
                                            final JSONObject payload = sent.getJSONObject("payload");
                                            final JSONArray createdTickets = payload.getJSONArray("tickets");
                                            final JSONArray ticketIds = new JSONArray();

                                            for (int k = 0; k < createdTickets.length(); k++) {
                                                ticketIds.put(createdTickets.getJSONObject(k).getString("id"));
                                            }
                                            // With no ticket ids there is nothing to print, so
                                            // this item is skipped.
                                            if (ticketIds.length() <= 0) continue;

                                            final JSONArray chitResults = host.api.request("POST", "/api/register/chit", new JSONObject()
                                                            .put("orderId", payload.getString("orderId"))
                                                            .put("ticketIds", ticketIds))
                                                    .optJSONArray("results");
                                            // Each chit the server reports as failed posts UI
                                            // action 7. Any exception during the request posts
                                            // action 8 instead.
                                            for (int k = 0; chitResults != null && k < chitResults.length(); k++) {
                                                if (!chitResults.getJSONObject(k).optBoolean("ok")) {
                                                    host.runOnUiThread(new RegisterActionRunnable(host, 7));
                                                }
                                            }
                                        } catch (Exception ignored) {
                                            host.runOnUiThread(new RegisterActionRunnable(host, 8));
                                        }
                                        // An order never reaches the sale receipt branch below.
                                        continue;
                                    }

                                    // With a network printer configured, the server prints the synced sale receipt.
                                    if (!"sale".equals(sent.optString("kind"))) continue;
                                    JSONObject config = host.config2;
                                    if (config == null || config.optJSONObject("register") == null
                                            || !"network".equals(config.optJSONObject("register").optString("printerKind"))) continue;
                                    try {
                                        // Print errors are swallowed so a failed receipt doesn't
                                        // stop the sync.
                                        host.api.request("POST", "/api/register/print", new JSONObject()
                                                .put("kind", "sale").put("id", sent.optString("clientUuid"))
                                                .put("copies", 1).put("drawer", true));
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }

                        // The loop stops only when no result in this batch was accepted and not
                        // all items were sent. Any accepted item keeps it going.
                        if (!sentAll && ok == 0) break;
                    }

                    // Runs after the outbox is drained or the server stops accepting.
                    if (embedOnly) {
                        host.runOnUiThread(new RegisterActionRunnable(host, 9));
                    }
                } catch (Exception e) {
                    // Any error ends the sync and passes the exception and embedOnly to a
                    // BackgroundTask on the UI thread.
                    host.runOnUiThread(new BackgroundTask(host, e, embedOnly, 2));
                } finally {
                    // The finally block clears inFlight and posts action 10 whatever the outcome,
                    // so another sync can start.
                    NativeRegisterActivity.inFlight.set(false);
                    host.runOnUiThread(new RegisterActionRunnable(host, 10));
                }
                break;
            }
            default:
                // The flag sets the status bar visibility of the Activity's window. Without a
                // window nothing happens.
                android.view.Window window = ((Activity) target).getWindow(); if (window != null) com.facebook.react.views.view.WindowUtilKt.setStatusBarVisibility(window, flag);
        }
    }
}
