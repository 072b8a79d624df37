/*
 * Carries up to three untyped arguments and a mode number; run() casts them to the types that mode
 * expects and performs one action. Several modes fetch JSON or download an export and post the
 * result, API errors or generic failures back through runOnUiThread. Others update screens,
 * surface state, request lists or caches directly. Callers must put each mode's arguments in the
 * right slots, since a mismatch fails as a ClassCastException inside run().
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.util.Log;
import android.util.Size;
import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.dalbeto.pos.PosReactModule;
import com.dalbeto.pos.ReportsActivity;
import com.dalbeto.pos.StaffActivity;
import com.dalbeto.pos.VanActivity;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

	public final class UiActionRunnable implements Runnable {
		/**
		 * Argument slots whose types depend on mode; each case in run() casts them itself.
		 */
		public final Object first;
		public final Object second;
		public final Object third;
		// selects which action run() performs
		public final int mode;

		/**
		 * Export constructor: the promise goes in third and the activity in second, matching what
		 * case 1 reads.
		 */
		public UiActionRunnable(ExportSession exportSession, Promise promise, Activity activity) {
			this.mode = 1;
			this.first = exportSession;
			this.third = promise;
			this.second = activity;
		}

		public UiActionRunnable(Object first, Object second, Object third, int mode) {
			this.mode = mode;
			this.first = first;
			this.second = second;
			this.third = third;
		}

		/**
		 * The staff list's reload (its range tabs). The short form's kind 2 is kept apart from the
		 * long form's modes as mode 102: it shows the staff list again for the picked range.
		 */
		public UiActionRunnable(StaffActivity activity, int kind) {
			this.mode = 100 + kind;
			this.first = activity;
			this.second = null;
			this.third = null;
		}

		@Override // java.lang.Runnable
		public final void run() {
			switch (this.mode) {
				case 0:
					// Mode 0 hands the module, callable and promise to PosReactModule.callRun.
					PosReactModule.callRun((PosReactModule) this.first, (Callable2) this.second, (Promise) this.third);
					return;
				case 1: {
					ExportSession exportSession = (ExportSession) this.first;
					Promise promise = (Promise) this.third;
					Activity activity = (Activity) this.second;
					File file = null;
					try {
						// The token is captured first, so the check after the download can tell
						// whether the account changed meanwhile.
						String token = PosReactModule.tokenOf(exportSession.owner.module);
						ApiClient apiClient = new ApiClient(token);
						JSONObject response = apiClient.request("GET", "/api/mobile/export", null);
						// optInt yields 0 when exportProtocol is absent, so only an explicit 1
						// passes.
						if (response.optInt("exportProtocol") != 1) {
							throw new IllegalStateException("server_update_required");
						}
						String fileName = response.getString("filename");
						// matches tests the whole string, so the name must be exactly the fixed
						// prefix, a dddd-dd-dd date and .zip.
						if (fileName == null || !fileName.matches("examplepos-export-\\d{4}-\\d{2}-\\d{2}\\.zip")) {
							throw new IllegalStateException("invalid_acknowledgement");
						}
						file = File.createTempFile("example-export-", ".zip", exportSession.context.getCacheDir());
						// A second client, built with 120000 as its extra argument, downloads into
						// the temp file and reports progress through a mode-0 listener on the
						// session.
						new ApiClient(token, 120000).download(file, new DownloadProgressListener(exportSession, 0));
						if (!token.equals(PosReactModule.tokenOf(exportSession.owner.module)) || exportSession.cancelled) {
							throw new IllegalStateException("account_required");
						}
						// Under the session lock, a promise replaced since the start or a cancel
						// rejects this result. Otherwise the file, token and name are stored
						// together.
						synchronized (exportSession) {
							if (exportSession.promise != promise || exportSession.cancelled) {
								throw new IllegalStateException("cancelled");
							}
							exportSession.file = file;
							exportSession.exportToken = token;
							exportSession.exportFileName = fileName;
						}
						// The follow-up step is posted to the UI thread with mode 21, the same
						// promise and the accepted file name.
						activity.runOnUiThread(new ActionRunnable4(exportSession, promise, activity, fileName, 21));
						return;
					} catch (Exception e) {
						// Every failure, including the checks thrown above, deletes the temp file
						// so none is left in the cache. It then finishes the session with the code
						// ExportUtils.errorCode derives.
						if (file != null) {
							file.delete();
						}
						exportSession.finish(ExportUtils.errorCode(e), null);
						return;
					}
				}
				case 2: {
					ReportsActivity reportsActivity = (ReportsActivity) this.first;
					String path = (String) this.second;
					Consumer consumer = (Consumer) this.third;
					int i = ReportsActivity.NO_FLAGS;
					try {
						// Fetches JSON for the path. On success the consumer gets the response on
						// the UI thread; an ApiException goes to a mode-16 task with the
						// exception, and any other failure goes to a generic error task.
						JSONObject response = new ApiClient(reportsActivity.token).request("GET", path, null);
						reportsActivity.runOnUiThread(new JsonCallbackRunnable(consumer, response, 1));
					} catch (ApiException e) {
						reportsActivity.runOnUiThread(new TaskRunner2(16, reportsActivity, e));
					} catch (Exception e) {
						reportsActivity.runOnUiThread(new ReportErrorTask(reportsActivity, 9));
					}
					return;
				}
				case 3: {
					RequestMonitor requestMonitor = (RequestMonitor) this.first;
					RequestHandle requestHandle = (RequestHandle) this.second;
					RequestEntry requestEntry = (RequestEntry) this.third;
					// Logs the completion, then drops the entry from the monitor's active request
					// list.
					Log.d("RequestMonitor", "RequestListener " + requestHandle + " done " + requestMonitor);
					((List) requestMonitor.activeRequests).remove(requestEntry);
					return;
				}
				case 4: {
					StaffActivity staffActivity = (StaffActivity) this.first;
					String path = (String) this.second;
					Consumer consumer = (Consumer) this.third;
					int i = StaffActivity.initialValue;
					try {
						// Same fetch pattern as mode 2 for the staff screen, with mode 19 for API
						// errors.
						JSONObject response = new ApiClient(staffActivity.token).request("GET", path, null);
						staffActivity.runOnUiThread(new JsonCallbackRunnable(consumer, response, 2));
					} catch (ApiException e) {
						staffActivity.runOnUiThread(new TaskRunner2(19, staffActivity, e));
					} catch (Exception e) {
						staffActivity.runOnUiThread(new ReportStaffErrorTask(staffActivity, 0));
					}
					return;
				}
				case 102:
					((StaffActivity) this.first).showStaffList();
					return;
				case 5:
					((CacheBuilder) this.first).applyEntry((BindingKey) this.second, (Map.Entry) this.third);
					return;
				case 6: {
					SurfaceHolderOwner surfaceHolderOwner = (SurfaceHolderOwner) this.first;
					InputSurfaceRequest surfaceRequest = (InputSurfaceRequest) this.second;
					BxgyFilter bxgyFilter = (BxgyFilter) this.third;
					SurfaceState surfaceState = surfaceHolderOwner.surfaceState;
					// State is reset first, so both a pending cancel and a new request start from
					// a clean state.
					surfaceState.reset();
					// A pending cancel consumes the flag, declines this request and completes its
					// cancellation with null.
					if (surfaceState.cancelPending) {
						surfaceState.cancelPending = false;
						surfaceRequest.willNotProvideSurface();
						surfaceRequest.cancellation.complete(null);
						return;
					}
					surfaceState.request = surfaceRequest;
					surfaceState.filter = bxgyFilter;
					Size size = surfaceRequest.resolution;
					surfaceState.targetSize = size;
					surfaceState.surfaceAttached = false;
					// If no surface can be attached now, the holder's fixed size is set to the
					// request resolution, e.g. 1280x720, and the new surface is awaited.
					if (!surfaceState.tryAttachSurface()) {
						LogHelper.debug("SurfaceViewImpl", "Wait for new Surface creation.");
						surfaceState.owner.surfaceView.getHolder().setFixedSize(size.getWidth(), size.getHeight());
						return;
					}
					return;
				}
				case 7: {
					VanActivity vanActivity = (VanActivity) this.first;
					String path = (String) this.second;
					Consumer consumer = (Consumer) this.third;
					int i = VanActivity.ZERO_VALUE;
					try {
						// Same fetch pattern as mode 2 for the van screen, with mode 25 for API
						// errors.
						JSONObject response = new ApiClient(vanActivity.authToken).request("GET", path, null);
						vanActivity.runOnUiThread(new JsonCallbackRunnable(consumer, response, 3));
						return;
					} catch (ApiException e) {
						vanActivity.runOnUiThread(new TaskRunner2(25, vanActivity, e));
						return;
					} catch (Exception e) {
						vanActivity.runOnUiThread(new VanActionRunnable(vanActivity, 0));
						return;
					}
				}
				case 8: {
					VanActivity vanActivity = (VanActivity) this.first;
					JSONArray lines = (JSONArray) this.second;
					String returnId = (String) this.third;
					int i = VanActivity.ZERO_VALUE;
					// Mode 8 renders the unload view for the return id and its lines.
					vanActivity.renderUnload(returnId, lines);
					return;
				}
				case 9: {
					VanActivity vanActivity = (VanActivity) this.first;
					Dialog dialog = (Dialog) this.second;
					JSONObject result = (JSONObject) this.third;
					int i = VanActivity.ZERO_VALUE;
					// The dialog closes before the toast is shown and the van detail reopens.
					dialog.dismiss();
					// The toast has three outcomes. An absolute diff below 0.5, e.g. 0.3, uses the
					// first text. Otherwise a positive diff such as 12 uses the first prefix and a
					// negative one the second, each followed by the formatted 12. A missing diff
					// gives NaN, which fails both tests and takes the second prefix.
					double diff = result.optDouble("diff");
					Toast.makeText(vanActivity, "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 " + (Math.abs(diff) < 0.5d ? "\u0e84\u0ebb\u0e9a" : (diff > 0.0d ? "\u0ec0\u0e81\u0eb5\u0e99 " : "\u0e82\u0eb2\u0e94 ") + ViewFactory.formatInteger(Math.abs(diff))), Toast.LENGTH_LONG).show();
					vanActivity.openDetail(vanActivity.vanId);
					return;
				}
				default: {
					VanActivity vanActivity = (VanActivity) this.first;
					JSONObject order = (JSONObject) this.second;
					Location location = (Location) this.third;
					int i = VanActivity.ZERO_VALUE;
					// isNull is true both for a missing key and for a JSON null, so either yields
					// the text without a number. A null location picks the suffix containing GPS.
					String orderNumber = order.isNull("orderNumber") ? null : order.optString("orderNumber");
					Toast.makeText(vanActivity, (orderNumber != null ? "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0ead\u0ecd\u0ec0\u0e94\u0eb5 " + orderNumber : "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e81\u0eb2\u0e99\u0ea2\u0ec9\u0ebd\u0ea1\u0ec1\u0ea5\u0ec9\u0ea7") + (location == null ? " (\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5 GPS)" : " \u00b7 \ud83d\udccd"), Toast.LENGTH_LONG).show();
					// After saving, the cart and order data are cleared and flow is reset to
					// "load" before the detail reopens.
					vanActivity.cart.clear();
					vanActivity.flow = "load";
					vanActivity.orderData = null;
					vanActivity.openDetail(vanActivity.vanId);
					return;
				}
			}
		}
	}
