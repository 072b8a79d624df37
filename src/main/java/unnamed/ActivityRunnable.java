/*
 * Carries one register action as a Runnable: mode picks a branch of run() and data is the JSON
 * payload that branch applies to the activity. Modes 1, 7 and 10 do rendering, network or lookup
 * work and hand results or errors back through runOnUiThread; the default branch spawns a thread
 * that runs mode 1, and mode 10 posts mode 3 with the sale it found. The remaining branches change
 * activity state such as config, config2, context, cart and current screen and touch views
 * directly, which Android allows only on the UI thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalbeto.pos.NativeRegisterActivity;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActivityRunnable implements Runnable {
    /**
     * Selects the branch in run(): values 0 to 12 have their own cases, and any other value falls
     * to the default, which announces printing and starts mode 1 on a new thread.
     */
    public final int mode;
    public final NativeRegisterActivity activity;
    /**
     * Payload whose use depends on mode: it replaces config2 in modes 0, 5 and 8 and config in
     * mode 6, becomes the receipt data in mode 1, and must carry "number" and "id" in mode 10.
     */
    public final JSONObject data;

    public ActivityRunnable(NativeRegisterActivity nativeRegisterActivity, JSONObject jSONObject, int i) {
        this.mode = i;
        this.activity = nativeRegisterActivity;
        this.data = jSONObject;
    }

    @Override
    public final void run() {
        int i = this.mode;
        // Is still 0 when it is passed to the refund header's RegisterActivityTask, and only
        // afterwards serves as the index of the refund lines loop.
        int i2 = 0;
        JSONObject jSONObject = this.data;
        NativeRegisterActivity nativeRegisterActivity = this.activity;
        switch (i) {
            case 0:
                // Clears syncing and restarts the startedAt clock before storing the new config2, so
                // the grid renders from fresh data.
                nativeRegisterActivity.syncing = false;
                nativeRegisterActivity.startedAt = System.currentTimeMillis();
                nativeRegisterActivity.config2 = jSONObject;
                // The grid is redrawn only when refreshCurrentStaff() returns true and the cart
                // container exists and is still attached, so a detached container is never drawn
                // into.
                if (nativeRegisterActivity.refreshCurrentStaff()) {
                    View cartContainer = nativeRegisterActivity.cartContainer;
                    if (cartContainer != null && cartContainer.isAttachedToWindow()) {
                        nativeRegisterActivity.renderProductGrid(nativeRegisterActivity.cartContainer);
                    }
                }
                return;
            case 1:
                try {
                    // Builds the receipt from config2 and this payload, renders it to a bitmap and
                    // converts that to monochrome bytes; the bitmap height goes with the bytes to
                    // BitmapUploadTask mode 7 on the UI thread.
                    Bitmap renderBitmap = ReceiptRenderer.renderBitmap(ReceiptRenderer.buildReceipt(nativeRegisterActivity.config2, jSONObject));
                    byte[] toMonochromeBytes = ReceiptRenderer.toMonochromeBytes(renderBitmap);
                    int height = renderBitmap.getHeight();
                    nativeRegisterActivity.runOnUiThread(new BitmapUploadTask(nativeRegisterActivity, toMonochromeBytes, height, 7));
                } catch (Exception e) {
                    // Any failure while building, rendering or converting is shown through
                    // ErrorDisplayTask mode 2, and no upload is posted.
                    nativeRegisterActivity.runOnUiThread(new ErrorDisplayTask(nativeRegisterActivity, e, 2));
                }
                return;
            case 2:
                nativeRegisterActivity.showReturnScreen(nativeRegisterActivity.historyFilter, jSONObject);
                return;
            case 3:
                // Acts only while the screen is "refund-load" and switches it to "refund" at once,
                // so a second post of this mode builds nothing.
                if ("refund-load".equals(nativeRegisterActivity.currentScreen)) {
                    nativeRegisterActivity.currentScreen = "refund";
                    LinearLayout createVerticalLayout = ViewFactory.createVerticalLayout(nativeRegisterActivity);
                    createVerticalLayout.addView(nativeRegisterActivity.createHeader("ຄືນສິນຄ້າ / ຄືນເງິນ", jSONObject.optString("number"), new RegisterActivityTask(nativeRegisterActivity, i2), "‹"));
                    LinearLayout createVerticalLayout2 = ViewFactory.createVerticalLayout(nativeRegisterActivity);
                    createVerticalLayout2.setPadding(ViewFactory.dp(nativeRegisterActivity, 16.0f), ViewFactory.dp(nativeRegisterActivity, 16.0f), ViewFactory.dp(nativeRegisterActivity, 16.0f), ViewFactory.dp(nativeRegisterActivity, 16.0f));
                    createVerticalLayout2.addView(ViewFactory.createTextView(nativeRegisterActivity, "ໃສ່ຈຳນວນທີ່ຄືນ; ເລືອກເຂົ້າສາງເມື່ອໄດ້ຮັບສິນຄ້າຄືນຈິງ.", 14.0f, -10984332, false));
                    JSONArray optJSONArray = jSONObject.optJSONArray("lines");
                    AbstractMap linkedHashMap = new LinkedHashMap();
                    HashMap hashMap = new HashMap();
                    // A missing "lines" array means no iterations, leaving a form with no quantity
                    // cards.
                    while (optJSONArray != null && i2 < optJSONArray.length()) {
                        JSONObject optJSONObject = optJSONArray.optJSONObject(i2);
                        // Only lines with something left to refund (NaN passes too)
                        if (!(RefundUtils.remainingRefundableQty(optJSONObject) <= 0.0d)) {
                            ViewGroup createCard = ViewFactory.createCard(nativeRegisterActivity);
                            // The card title is the line name followed by its remaining refundable
                            // quantity.
                            String label = optJSONObject.optString("name") + " · ຄືນໄດ້ " + NativeRegisterActivity.formatNumber(RefundUtils.remainingRefundableQty(optJSONObject));
                            createCard.addView(ViewFactory.createTextView(nativeRegisterActivity, label, 16.0f, -15195600, true));
                            EditText createInputField = nativeRegisterActivity.createInputField(8194, "0");
                            // The text starts at "0", so an untouched card carries a zero
                            // quantity.
                            createInputField.setText("0");
                            createCard.addView(createInputField);
                            // Quantity fields and stock checkboxes are both keyed by line "id";
                            // the LinkedHashMap keeps the lines' order, and a repeated id replaces
                            // the earlier entry in each map.
                            linkedHashMap.put(optJSONObject.optString("id"), createInputField);
                            CheckBox checkBox = new CheckBox(nativeRegisterActivity);
                            checkBox.setText("ຮັບສິນຄ້າຄືນເຂົ້າສາງ");
                            createCard.addView(checkBox);
                            hashMap.put(optJSONObject.optString("id"), checkBox);
                            createVerticalLayout2.addView(createCard, ViewFactory.createMarginParams(nativeRegisterActivity, -1, -2, 12));
                        }
                        i2++;
                    }
                    // The reason field is limited to 500 characters by the length filter set just
                    // below.
                    EditText createInputField2 = nativeRegisterActivity.createInputField(1, "ເຫດຜົນຄືນ (ຈຳເປັນ)");
                    InputFilter[] lengthFilterArr = new InputFilter[1];
                    lengthFilterArr[0] = new InputFilter.LengthFilter(500);
                    createInputField2.setFilters(lengthFilterArr);
                    createVerticalLayout2.addView(createInputField2, ViewFactory.createMarginParams(nativeRegisterActivity, -1, ViewFactory.dp(nativeRegisterActivity, 56.0f), 16));
                    Spinner spinner = new Spinner(nativeRegisterActivity);
                    // Spinner positions 0, 1 and 2 follow the order of the three labels in this
                    // array.
                    spinner.setAdapter(new ArrayAdapter(nativeRegisterActivity, android.R.layout.simple_spinner_dropdown_item, new String[]{"ເງິນສົດ", "ຄືນຜ່ານບັດ", "ໂອນຄືນ"}));
                    createVerticalLayout2.addView(spinner, ViewFactory.createMarginParams(nativeRegisterActivity, -1, ViewFactory.dp(nativeRegisterActivity, 48.0f), 8));
                    EditText createInputField3 = nativeRegisterActivity.createInputField(1, "ເລກອ້າງອີງຄືນຜ່ານບັດ/ໂອນ");
                    createVerticalLayout2.addView(createInputField3, ViewFactory.createMarginParams(nativeRegisterActivity, -1, ViewFactory.dp(nativeRegisterActivity, 52.0f), 8));
                    // Starts empty and is handed to the calculate button's listener.
                    TextView createTextView = ViewFactory.createTextView(nativeRegisterActivity, "", 20.0f, -15195600, true);
                    createVerticalLayout2.addView(createTextView, ViewFactory.createMarginParams(nativeRegisterActivity, -1, -2, 16));
                    View createPrimaryButton = ViewFactory.createPrimaryButton(nativeRegisterActivity, "ຄຳນວນຍອດຄືນ");
                    createVerticalLayout2.addView(createPrimaryButton, ViewFactory.createMarginParams(nativeRegisterActivity, -1, ViewFactory.dp(nativeRegisterActivity, 48.0f), 8));
                    ScrollView scrollView = new ScrollView(nativeRegisterActivity);
                    scrollView.addView(createVerticalLayout2);
                    // The scroll area gets zero height with weight 1, so it fills the space under
                    // the header and leaves room for the save button added next.
                    Errors.addWeightedView(-1, 0, 1.0f, createVerticalLayout, scrollView);
                    Button createSecondaryButton = ViewFactory.createSecondaryButton(nativeRegisterActivity, "ກວດ ແລະບັນທຶກຄືນ");
                    createVerticalLayout.addView(createSecondaryButton, ViewFactory.createMarginParams(nativeRegisterActivity, -1, ViewFactory.dp(nativeRegisterActivity, 56.0f), 12));
                    // One supplier over both maps is shared by the calculate and save buttons, so
                    // both read the same quantity fields and checkboxes.
                    JsonArraySupplier jsonArraySupplier = new JsonArraySupplier(1, linkedHashMap, hashMap);
                    createPrimaryButton.setOnClickListener(new PosClickListener(nativeRegisterActivity, createTextView, jSONObject, jsonArraySupplier, 6));
                    createSecondaryButton.setOnClickListener(new ClickHandler2(nativeRegisterActivity, createInputField2, createInputField3, spinner, jsonArraySupplier, jSONObject, createSecondaryButton));
                    nativeRegisterActivity.showScreen(createVerticalLayout);
                }
                return;
            case 4:
                try {
                    // When the current context holds "customerOrderId", the cart is emptied before
                    // the context is replaced by the new customer.
                    if (nativeRegisterActivity.context.has("customerOrderId")) {
                        nativeRegisterActivity.cartItems = new JSONArray();
                    }
                    nativeRegisterActivity.context = NativeRegisterActivity.customerToJson(jSONObject);
                    // Draft lines are repriced for the new context, then persisted and redrawn; an
                    // exception in any step stops the rest and its message is shown.
                    nativeRegisterActivity.repriceDraftLines();
                    nativeRegisterActivity.persistDraft();
                    nativeRegisterActivity.renderScreen();
                } catch (Exception e) {
                    nativeRegisterActivity.showMessage(e.getMessage());
                }
                return;
            case 5:
                // Unlike mode 0, syncing is left as it is and the whole screen is rerendered,
                // reporting how many products the new config2 holds (0 when "products" is
                // missing).
                nativeRegisterActivity.config2 = jSONObject;
                nativeRegisterActivity.startedAt = System.currentTimeMillis();
                if (nativeRegisterActivity.refreshCurrentStaff()) {
                    JSONArray optJSONArray2 = nativeRegisterActivity.config2.optJSONArray("products");
                    nativeRegisterActivity.showMessage("ອັບເດດສິນຄ້າແລ້ວ · " + (optJSONArray2 != null ? optJSONArray2.length() : 0) + " ລາຍການ");
                    nativeRegisterActivity.renderScreen();
                    return;
                }
                return;
            case 6:
                // Van presence is read from the old config before it is replaced, so a change can
                // be detected.
                boolean hasVan = VanStore.hasVan(nativeRegisterActivity.config);
                nativeRegisterActivity.config = jSONObject;
                // The route screen is always rebuilt; the sell screen is redrawn only when van
                // presence changed; any other screen is left alone.
                if ("route".equals(nativeRegisterActivity.currentScreen)) {
                    nativeRegisterActivity.buildRouteScreen();
                    return;
                } else if (hasVan != VanStore.hasVan(jSONObject) && "sell".equals(nativeRegisterActivity.currentScreen)) {
                    nativeRegisterActivity.renderScreen();
                    return;
                } else {
                    return;
                }
            case 7:
                try {
                    // Runs off the UI thread. Network or JSON errors, including a missing "id",
                    // are shown as a message on the UI thread.
                    nativeRegisterActivity.api.request("POST", "/api/register/restaurant-live", new JSONObject().put("action", "call_done").put("id", jSONObject.getString("id")));
                } catch (Exception e) {
                    nativeRegisterActivity.runOnUiThread(() -> nativeRegisterActivity.showMessage("ບັນທຶກບໍ່ສຳເລັດ"));
                }
                // Posted whether the request succeeded or failed.
                nativeRegisterActivity.runOnUiThread(new RegisterActivityTask(nativeRegisterActivity, 24));
                return;
            case 8:
                // Stores config2 without redrawing or resetting startedAt.
                nativeRegisterActivity.config2 = jSONObject;
                return;
            case 9:
                nativeRegisterActivity.showMergeTables(jSONObject);
                return;
            case 10:
                try {
                    // Looks up the sale by "number" and "id", then checks it against the store id
                    // in config2; a missing key, a failed lookup or a failed check all end in
                    // ErrorDisplayTask mode 1.
                    JSONObject findSale = nativeRegisterActivity.findSale(jSONObject.getString("number"), jSONObject.getString("id"));
                    RefundUtils.validateRefundSale(nativeRegisterActivity.config2.getJSONObject("store").getString("id"), findSale);
                    // On success the found sale, not this payload, goes to mode 3 on the UI
                    // thread.
                    nativeRegisterActivity.runOnUiThread(new ActivityRunnable(nativeRegisterActivity, findSale, 3));
                } catch (Exception e) {
                    nativeRegisterActivity.runOnUiThread(new ErrorDisplayTask(nativeRegisterActivity, e, 1));
                }
                return;
            case 11:
                try {
                    // If closing the shift throws, the shift screen and sync are skipped; failures
                    // in those two steps show the same message.
                    nativeRegisterActivity.offlineStore.closeShift(jSONObject);
                    nativeRegisterActivity.showShiftScreen();
                    nativeRegisterActivity.startSync(true);
                } catch (Exception e) {
                    nativeRegisterActivity.showMessage("ບັນທຶກບໍ່ສຳເລັດ");
                }
                return;
            case 12:
                nativeRegisterActivity.checkPrinterAndPrint(jSONObject, false);
                return;
            default:
                // Shows the printing notice here, then runs mode 1 on a new thread with the same
                // payload.
                nativeRegisterActivity.showMessage("ກຳລັງພິມໃບບິນ…");
                new Thread(new ActivityRunnable(nativeRegisterActivity, jSONObject, 1)).start();
                return;
        }
    }
}
