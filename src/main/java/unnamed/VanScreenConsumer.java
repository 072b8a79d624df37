/*
 * Renders server JSON for the van-sales screen into the layouts of a VanActivity, choosing one of
 * three behaviours by the kind fixed at construction. Kind 0 draws the all-vans list and kind 1
 * draws one van's detail page; each first checks the activity's mode and drops the response if the
 * screen has since switched, then clears contentLayout and rebuilds it. Any other kind forwards
 * the object to onVanLoaded. The class reads and writes activity state (mode, contentLayout,
 * vanData, vanId) and hands data to click listeners that run later.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbeto.pos.VanActivity;

import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Raw Consumer, so accept casts its argument to JSONObject in every branch; a non-JSONObject
 * argument fails with ClassCastException.
 */
public final class VanScreenConsumer implements Consumer {
    /**
     * Target activity whose views are rebuilt and whose helpers (addHeader, addStatGrid,
     * addSection, addRow, addActionLink) build the sections.
     */
    public final VanActivity activity;
    /**
     * Selects the branch in accept: 0 for the list, 1 for the detail page, any other value for
     * onVanLoaded.
     */
    public final int kind;

    public VanScreenConsumer(VanActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // Assigned only in the detail branch, from the van's "expected" value, and passed on to
        // the remit button's listener.
        double optDouble;
        final int i = this.kind;
        double d = 0.0d;
        final VanActivity vanActivity = this.activity;
        switch (i) {
            case 0:
                final JSONObject jSONObject = (JSONObject) obj;
                // Checked at delivery time so a list response that arrives after the user has
                // opened a detail page does not overwrite that page.
                if ("list".equals(vanActivity.mode)) {
                    vanActivity.contentLayout.removeAllViews();
                    vanActivity.addHeader("ຂາຍໜ້າລົດ", "ລົດຂາຍ · ມື້ນີ້");
                    final JSONArray optJSONArray = jSONObject.optJSONArray("vans");
                    double d2 = 0.0d;
                    double d3 = 0.0d;
                    // The null test sits in the loop condition, so a missing "vans" array leaves
                    // all three totals at zero instead of throwing.
                    for (int i2 = 0; optJSONArray != null && i2 < optJSONArray.length(); i2++) {
                        final JSONObject optJSONObject = optJSONArray.optJSONObject(i2);
                        d += optJSONObject.optDouble("total");
                        d2 += optJSONObject.optDouble("cash");
                        d3 += optJSONObject.optDouble("credit");
                    }
                    final LinearLayout verticalLayout = ViewFactory.createVerticalLayout(vanActivity);
                    verticalLayout.setPadding(ViewFactory.dp(vanActivity, 18.0f), ViewFactory.dp(vanActivity, 16.0f), ViewFactory.dp(vanActivity, 18.0f), ViewFactory.dp(vanActivity, 16.0f));
                    // colorForIndex(0) gives the summary card a fixed palette entry; the detail
                    // card below uses index 1.
                    verticalLayout.setBackground(ViewFactory.createRoundedBackground(ViewFactory.colorForIndex(0), ViewFactory.dp(vanActivity, 24.0f), 0, 0));
                    verticalLayout.addView(ViewFactory.createTextView(vanActivity, "ຂາຍລວມທຸກລົດ · ມື້ນີ້", 12.0f, -10984332, true));
                    verticalLayout.addView(ViewFactory.createTextView(vanActivity, ViewFactory.formatInteger(d) + " ₭", 30.0f, -15195600, true), ViewFactory.createMarginParams(vanActivity, -2, -2, 2));
                    // The van count is the array length, or 0 when "vans" is absent, matching the
                    // zero totals from the loop above.
                    vanActivity.addStatGrid(verticalLayout, new String[][] { { "ລົດ", String.valueOf(optJSONArray == null ? 0 : optJSONArray.length()) }, { "ເງິນສົດ", ViewFactory.formatInteger(d2) }, { "ຕິດໜີ້", ViewFactory.formatInteger(d3) } }, -1275068417);
                    vanActivity.contentLayout.addView(verticalLayout, new LinearLayout.LayoutParams(-1, -2));
                    // With no vans, only the summary card, a centred placeholder and a setup link
                    // are shown, and the method returns before the card loop.
                    if (optJSONArray == null || optJSONArray.length() == 0) {
                        final TextView textView = ViewFactory.createTextView(vanActivity, "ຍັງບໍ່ມີລົດ — ສ້າງສາຂາໃຫ້ລົດ ແລ້ວຕັ້ງເປັນລົດຂາຍໃນເວັບ (ຂາຍໜ້າລົດ)", 14.0f, -10984332, false);
                        textView.setPadding(ViewFactory.dp(vanActivity, 16.0f), ViewFactory.dp(vanActivity, 18.0f), ViewFactory.dp(vanActivity, 16.0f), ViewFactory.dp(vanActivity, 18.0f));
                        textView.setGravity(Gravity.CENTER);
                        textView.setBackground(ViewFactory.createRoundedBackground(-1, ViewFactory.dp(vanActivity, 20.0f), 0, 0));
                        vanActivity.contentLayout.addView(textView, ViewFactory.createMarginParams(vanActivity, -1, -2, 12));
                        vanActivity.addActionLink("ຕັ້ງລົດໃນຫຼັງບ້ານ ›", "/app/vansale");
                        return;
                    }
                    // One card per van; optJSONArray is known non-null here because of the early
                    // return above.
                    for (int index = 0; index < optJSONArray.length(); index++) {
                        final JSONObject optJSONObject2 = optJSONArray.optJSONObject(index);
                        final String optString = optJSONObject2.optString("id");
                        final LinearLayout card = ViewFactory.createCard(vanActivity);
                        card.setPadding(ViewFactory.dp(vanActivity, 16.0f), ViewFactory.dp(vanActivity, 14.0f), ViewFactory.dp(vanActivity, 16.0f), ViewFactory.dp(vanActivity, 14.0f));
                        final LinearLayout horizontalRow = ViewFactory.createHorizontalRow(vanActivity);
                        horizontalRow.setGravity(Gravity.CENTER_VERTICAL);
                        final FrameLayout frameLayout = new FrameLayout(vanActivity);
                        // The icon tile colour cycles through colorForIndex by position, so
                        // neighbouring vans get different tiles.
                        frameLayout.setBackground(ViewFactory.createRoundedBackground(ViewFactory.colorForIndex(index), ViewFactory.dp(vanActivity, 14.0f), 0, 0));
                        final int dp = ViewFactory.dp(vanActivity, 9.0f);
                        frameLayout.setPadding(dp, dp, dp, dp);
                        frameLayout.addView(new IconView(-15195600, vanActivity, "truck"), new FrameLayout.LayoutParams(-1, -1));
                        horizontalRow.addView(frameLayout, new LinearLayout.LayoutParams(ViewFactory.dp(vanActivity, 42.0f), ViewFactory.dp(vanActivity, 42.0f)));
                        final LinearLayout verticalLayout2 = ViewFactory.createVerticalLayout(vanActivity);
                        verticalLayout2.setPadding(ViewFactory.dp(vanActivity, 12.0f), 0, ViewFactory.dp(vanActivity, 8.0f), 0);
                        verticalLayout2.addView(ViewFactory.createTextView(vanActivity, optJSONObject2.optString("name"), 16.0f, -15195600, true));
                        // A JSON-null seller is replaced by an empty string before joining, so the
                        // subtitle holds only the plate in that case.
                        String string = VanActivity.joinNonEmpty(optJSONObject2.optString("plate"), optJSONObject2.isNull("seller") ? "" : optJSONObject2.optString("seller"));
                        // When both plate and seller are empty the subtitle shows a dash instead
                        // of an empty line.
                        if (string.isEmpty()) {
                            string = "—";
                        }
                        verticalLayout2.addView(ViewFactory.createTextView(vanActivity, string, 12.0f, -10984332, false), ViewFactory.createMarginParams(vanActivity, -2, -2, 1));
                        horizontalRow.addView(verticalLayout2, ViewFactory.createWeightParams(1.0f));
                        final LinearLayout verticalLayout3 = ViewFactory.createVerticalLayout(vanActivity);
                        verticalLayout3.setGravity(Gravity.END);
                        verticalLayout3.addView(ViewFactory.createTextView(vanActivity, ViewFactory.formatInteger(optJSONObject2.optDouble("total")) + " ₭", 16.0f, -15195600, true));
                        verticalLayout3.addView(ViewFactory.createTextView(vanActivity, optJSONObject2.optInt("bills") + " ບິນ", 11.0f, -10984332, false));
                        horizontalRow.addView(verticalLayout3);
                        card.addView(horizontalRow);
                        vanActivity.addStatGrid(card, new String[][] { { "ເງິນສົດ", ViewFactory.formatInteger(optJSONObject2.optDouble("cash")) }, { "ຕິດໜີ້", ViewFactory.formatInteger(optJSONObject2.optDouble("credit")) }, { "ເທິງລົດ", optJSONObject2.optInt("items") + " ລາຍການ" } }, -591879);
                        // Tapping a card hands the van's "id" string to PhoneCallClickListener
                        // with selector 0.
                        card.setOnClickListener(new PhoneCallClickListener(vanActivity, optString, 0));
                        vanActivity.contentLayout.addView(card, ViewFactory.createMarginParams(vanActivity, -1, -2, 12));
                    }
                    return;
                }
                return;
            case 1:
                final JSONObject jSONObject2 = (JSONObject) obj;
                // Same stale-response guard as the list branch, for the detail mode.
                if ("detail".equals(vanActivity.mode)) {
                    // Stored on the activity before any view is built, so the detail data stays
                    // available after this method returns.
                    vanActivity.vanData = jSONObject2;
                    vanActivity.contentLayout.removeAllViews();
                    // The "van" object is dereferenced without a null test, so the detail payload
                    // must contain it.
                    final JSONObject optJSONObject3 = jSONObject2.optJSONObject("van");
                    // Subtitle joins the plate with the seller prefixed by a label; a JSON-null
                    // seller contributes an empty string.
                    vanActivity.addHeader(optJSONObject3.optString("name"), VanActivity.joinNonEmpty(optJSONObject3.optString("plate"), optJSONObject3.isNull("seller") ? "" : Errors.appendOptString(optJSONObject3, "seller", new StringBuilder("ພະນັກງານ "))));
                    final LinearLayout verticalLayout4 = ViewFactory.createVerticalLayout(vanActivity);
                    verticalLayout4.setPadding(ViewFactory.dp(vanActivity, 18.0f), ViewFactory.dp(vanActivity, 16.0f), ViewFactory.dp(vanActivity, 18.0f), ViewFactory.dp(vanActivity, 16.0f));
                    verticalLayout4.setBackground(ViewFactory.createRoundedBackground(ViewFactory.colorForIndex(1), ViewFactory.dp(vanActivity, 24.0f), 0, 0));
                    verticalLayout4.addView(ViewFactory.createTextView(vanActivity, "ຂາຍມື້ນີ້ · " + optJSONObject3.optInt("bills") + " ບິນ", 12.0f, -10984332, true));
                    verticalLayout4.addView(ViewFactory.createTextView(vanActivity, ViewFactory.formatInteger(optJSONObject3.optDouble("total")) + " ₭", 30.0f, -15195600, true), ViewFactory.createMarginParams(vanActivity, -2, -2, 2));
                    final VanActivity vanActivity2 = vanActivity;
                    final String[][] array = new String[3][];
                    final String[] array2 = new String[2];
                    array2[0] = "ເງິນສົດຕ້ອງສົ່ງ";
                    // Kept in the outer optDouble variable because the remit button listener later
                    // receives the same expected amount shown in the first stat cell.
                    optDouble = optJSONObject3.optDouble("expected");
                    array2[1] = ViewFactory.formatInteger(optDouble);
                    array[0] = array2;
                    array[1] = new String[] { "ຕິດໜີ້", ViewFactory.formatInteger(optJSONObject3.optDouble("credit")) };
                    array[2] = new String[] { "ເທິງລົດ (ໜ່ວຍ)", VanActivity.formatInteger(optJSONObject3.optDouble("units")) };
                    vanActivity2.addStatGrid(verticalLayout4, array, -1275068417);
                    // The collected-debt line appears only for a strictly positive amount; zero or
                    // negative hides it.
                    if (optJSONObject3.optDouble("collected") > 0.0) {
                        verticalLayout4.addView(ViewFactory.createTextView(vanActivity, "ລວມເກັບໜີ້ເກົ່າ " + ViewFactory.formatInteger(optJSONObject3.optDouble("collected")) + " ₭", 12.0f, -10984332, false), ViewFactory.createMarginParams(vanActivity, -2, -2, 8));
                    }
                    final JSONObject optJSONObject4 = jSONObject2.optJSONObject("remit");
                    // A "remit" object means cash has already been handed in, so the counted
                    // amount and its difference from expected are shown.
                    if (optJSONObject4 != null) {
                        // Difference is counted minus expected, so positive means over and
                        // negative means short.
                        final double n = optJSONObject4.optDouble("counted") - optJSONObject4.optDouble("expected");
                        // Differences under half a unit count as exact: counted 100000 against
                        // expected 100000.3 gives n = -0.3 and the "complete" label. Counted 99000
                        // against 100000 gives n = -1000, the "short" prefix with
                        // formatInteger(1000), and the warning colour because n <= -0.5; a surplus
                        // keeps the normal colour.
                        verticalLayout4.addView(ViewFactory.createTextView(vanActivity, "ສົ່ງເງິນແລ້ວ " + ViewFactory.formatInteger(optJSONObject4.optDouble("counted")) + " ₭ · " + ((Math.abs(n) < 0.5d) ? "ຄົບ" : ((n > 0.0d) ? "ເກີນ " : "ຂາດ ") + ViewFactory.formatInteger(Math.abs(n))), 13.0f, (n <= -0.5d) ? -4971722 : -15195600, true), ViewFactory.createMarginParams(vanActivity, -2, -2, 8));
                    }
                    // The remit button is shown only when the server sets canRemit; its label
                    // switches between first entry and edit depending on whether a remit already
                    // exists.
                    if (jSONObject2.optBoolean("canRemit")) {
                        final View primaryButton = ViewFactory.createPrimaryButton(vanActivity, (optJSONObject4 == null) ? "ຮັບເງິນສົ່ງ" : "ແກ້ເງິນສົ່ງ");
                        // The listener receives the expected amount and the existing remit object
                        // (null on first entry), with selector 2.
                        primaryButton.setOnClickListener(new RemitClickListener(vanActivity, optDouble, optJSONObject4, 2));
                        verticalLayout4.addView(primaryButton, ViewFactory.createMarginParams(vanActivity, -1, ViewFactory.dp(vanActivity, 46.0f), 10));
                    }
                    vanActivity.contentLayout.addView(verticalLayout4, new LinearLayout.LayoutParams(-1, -2));
                    final JSONArray optJSONArray2 = jSONObject2.optJSONArray("onVan");
                    // On-van item count, 0 when "onVan" is missing; it drives the return button
                    // here and the stock section below.
                    final int n2 = (optJSONArray2 == null) ? 0 : optJSONArray2.length();
                    // Stock management buttons appear only when the server sets canManage.
                    if (jSONObject2.optBoolean("canManage")) {
                        final LinearLayout horizontalRow2 = ViewFactory.createHorizontalRow(vanActivity);
                        final View secondaryButton = ViewFactory.createSecondaryButton(vanActivity, "ໂຫຼດຂຶ້ນລົດ");
                        // The load button listener gets the whole detail payload with selector 0.
                        secondaryButton.setOnClickListener(new VanDetailClickListener(vanActivity, jSONObject2, 0));
                        horizontalRow2.addView(secondaryButton, ViewFactory.createWeightParams(1.0f));
                        // The count-and-return button is added only when items are on the van,
                        // because there is nothing to return otherwise.
                        if (n2 > 0) {
                            final View primaryButton2 = ViewFactory.createPrimaryButton(vanActivity, "ນັບ ແລະ ຄືນສາງ");
                            // Receives the on-van items and the home name, or a fixed fallback
                            // label when "home" is JSON null, with selector 15.
                            primaryButton2.setOnClickListener(new ActionClickListener(vanActivity, optJSONArray2, optJSONObject3.isNull("home") ? "ສາງຕົ້ນທາງ" : optJSONObject3.optString("home"), 15));
                            final LinearLayout.LayoutParams weightParams = ViewFactory.createWeightParams(1.0f);
                            // Left margin separates the two equal-weight buttons; the first button
                            // gets none, so the gap is only between them.
                            weightParams.leftMargin = ViewFactory.dp(vanActivity, 8.0f);
                            horizontalRow2.addView(primaryButton2, weightParams);
                        }
                        vanActivity.contentLayout.addView(horizontalRow2, ViewFactory.createMarginParams(vanActivity, -1, ViewFactory.dp(vanActivity, 52.0f), 12));
                    }
                    final JSONArray optJSONArray3 = jSONObject2.optJSONArray("stops");
                    if (optJSONArray3 != null && optJSONArray3.length() > 0) {
                        // Counts visited stops, those whose outcome is not JSON null, for the
                        // "visited / total" header; 3 visited of 8 gives "3 / 8".
                        int n3 = 0;
                        for (int n4 = 0; n4 < optJSONArray3.length(); ++n4) {
                            if (!optJSONArray3.optJSONObject(n4).isNull("outcome")) {
                                ++n3;
                            }
                        }
                        final LinearLayout addSection = vanActivity.addSection("ເສັ້ນທາງມື້ນີ້", n3 + " / " + optJSONArray3.length() + " ຮ້ານ");
                        for (int i3 = 0; i3 < optJSONArray3.length(); ++i3) {
                            final JSONObject optJSONObject5 = optJSONArray3.optJSONObject(i3);
                            // A null outcome marks an unvisited stop and drives the status text,
                            // colours and bold state below.
                            final String s = optJSONObject5.isNull("outcome") ? null : optJSONObject5.optString("outcome");
                            String string2;
                            if (s == null) {
                                string2 = "ຍັງບໍ່ໄປ";
                            }
                            else {
                                final StringBuilder sb = new StringBuilder();
                                sb.append(optJSONObject5.optString("outcomeLabel"));
                                String string3;
                                // Reason is skipped when its text is empty, while the time below
                                // is skipped when JSON null; both are prefixed with a separator
                                // when present.
                                if (optJSONObject5.optString("reason").isEmpty()) {
                                    string3 = "";
                                }
                                else {
                                    string3 = Errors.appendOptString(optJSONObject5, "reason", new StringBuilder(" · "));
                                }
                                sb.append(string3);
                                String string4;
                                if (optJSONObject5.isNull("at")) {
                                    string4 = "";
                                }
                                else {
                                    string4 = Errors.appendOptString(optJSONObject5, "at", new StringBuilder(" · "));
                                }
                                sb.append(string4);
                                string2 = sb.toString();
                            }
                            // Status colour: the default for unvisited, one constant for "sold",
                            // another for "ordered", and a warning constant for any other outcome.
                            int n5 = -10984332;
                            if (s == null) {
                                n5 = -10984332;
                            }
                            else if ("sold".equals(s)) {
                                n5 = -15501749;
                            }
                            else if ("ordered".equals(s)) {
                                n5 = -9623335;
                            }
                            else {
                                n5 = -4971722;
                            }
                            final String optString2 = optJSONObject5.optString("phone");
                            String string5;
                            // Debt and ordered amounts are listed only when strictly positive;
                            // joinNonEmpty then drops the empty parts, and the line is hidden if
                            // all three parts are empty.
                            if (optJSONObject5.optDouble("ar") > 0.0) {
                                string5 = "ໜີ້ " + ViewFactory.formatInteger(optJSONObject5.optDouble("ar"));
                            }
                            else {
                                string5 = "";
                            }
                            String orderedText;
                            if (optJSONObject5.optDouble("ordered") > 0.0) {
                                orderedText = "ສັ່ງ " + ViewFactory.formatInteger(optJSONObject5.optDouble("ordered"));
                            } else {
                                orderedText = "";
                            }
                            final String joinNonEmpty = VanActivity.joinNonEmpty(optString2, string5, orderedText);
                            // A thin divider goes before every row except the first, so dividers
                            // fall only between stops.
                            if (i3 > 0) {
                                final View view = new View(vanActivity);
                                view.setBackgroundColor(-1972757);
                                Errors.addSized(-1, 1, addSection, view);
                            }
                            final LinearLayout horizontalRow3 = ViewFactory.createHorizontalRow(vanActivity);
                            horizontalRow3.setGravity(Gravity.CENTER_VERTICAL);
                            horizontalRow3.setPadding(0, ViewFactory.dp(vanActivity, 10.0f), 0, ViewFactory.dp(vanActivity, 10.0f));
                            // One-based stop number; visited stops get light text on the status
                            // colour, unvisited ones dark text on a pale fill.
                            final TextView textView2 = ViewFactory.createTextView(vanActivity, String.valueOf(i3 + 1), 13.0f, (s == null) ? -15195600 : -1, true);
                            textView2.setGravity(Gravity.CENTER);
                            int n6 = -591879;
                            if (s != null) {
                                n6 = n5;
                            }
                            // A large corner radius on the 30dp square badge makes it round.
                            textView2.setBackground(ViewFactory.createRoundedBackground(n6, ViewFactory.dp(vanActivity, 99.0f), 0, 0));
                            horizontalRow3.addView(textView2, new LinearLayout.LayoutParams(ViewFactory.dp(vanActivity, 30.0f), ViewFactory.dp(vanActivity, 30.0f)));
                            final LinearLayout verticalLayout5 = ViewFactory.createVerticalLayout(vanActivity);
                            verticalLayout5.setPadding(ViewFactory.dp(vanActivity, 10.0f), 0, ViewFactory.dp(vanActivity, 6.0f), 0);
                            verticalLayout5.addView(ViewFactory.createTextView(vanActivity, optJSONObject5.optString("name"), 14.0f, -15195600, true));
                            if (!joinNonEmpty.isEmpty()) {
                                verticalLayout5.addView(ViewFactory.createTextView(vanActivity, joinNonEmpty, 12.0f, -10984332, false), ViewFactory.createMarginParams(vanActivity, -2, -2, 1));
                            }
                            verticalLayout5.addView(ViewFactory.createTextView(vanActivity, string2, 12.0f, n5, s != null), ViewFactory.createMarginParams(vanActivity, -2, -2, 1));
                            horizontalRow3.addView(verticalLayout5, ViewFactory.createWeightParams(1.0f));
                            horizontalRow3.addView(new IconView(-10984332, vanActivity, "chev"), new LinearLayout.LayoutParams(ViewFactory.dp(vanActivity, 18.0f), ViewFactory.dp(vanActivity, 18.0f)));
                            // Each stop row listener gets the stop object with selector 1.
                            horizontalRow3.setOnClickListener(new VanDetailClickListener(vanActivity, optJSONObject5, 1));
                            addSection.addView(horizontalRow3);
                        }
                    }
                    final JSONArray optJSONArray4 = jSONObject2.optJSONArray("orders");
                    // The pending orders section appears only when the array exists and has
                    // entries.
                    if (optJSONArray4 != null && optJSONArray4.length() > 0) {
                        final LinearLayout addSection2 = vanActivity.addSection("ອໍເດີລໍສົ່ງ", optJSONArray4.length() + " ໃບ");
                        for (int i4 = 0; i4 < optJSONArray4.length(); ++i4) {
                            final JSONObject optJSONObject6 = optJSONArray4.optJSONObject(i4);
                            // Due date is prefixed with a label and left blank when JSON null; i4
                            // > 0 tells addRow to draw a separator for every row after the first.
                            vanActivity.addRow(addSection2, optJSONObject6.optString("number") + " · " + optJSONObject6.optString("customer"), optJSONObject6.isNull("due") ? "" : Errors.appendOptString(optJSONObject6, "due", new StringBuilder("ສົ່ງ ")), ViewFactory.formatInteger(optJSONObject6.optDouble("total")), -15195600, i4 > 0, null);
                        }
                        final TextView textView3 = ViewFactory.createTextView(vanActivity, "ສົ່ງຮອດແລ້ວ ເກັບເງິນທີ່ໜ້າຂາຍຂອງລົດ: ເມນູບິນ › ອໍເດີ / ສັ່ງຈອງ", 12.0f, -10984332, false);
                        textView3.setPadding(0, ViewFactory.dp(vanActivity, 4.0f), 0, ViewFactory.dp(vanActivity, 10.0f));
                        addSection2.addView(textView3);
                    }
                    // The on-van section is always added, even with zero items, so the empty-van
                    // hint has somewhere to go.
                    final LinearLayout addSection3 = vanActivity.addSection("ເຄື່ອງເທິງລົດ", n2 + " ລາຍການ");
                    if (n2 == 0) {
                        final TextView textView4 = ViewFactory.createTextView(vanActivity, "ລົດຫວ່າງ — ກົດ “ໂຫຼດຂຶ້ນລົດ”", 14.0f, -10984332, false);
                        textView4.setPadding(0, ViewFactory.dp(vanActivity, 12.0f), 0, ViewFactory.dp(vanActivity, 14.0f));
                        addSection3.addView(textView4);
                    }
                    // Runs only when n2 > 0, which implies optJSONArray2 is non-null.
                    for (int i5 = 0; i5 < n2; ++i5) {
                        final JSONObject optJSONObject7 = optJSONArray2.optJSONObject(i5);
                        final double optDouble2 = optJSONObject7.optDouble("qty");
                        // Negative quantities are drawn in the warning colour so stock gone below
                        // zero stands out.
                        vanActivity.addRow(addSection3, optJSONObject7.optString("name"), optJSONObject7.optString("sku"), VanActivity.formatInteger(optDouble2), (optDouble2 < 0.0) ? -4971722 : -15195600, i5 > 0, null);
                    }
                    // The back-office link path is built from the activity's current vanId.
                    vanActivity.addActionLink("ເສັ້ນທາງ · ກະທົບຍອດ · ໃບເສັ້ນທາງ (ຫຼັງບ້ານ) ›", "/app/vansale/" + vanActivity.vanId);
                    return;
                }
                return;
            // Any kind other than 0 or 1 passes the payload straight to onVanLoaded, without a
            // mode check.
            default:
                final JSONObject vanLoadedData = (JSONObject) obj;
                final int vanLoadedCode = VanActivity.ZERO_VALUE;
                vanActivity.onVanLoaded(vanLoadedData);
        }
    }
}
