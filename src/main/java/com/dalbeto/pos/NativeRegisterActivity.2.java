package com.dalbeto.pos;

import android.app.Activity;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.HashSet;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.ChartView;
import unnamed.ClickDispatcher;
import unnamed.Errors;
import unnamed.OfflineCacheStore;
import unnamed.RegisterActionListener;
import unnamed.RegisterActivityTask;
import unnamed.RegisterApiClient;
import unnamed.ReasonSubmitClickListener;
import unnamed.ScreenClickListener;
import unnamed.TableLayoutTask;
import unnamed.ViewFactory;

public final class NativeRegisterActivity extends Activity {
  public String errorMessage;
  public RegisterApiClient api;
  public OfflineCacheStore offlineStore;
  public JSONObject config2;
  public JSONObject currentStaff;
  public Runnable pendingAction;
  public int requestCounter;
  public Location lastLocation;
  public JSONArray cartItems = new JSONArray();
  public String currentScreen = "";
  public final HashSet pendingRequestKeys = new HashSet<>();
  public final LinkedHashMap productCache;
  public final Handler handler;
  public final LinkedHashMap modifierCache;
  public String returnReason;
  public String activeOrderId;
  public String activeTableLabel;
  public String lastSaleNumber;

  public final void showHistory() {
    currentScreen = "history";
    LinearLayout screen = ViewFactory.createVerticalLayout(this);
    screen.addView(createHeader("ບິນຂາຍ", offlineStore.getOutbox().length() + " ລາຍການລໍສົ່ງ",
        new RegisterActivityTask(this, 23), "‹"));

    LinearLayout list = ViewFactory.createVerticalLayout(this);
    list.setPadding(ViewFactory.dp(this, 12), ViewFactory.dp(this, 12), ViewFactory.dp(this, 12), ViewFactory.dp(this, 12));
    // With an empty outbox the badge reports everything sent; otherwise it shows the queued count.
    int outbox = offlineStore.getOutbox().length();
    list.addView(ViewFactory.createBadgeView(this,
        outbox == 0 ? "ບິນທັງໝົດສົ່ງແລ້ວ" : outbox + " ລາຍການລໍສົ່ງ",
        outbox == 0 ? "ເລືອກບິນເພື່ອພິມຄືນ ຫຼືຄືນສິນຄ້າ" : "ຂໍ້ມູນຍັງຢູ່ໃນເຄື່ອງ · ກວດລາຍການທີ່ຕ້ອງແກ້ໄຂ",
        outbox == 0 ? -15501749 : -7184640));

    View syncNow = ViewFactory.createPrimaryButton(this, "ສົ່ງລາຍການທີ່ຄ້າງ");
    // Hidden rather than removed, so the layout stays the same when nothing is queued.
    syncNow.setVisibility(outbox > 0 ? View.VISIBLE : View.GONE);
    syncNow.setOnClickListener(new ScreenClickListener(this, 26));
    list.addView(syncNow, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewFactory.dp(this, 48), 8));

    View mirror = ViewFactory.createPrimaryButton(this, "ຄົ້ນຫາບິນອື່ນໃນຮ້ານ");
    // Enabled when the staff member can refund or reprint.
    mirror.setEnabled(hasPermission("pos.refund") || hasPermission("pos.reprint"));
    mirror.setOnClickListener(new ScreenClickListener(this, 27));
    list.addView(mirror, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewFactory.dp(this, 48), 8));

    JSONArray queued = offlineStore.getOutbox();
    for (int i = 0; i < queued.length(); i++) {
      JSONObject entry = queued.optJSONObject(i);
      // A queued order may carry no items array; then only the operation is shown.
      if ("order".equals(entry.optString("kind"))) {
        JSONObject payload = entry.optJSONObject("payload");
        JSONArray queuedItems = payload.optJSONArray("items");
        list.addView(ViewFactory.createTextView(this,
            "ອໍເດີລໍຖ້າ sync · " + payload.optString("op")
                + (queuedItems == null ? "" : " · " + queuedItems.length() + " ລາຍການ"),
            14, -7184640, true), ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10));
      }
      // Checked for every entry regardless of kind, so a queued order with an error gets both its
      // own line and this error line.
      if (!entry.optString("syncError").isEmpty()) {
        list.addView(ViewFactory.createTextView(this,
            entry.optString("kind") + " · " + messageForCode(entry.optString("syncError")),
            13, -4971722, true), ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10));
      }
    }

    JSONArray refunds = offlineStore.getRefunds();
    // Iterated from the end so the last stored refund is listed first.
    for (int i = refunds.length() - 1; i >= 0; i--) {
      JSONObject outboxRefund = refunds.optJSONObject(i);
      JSONObject refund = outboxRefund.optJSONObject("refund");
      ViewGroup card = ViewFactory.createCard(this);
      card.addView(ViewFactory.createTextView(this,
          "ບິນຄືນ " + refund.optString("number") + " · " + formatAmount(refund.optDouble("total")) + " ₭",
          17, -15195600, true));
      card.addView(ViewFactory.createTextView(this, refund.optString("saleNumber") + " · " + refund.optString("reason"),
          14, -10984332, false));
      // Only "synced" and "failed" have their own text; any other state reads as saved and waiting
      // to send.
      card.addView(ViewFactory.createTextView(this,
          "synced".equals(outboxRefund.optString("state")) ? "✓ ສົ່ງແລ້ວ" :
              "failed".equals(outboxRefund.optString("state")) ? "ກວດບິນຄືນ · " + messageForCode(outboxRefund.optString("error")) :
                  "ບັນທຶກແລ້ວ · ລໍສົ່ງ",
          14, -3665874, true));
      // Reprinting a refund slip is offered only once the refund is synced.
      if ("synced".equals(outboxRefund.optString("state"))) {
        View reprintRefund = ViewFactory.createPrimaryButton(this, "ພິມໃບຄືນເງິນ");
        reprintRefund.setEnabled(hasPermission("pos.reprint"));
        reprintRefund.setOnClickListener(new RegisterActionListener(this, refund, 15));
        card.addView(reprintRefund, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewFactory.dp(this, 44), 8));
      }
      list.addView(card, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12));
    }

    JSONArray items = offlineStore.getHistory();
    // This empty message covers sales only; refunds and outbox lines above can still be listed.
    if (items.length() == 0) {
      list.addView(createMessageView("ຍັງບໍ່ມີບິນທີ່ບັນທຶກໃນເຄື່ອງນີ້"), ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 32));
    }
    for (int i = items.length() - 1; i >= 0; i--) {
      JSONObject outboxSale = items.optJSONObject(i);
      JSONObject sale = outboxSale.optJSONObject("sale");
      ViewGroup card = ViewFactory.createCard(this);
      String state = outboxSale.optString("state");
      card.addView(ViewFactory.createTextView(this, sale.optString("number"), 16, -15195600, true));
      card.addView(ViewFactory.createTextView(this,
          Errors.appendOptString(sale, "businessDate",
              new StringBuilder().append(formatAmount(sale.optJSONObject("totals").optDouble("total"))).append(" ₭ · "))
          , 14, -15195600, false));
      // The state also picks the colour: synced and pending each have one, and every other state,
      // including review and failed, shares the third.
      card.addView(ViewFactory.createTextView(this,
          "synced".equals(state) ? "✓ ສົ່ງແລ້ວ" :
              "review".equals(state) ? "ຕ້ອງກວດຍອດກັບເຊີບເວີ" :
                  "failed".equals(state) ? "ສົ່ງບໍ່ສຳເລັດ · " + messageForCode(outboxSale.optString("error")) : "ບັນທຶກແລ້ວ · ລໍສົ່ງ",
          13, "synced".equals(state) ? -15501749 : "pending".equals(state) ? -7184640 : -4971722, true));

      // Reprint is offered in every state, gated only by permission.
      View reprint = ViewFactory.createPrimaryButton(this, "ພິມບິນຄືນ");
      reprint.setEnabled(hasPermission("pos.reprint"));
      reprint.setOnClickListener(new RegisterActionListener(this, sale, 16));
      card.addView(reprint, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewFactory.dp(this, 44), 8));

      // Refund is offered only for synced sales.
      if ("synced".equals(state)) {
        View refund = ViewFactory.createPrimaryButton(this, "ຄືນສິນຄ້າ / ຄືນເງິນ");
        refund.setEnabled(hasPermission("pos.refund"));
        refund.setOnClickListener(new RegisterActionListener(this, sale, 17));
        card.addView(refund, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewFactory.dp(this, 44), 8));
      }
      list.addView(card, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10));
    }
    ScrollView scrollView = new ScrollView(this);
    scrollView.addView(list);
    // The scroll view takes all remaining height between the header and the tab bar.
    Errors.addWeighted(-1, 0, 1.0F, screen, scrollView);
    screen.addView(createTabBar("history"));
    showScreen(screen);
  }

  public final boolean hasNetworkPrinter() {
    JSONObject restaurant = config2.optJSONObject("restaurant");
    JSONArray stations = restaurant == null ? null : restaurant.optJSONArray("stations");
    // A missing restaurant or stations array yields false; the first station that prints chits to
    // a network printer returns true.
    for (int i = 0; stations != null && i < stations.length(); i++) {
      JSONObject station = stations.optJSONObject(i);
      if (station.optBoolean("printChit") && "network".equals(station.optString("printerKind"))) return true;
    }
    return false;
  }

  public final void sendToKitchen() {
    // Returns silently for non-restaurant tenants or an empty cart; only the permission check
    // below shows a toast.
    if (!isRestaurantTenant() || cartItems.length() == 0) return;
    // Either permission is enough to take an order.
    if (!hasPermission("pos.sell") && !hasPermission("restaurant.tables")) {
      showToast("ບໍ່ມີສິດຮັບອໍເດີ");
      return;
    }
    // Orders still waiting for sync must be resolved before a new one is sent.
    JSONArray outbox = offlineStore.getOutbox();
    // Any queued entry of kind "order" blocks sending. This returns before currentScreen or
    // requestCounter change and opens history, where queued orders are listed.
    for (int i = 0; i < outbox.length(); i++) {
      if ("order".equals(outbox.optJSONObject(i).optString("kind"))) {
        showToast("ມີອໍເດີລໍຖ້າ sync · ກວດໜ້າ ບິນຂາຍ ກ່ອນ");
        showHistory();
        return;
      }
    }

    currentScreen = "kitchen-select";
    // The counter is bumped on every visit, so an id taken by an earlier visit no longer equals
    // requestCounter once a newer one starts.
    int requestId = ++requestCounter;
    LinearLayout screen = ViewFactory.createVerticalLayout(this);
    screen.addView(createHeader("ເລືອກໂຕະ / ກັບບ້ານ", tableCount() + " ໜ່ວຍ",
        new RegisterActivityTask(this, 25), "‹"));

    LinearLayout list = ViewFactory.createVerticalLayout(this);
    list.setPadding(ViewFactory.dp(this, 16), ViewFactory.dp(this, 16), ViewFactory.dp(this, 16), ViewFactory.dp(this, 16));
    TextView loading = createMessageView("ກຳລັງໂຫຼດສະຖານະໂຕະ…");
    list.addView(loading);
    ScrollView scrollView = new ScrollView(this);
    scrollView.addView(list);
    Errors.addWeighted(-1, 0, 1.0F, screen, scrollView);
    showScreen(screen);

    // The placeholder screen is shown first; the table state is then loaded off the UI thread,
    // with the list and loading view handed over for it to fill.
    new Thread(new TableLayoutTask(this, requestId, list, loading)).start();
  }

  public final LinearLayout createHeader(String title, String sub, Runnable onBack, String backLabel) {
    // A multi-character back label makes the pending action a fixed task rather than onBack, while
    // the button's click still runs onBack. Every header build overwrites pendingAction, so the
    // most recently built header decides it.
    pendingAction = backLabel.length() > 1 ? new RegisterActivityTask(this, 20) : onBack;
    LinearLayout header = ViewFactory.createHorizontalRow(this);
    header.setPadding(ViewFactory.dp(this, 14), ViewFactory.dp(this, 10), ViewFactory.dp(this, 12), ViewFactory.dp(this, 10));
    header.setBackground(ViewFactory.createRoundedBackground(-1, ViewFactory.dp(this, 10), ViewFactory.dp(this, 1), -1644309));

    LinearLayout text = ViewFactory.createVerticalLayout(this);
    TextView subtitle = ViewFactory.createTextView(this, sub, 11, -3665874, true);
    subtitle.setSingleLine(true);
    subtitle.setEllipsize(TextUtils.TruncateAt.END);
    text.addView(subtitle);
    text.addView(ViewFactory.createTextView(this, title, 19, -15195600, true), ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    header.addView(text, ViewFactory.createWeightParams(1.0F));

    Button back = ViewFactory.createIconButton(this, backLabel);
    // The "‹" glyph is given a readable description; a text label serves as its own.
    back.setContentDescription("‹".equals(backLabel) ? "ກັບຄືນ" : backLabel);
    back.setOnClickListener(new ClickDispatcher(6, this, onBack));
    // Text labels are restyled and given a fixed 64×44 dp size; a single glyph keeps the icon
    // button's default size.
    if (backLabel.length() > 1) {
      back.setTextSize(13.0F);
      back.setTypeface(Typeface.DEFAULT, 1);
      back.setTextColor(-4971722);
      header.addView(back, new LinearLayout.LayoutParams(ViewFactory.dp(this, 64), ViewFactory.dp(this, 44)));
    } else {
      header.addView(back);
    }
    return header;
  }

  public final void showKitchenReview(String orderToken, String tableToken, JSONObject existingOrder) {
    currentScreen = "kitchen-review";
    // The draft is persisted before the stored cart is read, and that string snapshot goes to the
    // send listener as the cart this review was opened for.
    persistDraft();
    String submittedCart = offlineStore.getCart().toString();

    LinearLayout screen = ViewFactory.createVerticalLayout(this);
    screen.addView(createHeader("ກວດອໍເດີກ່ອນສົ່ງ",
        tableToken, new RegisterActivityTask(this, 15), "‹"));

    LinearLayout list = ViewFactory.createVerticalLayout(this);
    list.setPadding(ViewFactory.dp(this, 16), ViewFactory.dp(this, 16), ViewFactory.dp(this, 16), ViewFactory.dp(this, 16));

    for (int i = 0; i < cartItems.length(); i++) {
      JSONObject item = cartItems.optJSONObject(i);
      ViewGroup card = ViewFactory.createCard(this);
      card.addView(ViewFactory.createTextView(this,
          formatNumber(item.optDouble("qty")) + " × " + item.optString("name"), 17, -15195600, true));
      list.addView(card, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 8));
    }

    list.addView(ViewFactory.createTextView(this, "ຈຳນວນລູກຄ້າ", 14, -10984332, true), ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 16));
    EditText guests = createInputField(2, "1");
    // Adding to an existing order reuses its guest count, defaulting to 1, and locks the field; a
    // new order starts at 1 and stays editable.
    guests.setText(existingOrder == null ? "1" : String.valueOf(existingOrder.optInt("guests", 1)));
    guests.setEnabled(existingOrder == null);
    list.addView(guests, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewFactory.dp(this, 50), 8));

    list.addView(ViewFactory.createTextView(this, "ໝາຍເຫດໃຫ້ຄົວ", 14, -10984332, true), ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 16));
    EditText note = createInputField(1, "ເຊັ່ນ ບໍ່ເຜັດ");
    // Kitchen notes are capped at 300 characters at input time.
    note.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });
    list.addView(note, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewFactory.dp(this, 50), 8));

    ScrollView scrollView = new ScrollView(this);
    scrollView.addView(list);
    Errors.addWeighted(-1, 0, 1.0F, screen, scrollView);

    ViewGroup card = ViewFactory.createCard(this);
    Button sendButton = ViewFactory.createSecondaryButton(this, "ຢືນຢັນສົ່ງຄົວ");
    card.addView(sendButton, new LinearLayout.LayoutParams(-1, ViewFactory.dp(this, 52)));
    screen.addView(card);
    showScreen(screen);
    // The listener also gets the button itself, alongside the inputs and the cart snapshot.
    sendButton.setOnClickListener(new ReasonSubmitClickListener(this, guests, sendButton, orderToken, tableToken, existingOrder, note, submittedCart));
  }

  public final void showLoading(String title) {
    currentScreen = "loading";
    // A loading screen has no pending back action.
    pendingAction = null;
    LinearLayout root = ViewFactory.createVerticalLayout(this);
    root.setGravity(Gravity.CENTER);
    ChartView spinner = new ChartView(this);
    root.addView(spinner, new LinearLayout.LayoutParams(ViewFactory.dp(this, 48), ViewFactory.dp(this, 48)));
    TextView text = ViewFactory.createTextView(this, title, 15, -10984332, true);
    text.setGravity(Gravity.CENTER);
    root.addView(text, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 14));
    showScreen(root);
  }

  public final void showStaffLogin() {
    currentScreen = "login";
    LinearLayout screen = buildScrollPage("ເຂົ້າໜ້າຂາຍ", buildTitle(), new RegisterActivityTask(this, 20));

    JSONArray staff = config2.optJSONArray("staff");
    // With no staff the page built above is never shown; the error dialog replaces it.
    if (staff == null || staff.length() == 0) {
      showErrorDialog("ບໍ່ພົບພະນັກງານ", "ເພີ່ມພະນັກງານໃນຫຼັງຮ້ານກ່ອນ", new RegisterActivityTask(this, 6));
      return;
    }
    for (int i = 0; i < staff.length(); i++) {
      JSONObject person = staff.optJSONObject(i);
      LinearLayout row = ViewFactory.createCard(this);
      row.setOrientation(LinearLayout.HORIZONTAL);
      row.setGravity(Gravity.CENTER_VERTICAL);

      TextView avatar = ViewFactory.createTextView(this, initialLetter(person.optString("name")), 18, -1, true);
      avatar.setGravity(Gravity.CENTER);
      avatar.setBackground(ViewFactory.createRoundedBackground(-3665874, ViewFactory.dp(this, 99), 0, 0));
      row.addView(avatar, new LinearLayout.LayoutParams(ViewFactory.dp(this, 48), ViewFactory.dp(this, 48)));

      LinearLayout names = ViewFactory.createVerticalLayout(this);
      names.setPadding(ViewFactory.dp(this, 12), 0, 0, 0);
      names.addView(ViewFactory.createTextView(this, person.optString("name"), 17, -15195600, true));
      names.addView(ViewFactory.createTextView(this, person.optString("roleName"), 12, -10984332, false));
      row.addView(names, ViewFactory.createWeightParams(1.0F));

      row.addView(ViewFactory.createTextView(this, "›", 28, -3665874, false));
      row.setOnClickListener(new RegisterActionListener(this, person, 3));
      // The first row gets a larger top margin to separate it from the page title.
      screen.addView(row, ViewFactory.createMarginParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 18 : 8));
    }
    TextView exit = ViewFactory.createTextView(this, "ຍົກເລີກການຈັບຄູ່ເຄື່ອງ", 13, -3665874, true);
    exit.setGravity(Gravity.CENTER);
    exit.setPadding(0, ViewFactory.dp(this, 24), 0, ViewFactory.dp(this, 20));
    exit.setOnClickListener(new ScreenClickListener(this, 6));
    screen.addView(exit);
    showScreen(screen);
  }
}
