/*
 * Runs one of many unrelated actions from a single Runnable: the constructor stores four untyped
 * arguments plus caseId, and run() casts them to the types the chosen case expects, so each
 * creator must pass arguments in exactly the order that case reads them. Cases that make a network
 * request (7, 12, 13) post a follow-up task back through runOnUiThread, and some of those
 * follow-ups are again ActionRunnable4 instances (cases 9 and 14) that update views. Any caseId
 * outside 0 to 21 falls to the default branch, which releases a preview surface. The locals
 * sumColor and tmpFile declared before the switch are used only by cases 11 and 20.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.net.Uri;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.modules.camera.ImageStoreManager;
import com.dalbeto.pos.MainActivity;
import com.dalbeto.pos.NativeRegisterActivity;
import com.dalbeto.pos.OwnerActivity;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runnable carrying up to four arguments; {@code caseId} selects the action that runs.
 */
public final class ActionRunnable4 implements Runnable {
    /**
     * Selects the branch in run(); values 0 to 21 pick a case and any other value reaches the
     * default branch.
     */
    public final int caseId;
    /**
     * The four arguments are stored untyped and cast in run(); their meaning depends entirely on
     * caseId, e.g. case 9 reads them as activity, search button, results layout and sales array.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;

    /**
     * Argument order must match the casts of the chosen case, since a mismatch shows up only as a
     * ClassCastException when run() executes.
     */
    public ActionRunnable4(Object firstArg, Object secondArg, Object thirdArg, Object fourthArg, int caseId) {
        this.caseId = caseId;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
    }

    /**
     * Fixes caseId at 4 and stores deviceId, latitude, longitude and enabled in the four argument
     * slots in that order.
     */
    public ActionRunnable4(LocationReporter reporter, String deviceId, Double latitude, Double longitude, Boolean enabled) {
        this.caseId = 4;
        this.firstArg = deviceId;
        this.secondArg = latitude;
        this.thirdArg = longitude;
        this.fourthArg = enabled;
    }

    /**
     * Copies the fields into locals and branches on caseId; every case returns directly, so no
     * code runs after the switch.
     */
    @Override
    public final void run() {
        int i = this.caseId;
        // Default text color for the case 11 summary, replaced only when the tendered total falls
        // short.
        int sumColor = -15195600;
        Object third = this.thirdArg;
        Object second = this.secondArg;
        Object fourth = this.fourthArg;
        Object first = this.firstArg;
        // Holds the compressed image in case 20 and stays null when compression throws.
        File tmpFile = null;
        switch (i) {
            // Cases 0 to 2 forward a Camera2 capture event to the CaptureCallback kept in the
            // RequestListener2 given as first argument, passing session, request and result
            // through unchanged.
            case 0:
                ((CameraCaptureSession.CaptureCallback) ((RequestListener2) first).callback).onCaptureCompleted((CameraCaptureSession) second, (CaptureRequest) third, (TotalCaptureResult) fourth);
                return;
            case 1:
                ((CameraCaptureSession.CaptureCallback) ((RequestListener2) first).callback).onCaptureProgressed((CameraCaptureSession) second, (CaptureRequest) third, (CaptureResult) fourth);
                return;
            case 2:
                ((CameraCaptureSession.CaptureCallback) ((RequestListener2) first).callback).onCaptureFailed((CameraCaptureSession) second, (CaptureRequest) third, (CaptureFailure) fourth);
                return;
            // Stops the BLE scan, ignoring any exception from stopScan so that onScanFinished
            // still runs, then hands over the collected devices as a list in the insertion order
            // of the LinkedHashMap.
            case 3:
                try {
                    ((BluetoothLeScanner) first).stopScan((DeviceScanCallback) second);
                } catch (Exception ignored) {
                }
                ((ScanCallback2) third).onScanFinished(new ArrayList(((LinkedHashMap) fourth).values()));
                return;
            case 4:
                throw null;
            // Delegates to ImageStoreManager with the tag and both callbacks in the order given.
            case 5:
                ((ImageStoreManager) first).getBase64ForTag((String) second, (Callback) third, (Callback) fourth);
                return;
            // Shows the download as finished by forcing the bar to 100 and replacing the texts of
            // the percentage label, the button and the hint.
            case 6:
                ProgressBar progressBar = (ProgressBar) first;
                progressBar.setProgress(100);
                ((TextView) second).setText("100%");
                ((Button) third).setText("ກຳລັງຕິດຕັ້ງ…");
                ((TextView) fourth).setText("ກົດ “ອັບເດດ” ໃນໜ້າຕ່າງຂອງ Android ເພື່ອຢືນຢັນ");
                return;
            // Looks up sales by query text; success posts case 9 to the UI thread with the sales
            // array, and any failure, including a response without a sales key, posts DispatchTask
            // case 15 with the same button and container instead.
            case 7:
                NativeRegisterActivity lookupActivity = (NativeRegisterActivity) first;
                String q = (String) second;
                Button lookupButton = (Button) third;
                LinearLayout resultsContainer = (LinearLayout) fourth;
                try {
                    // URL-encoding keeps spaces and symbols from breaking the query string, e.g. a
                    // query of "A 12" is sent as q=A+12.
                    JSONObject lookup = lookupActivity.api.request("GET", "/api/register/sales?q=" + URLEncoder.encode(q, "UTF-8"), null);
                    final JSONArray sales = lookup.getJSONArray("sales");
                    lookupActivity.runOnUiThread(new ActionRunnable4(lookupActivity, lookupButton, resultsContainer, sales, 9));
                    return;
                } catch (Exception e) {
                    lookupActivity.runOnUiThread(new DispatchTask(lookupActivity, lookupButton, resultsContainer, 15));
                    return;
                }
            // Rebuilds the category tabs from config2: a fixed "all" tab always comes first,
            // followed by one tab per entry of the categories array, or no further tabs if the
            // array is absent.
            case 8:
                NativeRegisterActivity menuActivity = (NativeRegisterActivity) first;
                LinearLayout categoryBar = (LinearLayout) second;
                Runnable[] reopenRunnable = (Runnable[]) third;
                final LinearLayout menuContainer = (LinearLayout) fourth;
                categoryBar.removeAllViews();
                JSONArray categories = menuActivity.config2.optJSONArray("categories");
                List<String[]> tabs = new ArrayList<>();
                tabs.add(new String[]{"all", "ທັງໝົດ"});
                for (int categoryIndex = 0; categories != null && categoryIndex < categories.length(); categoryIndex++) {
                    tabs.add(new String[]{categories.optJSONObject(categoryIndex).optString("id"), categories.optJSONObject(categoryIndex).optString("name")});
                }
                Iterator it = tabs.iterator();
                while (it.hasNext()) {
                    final String[] tab = (String[]) it.next();
                    // A tab is drawn active when its id equals categoryFilter, which switches
                    // text, fill and border colors; categoryFilter must be non-null here.
                    boolean active = menuActivity.categoryFilter.equals(tab[0]);
                    TextView tabView = ViewFactory.createTextView(menuActivity, tab[1], 13.0f, active ? -3665874 : -15195600, true);
                    tabView.setPadding(ViewFactory.dp(menuActivity, 14.0f), ViewFactory.dp(menuActivity, 8.0f), ViewFactory.dp(menuActivity, 14.0f), ViewFactory.dp(menuActivity, 8.0f));
                    tabView.setBackground(ViewFactory.createRoundedBackground(active ? -3854 : -1, ViewFactory.dp(menuActivity, 10.0f), ViewFactory.dp(menuActivity, 1.0f), active ? -870208 : -1644309));
                    // The tab pair and the shared reopenRunnable holder are handed to
                    // PosClickListener case 5, which handles the tap.
                    tabView.setOnClickListener(new PosClickListener(menuActivity, tab, reopenRunnable, menuContainer, 5));
                    final LinearLayout.LayoutParams categoryParams = new LinearLayout.LayoutParams(-2, -2);
                    categoryParams.rightMargin = ViewFactory.dp(menuActivity, 8.0f);
                    categoryBar.addView(tabView, categoryParams);
                }
                return;
            // Runs on the UI thread after case 7; if the activity has left the sale-lookup screen
            // meanwhile, the results are dropped and the search button is left as it was.
            case 9:
                NativeRegisterActivity resultsActivity = (NativeRegisterActivity) first;
                Button searchButton = (Button) second;
                LinearLayout resultsList = (LinearLayout) third;
                JSONArray foundSales = (JSONArray) fourth;
                if ("sale-lookup".equals(resultsActivity.currentScreen)) {
                    searchButton.setEnabled(true);
                    resultsList.removeAllViews();
                    int found = 0;
                    for (int saleIndex = 0; saleIndex < foundSales.length(); saleIndex++) {
                        final JSONObject sale = foundSales.optJSONObject(saleIndex);
                        // Only sales whose storeId matches the configured store id are shown, so a
                        // lookup that returns only other branches' sales still ends with the
                        // not-found label.
                        if (resultsActivity.config2.optJSONObject("store").optString("id").equals(sale.optString("storeId"))) {
                            found++;
                            ViewGroup saleRow = ViewFactory.createCard(resultsActivity);
                            saleRow.addView(ViewFactory.createTextView(resultsActivity, sale.optString("number"), 18.0f, -15195600, true));
                            // The subtitle joins businessDate and the formatted totals.total, so
                            // each shown sale must carry a totals object.
                            saleRow.addView(ViewFactory.createTextView(resultsActivity, sale.optString("businessDate") + " · " + NativeRegisterActivity.formatAmount(sale.optJSONObject("totals").optDouble("total")) + " ₭", 14.0f, -10984332, false));
                            View reprintButton = ViewFactory.createPrimaryButton(resultsActivity, "ພິມບິນຄືນ");
                            reprintButton.setEnabled(resultsActivity.hasPermission("pos.reprint"));
                            reprintButton.setOnClickListener(new RegisterActionListener(resultsActivity, sale, 11));
                            saleRow.addView(reprintButton, ViewFactory.createMarginParams(resultsActivity, -1, ViewFactory.dp(resultsActivity, 48.0f), 8));
                            View refundButton = ViewFactory.createPrimaryButton(resultsActivity, "ຄືນສິນຄ້າ / ຄືນເງິນ");
                            // Refund is enabled only with the pos.refund permission and a status
                            // of completed or partially_refunded, while reprint needs only
                            // pos.reprint.
                            refundButton.setEnabled(resultsActivity.hasPermission("pos.refund") && Arrays.asList("completed", "partially_refunded").contains(sale.optString("status")));
                            refundButton.setOnClickListener(new RegisterActionListener(resultsActivity, sale, 12));
                            saleRow.addView(refundButton, ViewFactory.createMarginParams(resultsActivity, -1, ViewFactory.dp(resultsActivity, 48.0f), 8));
                            resultsList.addView(saleRow, ViewFactory.createMarginParams(resultsActivity, -1, -2, 12));
                        }
                    }
                    // found counts matching rows, and zero adds a centered not-found label in
                    // place of rows.
                    if (found == 0) {
                        resultsList.addView(resultsActivity.createCenteredLabel("ບໍ່ພົບບິນໃນສາຂານີ້"));
                        return;
                    }
                    return;
                }
                return;
            // Shows the table's ordering QR in a dialog, with a share button wired to
            // PrintLinkListener and a close button that dismisses the dialog through
            // DialogDismissListener case 3.
            case 10:
                NativeRegisterActivity qrActivity = (NativeRegisterActivity) first;
                final JSONObject tappedTable = (JSONObject) second;
                Bitmap payQr = (Bitmap) third;
                String shareUrl = (String) fourth;
                Dialog dialog = new Dialog(qrActivity);
                dialog.requestWindowFeature(1);
                LinearLayout qrWrap = ViewFactory.createVerticalLayout(qrActivity);
                qrWrap.setGravity(Gravity.CENTER_HORIZONTAL);
                int pad = ViewFactory.dp(qrActivity, 20.0f);
                qrWrap.setPadding(pad, pad, pad, pad);
                qrWrap.setBackground(ViewFactory.createRoundedBackground(-1, ViewFactory.dp(qrActivity, 16.0f), 0, 0));
                TextView qrTitle = ViewFactory.createTextView(qrActivity, "ໂຕະ " + tappedTable.optString("tableName") + " · ສະແກນເພື່ອສັ່ງອາຫານ", 18.0f, -15195600, true);
                qrTitle.setGravity(Gravity.CENTER);
                qrWrap.addView(qrTitle);
                ImageView qrView = new ImageView(qrActivity);
                qrView.setImageBitmap(payQr);
                // The QR bitmap is shown in a fixed 280 dp square regardless of its pixel size.
                qrWrap.addView(qrView, ViewFactory.createMarginParams(qrActivity, ViewFactory.dp(qrActivity, 280.0f), ViewFactory.dp(qrActivity, 280.0f), 12));
                TextView qrHint = ViewFactory.createTextView(qrActivity, "ໃຊ້ໄດ້ສະເພາະຮອບນີ້ · ຈ່າຍເງິນແລ້ວ QR ນີ້ໃຊ້ບໍ່ໄດ້", 13.0f, -10984332, false);
                qrHint.setGravity(Gravity.CENTER);
                qrWrap.addView(qrHint, ViewFactory.createMarginParams(qrActivity, -1, -2, 8));
                ViewGroup qrActions = ViewFactory.createHorizontalRow(qrActivity);
                View shareBtn = ViewFactory.createPrimaryButton(qrActivity, "🔗 ແຊລິ້ງ");
                shareBtn.setOnClickListener(new PrintLinkListener(qrActivity, tappedTable, shareUrl));
                qrActions.addView(shareBtn, ViewFactory.createWeightParams(1.0f));
                View closeBtn = ViewFactory.createSecondaryButton(qrActivity, "ແລ້ວ");
                closeBtn.setOnClickListener(new DialogDismissListener(dialog, 3));
                LinearLayout.LayoutParams closeParams = ViewFactory.createWeightParams(1.0f);
                closeParams.leftMargin = ViewFactory.dp(qrActivity, 8.0f);
                qrActions.addView(closeBtn, closeParams);
                qrWrap.addView(qrActions, ViewFactory.createMarginParams(qrActivity, -1, ViewFactory.dp(qrActivity, 52.0f), 14));
                dialog.setContentView(qrWrap);
                Window qrWindow = dialog.getWindow();
                if (qrWindow != null) {
                    // A transparent window background lets the rounded card background show, and
                    // the width is 90 percent of the screen, e.g. 972 px on a 1080 px wide
                    // display, with the height wrapping content.
                    qrWindow.setBackgroundDrawable(new ColorDrawable(0));
                    qrWindow.setLayout((int) (qrActivity.getResources().getDisplayMetrics().widthPixels * 0.9d), -2);
                }
                dialog.show();
                return;
            // Recomputes the tender total: each of the 8 slots with a field adds its denomination
            // times the parsed field value, so both arrays need at least 8 entries, and changeDue
            // compares the sum with the due amount in pair[0].
            case 11:
                EditText[] tenderAmounts = (EditText[]) first;
                int[] denoms = (int[]) second;
                double[] pair = (double[]) third;
                TextView sumTextView = (TextView) fourth;
                double entered = 0.0d;
                for (int slot = 0; slot < 8; slot++) {
                    if (tenderAmounts[slot] != null) {
                        entered += ((double) denoms[slot]) * NativeRegisterActivity.parseAmount(tenderAmounts[slot].getText().toString());
                    }
                }
                // Worked example: amount due 12000, slots 5000 x 2 and 1000 x 1 give entered 11000
                // and changeDue -1000, so the shortfall suffix with 1000 is appended and the color
                // switches below.
                double changeDue = NativeRegisterActivity.round2(entered - pair[0]);
                StringBuilder summary = new StringBuilder("ລວມ ").append(NativeRegisterActivity.formatAmount(entered)).append(" ₭");
                if (entered > 0.0d) {
                    // Differences under 0.5 in either direction count as exact, so rounding noise
                    // never shows as over or short; no suffix is added while nothing is entered.
                    String deltaText = Math.abs(changeDue) < 0.5d ? " · ຄົບ" : changeDue > 0.0d ? " · ເກີນ " + NativeRegisterActivity.formatAmount(changeDue) : " · ຂາດ " + NativeRegisterActivity.formatAmount(-changeDue);
                    summary.append(deltaText);
                }
                sumTextView.setText(summary.toString());
                // Highlight the total when the tendered amount falls short
                if (entered > 0.0d && changeDue <= -0.5d) {
                    sumColor = -4971722;
                }
                sumTextView.setTextColor(sumColor);
                return;
            // Verifies the staff PIN with purpose approve; the response posts case 14 with
            // arguments reordered to activity, response, consumer, staff, and any exception posts
            // RegisterActivityTask case 19 instead.
            case 12:
                NativeRegisterActivity pinActivity = (NativeRegisterActivity) first;
                JSONObject staff = (JSONObject) second;
                String pin = (String) third;
                final Consumer consumer = (Consumer) fourth;
                try {
                    final JSONObject verify = pinActivity.api.request("POST", "/api/register/pin", new JSONObject().put("userId", staff.getString("id")).put("pin", pin).put("purpose", "approve"));
                    pinActivity.runOnUiThread(new ActionRunnable4(pinActivity, verify, consumer, staff, 14));
                    return;
                } catch (Exception e) {
                    pinActivity.runOnUiThread(new RegisterActivityTask(pinActivity, 19));
                    return;
                }
            // Guards a table merge against stale data: both orders are fetched again and their
            // fingerprints compared with the copies the user saw, and any difference throws before
            // a merge command is built.
            case 13:
                NativeRegisterActivity mergeActivity = (NativeRegisterActivity) first;
                JSONObject sourceOrder = (JSONObject) second;
                JSONObject targetOrder = (JSONObject) third;
                Button mergeBtn = (Button) fourth;
                try {
                    JSONArray latest = mergeActivity.api.request("GET", "/api/register/tables", null).getJSONArray("orders");
                    JSONObject latestSource = OrderActions.findItemById(sourceOrder.getString("id"), latest);
                    JSONObject latestTarget = OrderActions.findItemById(targetOrder.getString("id"), latest);
                    if (!OrderActions.orderFingerprint(sourceOrder).equals(OrderActions.orderFingerprint(latestSource)) || !OrderActions.orderFingerprint(targetOrder).equals(OrderActions.orderFingerprint(latestTarget))) {
                        throw new IllegalStateException("ອໍເດີປ່ຽນແລ້ວ · ກັບໄປກວດໂຕະໃໝ່");
                    }
                    // The command is built from the refetched orders, the current staff id and a
                    // fresh random id, then handed to PosUiTask case 4 on the UI thread together
                    // with the original orders and the button.
                    final JSONObject merge = OrderActions.buildMergeCommand(mergeActivity.currentStaff.getString("id"), NativeRegisterActivity.randomId(), latestSource, latestTarget);
                    mergeActivity.runOnUiThread(new PosUiTask(mergeActivity, sourceOrder, targetOrder, merge, mergeBtn, 4));
                    return;
                } catch (Exception e) {
                    // Every failure, including the stale-order IllegalStateException and request
                    // errors, reaches ButtonErrorRunnable case 5 with the exception.
                    mergeActivity.runOnUiThread(new ButtonErrorRunnable(mergeActivity, mergeBtn, e, 5));
                    return;
                }
            // Completes case 12 on the UI thread: only a response whose ok is true passes the
            // staff object to the consumer, while a false or absent ok shows the wrong-PIN
            // message.
            case 14:
                NativeRegisterActivity verifyActivity = (NativeRegisterActivity) first;
                JSONObject verifyResult = (JSONObject) second;
                Consumer verifyConsumer = (Consumer) third;
                JSONObject staffMember = (JSONObject) fourth;
                if (!verifyResult.optBoolean("ok")) {
                    verifyActivity.showMessage("PIN ບໍ່ຖືກ");
                    return;
                } else {
                    verifyConsumer.accept(staffMember);
                    return;
                }
            // Marks the option whose first element equals selectedOption[0] and resets the rest;
            // views and option rows are matched by index, so options needs at least as many rows
            // as optionViews has views.
            case 15:
                OwnerActivity ownerActivity = (OwnerActivity) first;
                ArrayList optionViews = (ArrayList) second;
                String[][] options = (String[][]) third;
                String[] selectedOption = (String[]) fourth;
                for (int optionIndex = 0; optionIndex < optionViews.size(); optionIndex++) {
                    boolean match = options[optionIndex][0].equals(selectedOption[0]);
                    ((TextView) optionViews.get(optionIndex)).setTextColor(match ? -3665874 : -15195600);
                    ((TextView) optionViews.get(optionIndex)).setBackground(ViewFactory.createRoundedBackground(match ? -3854 : -1, ViewFactory.dp(ownerActivity, 8.0f), ViewFactory.dp(ownerActivity, 1.0f), match ? -870208 : -1972757));
                }
                return;
            // Finishes an owner login: if the activity is already finishing or destroyed, only
            // TokenRetryTask case 3 is started on a new thread with the token and nothing is
            // saved.
            case 16:
                OwnerActivity loginOwner = (OwnerActivity) first;
                JSONObject acceptData = (JSONObject) second;
                Button acceptBtn = (Button) third;
                TextView acceptMessage = (TextView) fourth;
                if (loginOwner.isFinishing() || loginOwner.isDestroyed()) {
                    String token = acceptData.optString("token");
                    new Thread(new TokenRetryTask(token, 3)).start();
                    return;
                }
                try {
                    // The session stores the token, the workspace object and the shop name when a
                    // shop object is present; getString throws on a missing token, which leads
                    // into the catch branch.
                    loginOwner.session.save(new JSONObject().put("token", acceptData.getString("token")).put("workspace", acceptData.optJSONObject("workspace")).put("shop", acceptData.optJSONObject("shop") == null ? "" : acceptData.getJSONObject("shop").optString("name")));
                } catch (Exception e) {
                    // On save failure the same TokenRetryTask runs, and the button and message are
                    // restored so the user can try again.
                    new Thread(new TokenRetryTask(acceptData.optString("token"), 3)).start();
                    acceptBtn.setEnabled(true);
                    acceptBtn.setText("ເຂົ້າລະບົບ");
                    acceptBtn.setAlpha(1.0f);
                    acceptMessage.setText("ບັນທຶກບັນຊີບໍ່ໄດ້ · ກະລຸນາລອງໃໝ່");
                    acceptMessage.setVisibility(View.VISIBLE);
                    return;
                }
                // The in-memory token and workspace are set only after the save succeeded, then
                // the activity finishes.
                loginOwner.authToken = acceptData.optString("token");
                loginOwner.workspace = acceptData.optJSONObject("workspace");
                loginOwner.finish();
                return;
            // Re-enables both accept and decline buttons after a failed accept; an ApiException
            // shows its own message, any other exception a fixed connection error.
            case 17:
                Button acceptButton = (Button) first;
                Button declineBtn = (Button) second;
                TextView acceptError = (TextView) third;
                Exception acceptFailure = (Exception) fourth;
                acceptButton.setEnabled(true);
                declineBtn.setEnabled(true);
                acceptError.setText(acceptFailure instanceof ApiException ? acceptFailure.getMessage() : "ຕິດຕໍ່ເຊີບເວີບໍ່ໄດ້");
                acceptError.setVisibility(View.VISIBLE);
                return;
            // Restores the button with the caller's label and full opacity, then shows the error
            // as in case 17, using a different fixed text for non-API failures.
            case 18:
                Button retryButton = (Button) first;
                String declineLabel = (String) second;
                TextView declineError = (TextView) third;
                Exception declineFailure = (Exception) fourth;
                retryButton.setEnabled(true);
                retryButton.setText(declineLabel);
                retryButton.setAlpha(1.0f);
                declineError.setText(declineFailure instanceof ApiException ? declineFailure.getMessage() : "ຕິດຕໍ່ເຊີບເວີບໍ່ໄດ້ — ກວດອິນເຕີເນັດ");
                declineError.setVisibility(View.VISIBLE);
                return;
            // After a stock receipt is created: dismiss the wait dialog, toast the receipt number,
            // run the caller's follow-up, then the optional refreshCallback, and finally reload
            // the summary with false.
            case 19:
                OwnerActivity stockOwner = (OwnerActivity) first;
                Dialog waitDialog = (Dialog) second;
                JSONObject result = (JSONObject) third;
                Runnable runAfterCreate = (Runnable) fourth;
                waitDialog.dismiss();
                Toast.makeText(stockOwner, "ຮັບເຂົ້າສາງແລ້ວ · " + result.optString("number"), Toast.LENGTH_LONG).show();
                runAfterCreate.run();
                Runnable refresh = stockOwner.refreshCallback;
                if (refresh != null) {
                    refresh.run();
                }
                stockOwner.loadSummary(false);
                return;
            // Compresses the picked image and reports either the compressed file with a null error
            // or a null file with invalid_image; outputFile is deleted in finally whether
            // compression worked or not, before the callback runs.
            case 20:
                PhotoPicker photoPicker = (PhotoPicker) first;
                Uri photoUri = (Uri) second;
                File outputFile = (File) third;
                ImagePickerCallback photoCallback = (ImagePickerCallback) fourth;
                String photoError = null;
                try {
                    tmpFile = photoPicker.compressImage(photoUri);
                } catch (Exception e) {
                    photoError = "invalid_image";
                } finally {
                    if (outputFile != null) {
                        outputFile.delete();
                    }
                }
                photoCallback.onResult(tmpFile, photoError);
                return;
            // Opens the system create-document picker for a zip named fileName, unless the export
            // session has since moved to another promise or was cancelled.
            case 21:
                ExportSession session = (ExportSession) first;
                Promise exportPromise = (Promise) second;
                Activity activity = (Activity) third;
                String fileName = (String) fourth;
                // The check runs under the session lock, but the lock is released before the
                // picker is launched, so startActivityForResult is never called while holding it.
                synchronized (session) {
                    if (session.promise != exportPromise || session.cancelled) {
                        return;
                    }
                }
                try {
                    activity.startActivityForResult(new Intent("android.intent.action.CREATE_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType("application/zip").putExtra("android.intent.extra.TITLE", fileName), 884);
                } catch (Exception ignored) {
                    // A launch failure rejects the session with picker_unavailable and no details.
                    session.reject("picker_unavailable", null);
                }
                return;
            // Any caseId not handled above releases a preview surface: the release listener is
            // told once and cleared, the surface is released, and the preview's future and pending
            // request are cleared only if they are still the ones this task was created with.
            default:
                TexturePreview preview = (TexturePreview) first;
                Surface surface = (Surface) second;
                SurfaceReleaseFuture releaseFuture = (SurfaceReleaseFuture) third;
                SurfaceRequestHandle surfaceRequest = (SurfaceRequestHandle) fourth;
                LogHelper.debug("TextureViewImpl", "Safe to release surface.");
                SurfaceReleaseListener listener = preview.releaseListener;
                if (listener != null) {
                    listener.onReleased();
                    preview.releaseListener = null;
                }
                surface.release();
                // The identity checks keep a newer future or request, stored after this task was
                // posted, from being cleared.
                if (preview.releaseFuture == releaseFuture) {
                    preview.releaseFuture = null;
                }
                if (preview.pendingRequest == surfaceRequest) {
                    preview.pendingRequest = null;
                }
                return;
        }
    }
}
