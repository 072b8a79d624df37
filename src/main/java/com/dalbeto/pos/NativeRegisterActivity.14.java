package com.dalbeto.pos;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.ApiClient;
import unnamed.CartIndexAction;
import unnamed.CartItemAction;
import unnamed.CartLine;
import unnamed.CouponCodeFormat;
import unnamed.CouponIssue;
import unnamed.LayoutUtils;
import unnamed.ListAction;
import unnamed.OfflineCache;
import unnamed.PromotionResult;
import unnamed.RegisterClickAction;
import unnamed.RegisterTask;
import unnamed.RegisterViewAction;
import unnamed.Totals;
import unnamed.Ui;

/**
 * Activity that builds the register screens in code. The static lock is shared by every instance,
 * so bootstrap loads from different instances never overlap.
 */
public final class NativeRegisterActivity extends Activity {
    public static final Object lock = new Object();
    public ApiClient api;
    public OfflineCache offlineCache;
    public JSONObject config;
    public TextView statusView;
    public Location lastLocation;
    public long lastEventTime;
    public JSONObject context = new JSONObject();
    public JSONArray cartItems = new JSONArray();
    public String noticeText = "";
    public String screen = "";
    public final HashSet pendingIds = new HashSet<>();
    public final Handler handler;

    /** Загружает bootstrap кассы, сохраняет его в offline-кэш вместе с открытой сменой. */
    public final JSONObject loadBootstrap() {
        // The request and both cache writes happen under one lock, so another holder of the lock
        // never sees the bootstrap saved without the matching shift.
        synchronized (lock) {
            JSONObject boot = api.request("GET", "/api/register/bootstrap", null);
            offlineCache.saveBoot(boot);
            // optJSONObject returns null when openShift is absent, so the cache is given null for
            // "no open shift".
            offlineCache.setShift(boot.optJSONObject("openShift"));
            return boot;
        }
    }

    /** Формирует заголовок экрана «магазин · касса»; без конфигурации — название приложения. */
    public final String buildTitle() {
        if (config == null) return "DALBETO POS";
        return config.optJSONObject("store").optString("name") + " \u00b7 " + config.optJSONObject("register")
                .optString("name");
    }

    /** Проверяет признак QR-заказов в boot-конфигурации; отсутствие поля означает «выключено». */
    public final boolean isQrOrderEnabled() { JSONObject t = config == null ? null : config.optJSONObject("tenant");
        // A missing tenant, features or qrOrder field, or no config at all, all give false.
        JSONObject f = t == null ? null : t.optJSONObject("features"); return f != null && f.optBoolean("qrOrder", false); }

    /** Рисует экран корзины: пустое состояние либо список позиций, купоны, итоги и кнопки оплаты. */
    public final void showCart() {
        // The screen name is set before the layout is built, so it already reads "cart" during
        // rendering.
        screen = "cart"; LinearLayout root = Ui.verticalLayout(this); root.setBackgroundColor(-591879);
        root.addView(createHeader("\u0e81\u0ea7\u0e94\u0e9a\u0eb4\u0e99", screenTitle(), new RegisterTask(this, 23), "\u2039"));
        root.addView(Ui.divider(this, 1));
        /* Пустая корзина не требует скролла: эмодзи, короткое объяснение и кнопка выбора товара. */
        if (cartItems.length() == 0) {
            LinearLayout empty = Ui.verticalLayout(this); empty.setGravity(17);
            TextView emoji = Ui.label(this, "\ud83d\uded2", 44.0F, -10984332, false); emoji.setGravity(17);
            empty.addView(emoji); empty.addView(createLabel("\u0e81\u0eb0\u0e95\u0ec8\u0eb2\u0e8d\u0eb1\u0e87\u0eab\u0ea7\u0ec8\u0eb2\u0e87"), Ui.params(this, -2, -2, 8));
            View scanEmpty = Ui.primaryButton(this, "\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2");
            scanEmpty.setBackground(Ui.rounded(-3665874, Ui.dp(this, 12.0F), 0, 0));
            scanEmpty.setOnClickListener(new RegisterViewAction(this, 8));
            empty.addView(scanEmpty, Ui.params(this, Ui.dp(this, 220.0F), Ui.dp(this, 52.0F), 18));
            // The empty block takes all remaining height with weight 1. The early return skips the
            // list, coupons and payment bar.
            root.addView(empty, new LinearLayout.LayoutParams(-1, 0, 1.0F)); showScreen(root); return;
        }
        LinearLayout list = Ui.verticalLayout(this); list.setPadding(Ui.dp(this, 12.0F), Ui.dp(this, 12.0F), Ui.dp(this, 12.0F), Ui.dp(this, 12.0F));
        // Actions capture cartIndex at render time, so the cart must be redrawn after any change
        // that shifts positions.
        for (int cartIndex = 0; cartIndex < cartItems.length(); cartIndex++) {
            JSONObject item = cartItems.optJSONObject(cartIndex);
            ViewGroup card = Ui.card(this); card.addView(Ui.label(this, item.optString("name"), 16.0F, -15195600, true));
            String modifiers = CartLine.modifiersText(item.optJSONArray("modifiers"));
            if (!modifiers.isEmpty()) card.addView(Ui.label(this, modifiers, 13.0F, -10984332, false), Ui.params(this, -1, -2, 4));
            card.addView(Ui.label(this, formatAmount(CartLine.unitPrice(item)) + " \u20ad / \u0edc\u0ec8\u0ea7\u0e8d", 13.0F, -10984332, false), Ui.params(this, -1, -2, 4));
            ViewGroup row = Ui.row(this); double unitPrice = CartLine.unitPrice(item);
            // The line total is quantity times unit price. For example, 3 × 12000 gives 36000.
            row.addView(Ui.label(this, formatAmount(item.optDouble("qty") * unitPrice) + " \u20ad", 18.0F, -15195600, true), Ui.weight(1.0F));
            /* Для заказа и записи количество не меняется: показывается только его значение. */
            boolean locked = context.has("orderId") || context.has("appointmentId");
            if (locked) row.addView(Ui.label(this, "\u00d7 " + formatNumber(item.optDouble("qty")),
                    16.0F, -15195600, true));
            else {
                // The glyph and content description switch at quantity 1 or below, so fractional
                // quantities such as 0.5 also get the first form.
                View dec = Ui.roundButton(this, item.optDouble("qty") <= 1.0 ? "\u00d7" : "\u2212");
                dec.setContentDescription((item.optDouble("qty") <= 1.0 ? "\u0ea5\u0eb6\u0e9a " : "\u0eab\u0ebc\u0eb8\u0e94\u0e88\u0eb3\u0e99\u0ea7\u0e99 ") + item.optString("name"));
                dec.setOnClickListener(new CartItemAction(this, item, cartIndex, 0)); row.addView(dec);
                TextView q = Ui.label(this, formatNumber(item.optDouble("qty")), 17.0F, -15195600, true); q.setGravity(17);
                row.addView(q, new LinearLayout.LayoutParams(Ui.dp(this, 40.0F), -2));
                View inc = Ui.roundButton(this, "+");
                inc.setContentDescription("\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1\u0e88\u0eb3\u0e99\u0ea7\u0e99 " + item.optString("name"));
                inc.setOnClickListener(new CartIndexAction(this, cartIndex, 2)); row.addView(inc);
            }
            card.addView(row, Ui.params(this, -1, -2, 12)); list.addView(card, Ui.params(this, -1, -2, cartIndex == 0 ? 0 : 8));
        }
        addCustomerCard(list);
        // This requires config to be loaded. Unlike buildTitle, there is no null check here. The
        // coupon row appears only when at least one promotion exists.
        if (config.optJSONArray("promotions") != null && config.optJSONArray("promotions").length() != 0) {
            ViewGroup row = Ui.row(this); ArrayList coupons = couponCodes(); PromotionResult result = promotionResult();
            StringBuilder states = new StringBuilder();
            for (Object entry : coupons) {
                String code = (String) entry;
                String reason = null;
                // A coupon counts as rejected when its normalized, upper-cased code matches an
                // issue code, ignoring case. If several issues match, the last one's reason is
                // kept. With no promotion result, every coupon shows as accepted.
                if (result != null) for (Object issue : result.rejected)
                    if (((CouponIssue) issue).code.equalsIgnoreCase(CouponCodeFormat.normalize(code).toUpperCase(Locale.ROOT)))
                        reason = ((CouponIssue) issue).reason;
                // The separator is added only between entries, never before the first.
                states.append(states.length() > 0 ? " \u00b7 " : "").append(code).append(reason == null ? " \u2713" : " \u2717");
            }
            row.addView(Ui.label(this, coupons.isEmpty() ? "\ud83c\udf9f \u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0e84\u0eb9\u0e9b\u0ead\u0e87" : "\ud83c\udf9f " + states,
                    14.0F, -15195600, true), Ui.weight(1.0F));
            Button coupon = Ui.button(this, coupons.isEmpty() ? "\u0ec3\u0eaa\u0ec8\u0e84\u0eb9\u0e9b\u0ead\u0e87" : "\u0ec1\u0e81\u0ec9");
            coupon.setTextSize(13.0F); coupon.setOnClickListener(new ListAction(7, this, coupons));
            row.addView(coupon, new LinearLayout.LayoutParams(Ui.dp(this, 90.0F), Ui.dp(this, 40.0F)));
            list.addView(row, Ui.params(this, -1, -2, 12));
        }
        TextView clear = Ui.label(this, "\u0ea5\u0ec9\u0eb2\u0e87\u0e81\u0eb0\u0e95\u0ec8\u0eb2", 13.0F, -4971722, true); clear.setGravity(17);
        clear.setPadding(0, Ui.dp(this, 14.0F), 0, Ui.dp(this, 14.0F)); clear.setOnClickListener(new RegisterClickAction(this, 1));
        list.addView(clear);
        /* Действия ресторана недоступны внутри онлайн-заказа. */
        if (isRestaurantTenant() && !context.has("orderId")) {
            View hold = Ui.button(this, "\u0eaa\u0ebb\u0ec8\u0e87\u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0e84\u0ebb\u0ea7 / \u0ec0\u0e9e\u0eb5\u0ec8\u0ea1\u0ead\u0ecd\u0ec0\u0e94\u0eb5\u0ec2\u0e95\u0eb0");
            hold.setOnClickListener(new RegisterClickAction(this, 2));
            list.addView(hold, Ui.params(this, -1, Ui.dp(this, 52.0F), 8));
        }
        ScrollView scroll = new ScrollView(this); scroll.addView(list);
        // The scroll area takes the space between header and bottom bar with weight 1, so the
        // totals and buttons stay visible however long the list is.
        LayoutUtils.addWeighted(-1, 0, 1.0F, root, scroll);
        LinearLayout bottom = Ui.verticalLayout(this); bottom.setPadding(Ui.dp(this, 14.0F), Ui.dp(this, 12.0F), Ui.dp(this, 14.0F), Ui.dp(this, 12.0F));
        bottom.setBackground(Ui.rounded(-1, 0.0F, Ui.dp(this, 1.0F), -1644309));
        ViewGroup totals = Ui.row(this);
        totals.addView(Ui.label(this, "\u0e8d\u0ead\u0e94\u0e8a\u0eb3\u0ea5\u0eb0", 14.0F, -10984332, true), Ui.weight(1.0F));
        // The total here and the breakdown below come from separate buildTotals calls. They match
        // only while buildTotals gives the same result for an unchanged cart.
        TextView total = Ui.label(this, formatAmount(buildTotals().total) + " \u20ad", 26.0F, -15195600, true); total.setFontFeatureSettings("tnum"); totals.addView(total);
        Totals tax = buildTotals(); bottom.addView(Ui.label(this, "\u0e81\u0ec8\u0ead\u0e99 VAT " + formatAmount(tax.net) + " \u00b7 VAT " + formatAmount(tax.vat()), 12.0F, -10984332, false));
        // The service charge line appears only for a positive amount.
        if (tax.serviceCharge > 0.0) bottom.addView(Ui.label(this, "\u0e84\u0ec8\u0eb2\u0e9a\u0ecd\u0ea5\u0eb4\u0e81\u0eb2\u0e99 " + formatAmount(tax.serviceCharge) + " \u20ad", 12.0F, -10984332, false));
        bottom.addView(totals);
        ViewGroup actions = Ui.row(this); View continueButton = Ui.button(this, "+ \u0ec0\u0e9e\u0eb5\u0ec8\u0ea1");
        continueButton.setBackground(Ui.rounded(-1, Ui.dp(this, 12.0F), Ui.dp(this, 1.0F), -1644309));
        // The continue button is still created and gets a listener, but it is only added outside
        // orders and appointments. When it is shown, pay gets 1.6 of 2.6 weight, about 62% of the
        // row. When it is hidden, pay fills the row.
        if (!this.context.has("orderId") && !context.has("appointmentId"))
            actions.addView(
                    continueButton, new LinearLayout.LayoutParams(0, Ui.dp(this, 52.0F), 1.0F));
        View pay = Ui.primaryButton(this, "\u0eae\u0eb1\u0e9a\u0ec0\u0e87\u0eb4\u0e99 \u2192"); pay.setBackground(Ui.rounded(-3665874, Ui.dp(this, 12.0F), 0, 0));
        LinearLayout.LayoutParams payParams = new LinearLayout.LayoutParams(0, Ui.dp(this, 52.0F), 1.6F); payParams.leftMargin = Ui.dp(this, 8.0F); actions.addView(pay, payParams);
        continueButton.setOnClickListener(new RegisterClickAction(this, 4)); pay.setOnClickListener(new RegisterClickAction(this, 7));
        bottom.addView(actions, Ui.params(this, -1, -2, 10)); root.addView(bottom); showScreen(root);
    }
}
