package com.dalbeto.pos;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;
import unnamed.ActionClickListener;
import unnamed.ActivityRunnable;
import unnamed.CatalogStore;
import unnamed.LayoutHelper;
import unnamed.NavigationClickListener;
import unnamed.PinSubmitListener;
import unnamed.PinTextWatcher;
import unnamed.RegisterActivityTask;
import unnamed.RegisterConsumer;
import unnamed.RemitClickListener;
import unnamed.ReturnOptionClickListener;
import unnamed.VanStore;
import unnamed.ViewFactory;

public final class NativeRegisterActivity extends Activity {

    public CatalogStore store;
    public JSONObject config;
    public JSONObject config2;
    public int retryCount;
    public Location lastLocation;
    /**
     * Times use a fixed Asia/Vientiane zone, whatever the device's own zone is.
     */
    public final ZoneId zoneId = ZoneId.of("Asia/Vientiane");
    public JSONObject context = new JSONObject();
    public String currentScreen = "";
    public final Handler handler;
    public final LinkedHashMap<String, Double> qtyByProduct;
    public String returnReason;
    public String defaultPayment;
    public String lastCustomerId;

    public final void showPinScreen(JSONObject selectedCashier) {
        currentScreen = "pin";
        store.setPinStaffId(selectedCashier.optString("id"));
        // Every call advances retryCount by one. The value captured here is what this screen's
        // submit listener receives.
        final int currentRetryCount = retryCount + 1;
        retryCount = currentRetryCount;
        LinearLayout page = ViewFactory.createVerticalLayout(this);

        page.addView(createTitleBar("ເຂົ້າໜ້າຂາຍ", buildTitle(), new RegisterActivityTask(this, 3)));
        LinearLayout body = ViewFactory.createVerticalLayout(this);
        body.setPadding(ViewFactory.dp(this, 20), ViewFactory.dp(this, 20), ViewFactory.dp(this, 20), ViewFactory.dp(this, 20));
        body.setGravity(Gravity.CENTER_HORIZONTAL);

        ViewGroup card = ViewFactory.createVerticalLayout(this);
        // The card width is the screen width less 40dp, kept between 240 and 400dp. Example: 360
        // gives 320, 800 gives 400 and 260 gives 240.
        int screenWidth = Math.min(400, Math.max(240, getResources().getConfiguration().screenWidthDp - 40));
        body.addView(card, new LinearLayout.LayoutParams(ViewFactory.dp(this, screenWidth), LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView avatar = ViewFactory.createTextView(this, initialLetter(selectedCashier.optString("name")), 24, 0xFFC8102E, true);
        avatar.setGravity(Gravity.CENTER);
        avatar.setBackground(ViewFactory.createRoundedBackground(0xFFFFF0F2, ViewFactory.dp(this, 20), 0, Color.TRANSPARENT));
        LinearLayout.LayoutParams avatarParams = ViewFactory.createMarginParams(this, ViewFactory.dp(this, 64), ViewFactory.dp(this, 64), 12);
        avatarParams.gravity = Gravity.CENTER_HORIZONTAL;
        card.addView(avatar, avatarParams);

        TextView nameLabel = createLabel(selectedCashier.optString("name"));
        nameLabel.setTextColor(0xFF182230);
        nameLabel.setTextSize(21);
        card.addView(nameLabel, ViewFactory.createMarginParams(this, -1, -2, 12));

        TextView roleLabel = createLabel(selectedCashier.optString("roleName"));
        roleLabel.setTextSize(13);
        card.addView(roleLabel);

        TextView pinLabel = createLabel("ປ້ອນ PIN ຂອງທ່ານ");
        pinLabel.setTextSize(16);
        card.addView(pinLabel, ViewFactory.createMarginParams(this, -1, -2, 24));

        // The field cannot take focus, shows no soft keyboard and is left out of autofill and
        // saved state, so the on-screen keypad is the only way to enter digits.
        EditText pinInput = this.createInputField(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, "• • • •");
        pinInput.setGravity(Gravity.CENTER);
        pinInput.setTextSize(26);
        pinInput.setMinHeight(ViewFactory.dp(this, 60));
        pinInput.setShowSoftInputOnFocus(false);
        pinInput.setClickable(false);
        pinInput.setFocusable(false);
        pinInput.setFocusableInTouchMode(false);
        pinInput.setCursorVisible(false);
        pinInput.setLongClickable(false);
        pinInput.setTextIsSelectable(false);
        pinInput.setSaveEnabled(false);
        pinInput.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        pinInput.setContentDescription("ລະຫັດ PIN");

        // Caps the PIN at six characters, including digits appended by the keypad.
        InputFilter[] pinFilters = new InputFilter[]{new InputFilter.LengthFilter(6)};
        pinInput.setFilters(pinFilters);
        card.addView(pinInput, ViewFactory.createMarginParams(this, -1, -2, 12));

        TextView pinError = ViewFactory.createTextView(this, "", 13, 0xFFB42336, false);
        pinError.setGravity(Gravity.CENTER);
        pinError.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        pinError.setVisibility(View.GONE);
        card.addView(pinError, ViewFactory.createMarginParams(this, -1, -2, 8));

        final ArrayList<Button> pinButtons = new ArrayList<>();
        // A one-element array lets the keypad, the text watcher and the submit listener share one
        // mutable lock flag.
        final boolean[] isLocked = new boolean[]{false};

        // Keypad: three rows of digits, then clear / 0 / backspace
        for (int row = 0; row < 4; row++) {
            String[] rowKeys;
            ViewGroup pinRow = ViewFactory.createHorizontalRow(this);
            if (row < 3) {
                // Digits run row by row: row 0 gives 1, 2, 3 and row 2 gives 7, 8, 9.
                rowKeys = new String[]{"" + (row * 3 + 1), "" + (row * 3 + 2), "" + (row * 3 + 3)};
            } else {
                rowKeys = new String[]{"ລ້າງ", "0", "⌫"};
            }
            for (int col = 0; col < 3; col++) {
                final String key = rowKeys[col];
                Button pinButton = ViewFactory.createPrimaryButton(this, key);
                pinButton.setTextSize(key.equals("ລ້າງ") ? 14 : 24);
                pinButton.setMinHeight(ViewFactory.dp(this, 60));
                if (key.equals("⌫")) {
                    pinButton.setContentDescription("ລຶບຕົວເລກສຸດທ້າຍ");
                }
                LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                if (col > 0) {
                    btnParams.leftMargin = ViewFactory.dp(this, 10);
                }
                pinRow.addView(pinButton, btnParams);
                pinButtons.add(pinButton);
                pinButton.setOnClickListener(new ActionClickListener(isLocked, pinInput, key, 1));
            }
            card.addView(pinRow, ViewFactory.createMarginParams(this, -1, -2, 10));
        }

        Button loginButton = ViewFactory.createSecondaryButton(this, "ເຂົ້າໜ້າຂາຍ");
        loginButton.setMinHeight(ViewFactory.dp(this, 54));
        // The login button starts disabled; enabling it is left to the text watcher that is given
        // this button.
        loginButton.setEnabled(false);
        card.addView(loginButton, ViewFactory.createMarginParams(this, -1, -2, 18));

        pinInput.addTextChangedListener(new PinTextWatcher(loginButton, isLocked, pinError));

        Button switchStaffButton = ViewFactory.createPrimaryButton(this, "ປ່ຽນພະນັກງານ");
        switchStaffButton.setOnClickListener(new NavigationClickListener(this, 3));
        card.addView(switchStaffButton, ViewFactory.createMarginParams(this, -1, -2, 10));

        loginButton.setOnClickListener(new PinSubmitListener(this, pinInput, isLocked, loginButton, pinButtons, selectedCashier, currentRetryCount, pinError));

        addBody(page, body);
        // The PIN field cannot hold focus, so the page itself takes focus once it is shown.
        page.setFocusableInTouchMode(true);
        showScreen(page);
        page.requestFocus();
    }

    public final double getLoyaltyDiscountPct() {
        // No loyalty discount without config2 or a customer, or when the sale is tied to an
        // appointment or an order.
        if (config2 == null || !context.has("customerId") || context.has("appointmentId") || context.has("orderId")) {
            return 0.0;
        }
        var loyalty = config2.optJSONObject("loyalty");
        var tiers = loyalty == null ? null : loyalty.optJSONArray("tiers");
        if (tiers == null || tiers.length() == 0) return 0.0;
        // A JSON null memberTier is read as empty, because optString would turn it into the text
        // "null". An empty tier means "choose by spending"; "-" means no tier at all.
        var tier = context.isNull("memberTier") ? "" : context.optString("memberTier", "");
        if ("-".equals(tier)) {
            return 0.0;
        }

        // An explicit member tier wins; otherwise take the highest tier whose spending threshold is met
        JSONObject best = null;
        for (var i = 0; i < tiers.length(); i++) {
            var option = tiers.optJSONObject(i);
            // With an explicit tier, only the key is compared, spending is ignored, and the last
            // tier with that key wins. Otherwise the tier with the highest minSpent not above
            // totalSpent is chosen, and ties go to the later entry. Example: totalSpent 1500
            // against minSpent 0, 1000 and 2000 picks the 1000 tier.
            var match = !tier.isEmpty()
                    ? tier.equals(option.optString("key"))
                    : context.optDouble("totalSpent", 0) >= option.optDouble("minSpent", 0)
                    && (best == null || option.optDouble("minSpent", 0) >= best.optDouble("minSpent", 0));
            if (match) best = option;
        }
        if (best == null) return 0.0;
        return best.optDouble("discountPct", 0);
    }

    public final void showReturnScreen(String shiftToken, JSONObject customer) {
        // Selections persist when the screen is reshown for the same customer. A different
        // customerId resets the quantities, reason and payment to their defaults. lastCustomerId
        // must be non-null here, or this call throws.
        if (!lastCustomerId.equals(customer.optString("customerId"))) {
            qtyByProduct.clear();
            returnReason = "damaged";
            defaultPayment = "credit";
            lastCustomerId = customer.optString("customerId");
        }
        currentScreen = "return";
        var page = ViewFactory.createVerticalLayout(this);
        page.setBackgroundColor(0xFFF6F7F9);
        page.addView(createHeader("ຄືນເຄື່ອງເສຍ", customer.optString("name"), new RegisterActivityTask(this, 2), "‹"));
        var tools = ViewFactory.createVerticalLayout(this);
        tools.setPadding(ViewFactory.dp(this, 12), ViewFactory.dp(this, 8), ViewFactory.dp(this, 12), ViewFactory.dp(this, 16));
        tools.addView(ViewFactory.createTextView(this, "ເຫດຜົນ", 12, 0xFF586474, true));
        var reasons = ViewFactory.createHorizontalRow(this);
        // If returnReasons is absent, the reason row is left empty.
        for (var i = 0; config.optJSONArray("returnReasons") != null && i < config.optJSONArray("returnReasons").length(); i++) {
            var reason = config.optJSONArray("returnReasons").optJSONObject(i);
            var key = reason.optString("key");
            var button = ViewFactory.createPrimaryButton(this, reason.optString("label"));
            button.setTextSize(12);
            button.setTextColor(key.equals(returnReason) ? 0xFFC8102E : 0xFF586474);
            button.setBackground(ViewFactory.createRoundedBackground(key.equals(returnReason) ? 0xFFFFF0F2 : 0xffffffff, ViewFactory.dp(this, 8), ViewFactory.dp(this, 1), 0xFFE6E8EB));
            button.setOnClickListener(new ReturnOptionClickListener(0, this, key, customer));
            var params = new LinearLayout.LayoutParams(0, ViewFactory.dp(this, 42), 1.0f);
            if (i > 0) {
                params.leftMargin = ViewFactory.dp(this, 4);
            }
            reasons.addView(button, params);
        }
        tools.addView(reasons, ViewFactory.createMarginParams(this, -1, -2, 4));
        tools.addView(ViewFactory.createTextView(this, "ວິທີແກ້", 12, 0xFF586474, true), ViewFactory.createMarginParams(this, -1, -2, 10));
        var payments = ViewFactory.createHorizontalRow(this);
        // The first element of each pair is the key stored in defaultPayment; the second is its
        // label.
        final var paymentOptions = new String[][]{{"credit", "ຫັກໜີ້/ເຄຣດິດ"}, {"cash", "ຄືນເງິນສົດ"}, {"exchange", "ປ່ຽນເຄື່ອງໃໝ່"}};
        for (var i = 0; i < paymentOptions.length; i++) {
            var option = paymentOptions[i];
            var key = option[0];
            var button = ViewFactory.createPrimaryButton(this, option[1]);
            button.setTextSize(12);
            button.setTextColor(key.equals(defaultPayment) ? 0xFFC8102E : 0xFF586474);
            button.setBackground(ViewFactory.createRoundedBackground(key.equals(defaultPayment) ? 0xFFFFF0F2 : 0xffffffff, ViewFactory.dp(this, 8), ViewFactory.dp(this, 1), 0xFFE6E8EB));
            button.setOnClickListener(new ReturnOptionClickListener(1, this, key, customer));
            var params = new LinearLayout.LayoutParams(0, ViewFactory.dp(this, 42), 1.0f);
            if (i > 0) {
                params.leftMargin = ViewFactory.dp(this, 4);
            }
            payments.addView(button, params);
        }
        tools.addView(payments, ViewFactory.createMarginParams(this, -1, -2, 4));
        // A JSON null priceListId is passed as null rather than as the text "null".
        var priceList = VanStore.findPriceList(customer.isNull("priceListId") ? null : customer.optString("priceListId"), config2);
        var selectedMap = qtyByProduct;
        addProductList(tools, shiftToken, selectedMap, priceList, new ActivityRunnable(this, customer, 2), new RegisterConsumer(this, 0));
        var scroll = new ScrollView(this);
        scroll.addView(tools);
        LayoutHelper.addWeighted(-1, 0, 1.0F, page, scroll);
        double tempReturnTotal = 0;
        for (var entry : selectedMap.entrySet()) {
            var product = findProduct(entry.getKey());
            // Each line is quantity × unit price, with the unit price worked out for that
            // quantity. findProduct must return a product for every selected key.
            tempReturnTotal += entry.getValue() * VanStore.computePrice(product.optDouble("price"), entry.getValue(), priceList, entry.getKey());
        }
        // The sum is rounded to 2 decimals once, after all lines are added. Example: 2 × 12500.5 +
        // 1 × 3000 = 28001.0.
        var returnTotal = round2(tempReturnTotal);
        // The count shown is the number of distinct products, not the total quantity.
        var remitButton = ViewFactory.createSecondaryButton(this, selectedMap.isEmpty() ? "ບັນທຶກ" : "ບັນທຶກ " + selectedMap.size() + " ລາຍການ · " + formatAmount(returnTotal) + " ₭");
        remitButton.setEnabled(!selectedMap.isEmpty());
        // The listener receives the total as it stood when this screen was built.
        remitButton.setOnClickListener(new RemitClickListener(this, customer, returnTotal));
        ViewGroup remitCard = ViewFactory.createCard(this);
        remitCard.addView(remitButton, new LinearLayout.LayoutParams(-1, ViewFactory.dp(this, 52)));
        page.addView(remitCard);
        showScreen(page);
    }

}
