/*
 * Each instance carries seven untyped slots whose meaning depends on the case, and run() casts
 * them back, so a constructor call and its case must agree on slot order. Cases cover
 * image-analysis hand-off, shift cash loading and display, register product search, refund
 * queuing, stock, purchase-order and product requests, a search dispatch, switch-driven visibility
 * and visit posting. Request cases call ApiClient on the thread running this task, then post a
 * follow-up through runOnUiThread for the response or the exception; case 3 posts a new
 * TaskRunner3 as case 1. Single-element arrays in the slots act as mutable cells shared with the
 * caller.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dalbeto.pos.NativeRegisterActivity;
import com.dalbeto.pos.OwnerActivity;
import com.dalbeto.pos.VanActivity;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

// Runs one of several deferred actions, chosen by caseId, on the captured arguments.
public final class TaskRunner3 implements Runnable {
    /**
     * Selects the branch in run(); 0 to 11 have their own case, and any other value, negatives
     * included, falls to the default branch.
     */
    public final int caseId;

    /**
     * Callers must place objects in the slots the chosen case casts them from, or run() fails with
     * a ClassCastException.
     */
    public TaskRunner3(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, Object seventh, int caseId) {
        this.caseId = caseId;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
    }

    /**
     * Fixes caseId to 0 and stores sourceImage in the third slot and transform in the fourth, the
     * reverse of their parameter order, which is exactly where case 0 reads them.
     */
    public TaskRunner3(AnalysisUseCase analysis, SourceFactory image, Matrix transform, SourceFactory sourceImage, Rect cropRect, FrameAnalyzer analyzer, FutureCompleterHandle completer) {
        this.caseId = 0;
        this.first = analysis;
        this.second = image;
        this.fourth = transform;
        this.third = sourceImage;
        this.fifth = cropRect;
        this.sixth = analyzer;
        this.seventh = completer;
    }

    /**
     * The seven slots are typed Object so one class can serve every case; their types are restored
     * only by the casts inside run().
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;

    /**
     * Each case returns on its own; no case falls through to the next.
     */
    @Override
    public final void run() {
    switch (this.caseId) {
    case 0:
        AnalysisUseCase analysis = (AnalysisUseCase) this.first;
        SourceFactory image = (SourceFactory) this.second;
        Matrix transform = (Matrix) this.fourth;
        SourceFactory sourceImage = (SourceFactory) this.third;
        Rect cropRect = (Rect) this.fifth;
        FrameAnalyzer analyzer = (FrameAnalyzer) this.sixth;
        FutureCompleterHandle completer = (FutureCompleterHandle) this.seventh;
        // Frames arriving after detachment are not analyzed; the completer then fails with a
        // FaultWrapper instead.
        if (analysis.attached) {
            TagBundle tags = image.getMetadata().tags();
            long timestamp = image.getMetadata().timestamp();
            int rotation;
            // With output rotation enabled the frame is reported as rotation 0; otherwise the use
            // case's relative rotation is attached to it.
            if (analysis.outputRotationEnabled) {
                rotation = 0;
            } else {
                rotation = analysis.relativeRotation;
            }
            FrameInfo frameInfo = new FrameInfo(tags, timestamp, rotation, transform, image.getMetadata().state());
            FrameWrapper wrappedImage = new FrameWrapper(sourceImage, null, frameInfo);
            if (!cropRect.isEmpty()) {
                // Rect.intersect changes the rectangle it is called on, so a copy keeps cropRect
                // untouched. For example, (-10, 0, 50, 50) on a 40 by 30 frame becomes (0, 0, 40,
                // 30), and a rectangle with no overlap is set empty.
                Rect clippedRect = new Rect(cropRect);
                if (!clippedRect.intersect(0, 0, wrappedImage.width, wrappedImage.height)) {
                    clippedRect.setEmpty();
                }
                synchronized (wrappedImage.lock) {
                }
            }
            analyzer.analyze(wrappedImage);
            // The completer succeeds only after analyze returns, so anything waiting on it knows
            // the frame has been consumed.
            completer.setValue(null);
            return;
        }
        completer.setException(new FaultWrapper("ImageAnalysis is detached", 11));
        return;
    case 1:
        // Filled by case 3 with the shift cash response; it runs through runOnUiThread because it
        // changes views.
        double[] expectedHolder = (double[]) this.first;
        JSONObject cashSummary = (JSONObject) this.second;
        boolean[] loadedFlag = (boolean[]) this.third;
        TextView expectedView = (TextView) this.fourth;
        TextView breakdownView = (TextView) this.fifth;
        JSONObject shiftInfo = (JSONObject) this.sixth;
        Runnable[] callbacks = (Runnable[]) this.seventh;
        // optDouble yields NaN for a missing key, so a response without "expected" stores NaN and
        // displays it.
        expectedHolder[0] = cashSummary.optDouble("expected");
        loadedFlag[0] = true;
        expectedView.setText("\u0ec0\u0e87\u0eb4\u0e99\u0eaa\u0ebb\u0e94\u0e97\u0eb5\u0ec8\u0e84\u0ea7\u0e99\u0ea1\u0eb5: " + NativeRegisterActivity.formatAmount(expectedHolder[0]) + " \u20ad");
        StringBuilder breakdown = new StringBuilder("\u0ec0\u0e87\u0eb4\u0e99\u0e97\u0ead\u0e99 ").append(NativeRegisterActivity.formatAmount(shiftInfo.optDouble("openingFloat"))).append(" + \u0e82\u0eb2\u0e8d\u0eaa\u0ebb\u0e94 ").append(NativeRegisterActivity.formatAmount(cashSummary.optDouble("cashSales")));
        String refundsPart;
        // A NaN from a missing key fails the > 0 test, so absent refund, cash-in and cash-out
        // figures drop out of the breakdown rather than showing zero.
        if (cashSummary.optDouble("cashRefunds") > 0.0d) {
            refundsPart = " \u2212 \u0e84\u0eb7\u0e99 " + NativeRegisterActivity.formatAmount(cashSummary.optDouble("cashRefunds"));
        } else {
            refundsPart = "";
        }
        StringBuilder withRefunds = breakdown.append(refundsPart);
        String cashInPart;
        if (cashSummary.optDouble("cashIn") > 0.0d) {
            cashInPart = " + \u0ec0\u0e82\u0ebb\u0ec9\u0eb2/\u0ec0\u0e81\u0eb1\u0e9a\u0edc\u0eb5\u0ec9 " + NativeRegisterActivity.formatAmount(cashSummary.optDouble("cashIn"));
        } else {
            cashInPart = "";
        }
        StringBuilder withCashIn = withRefunds.append(cashInPart);
        String cashOutPart;
        // The outgoing figure is the sum of cashOut, payout and drops; with 10, 0 and 5 the part
        // reads as 15, and with all three at 0 the part is omitted.
        if (cashSummary.optDouble("cashOut") + cashSummary.optDouble("payout") + cashSummary.optDouble("drops") > 0.0d) {
            cashOutPart = " \u2212 \u0ead\u0ead\u0e81 " + NativeRegisterActivity.formatAmount(cashSummary.optDouble("cashOut") + cashSummary.optDouble("payout") + cashSummary.optDouble("drops"));
        } else {
            cashOutPart = "";
        }
        breakdownView.setText(withCashIn.append(cashOutPart).append(" \u00b7 \u0e88\u0eb2\u0e81\u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5").toString());
        // The callback is read from the array only now, so one stored there after the task was
        // created still runs; a null entry is skipped.
        Runnable onLoaded = callbacks[0];
        if (onLoaded != null) {
            onLoaded.run();
            return;
        }
        return;
    case 2:
        NativeRegisterActivity pickerActivity = (NativeRegisterActivity) this.first;
        LinearLayout resultList = (LinearLayout) this.second;
        EditText searchField = (EditText) this.third;
        Consumer queryListener = (Consumer) this.fourth;
        JSONObject priceList = (JSONObject) this.fifth;
        LinkedHashMap cartQuantities = (LinkedHashMap) this.sixth;
        Runnable onCartChanged = (Runnable) this.seventh;
        // Old results are cleared first, so an emptied query leaves the list blank.
        resultList.removeAllViews();
        // The listener gets the raw field text, while matching uses the trimmed, lower-cased copy.
        String query = searchField.getText().toString().trim().toLowerCase(Locale.ROOT);
        queryListener.accept(searchField.getText().toString());
        if (query.isEmpty()) {
            return;
        }
        JSONArray variants = pickerActivity.config2.optJSONArray("variants");
        int shown = 0;
        // Stops after 25 matching variants: with 40 matches, the 26th is never reached because
        // shown < 25 fails. A missing "variants" array ends the loop at once.
        for (int index = 0; variants != null && index < variants.length() && shown < 25; index++) {
            JSONObject variant = variants.optJSONObject(index);
            JSONObject product = pickerActivity.findProduct(variant.optString("productId"));
            StringBuilder labelBuilder = new StringBuilder().append(product.optString("name"));
            String nameSuffix;
            if (variant.optString("name").isEmpty()) {
                nameSuffix = "";
            } else {
                nameSuffix = Errors.appendString(variant, "name", new StringBuilder(" \u00b7 "));
            }
            String variantLabel = labelBuilder.append(nameSuffix).toString();
            Locale locale = Locale.ROOT;
            // Label and SKU match as case-insensitive substrings, but the barcode must equal the
            // query exactly, so a barcode containing upper-case letters never matches the
            // lower-cased query.
            if (variantLabel.toLowerCase(locale).contains(query) || variant.optString("sku").toLowerCase(locale).contains(query) || variant.optString("barcode").equals(query)) {
                shown++;
                StringBuilder buttonText = new StringBuilder();
                buttonText.append(variantLabel);
                String pricePart;
                // Without a price list the button shows no price; otherwise VanStore.computePrice
                // gets the variant price with quantity 1.0.
                if (priceList == null) {
                    pricePart = "";
                } else {
                    pricePart = " \u00b7 " + NativeRegisterActivity.formatAmount(VanStore.computePrice(variant.optDouble("price"), 1.0d, priceList, variant.optString("id")));
                }
                Button addButton = ViewFactory.createPrimaryButton(pickerActivity, buttonText.append(pricePart).append("  +1").toString());
                addButton.setTextSize(13.0f);
                addButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                addButton.setOnClickListener(new ActionClickListener(cartQuantities, variant, onCartChanged, 5));
                // Width -1 is MATCH_PARENT; the height is 46 dp converted for this activity.
                resultList.addView(addButton, ViewFactory.createMarginParams(pickerActivity, -1, ViewFactory.dp(pickerActivity, 46.0f), 6));
            }
        }
        // When nothing matched a non-empty query, a fixed message line takes the place of the
        // buttons.
        if (shown == 0) {
            resultList.addView(ViewFactory.createTextView(pickerActivity, "\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a", 13.0f, -10984332, false), ViewFactory.createMarginParams(pickerActivity, -1, -2, 8));
            return;
        }
        return;
    case 3:
        NativeRegisterActivity shiftActivity = (NativeRegisterActivity) this.first;
        JSONObject shift = (JSONObject) this.second;
        double[] expectedOut = (double[]) this.third;
        boolean[] loadedOut = (boolean[]) this.fourth;
        TextView expectedLabel = (TextView) this.fifth;
        TextView breakdownLabel = (TextView) this.sixth;
        Runnable[] callbackHolder = (Runnable[]) this.seventh;
        try {
            // A non-empty outbox makes the load abort before any request, so the error runnable is
            // posted instead of cash figures.
            if (shiftActivity.offlineStore.getOutbox().length() > 0) {
                throw new IllegalStateException("pending");
            }
            // shift.getString throws when "id" is absent, and that exception, like any failure of
            // the request, reaches the same catch.
            JSONObject shiftCash = shiftActivity.api.request("GET", "/api/register/shift-cash?shiftId=" + shift.getString("id"), null);
            // The new task's slots are reordered to match case 1's layout, with the response in
            // the second slot and the shift in the sixth.
            shiftActivity.runOnUiThread(new TaskRunner3(expectedOut, shiftCash, loadedOut, expectedLabel, breakdownLabel, shift, callbackHolder, 1));
            return;
        } catch (Exception loadError) {
            shiftActivity.runOnUiThread(new TaskRunner2(1, shiftActivity, breakdownLabel));
            return;
        }
    case 4:
        NativeRegisterActivity refundActivity = (NativeRegisterActivity) this.first;
        JSONObject refundDraft = (JSONObject) this.second;
        JSONObject sale = (JSONObject) this.third;
        String reason = (String) this.fourth;
        String paymentType = (String) this.fifth;
        String paymentDetail = (String) this.sixth;
        Button confirmButton = (Button) this.seventh;
        try {
            // Any exception from these checks skips the queueing and lands in the catch, which
            // re-enables the button and shows the message.
            refundActivity.checkRefundAndShift();
            if (!"refund".equals(refundActivity.currentScreen)) {
                throw new IllegalStateException("\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81\u0ec1\u0ea5\u0ec9\u0ea7");
            }
            // The result is discarded; getDouble throws when "total" is missing or not numeric,
            // which stops the refund before anything is queued.
            refundDraft.getDouble("total");
            // The draft is copied by reparsing its JSON text, so the puts below change only the
            // new object. shiftId becomes JSONObject.NULL when there is no open shift, and
            // receiptToken joins two UUIDs without hyphens, 32 + 32 = 64 hex characters.
            JSONObject refund = new JSONObject(refundDraft.toString()).put("id", NativeRegisterActivity.randomId()).put("number", "RF-".concat(refundActivity.nextReceiptNumber())).put("saleId", sale.getString("id")).put("saleNumber", sale.getString("number")).put("storeId", refundActivity.config2.getJSONObject("store").getString("id")).put("registerId", refundActivity.config2.getJSONObject("register").getString("id")).put("shiftId", refundActivity.offlineStore.getShift() == null ? JSONObject.NULL : refundActivity.offlineStore.getShift().getString("id")).put("businessDate", refundActivity.today()).put("reason", reason).put("userId", refundActivity.currentStaff.getString("id")).put("userName", refundActivity.currentStaff.getString("name")).put("approvedBy", JSONObject.NULL).put("createdAt", NativeRegisterActivity.nowIsoString()).put("receiptToken", UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "")).put("isOffline", false);
            // requireExactTotal, restoreCredit and restorePoints are always true here; payments
            // come from the chosen payment type, its detail and the draft.
            refundActivity.offlineStore.queueRefund(refund.put("requireExactTotal", true).put("restoreCredit", true).put("restorePoints", true).put("payments", RefundUtils.buildRefundPayments(paymentType, paymentDetail, refundDraft)));
            // busy is cleared only after the refund is queued, and history is shown before
            // startSync(true) is called.
            refundActivity.busy = false;
            refundActivity.showHistory();
            refundActivity.startSync(true);
            return;
        } catch (Exception refundError) {
            refundActivity.busy = false;
            confirmButton.setEnabled(true);
            refundActivity.showMessage(refundError.getMessage());
            return;
        }
    case 5:
        OwnerActivity stockActivity = (OwnerActivity) this.first;
        String[] storeIdHolder = (String[]) this.second;
        JSONArray stockLines = (JSONArray) this.third;
        boolean[] savedFlag = (boolean[]) this.fourth;
        Dialog stockDialog = (Dialog) this.fifth;
        DispatchTask errorTask = (DispatchTask) this.sixth;
        TextView stockStatus = (TextView) this.seventh;
        try {
            // The POST runs while the constructor arguments are evaluated, before runOnUiThread,
            // so the request happens on the thread running this task and only the result display
            // is posted.
            stockActivity.runOnUiThread(new SyncResultToast(stockActivity, savedFlag, stockDialog, new ApiClient(stockActivity.authToken).request("POST", "/api/mobile/stock/batch", new JSONObject().put("storeId", storeIdHolder[0]).put("lines", stockLines)), 0));
            return;
        } catch (Exception stockError) {
            // Any failure, including an unreadable storeIdHolder[0] entry or a network error, is
            // handed to DispatchTask with the status view.
            stockActivity.runOnUiThread(new DispatchTask(errorTask, stockStatus, stockError, 22));
            return;
        }
    case 6:
        OwnerActivity ownerActivity = (OwnerActivity) this.first;
        View saveButton = (Button) this.second;
        JSONObject stockResult = (JSONObject) this.third;
        TextView resultView = (TextView) this.fourth;
        String[] storeHolder = (String[]) this.fifth;
        JSONArray stores = (JSONArray) this.sixth;
        TextView onHandView = (TextView) this.seventh;
        // The save button is re-enabled before the text is built, so a later exception here would
        // still leave it usable.
        saveButton.setEnabled(true);
        double delta = stockResult.optDouble("delta");
        resultView.setTextColor(-15501749);
        // A delta of 0 uses a fixed suffix. Otherwise the pieces are " (", a "+" for positive
        // values, the number and ")": 3.0 equals its rint, so it prints as the long 3, while -2.5
        // prints as -2.5. A missing delta is NaN and passes no test, so it prints as NaN.
        resultView.setText("\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0e84\u0ebb\u0e87\u0ec0\u0eab\u0ebc\u0eb7\u0ead " + stockResult.optString("onHand") + (delta == 0.0d ? " (\u0e9a\u0ecd\u0ec8\u0e9b\u0ec8\u0ebd\u0e99)" : Errors.appendAndClose(new StringBuilder(" (").append(delta > 0.0d ? "+" : ""), delta == Math.rint(delta) ? String.valueOf((long) delta) : String.valueOf(delta), ")")));
        resultView.setVisibility(View.VISIBLE);
        // The on-hand figure is updated only when the saved store is the one on screen, or when no
        // store is selected and at most one store exists. storeHolder[0] must be non-null, since
        // equals is called on it.
        if (storeHolder[0].equals(ownerActivity.storeId) || (ownerActivity.storeId == null && (stores == null || stores.length() <= 1))) {
            onHandView.setText(stockResult.optString("onHand"));
            int onHandColor;
            // A missing onHand is NaN, which fails <= 0, so it gets the second color just like
            // positive stock.
            if (stockResult.optDouble("onHand") <= 0.0d) {
                onHandColor = -4971722;
            } else {
                onHandColor = -15195600;
            }
            onHandView.setTextColor(onHandColor);
        }
        // Busy is cleared last, after both views are updated.
        ownerActivity.setBusy(false);
        return;
    case 7:
        OwnerActivity orderActivity = (OwnerActivity) this.first;
        JSONObject order = (JSONObject) this.second;
        boolean[] orderFlag = (boolean[]) this.third;
        Dialog orderDialog = (Dialog) this.fourth;
        Button submitButton = (Button) this.fifth;
        Button cancelButton = (Button) this.sixth;
        TextView orderStatus = (TextView) this.seventh;
        try {
            // As in case 5, the POST runs before runOnUiThread, and only the resulting
            // SyncResultToast runs on the UI thread.
            orderActivity.runOnUiThread(new SyncResultToast(orderActivity, orderFlag, orderDialog, new ApiClient(orderActivity.authToken).request("POST", "/api/mobile/po", order), 1));
            return;
        } catch (Exception orderError) {
            // The error runnable gets both dialog buttons along with the status view and the
            // exception.
            orderActivity.runOnUiThread(new ActionRunnable4(submitButton, cancelButton, orderStatus, orderError, 17));
            return;
        }
    case 8:
        OwnerActivity searchActivity = (OwnerActivity) this.first;
        int[] requestCounter = (int[]) this.second;
        EditText queryField = (EditText) this.third;
        String searchScope = (String) this.fourth;
        LinearLayout resultsLayout = (LinearLayout) this.fifth;
        Dialog searchDialog = (Dialog) this.sixth;
        DialogState dialogState = (DialogState) this.seventh;
        // The counter is a shared one-element array, so each run builds on the previous increment;
        // starting from 0, the first search gets id 1. SearchTask receives both the new id and the
        // counter itself.
        int requestId = requestCounter[0] + 1;
        requestCounter[0] = requestId;
        // The trimmed query is read here, on the calling thread, before the search thread starts.
        new Thread(new SearchTask(searchActivity, queryField.getText().toString().trim(), searchScope, requestId, requestCounter, resultsLayout, searchDialog, dialogState)).start();
        return;
    case 9:
        Switch primarySwitch = (Switch) this.first;
        Switch secondarySwitch = (Switch) this.second;
        LinearLayout primarySection = (LinearLayout) this.third;
        LinearLayout primaryList = (LinearLayout) this.fourth;
        LinearLayout secondarySection = (LinearLayout) this.fifth;
        LinearLayout detailSection = (LinearLayout) this.sixth;
        TextView hintView = (TextView) this.seventh;
        // 0 is View.VISIBLE and 8 is View.GONE. With the primary switch on, the primary section
        // shows, its list shows only if it has children, and the hint shows only when the
        // secondary switch is also on. With it off, the secondary section shows and the detail
        // section follows the secondary switch.
        boolean primaryOn = primarySwitch.isChecked();
        boolean secondaryOn = secondarySwitch.isChecked();
        primarySection.setVisibility(primaryOn ? 0 : 8);
        primaryList.setVisibility(primaryOn && primaryList.getChildCount() > 0 ? 0 : 8);
        secondarySection.setVisibility(primaryOn ? 8 : 0);
        detailSection.setVisibility((primaryOn || !secondaryOn) ? 8 : 0);
        hintView.setVisibility(primaryOn && secondaryOn ? 0 : 8);
        return;
    case 10:
        OwnerActivity productActivity = (OwnerActivity) this.first;
        JSONObject editedProduct = (JSONObject) this.second;
        JSONObject productChanges = (JSONObject) this.third;
        boolean[] productFlag = (boolean[]) this.fourth;
        Dialog productDialog = (Dialog) this.fifth;
        Button productButton = (Button) this.sixth;
        TextView productStatus = (TextView) this.seventh;
        try {
            // optString returns an empty string for a missing id, so the request then goes to
            // "/api/mobile/products/" with no id.
            productActivity.runOnUiThread(new SyncResultToast(productActivity, productFlag, productDialog, new ApiClient(productActivity.authToken).request("POST", "/api/mobile/products/" + editedProduct.optString("id"), productChanges), 2));
            return;
        } catch (Exception productError) {
            productActivity.runOnUiThread(new ErrorStatusRunnable(productButton, productStatus, productError, 3));
            return;
        }
    case 11:
        OwnerActivity receiveActivity = (OwnerActivity) this.first;
        JSONObject purchaseOrder = (JSONObject) this.second;
        JSONArray receivedLines = (JSONArray) this.third;
        Dialog receiveDialog = (Dialog) this.fourth;
        Runnable onReceived = (Runnable) this.fifth;
        Button receiveButton = (Button) this.sixth;
        TextView receiveStatus = (TextView) this.seventh;
        try {
            // The received lines are wrapped under "lines"; the response, dialog and onReceived
            // callback go to the success runnable on the UI thread.
            receiveActivity.runOnUiThread(new ActionRunnable4(receiveActivity, receiveDialog, new ApiClient(receiveActivity.authToken).request("POST", "/api/mobile/po/" + purchaseOrder.optString("id") + "/receive", new JSONObject().put("lines", receivedLines)), onReceived, 19));
            return;
        } catch (Exception receiveError) {
            receiveActivity.runOnUiThread(new ErrorStatusRunnable(receiveButton, receiveStatus, receiveError, 4));
            return;
        }
    default:
        // Reached for any caseId not matched above.
        VanActivity vanActivity = (VanActivity) this.first;
        JSONObject visit = (JSONObject) this.second;
        JSONObject stop = (JSONObject) this.third;
        String outcome = (String) this.fourth;
        String note = (String) this.fifth;
        String skipReason = (String) this.sixth;
        Location location = (Location) this.seventh;
        try {
            // A null visit is replaced by a new object only inside this task; a non-null visit
            // passed in is modified in place by the puts below.
            if (visit == null) {
                visit = new JSONObject();
            }
            StringBuilder visitPath = new StringBuilder("/api/mobile/vans/").append(vanActivity.vanId);
            // In org.json, put with a null value removes the key, so a null outcome or note is
            // simply absent from the request body.
            visit.put("customerId", stop.optString("customerId")).put("routeId", stop.optString("routeId")).put("outcome", outcome).put("note", note);
            // A reason is sent only when a skip reason was given.
            if (skipReason != null) {
                visit.put("reason", skipReason);
            }
            if (location != null) {
                // Accuracy is truncated to an int, so 12.9 metres is sent as 12; without a
                // location, no coordinates are sent.
                visit.put("lat", location.getLatitude()).put("lng", location.getLongitude()).put("accuracy", (int) location.getAccuracy());
            }
            // The request runs on the current thread, and only the UiActionRunnable carrying the
            // response and location is posted to the UI thread.
            vanActivity.runOnUiThread(new UiActionRunnable(vanActivity, new ApiClient(vanActivity.authToken).request("POST", visitPath.append("/visit").toString(), visit), location, 10));
            return;
        } catch (Exception visitError) {
            // Any failure, including JSON errors while building the body, ends in a single error
            // toast runnable.
            vanActivity.runOnUiThread(new ErrorToastRunnable(vanActivity, visitError, 2));
            return;
        }
    }
}
}
