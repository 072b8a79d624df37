package com.dalbeto.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AmountFillClickListener;
import unnamed.AppointmentCheckoutBuilder;
import unnamed.CalculationTask;
import unnamed.ClickDispatcher;
import unnamed.ClickHandler;
import unnamed.Errors;
import unnamed.LineAllocation;
import unnamed.NativeRegisterClickListener;
import unnamed.PaymentSubmitListener;
import unnamed.PinDialogListener;
import unnamed.PlanSelectionClickListener;
import unnamed.RegisterActivityTask;
import unnamed.RemitClickListener;
import unnamed.TextChangeRunner;
import unnamed.ToggleActionListener;
import unnamed.ViewFactory;

public final class NativeRegisterActivity extends Activity {
  public final Handler handler;
  public final ZoneId timeZone = ZoneId.of("Asia/Vientiane");
  public JSONObject config2;
  public JSONObject context = new JSONObject();
  public JSONArray cartItems = new JSONArray();
  public String searchText = "";
  public String currentScreen = "";
  public JSONObject currentStaff;
  public long lastLocationTime;

  public final void buildPaymentView() {
    currentScreen = "payment";
    // An empty cart has nothing to pay, so this returns to the cart screen instead of building a
    // payment for zero lines.
    if (cartItems.length() == 0) { showCart(); return; }
    // With a customer order, the deposit credit is the available deposit clamped to between 0 and
    // the grand total, rounded to 2 decimals. For example, a 150000 deposit on a 120000 bill gives
    // 120000 credit and 0 due. Without an order, the credit comes from the appointment rules.
    double depositCredit = context.has("customerOrderId")
      ? round2(Math.max(0, Math.min(context.optDouble("depositAvailable", 0), buildTotals().grandTotal)))
      : AppointmentCheckoutBuilder.applicableDepositCredit(context, buildTotals().grandTotal);
    // Every amount shown below, the prefilled cash, the quick buttons and the submit check use
    // this net figure, not the grand total.
    double netDue = round2(buildTotals().grandTotal - depositCredit);
    LinearLayout root = ViewFactory.createVerticalLayout(this);
    root.addView(createHeader("ຊຳລະເງິນ", storeName().concat(" · LAK"), new RegisterActivityTask(this, 25), "‹"));
    root.addView(ViewFactory.createStepIndicator(this, 2));
    LinearLayout content = ViewFactory.createVerticalLayout(this);
    content.setPadding(ViewFactory.dp(this, 16f), ViewFactory.dp(this, 16f), ViewFactory.dp(this, 16f), ViewFactory.dp(this, 20f));
    LinearLayout summary = ViewFactory.createCard(this);
    summary.addView(ViewFactory.createTextView(this, "ຍອດຕ້ອງຊຳລະ", 13f, 0xff586474, true));
    summary.addView(ViewFactory.createTextView(this, formatAmount(netDue) + " ₭", 34f, 0xff182230, true));
    LineAllocation totals = buildTotals();
    String vatLines = "ກ່ອນ VAT " + formatAmount(totals.preVatTotal) + " · VAT " + formatAmount(totals.vatTotal());
    summary.addView(ViewFactory.createTextView(this, vatLines, 13f, 0xff586474, false));
    if (depositCredit > 0) summary.addView(ViewFactory.createTextView(this, "ຍອດບິນ " + formatAmount(buildTotals().grandTotal) + " · ຫັກມັດຈຳ " + formatAmount(depositCredit) + " ₭", 14f, 0xff13764b, true));
    double lineDiscounts = sumRounded(totals.lineDiscounts);
    if (totals.billDiscount + lineDiscounts > 0) {
      String lineLabel = lineDiscounts > 0 ? "ໂປຣ −" + formatAmount(lineDiscounts) + " " : "";
      String billLabel = totals.billDiscount > 0 ? "ທ້າຍບິນ" + (getLoyaltyDiscountPct() > 0 ? " (ສະມາຊິກ " + formatAmount(getLoyaltyDiscountPct()) + "%)" : "") + " −" + formatAmount(totals.billDiscount) : "";
      summary.addView(ViewFactory.createTextView(this, "ສ່ວນຫຼຸດ " + lineLabel + billLabel, 13f, 0xff13764b, true));
    }
    if (totals.serviceCharge > 0) {
      summary.addView(ViewFactory.createTextView(this, "ຄ່າບໍລິການ " + formatAmount(totals.serviceCharge), 13f, 0xff586474, false));
    }
    // Rounding can be negative or positive, so any non-zero value is shown.
    if (totals.rounding != 0) {
      summary.addView(ViewFactory.createTextView(this, "ປັດເສດ " + formatAmount(totals.rounding), 13f, 0xff586474, false));
    }
    content.addView(summary);
    LinearLayout paymentButtons = ViewFactory.createVerticalLayout(this);
    paymentButtons.setVisibility(View.GONE);
    Button splitButton = ViewFactory.createPrimaryButton(this, "ຕົວເລືອກເພີ່ມ · ຕິດໜີ້ / ແບ່ງຕາມຄົນ");
    splitButton.setOnClickListener(new ClickDispatcher(8, paymentButtons, splitButton));
    // The credit and split options are offered only when no deposit was applied and something is
    // still due.
    if (depositCredit == 0 && netDue > 0) {
      JSONObject credit = context.optJSONObject("vanStop");
      // A van stop's credit terms take precedence over the customer's.
      if (credit == null) credit = context.optJSONObject("credit");
      if (credit != null && credit.optBoolean("creditAllowed")) {
        // A null or missing limit becomes -1, which the check below treats as having no limit.
        double creditLimit = credit.isNull("creditLimit") ? -1 : credit.optDouble("creditLimit");
        // No limit set, or the outstanding balance plus this sale stays within it
        boolean creditOpen = creditLimit < 0 || credit.optDouble("ar") + netDue <= creditLimit + 0.001;
        // Over the limit, the only offer is a button that asks a supervisor to approve the credit
        // sale.
        if (!creditOpen && credit.optBoolean("creditAllowed")) {
          String creditLabel = "ເກີນວົງເງິນ (" + formatAmount(creditLimit) + " ₭)";
          Button creditWarnButton = ViewFactory.createPrimaryButton(this, creditLabel + " — ຂໍຫົວໜ້າອະນຸມັດ");
          creditWarnButton.setTextColor(0xffb42336);
          creditWarnButton.setOnClickListener(new RemitClickListener(this, netDue, credit, 0));
          paymentButtons.addView(creditWarnButton, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 52f), 12));
        } else {
          String label = creditOpen ? "ຕິດໜີ້ " + formatAmount(netDue) + " ₭ (" + context.optString("customerName") + ")" : "ເກີນວົງເງິນຕິດໜີ້ (" + formatAmount(creditLimit) + " ₭)";
          Button creditButton = ViewFactory.createPrimaryButton(this, label);
          // Selling on credit needs both room under the limit and the pos.sell permission.
          creditButton.setEnabled(creditOpen && hasPermission("pos.sell"));
          if (!creditOpen) creditButton.setAlpha(0.5f);
          creditButton.setOnClickListener(new ClickHandler(this, netDue, credit, creditButton));
          paymentButtons.addView(creditButton, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 52f), 12));
        }
      }
    }
    if (depositCredit == 0 && netDue > 0) {
      Button unpaidButton = ViewFactory.createPrimaryButton(this, "ແບ່ງຊຳລະຕາມຄົນ");
      paymentButtons.addView(unpaidButton, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 48f), 12));
      unpaidButton.setOnClickListener(new NativeRegisterClickListener(this, 7));
    }
    String[] labels = { "ເງິນສົດ", "ບັດ", "ໂອນ", "ຫຼາຍວິທີ" };
    LinearLayout methodRow = ViewFactory.createVerticalLayout(this);
    content.addView(methodRow, ViewFactory.createMarginParams(this, -1, -2, 16));
    LinearLayout[] rows = { ViewFactory.createHorizontalRow(this), ViewFactory.createHorizontalRow(this) };
    for (int i = 0; i < 2; i += 1) methodRow.addView(rows[i], ViewFactory.createMarginParams(this, -1, -2, 6));
    LinearLayout[] multiBox = new LinearLayout[3];
    EditText[] multiInput = new EditText[3];
    EditText[] multiReference = new EditText[2];
    String[] multiLabels = { "ເງິນສົດທີ່ຮັບ", "ຈຳນວນຊຳລະດ້ວຍບັດ", "ຈຳນວນເງິນໂອນ" };
    for (int i = 0; i < 3; i += 1) {
      multiBox[i] = ViewFactory.createCard(this);
      multiBox[i].addView(ViewFactory.createTextView(this, multiLabels[i], 14f, 0xff182230, true));
      multiInput[i] = createInputField(8194, "0");
      // The cash box is prefilled with the exact amount due, and card and transfer start at 0.
      multiInput[i].setText(i == 0 ? formatAmount(netDue) : "0");
      multiInput[i].setGravity(Gravity.END);
      multiInput[i].setSelectAllOnFocus(true);
      multiInput[i].setTextSize(24);
      multiBox[i].addView(multiInput[i], ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 56f), 8));
      if (i > 0) {
        // Reference fields are offset by one, so index 0 is the card reference and index 1 is the
        // transfer reference.
        multiReference[i - 1] = createInputField(InputType.TYPE_CLASS_TEXT, i == 1 ? "ເລກອ້າງອີງການຮັບບັດ" : "ເລກອ້າງອີງການໂອນ");
        multiBox[i].addView(multiReference[i - 1], ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 48f), 8));
      }
      content.addView(multiBox[i], ViewFactory.createMarginParams(this, -1, -2, 12));
      // Only the cash entry is visible at first, which matches the cash selector highlighted
      // below.
      multiBox[i].setVisibility(i == 0 ? View.VISIBLE : View.GONE);
    }
    LinearLayout quickRow = ViewFactory.createHorizontalRow(this);
    quickRow.setPadding(0, ViewFactory.dp(this, 8f), 0, 0);
    // A value of 0 means the exact amount. For example, with 135000 due, the 50000 button fills
    // 150000 and the 200000 button fills 200000.
    long[] quickAmounts = { 0, 20000, 50000, 100000, 200000 };
    for (long amount : quickAmounts) {
      // Amount due rounded up to the next multiple of the note value
      double value = amount == 0 ? netDue : amount * Math.ceil(netDue / (double) amount);
      Button quickButton = ViewFactory.createPrimaryButton(this, amount == 0 ? "ພໍດີ" : formatAmount(value));
      quickButton.setOnClickListener(new AmountFillClickListener(multiInput, value));
      LinearLayout.LayoutParams quickParams = new LinearLayout.LayoutParams(-2, ViewFactory.dp(this, 48f));
      quickParams.rightMargin = ViewFactory.dp(this, 6f);
      quickRow.addView(quickButton, quickParams);
    }
    HorizontalScrollView quickScroller = new HorizontalScrollView(this);
    quickScroller.setHorizontalScrollBarEnabled(false);
    quickScroller.addView(quickRow);
    multiBox[0].addView(quickScroller);
    // The toggle and its hidden panel are added only when at least one credit or split option was
    // created. The toggle shows or hides the panel.
    if (paymentButtons.getChildCount() > 0) {
      content.addView(splitButton, ViewFactory.createMarginParams(this, -1, -2, 12));
      content.addView(paymentButtons);
    }
    CheckBox approvalCheck = new CheckBox(this);
    approvalCheck.setText("ກວດຢືນຢັນວ່າຮັບເງິນຜ່ານບັດ/ທະນາຄານແລ້ວ");
    approvalCheck.setTextSize(14);
    approvalCheck.setTextColor(0xff182230);
    approvalCheck.setVisibility(View.GONE);
    content.addView(approvalCheck, ViewFactory.createMarginParams(this, -1, -2, 12));
    TextView status = ViewFactory.createTextView(this, "", 18f, 0xff182230, true);
    status.setPadding(0, ViewFactory.dp(this, 12f), 0, ViewFactory.dp(this, 12f));
    status.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
    content.addView(status);
    ScrollView scroller = new ScrollView(this);
    scroller.addView(content);
    root.addView(scroller, new LinearLayout.LayoutParams(-1, 0, 1));
    LinearLayout footer = ViewFactory.createCard(this);
    Button confirmButton = ViewFactory.createSecondaryButton(this, "ຢືນຢັນການຊຳລະ");
    footer.addView(confirmButton, new LinearLayout.LayoutParams(-1, ViewFactory.dp(this, 52f)));
    root.addView(footer);
    // A one-element array lets the selectors and the payment check share one mutable flag.
    boolean[] paymentActive = { false };
    CalculationTask payment = new CalculationTask(paymentActive, netDue, multiInput, approvalCheck, multiReference, status, confirmButton);
    Button[] selectors = new Button[4];
    // The four methods are laid out two per row. Odd indexes get a left margin as a gutter, and
    // index 0, cash, starts selected.
    for (int i = 0; i < 4; i += 1) {
      Button selector = ViewFactory.createPrimaryButton(this, labels[i]);
      selectors[i] = selector;
      selector.setTextSize(15);
      selector.setTextColor(i == 0 ? 0xffc8102e : 0xff586474);
      selector.setBackground(ViewFactory.createRoundedBackground(i == 0 ? 0xfffff0f2 : Color.WHITE, ViewFactory.dp(this, 8f), ViewFactory.dp(this, 1f), 0xffe1e5eb));
      LinearLayout.LayoutParams selectorParams = new LinearLayout.LayoutParams(0, ViewFactory.dp(this, 52f), 1);
      if (i % 2 == 1) selectorParams.leftMargin = ViewFactory.dp(this, 8f);
      rows[i / 2].addView(selector, selectorParams);
      selector.setOnClickListener(new PlanSelectionClickListener(this, paymentActive, approvalCheck, multiBox, i, multiInput, netDue, selectors, payment));
    }
    // Every edit to an amount or reference, and every change to the approval box, reruns the
    // payment check.
    for (int i = 0; i < 3; i += 1) multiInput[i].addTextChangedListener(new TextChangeRunner(payment, 0));
    for (int i = 0; i < 2; i += 1) multiReference[i].addTextChangedListener(new TextChangeRunner(payment, 1));
    approvalCheck.setOnCheckedChangeListener(new ToggleActionListener(payment, 0));
    confirmButton.setOnClickListener(new PaymentSubmitListener(this, netDue, multiInput, approvalCheck, multiReference, depositCredit, confirmButton));
    // One run here sets the status text and confirm button for the prefilled cash before the
    // screen is shown.
    payment.run();
    showScreen(root);
  }

  /**
   * Lists staff other than the current user who are owners or hold the given permission, so no one
   * can approve their own request. If nobody qualifies, a message is shown and the callback is
   * never invoked.
   */
  public final void showPermissionApprovers(String permission, String title, String reason, Consumer<JSONObject> selectedApprover) {
    JSONArray staff = config2.optJSONArray("staff");
    ArrayList<JSONObject> approvers = new ArrayList<>();
    String currentStaffId = currentStaff == null ? "" : currentStaff.optString("id");
    for (int i = 0; staff != null && i < staff.length(); i += 1) {
      JSONObject candidate = staff.optJSONObject(i);
      if (currentStaffId.equals(candidate.optString("id"))) continue;
      JSONArray permissions = candidate.optJSONArray("permissions");
      // The owner role qualifies whatever its permission list says.
      boolean allowed = "owner".equals(candidate.optString("roleKey"));
      for (int j = 0; !allowed && permissions != null && j < permissions.length(); j += 1) allowed = permission.equals(permissions.optString(j));
      if (allowed) approvers.add(candidate);
    }
    if (approvers.isEmpty()) {
      showMessage("ບໍ່ມີຫົວໜ້າ (ຄົນອື່ນ) ທີ່ມີສິດອະນຸມັດ");
      return;
    }
    String[] names = new String[approvers.size()];
    for (int i = 0; i < names.length; i += 1) {
      StringBuilder label = new StringBuilder().append(approvers.get(i).optString("name")).append(" · ");
      names[i] = Errors.roleLabel(approvers.get(i), "roleName", label);
    }
    // Dialog positions match the approvers list, so the listener can map the tapped index back to
    // the staff record.
    new AlertDialog.Builder(this)
      .setTitle("ຫົວໜ້າທີ່ອະນຸມັດ")
      .setItems(names, new PinDialogListener(this, approvers, title, reason, selectedApprover))
      .show();
  }

}
