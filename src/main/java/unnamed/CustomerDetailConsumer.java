/*
 * Turns a server JSON payload into views on a CustomersActivity, and the tag fixed at construction
 * picks the layout. The detail branch draws only while the activity has an open customer, and it
 * rebuilds detailContainer from scratch. It adds a balance card with three stat cards, then an
 * optional call/pay button row, then sections for open bills, ledger entries and recent sales
 * through activity.addSection and addRow, and finally a link. The list branch draws only while no
 * customer is open and rebuilds listContainer: optional total cards, then one tappable row per
 * customer, or an empty-state message chosen from selectedId and searchText. Taps go to
 * CustomerClickListener or ActionClickListener with the activity and the ids or objects they need.
 */
package unnamed;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbeto.pos.CustomersActivity;
import com.dalbeto.pos.ReportsActivity;

import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

/** Renders the customer detail (tag 0) or the customer list (any other tag) from a server payload. */
public final class CustomerDetailConsumer implements Consumer {
    /**
     * Fixed per instance, so a given consumer always renders the same kind of payload.
     */
    public final int tag;
    /**
     * Supplies the containers that get cleared and refilled, and the openCustomer, selectedId and
     * searchText state that gates and words the output.
     */
    public final CustomersActivity activity;

    public CustomerDetailConsumer(CustomersActivity activity, int tag) {
        this.tag = tag;
        this.activity = activity;
    }

    /**
     * The argument must be a JSONObject, or the cast throws ClassCastException. The method adds
     * and removes views, so Android requires it to run on the UI thread.
     */
    @Override
    public final void accept(Object object) {
        switch (this.tag) {
            case 0: {
                JSONObject payload = (JSONObject) object;
                CustomersActivity activity = this.activity;
                // If openCustomer is null when the payload arrives, the payload is ignored and
                // detailContainer keeps its current views.
                if (activity.openCustomer != null) {
                    // Cleared first so that a repeated payload replaces the previous detail
                    // instead of stacking on top of it.
                    activity.detailContainer.removeAllViews();
                    // Precondition: the payload carries a customer object, because every later
                    // read on customer assumes it is there.
                    final JSONObject customer = payload.optJSONObject("customer");
                    String string2 = customer.optString("name");
                    String string3;
                    // optString yields an empty string for a missing code, and that selects the
                    // fixed fallback subtitle instead of the code-based one.
                    if (!customer.optString("code").isEmpty()) {
                        string3 = Errors.appendField(customer, "code", new StringBuilder("ລະຫັດ "));
                    } else {
                        string3 = "ລູກຄ້າ";
                    }
                    activity.setHeader(string2, string3);

                    // optDouble gives NaN when balance is missing or not numeric. NaN > 0.0 is
                    // false, so such a customer is drawn as having no debt and gets no pay button.
                    double balance = customer.optDouble("balance");
                    LinearLayout linearLayout = ViewFactory.createVerticalLayout(activity);
                    linearLayout.setPadding(ViewFactory.dp(activity, 18.0f), ViewFactory.dp(activity, 16.0f), ViewFactory.dp(activity, 18.0f), ViewFactory.dp(activity, 16.0f));
                    // Colour index 0 marks a positive balance, and index 1 marks a zero, negative
                    // or missing one. The same test picks the status label on the next line.
                    linearLayout.setBackground(ViewFactory.createRoundedBackground(balance > 0.0 ? ViewFactory.colorForIndex(0) : ViewFactory.colorForIndex(1), ViewFactory.dp(activity, 24.0f), 0, 0));
                    linearLayout.addView(ViewFactory.createTextView(activity, balance > 0.0 ? "ໜີ້ຄ້າງຊຳລະ" : "ບໍ່ມີໜີ້ຄ້າງ", 12.0f, -10984332, true));
                    linearLayout.addView(ViewFactory.createTextView(activity, ViewFactory.formatInteger(balance) + " ₭", 30.0f, -15195600, true), ViewFactory.createMarginParams(activity, -2, -2, 2));
                    // If creditAllowed is false or absent, only one fixed text shows. Otherwise
                    // parts are joined with " · ": a no-limit text when creditLimit is null or
                    // missing (isNull covers both), else the formatted limit; then the day count,
                    // only when creditDays is above 0. For example, creditLimit 500000 with
                    // creditDays 30 yields three parts, while creditDays 0 or a missing value adds
                    // nothing.
                    linearLayout.addView(ViewFactory.createTextView(activity,
                            customer.optBoolean("creditAllowed")
                                    ? new StringBuilder("ຕິດໜີ້ໄດ້")
                                            .append(customer.isNull("creditLimit") ? " · ບໍ່ຈຳກັດວົງເງິນ" : " · ວົງເງິນ " + ViewFactory.formatInteger(customer.optDouble("creditLimit")))
                                            .append(customer.optInt("creditDays") > 0 ? " · " + customer.optInt("creditDays") + " ມື້" : "")
                                            .toString()
                                    : "ບໍ່ອະນຸຍາດຕິດໜີ້",
                            12.0f, -10984332, false), ViewFactory.createMarginParams(activity, -2, -2, 2));
                    ViewGroup linearLayout2 = ViewFactory.createHorizontalRow(activity);
                    // Label/value pairs for spent, visits and points, each number passed through
                    // formatInteger. A missing field reaches formatInteger as NaN.
                    String[][] stats = {
                            {"ຊື້ລວມ", ViewFactory.formatInteger(customer.optDouble("spent"))},
                            {"ມາ (ຄັ້ງ)", ViewFactory.formatInteger(customer.optDouble("visits"))},
                            {"ຄະແນນ", ViewFactory.formatInteger(customer.optDouble("points"))}};
                    // The bound 3 matches the three entries of stats. Every card gets
                    // createWeightParams(1.0f). Only cards after the first get an 8dp left margin,
                    // so gaps appear between cards but not at the row's edges.
                    for (int k = 0; k < 3; k++) {
                        String[] strArr = stats[k];
                        LinearLayout statCard = ViewFactory.createVerticalLayout(activity);
                        statCard.setPadding(ViewFactory.dp(activity, 10.0f), ViewFactory.dp(activity, 8.0f), ViewFactory.dp(activity, 6.0f), ViewFactory.dp(activity, 8.0f));
                        statCard.setBackground(ViewFactory.createRoundedBackground(-1275068417, ViewFactory.dp(activity, 14.0f), 0, 0));
                        statCard.addView(ViewFactory.createTextView(activity, strArr[0], 11.0f, -10984332, false));
                        statCard.addView(ViewFactory.createTextView(activity, strArr[1], 15.0f, -15195600, true), ViewFactory.createMarginParams(activity, -2, -2, 1));
                        LinearLayout.LayoutParams layoutParams2 = ViewFactory.createWeightParams(1.0f);
                        if (k > 0) {
                            layoutParams2.leftMargin = ViewFactory.dp(activity, 8.0f);
                        }
                        linearLayout2.addView(statCard, layoutParams2);
                    }
                    linearLayout.addView(linearLayout2, ViewFactory.createMarginParams(activity, -1, -2, 14));
                    activity.detailContainer.addView(linearLayout, new LinearLayout.LayoutParams(-1, -2));
                    // The action row gets a call button when phone is non-empty, and a pay button
                    // when there is debt and canPay is set. It is attached only if at least one
                    // button ended up in it.
                    LinearLayout linearLayout3 = ViewFactory.createHorizontalRow(activity);
                    String optString = customer.optString("phone");
                    if (!optString.isEmpty()) {
                        View callButton = ViewFactory.createPrimaryButton(activity, "ໂທ ".concat(optString));
                        // Tag 0 and the phone string are handed to CustomerClickListener, which
                        // acts on the tap according to that tag.
                        callButton.setOnClickListener(new CustomerClickListener(activity, optString, 0));
                        linearLayout3.addView(callButton, ViewFactory.createWeightParams(1.0f));
                    }
                    // Both conditions are needed: a positive balance without canPay in the payload
                    // shows no button, and canPay is ignored when balance is 0, negative or NaN.
                    if (balance > 0.0 && payload.optBoolean("canPay")) {
                        View payButton = ViewFactory.createPrimaryButton(activity, "ຮັບຊຳລະໜີ້");
                        // The listener receives the whole payload as well as the customer object,
                        // so the click works from the same data this view was built from.
                        payButton.setOnClickListener(new ActionClickListener((Object) activity, (Object) customer, (Object) payload, 0));
                        LinearLayout.LayoutParams payParams = ViewFactory.createWeightParams(1.0f);
                        // The 8dp gap is added only when a call button already sits to the left;
                        // without a phone, the pay button starts flush.
                        if (linearLayout3.getChildCount() > 0) {
                            payParams.leftMargin = ViewFactory.dp(activity, 8.0f);
                        }
                        linearLayout3.addView(payButton, payParams);
                    }
                    if (linearLayout3.getChildCount() > 0) {
                        activity.detailContainer.addView(linearLayout3, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 52.0f), 12));
                    }
                    // The open-bills section is skipped when the array is absent or empty. Its
                    // subtitle is the count, so three bills give "3 " followed by the unit text.
                    JSONArray optJSONArray = payload.optJSONArray("open");
                    if (optJSONArray != null && optJSONArray.length() > 0) {
                        LinearLayout linearLayout4 = activity.addSection("ໜີ້ຄ້າງຕາມບິນ", optJSONArray.length() + " ບິນ");
                        for (int i2 = 0; i2 < optJSONArray.length(); i2++) {
                            JSONObject optJSONObject2 = optJSONArray.optJSONObject(i2);
                            // optInt gives 0 for a missing field, so such a bill gets no overdue
                            // badge and the normal text colour.
                            int optInt = optJSONObject2.optInt("overdueDays");
                            String due = optJSONObject2.optString("due");
                            // A bill with an empty sale number gets a fixed title. The subtitle
                            // always has the formatted date and adds the due date only when due is
                            // non-empty. Errors.join builds the badge from the prefix, the day
                            // count and the suffix. The last argument is true for every row after
                            // the first.
                            activity.addRow(linearLayout4,
                                    optJSONObject2.optString("sale").isEmpty() ? "ໜີ້ຍົກມາ" : optJSONObject2.optString("sale"),
                                    new StringBuilder("ວັນທີ ")
                                            .append(ReportsActivity.formatDate(optJSONObject2.optString("date")))
                                            .append(due.isEmpty() ? "" : " · ກຳນົດ ".concat(ReportsActivity.formatDate(due)))
                                            .toString(),
                                    ViewFactory.formatInteger(optJSONObject2.optDouble("open")),
                                    optInt > 0 ? Errors.join("ເກີນ ", optInt, " ມື້") : null,
                                    optInt > 0 ? -4971722 : -15195600, i2 > 0);
                        }
                    }
                    // Ledger entries are drawn in array order, and their section has no subtitle.
                    JSONArray optJSONArray2 = payload.optJSONArray("ledger");
                    if (optJSONArray2 != null && optJSONArray2.length() > 0) {
                        LinearLayout linearLayout5 = activity.addSection("ປະຫວັດລາຍການໜີ້", null);
                        for (int i3 = 0; i3 < optJSONArray2.length(); i3++) {
                            JSONObject optJSONObject3 = optJSONArray2.optJSONObject(i3);
                            double optDouble = optJSONObject3.optDouble("amount");
                            String optString2 = optJSONObject3.optString("kind");
                            String str8;
                            // Labels by kind: charge appends the sale field, payment appends a
                            // method suffix, and refund and void each get a fixed label. Any other
                            // kind, including a missing one, falls through to the last fixed
                            // label.
                            if ("charge".equals(optString2)) {
                                str8 = Errors.appendField(optJSONObject3, "sale", new StringBuilder("ຕິດໜີ້ "));
                            } else if ("payment".equals(optString2)) {
                                String optString3 = optJSONObject3.optString("method");
                                String str;
                                // optString returns an empty string rather than null, so a missing
                                // method reaches the default case and adds no suffix.
                                switch (optString3) {
                                    case "cheque":
                                        str = " · ເຊັກ";
                                        break;
                                    case "qr":
                                        str = " · QR";
                                        break;
                                    case "card":
                                        str = " · ບັດ";
                                        break;
                                    case "cash":
                                        str = " · ເງິນສົດ";
                                        break;
                                    case "transfer":
                                        str = " · ໂອນ";
                                        break;
                                    default:
                                        str = "";
                                        break;
                                }
                                str8 = "ຮັບຊຳລະ".concat(str);
                            } else {
                                str8 = "refund".equals(optString2) ? "ຄືນເງິນ"
                                        : "void".equals(optString2) ? "ຍົກເລີກບິນ"
                                        : "ປັບຍອດ";
                            }
                            // The amount column shows a sign and the absolute value: 150000 shows
                            // as "+" plus formatInteger(150000), and -150000 as "−" plus
                            // formatInteger(150000). Zero and NaN both take the "−" branch.
                            // Positive amounts also take the first colour, all others the second.
                            // The badge slot shows the balance field of the entry.
                            activity.addRow(linearLayout5, str8,
                                    ReportsActivity.formatDate(optJSONObject3.optString("date"))
                                            .concat(optJSONObject3.optString("user").isEmpty() ? ""
                                                    : Errors.appendField(optJSONObject3, "user", new StringBuilder(" · "))),
                                    (optDouble > 0.0 ? "+" : "−") + ViewFactory.formatInteger(Math.abs(optDouble)),
                                    "ຄົງເຫຼືອ " + ViewFactory.formatInteger(optJSONObject3.optDouble("balance")),
                                    optDouble > 0.0 ? -4971722 : -15501749, i3 > 0);
                        }
                    }
                    JSONArray optJSONArray3 = payload.optJSONArray("sales");
                    if (optJSONArray3 != null && optJSONArray3.length() > 0) {
                        LinearLayout linearLayout6 = activity.addSection("ບິນຫຼ້າສຸດ", null);
                        for (int i4 = 0; i4 < optJSONArray3.length(); i4++) {
                            JSONObject optJSONObject4 = optJSONArray3.optJSONObject(i4);
                            // Status picks the badge: voided and the two refund statuses get
                            // labels, while completed and any unrecognised status get none.
                            String optString4 = optJSONObject4.optString("status");
                            String optString5 = optJSONObject4.optString("number");
                            String optString6 = optJSONObject4.optString("at");
                            String total = ViewFactory.formatInteger(optJSONObject4.optDouble("total"));
                            String badge;
                            if ("completed".equals(optString4)) {
                                badge = null;
                            } else if ("voided".equals(optString4)) {
                                badge = "ຍົກເລີກ";
                            } else if ("refunded".equals(optString4) || "partially_refunded".equals(optString4)) {
                                badge = "ຄືນເງິນ";
                            } else {
                                badge = null;
                            }
                            // The at field is shown exactly as received, unlike the open-bill and
                            // ledger dates, which go through ReportsActivity.formatDate.
                            activity.addRow(linearLayout6, optString5, optString6, total, badge, -15195600, i4 > 0);
                        }
                    }
                    // The link sits at the end of the detail view, and its listener receives tag 1
                    // with the customer id.
                    TextView openLink = ViewFactory.createTextView(activity, "ເປີດໃນຫຼັງບ້ານ (ແກ້ໄຂ · ຄະແນນ · ເງື່ອນໄຂຕິດໜີ້) ›", 13.0f, -3665874, true);
                    openLink.setPadding(ViewFactory.dp(activity, 4.0f), ViewFactory.dp(activity, 16.0f), ViewFactory.dp(activity, 4.0f), ViewFactory.dp(activity, 8.0f));
                    String optString7 = customer.optString("id");
                    openLink.setOnClickListener(new CustomerClickListener(activity, optString7, 1));
                    activity.detailContainer.addView(openLink);
                }
                return;
            }
            default: {
                JSONObject payload = (JSONObject) object;
                CustomersActivity activity = this.activity;
                // The list is drawn only while no customer is open, so a list payload that arrives
                // while a customer is open leaves listContainer untouched.
                if (activity.openCustomer != null) {
                    return;
                }
                ViewGroup viewGroup = activity.listContainer;
                // When listContainer is null, the payload is ignored.
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                    // Totals are optional; without them, the list starts directly with the rows
                    // card.
                    JSONObject optJSONObject5 = payload.optJSONObject("totals");
                    if (optJSONObject5 != null) {
                        ViewGroup linearLayout7 = ViewFactory.createHorizontalRow(activity);
                        String[][] totals = {
                                {"ລູກຄ້າ", ViewFactory.formatInteger(optJSONObject5.optDouble("customers"))},
                                {"ລູກໜີ້", ViewFactory.formatInteger(optJSONObject5.optDouble("debtors"))},
                                {"ຍອດໜີ້ (₭)", ViewFactory.formatInteger(optJSONObject5.optDouble("ar"))}};
                        for (int k = 0; k < 3; k++) {
                            String[] strArr2 = totals[k];
                            LinearLayout totalCard = ViewFactory.createVerticalLayout(activity);
                            totalCard.setPadding(ViewFactory.dp(activity, 12.0f), ViewFactory.dp(activity, 10.0f), ViewFactory.dp(activity, 8.0f), ViewFactory.dp(activity, 10.0f));
                            // Unlike the detail stat cards, each card here takes colorForIndex(k),
                            // so the three differ in colour, and each puts its value above its
                            // label.
                            totalCard.setBackground(ViewFactory.createRoundedBackground(ViewFactory.colorForIndex(k), ViewFactory.dp(activity, 18.0f), 0, 0));
                            totalCard.addView(ViewFactory.createTextView(activity, strArr2[1], 18.0f, -15195600, true));
                            totalCard.addView(ViewFactory.createTextView(activity, strArr2[0], 11.0f, -10984332, false), ViewFactory.createMarginParams(activity, -2, -2, 1));
                            LinearLayout.LayoutParams layoutParams3 = ViewFactory.createWeightParams(1.0f);
                            if (k > 0) {
                                layoutParams3.leftMargin = ViewFactory.dp(activity, 8.0f);
                            }
                            linearLayout7.addView(totalCard, layoutParams3);
                        }
                        activity.listContainer.addView(linearLayout7, ViewFactory.createMarginParams(activity, -1, -2, 12));
                    }
                    JSONArray optJSONArray4 = payload.optJSONArray("rows");
                    LinearLayout rowsLayout = ViewFactory.createCard(activity);
                    rowsLayout.setPadding(ViewFactory.dp(activity, 14.0f), ViewFactory.dp(activity, 4.0f), ViewFactory.dp(activity, 14.0f), ViewFactory.dp(activity, 4.0f));
                    // The empty-state text depends on context: when selectedId is "debt" one
                    // message shows, else an empty search gives another, and a non-empty search
                    // echoes the query in quotes. For example, searching abc shows the not-found
                    // text followed by "abc" in quotes.
                    if (optJSONArray4 == null || optJSONArray4.length() == 0) {
                        TextView emptyView = ViewFactory.createTextView(activity,
                                "debt".equals(activity.selectedId) ? "ບໍ່ມີລູກໜີ້ 🎉"
                                        : activity.searchText.isEmpty() ? "ຍັງບໍ່ມີລູກຄ້າ"
                                        : Errors.appendAll(new StringBuilder("ບໍ່ພົບ \""), activity.searchText, "\""),
                                14.0f, -10984332, false);
                        emptyView.setPadding(0, ViewFactory.dp(activity, 18.0f), 0, ViewFactory.dp(activity, 18.0f));
                        emptyView.setGravity(Gravity.CENTER);
                        rowsLayout.addView(emptyView, new LinearLayout.LayoutParams(-1, -2));
                    }
                    // Repeating the null check in the loop condition lets a missing rows array
                    // skip the loop once the empty-state message is in place.
                    for (int i5 = 0; optJSONArray4 != null && i5 < optJSONArray4.length(); i5++) {
                        JSONObject optJSONObject6 = optJSONArray4.optJSONObject(i5);
                        String optString8 = optJSONObject6.optString("id");
                        LinearLayout linearLayout8 = ViewFactory.createHorizontalRow(activity);
                        linearLayout8.setGravity(Gravity.CENTER_VERTICAL);
                        linearLayout8.setPadding(0, ViewFactory.dp(activity, 12.0f), 0, ViewFactory.dp(activity, 12.0f));
                        String optString9 = optJSONObject6.optString("name");
                        // Avatar initial: first letter of the name after a leading honorific.
                        TextView initialView = ViewFactory.createTextView(activity, optString9.isEmpty() ? "?" : optString9.replaceFirst("^(ທ້າວ|ນາງ|ທ່ານ)\\s+", "").substring(0, 1), 16.0f, -15195600, true);
                        initialView.setGravity(Gravity.CENTER);
                        // The colour follows the row position, not the customer, so a customer's
                        // avatar colour can change when the list order changes.
                        initialView.setBackground(ViewFactory.createRoundedBackground(ViewFactory.colorForIndex(i5), ViewFactory.dp(activity, 14.0f), 0, 0));
                        linearLayout8.addView(initialView, new LinearLayout.LayoutParams(ViewFactory.dp(activity, 42.0f), ViewFactory.dp(activity, 42.0f)));
                        LinearLayout linearLayout9 = ViewFactory.createVerticalLayout(activity);
                        linearLayout9.setPadding(ViewFactory.dp(activity, 12.0f), 0, ViewFactory.dp(activity, 8.0f), 0);
                        TextView nameView = ViewFactory.createTextView(activity, optString9, 15.0f, -15195600, true);
                        nameView.setSingleLine(true);
                        nameView.setEllipsize(TextUtils.TruncateAt.END);
                        linearLayout9.addView(nameView);
                        // The second line shows phone, or code when phone is empty, then the last
                        // part when last is non-empty. trim drops the leading space when phone and
                        // code are both empty, so only last present gives "· " followed by the
                        // prefix text and the value.
                        linearLayout9.addView(ViewFactory.createTextView(activity, new StringBuilder()
                                .append(optJSONObject6.optString("phone").isEmpty() ? optJSONObject6.optString("code") : optJSONObject6.optString("phone"))
                                .append(optJSONObject6.optString("last").isEmpty() ? ""
                                        : Errors.appendField(optJSONObject6, "last", new StringBuilder(" · ມາລ່າສຸດ ")))
                                .toString().trim(), 12.0f, -10984332, false), ViewFactory.createMarginParams(activity, -2, -2, 1));
                        linearLayout8.addView(linearLayout9, ViewFactory.createWeightParams(1.0f));
                        // A missing balance or overdue reads as NaN and fails the > 0.0 tests
                        // below, so such a row shows points instead.
                        double optDouble2 = optJSONObject6.optDouble("balance");
                        double optDouble3 = optJSONObject6.optDouble("overdue");
                        LinearLayout linearLayout10 = ViewFactory.createVerticalLayout(activity);
                        linearLayout10.setGravity(Gravity.END);
                        // With debt, the column shows the balance and, below it, either the
                        // overdue amount when overdue is above 0 or a fixed label. Without debt,
                        // it shows the points.
                        if (optDouble2 > 0.0) {
                            linearLayout10.addView(ViewFactory.createTextView(activity, ViewFactory.formatInteger(optDouble2) + " ₭", 14.0f, -4971722, true));
                            if (optDouble3 > 0.0) {
                                linearLayout10.addView(ViewFactory.createTextView(activity, "ເກີນກຳນົດ " + ViewFactory.formatInteger(optDouble3), 11.0f, -4971722, false));
                            } else {
                                linearLayout10.addView(ViewFactory.createTextView(activity, "ໜີ້ຄ້າງ", 11.0f, -10984332, false));
                            }
                        } else {
                            linearLayout10.addView(ViewFactory.createTextView(activity, ViewFactory.formatInteger(optJSONObject6.optDouble("points")), 14.0f, -15195600, true));
                            linearLayout10.addView(ViewFactory.createTextView(activity, "ຄະແນນ", 11.0f, -10984332, false));
                        }
                        linearLayout8.addView(linearLayout10);
                        // The whole row is the tap target, and its listener receives tag 2 with
                        // the customer id.
                        linearLayout8.setOnClickListener(new CustomerClickListener(activity, optString8, 2));
                        // A divider goes before every row except the first, so lines appear only
                        // between rows. It is MATCH_PARENT wide and 1px high. The 54dp left margin
                        // equals the 42dp avatar plus the 12dp left padding of the text column, so
                        // the line starts under the name.
                        if (i5 > 0) {
                            View view = new View(activity);
                            view.setBackgroundColor(-1972757);
                            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, 1);
                            layoutParams4.leftMargin = ViewFactory.dp(activity, 54.0f);
                            rowsLayout.addView(view, layoutParams4);
                        }
                        rowsLayout.addView(linearLayout8);
                    }
                    // Added after the totals row, so the rows card sits below it.
                    activity.listContainer.addView(rowsLayout, ViewFactory.createMarginParams(activity, -1, -2, 12));
                    return;
                }
                return;
            }
        }
    }
}
