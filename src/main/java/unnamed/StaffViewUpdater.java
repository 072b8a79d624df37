/*
 * Turns a JSON response into views inside StaffActivity's content layout, acting as a Consumer
 * whose mode picks the layout: mode 0 builds one staff member's detail page and every other mode
 * builds the staff list. Each branch first reads the activity's selectedStaff field and renders
 * only when it fits its mode (non-null for detail, null for list), so a response for a screen the
 * user has already left adds nothing. Both branches build views through ViewFactory helpers and
 * the activity's addHeader, addSection, addStatCards and addListRow methods. They attach listeners
 * that carry the activity plus a staff id or phone back into it.
 */
package unnamed;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbeto.pos.StaffActivity;

import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

// Renders server responses in StaffActivity: mode 0 shows one staff member's detail, any other mode the staff list.
public final class StaffViewUpdater implements Consumer {
   /**
    * Chooses the branch in accept: 0 for the detail page, any other value for the list; it is
    * fixed at construction.
    */
   public final int mode;
   /**
    * Screen whose contentLayout and selectedStaff both branches read and change; since views are
    * touched, accept has to run on the thread Android allows view changes from.
    */
   public final StaffActivity activity;

   public StaffViewUpdater(StaffActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void accept(Object o) {
      switch (this.mode) {
         case 0: {
            JSONObject response = (JSONObject) o;
            StaffActivity activity = this.activity;
            // Detail rendering runs only while a staff member is selected; otherwise the response
            // is dropped without touching the layout.
            if (activity.selectedStaff != null) {
               // Everything is cleared first, so each response rebuilds the page from scratch
               // instead of appending to the previous one.
               activity.contentLayout.removeAllViews();
               JSONObject staff = response.optJSONObject("staff");
               JSONObject stats = response.optJSONObject("stats");
               // The subtitle is the role plus a suffix that is added only when active is false or
               // absent, since optBoolean defaults to false.
               activity.addHeader(staff.optString("name"),
                     new StringBuilder().append(staff.optString("role"))
                           .append(staff.optBoolean("active") ? ""
                                 : " \u00b7 \u0e9b\u0eb4\u0e94\u0ec3\u0e8a\u0ec9\u0e87\u0eb2\u0e99").toString());
               String staffId = staff.optString("id");
               // The range tabs get a StaffPathRunnable built with this staff member's id and mode
               // 1, so their handler knows whose detail it belongs to.
               activity.addRangeTabs(new StaffPathRunnable(activity, staffId, 1));
               // optString yields an empty string for a missing key, so an absent onClock is
               // handled exactly like an empty one.
               String onClock = staff.optString("onClock");
               // Text and text color both branch on onClock. When it is empty, the label gets the
               // last value appended only if that value is non-empty. Otherwise a dot-prefixed
               // label is followed by the onClock value.
               TextView statusView = ViewFactory.createTextView(activity,
                     onClock.isEmpty()
                           ? "\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9\u0ea2\u0eb9\u0ec8\u0ea7\u0ebd\u0e81"
                                 .concat(staff.optString("last").isEmpty() ? ""
                                       : Errors.appendOptString(staff, "last",
                                             new StringBuilder(" \u00b7 \u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0ea5\u0eb0\u0e9a\u0ebb\u0e9a\u0ea5\u0ec8\u0eb2\u0eaa\u0eb8\u0e94 ")))
                           : "\u25cf \u0ea2\u0eb9\u0ec8\u0ea7\u0ebd\u0e81\u0ec1\u0e95\u0ec8 ".concat(onClock), 13.0F,
                     onClock.isEmpty() ? -10984332 : -15501749, true);
               statusView.setPadding(ViewFactory.dp(activity, 14.0F), ViewFactory.dp(activity, 10.0F), ViewFactory.dp(activity, 14.0F), ViewFactory.dp(activity, 10.0F));
               // The background color also follows onClock: -1 when empty and a second color when
               // set, with a 16dp radius and no stroke.
               statusView.setBackground(ViewFactory.createRoundedBackground(onClock.isEmpty() ? -1 : -1837334, ViewFactory.dp(activity, 16.0F), 0, 0));
               activity.contentLayout.addView(statusView, ViewFactory.createMarginParams(activity, -1, -2, 12));
               // The first row of stat cards shows sales, bills and avg through formatInteger; the
               // trailing argument is 0 here and 2 for the second row.
               activity.addStatCards(new String[][]{{"\u0e8d\u0ead\u0e94\u0e82\u0eb2\u0e8d", ViewFactory.formatInteger(stats.optDouble("sales"))},
                     {"\u0e9a\u0eb4\u0e99", ViewFactory.formatInteger(stats.optDouble("bills"))},
                     {"\u0eaa\u0eb0\u0ec0\u0ea5\u0ec8\u0e8d/\u0e9a\u0eb4\u0e99", ViewFactory.formatInteger(stats.optDouble("avg"))}}, 0);
               // Hours go through StaffActivity.formatNumber, while the other five stats use
               // ViewFactory.formatInteger.
               activity.addStatCards(new String[][]{{"\u0e8a\u0ebb\u0ec8\u0ea7\u0ec2\u0ea1\u0e87", StaffActivity.formatNumber(stats.optDouble("hours"))},
                     {"\u0e82\u0eb2\u0e8d/\u0e8a\u0ebb\u0ec8\u0ea7\u0ec2\u0ea1\u0e87", ViewFactory.formatInteger(stats.optDouble("perHour"))},
                     {"\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 (\u0e8a\u0eb4\u0ec9\u0e99)", ViewFactory.formatInteger(stats.optDouble("items"))}}, 2);
               LinearLayout summarySection = activity.addSection("\u0eaa\u0ec8\u0ea7\u0e99\u0eab\u0ebc\u0eb8\u0e94 / \u0e84\u0eb7\u0e99\u0ec0\u0e87\u0eb4\u0e99 / \u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81");
               // The final flag is false only for the first row of a section, the same pattern the
               // loops below get from i > 0.
               activity.addListRow(summarySection, "\u0eaa\u0ec8\u0ea7\u0e99\u0eab\u0ebc\u0eb8\u0e94\u0e97\u0eb5\u0ec8\u0ec3\u0eab\u0ec9", "",
                     ViewFactory.formatInteger(stats.optDouble("discounts")), -15195600, false);
               // Refund and void counts switch to a highlight color only when above zero; optInt
               // gives 0 for a missing key, so absent counts keep the normal color.
               activity.addListRow(summarySection, "\u0e84\u0eb7\u0e99\u0ec0\u0e87\u0eb4\u0e99", "",
                     stats.optInt("refunds") + " \u0e84\u0eb1\u0ec9\u0e87",
                     stats.optInt("refunds") > 0 ? -4959479 : -15195600, true);
               activity.addListRow(summarySection, "\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81\u0e9a\u0eb4\u0e99", "",
                     stats.optInt("voids") + " \u0e9a\u0eb4\u0e99",
                     stats.optInt("voids") > 0 ? -4971722 : -15195600, true);
               // Wage and commission rows appear only when the key exists and is not JSON null,
               // because isNull is true in both of those cases.
               if (!stats.isNull("wage")) {
                  activity.addListRow(summarySection, "\u0e84\u0ec8\u0eb2\u0ec1\u0eae\u0e87 (\u0e9b\u0eb0\u0ea1\u0eb2\u0e99)",
                        "\u0e8a\u0ebb\u0ec8\u0ea7\u0ec2\u0ea1\u0e87 \u00d7 \u0ead\u0eb1\u0e94\u0e95\u0eb2",
                        ViewFactory.formatInteger(stats.optDouble("wage")) + " \u20ad", -15195600, true);
               }

               if (!stats.isNull("commission")) {
                  activity.addListRow(summarySection, "\u0e84\u0ec8\u0eb2\u0e84\u0ead\u0ea1 (\u0e9b\u0eb0\u0ea1\u0eb2\u0e99)",
                        "% \u0e82\u0ead\u0e87\u0e8d\u0ead\u0e94\u0e82\u0eb2\u0e8d",
                        ViewFactory.formatInteger(stats.optDouble("commission")) + " \u20ad", -15195600, true);
               }

               JSONArray entries = response.optJSONArray("entries");
               LinearLayout timecardSection = activity.addSection("\u0e9a\u0eb1\u0e94\u0ec0\u0ea7\u0ea5\u0eb2");
               // A null or empty entries array shows the message; the loop below tests for null in
               // its own condition, so a missing array adds no rows and needs no separate guard.
               if (entries == null || entries.length() == 0) {
                  TextView emptyView = ViewFactory.createTextView(activity,
                        "\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0e81\u0eb2\u0e99\u0e95\u0ead\u0e81\u0ec0\u0ea7\u0ea5\u0eb2\u0ec3\u0e99\u0e8a\u0ec8\u0ea7\u0e87\u0e99\u0eb5\u0ec9",
                        13.0F, -10984332, false);
                  emptyView.setPadding(0, ViewFactory.dp(activity, 8.0F), 0, ViewFactory.dp(activity, 10.0F));
                  timecardSection.addView(emptyView);
               }

               for (int i = 0; entries != null && i < entries.length(); i++) {
                  JSONObject entry = entries.optJSONObject(i);
                  // no clock-out time yet means the shift is still open
                  boolean stillIn = entry.optString("out").isEmpty();
                  // The title joins day, in and either out or a placeholder for an open shift. The
                  // subtitle joins store, a break segment only when breakMin is positive, and a
                  // note only when edited is true. For example, breakMin 15 adds a segment
                  // containing 15, while breakMin 0 adds nothing. Open shifts also get a different
                  // amount color.
                  activity.addListRow(timecardSection,
                        new StringBuilder().append(entry.optString("day")).append(" \u00b7 ")
                              .append(entry.optString("in")).append(" \u2013 ")
                              .append(stillIn ? "\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ead\u0ead\u0e81"
                                    : entry.optString("out")).toString(),
                        new StringBuilder().append(entry.optString("store"))
                              .append(entry.optInt("breakMin") > 0
                                    ? " \u00b7 \u0e9e\u0eb1\u0e81 " + entry.optInt("breakMin") + " \u0e99\u0e97" : "")
                              .append(entry.optBoolean("edited")
                                    ? " \u00b7 \u0ec1\u0e81\u0ec9\u0ec4\u0e82\u0ec2\u0e94\u0e8d\u0e9c\u0eb9\u0ec9\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99"
                                    : "").toString(),
                        StaffActivity.formatNumber(entry.optDouble("hours")) + " \u0e8a\u0ea1",
                        stillIn ? -15501749 : -15195600, i > 0);
               }

               // Unlike the timecard section, the recent-sales section is created only when there
               // is at least one sale, so a null or empty array leaves no heading at all.
               JSONArray sales = response.optJSONArray("sales");
               if (sales != null && sales.length() > 0) {
                  LinearLayout recentSection = activity.addSection("\u0e9a\u0eb4\u0e99\u0eab\u0ebc\u0ec9\u0eb2\u0eaa\u0eb8\u0e94");

                  for (int i = 0; i < sales.length(); i++) {
                     JSONObject sale = sales.optJSONObject(i);
                     // A sale counts as voided only when status equals voided exactly; that flag
                     // adds a subtitle suffix and switches the amount color.
                     boolean voided = "voided".equals(sale.optString("status"));
                     activity.addListRow(recentSection, sale.optString("number"),
                           new StringBuilder().append(sale.optString("at"))
                                 .append(voided ? " \u00b7 \u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81" : "").toString(),
                           ViewFactory.formatInteger(sale.optDouble("total")), voided ? -4971722 : -15195600,
                           i > 0);
                  }
               }

               // The call button is added only when a phone is present. StaffClickListener is
               // built here with the phone and mode 0, while list rows build it with a staff id
               // and mode 1.
               String phone = staff.optString("phone");
               if (!phone.isEmpty()) {
                  View callButton = ViewFactory.createPrimaryButton(activity, "\u0ec2\u0e97 ".concat(phone));
                  callButton.setOnClickListener(new StaffClickListener(activity, phone, 0));
                  // The button has full width and a fixed 50dp height, and is added last so it
                  // sits below every section.
                  activity.contentLayout.addView(callButton, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 50.0F), 12));
               }
            }

            return;
         }
         default: {
            JSONObject response = (JSONObject) o;
            StaffActivity activity = this.activity;
            // List rendering runs only when no staff member is selected, which is the opposite
            // test to the detail branch.
            if (activity.selectedStaff == null) {
               ViewGroup content = activity.contentLayout;
               // drop the last child before adding the list
               content.removeViewAt(content.getChildCount() - 1);
               JSONObject totals = response.optJSONObject("totals");
               // Stat cards are added only when totals is present. Here onClock is read as a
               // number, unlike the detail branch, which reads it as a string.
               if (totals != null) {
                  activity.addStatCards(new String[][]{{"\u0ea2\u0eb9\u0ec8\u0ea7\u0ebd\u0e81\u0e95\u0ead\u0e99\u0e99\u0eb5\u0ec9", ViewFactory.formatInteger(totals.optDouble("onClock"))},
                        {"\u0e8a\u0ebb\u0ec8\u0ea7\u0ec2\u0ea1\u0e87\u0ea5\u0ea7\u0ea1", StaffActivity.formatNumber(totals.optDouble("hours"))},
                        {"\u0e8d\u0ead\u0e94\u0e82\u0eb2\u0e8d", ViewFactory.formatInteger(totals.optDouble("sales"))}}, 0);
               }

               JSONArray rows = response.optJSONArray("rows");
               LinearLayout card = ViewFactory.createCard(activity);
               card.setPadding(ViewFactory.dp(activity, 14.0F), ViewFactory.dp(activity, 4.0F), ViewFactory.dp(activity, 14.0F), ViewFactory.dp(activity, 4.0F));
               // highest sales value, used to scale the bars
               double maxSales = 0.0;
               // The first pass finds the largest sales value so that the second pass can size
               // each bar against it. For example, rows with sales 300, 150 and 600 give maxSales
               // 600.
               for (int i = 0; rows != null && i < rows.length(); i++) {
                  maxSales = Math.max(maxSales, rows.optJSONObject(i).optDouble("sales"));
               }

               for (int i = 0; rows != null && i < rows.length(); i++) {
                  JSONObject row = rows.optJSONObject(i);
                  String staffId = row.optString("id");
                  String name = row.optString("name");
                  String onSince = row.optString("onSince");
                  LinearLayout rowLayout = ViewFactory.createHorizontalRow(activity);
                  rowLayout.setGravity(Gravity.CENTER_VERTICAL);
                  rowLayout.setPadding(0, ViewFactory.dp(activity, 12.0F), 0, ViewFactory.dp(activity, 12.0F));
                  ViewGroup avatar = new FrameLayout(activity);
                  // initial of the name without a leading title
                  TextView initialView = ViewFactory.createTextView(activity,
                        name.replaceFirst("^(\u0e97\u0ec9\u0eb2\u0ea7|\u0e99\u0eb2\u0e87|\u0e97\u0ec8\u0eb2\u0e99)\\s+", "").isEmpty() ? "?"
                              : name.replaceFirst("^(\u0e97\u0ec9\u0eb2\u0ea7|\u0e99\u0eb2\u0e87|\u0e97\u0ec8\u0eb2\u0e99)\\s+", "").substring(0, 1),
                        16.0F, -15195600, true);
                  initialView.setGravity(Gravity.CENTER);
                  // The avatar color comes from the row position i, not from the staff id.
                  initialView.setBackground(ViewFactory.createRoundedBackground(ViewFactory.colorForIndex(i), ViewFactory.dp(activity, 14.0F), 0, 0));
                  avatar.addView(initialView, new FrameLayout.LayoutParams(ViewFactory.dp(activity, 42.0F), ViewFactory.dp(activity, 42.0F)));
                  // A non-empty onSince adds a 14dp dot inside the avatar frame, placed by the
                  // gravity passed in its layout params, drawn over the 42dp initial.
                  if (!onSince.isEmpty()) {
                     View onClockDot = new View(activity);
                     onClockDot.setBackground(ViewFactory.createRoundedBackground(-15501749, ViewFactory.dp(activity, 99.0F), ViewFactory.dp(activity, 2.0F), -1));
                     avatar.addView(onClockDot, new FrameLayout.LayoutParams(ViewFactory.dp(activity, 14.0F), ViewFactory.dp(activity, 14.0F), 8388693));
                  }

                  rowLayout.addView(avatar, new LinearLayout.LayoutParams(ViewFactory.dp(activity, 44.0F), ViewFactory.dp(activity, 44.0F)));
                  LinearLayout infoColumn = ViewFactory.createVerticalLayout(activity);
                  infoColumn.setPadding(ViewFactory.dp(activity, 12.0F), 0, ViewFactory.dp(activity, 8.0F), 0);
                  TextView nameView = ViewFactory.createTextView(activity, name, 15.0F, -15195600, true);
                  // Keeping the name to one line with an end ellipsis stops a long name from
                  // wrapping inside the weighted info column.
                  nameView.setSingleLine(true);
                  nameView.setEllipsize(TextUtils.TruncateAt.END);
                  infoColumn.addView(nameView);
                  // The subtitle is the role, an on-since segment when present, and an hours
                  // segment only when hours is above 0. It turns bold and takes the highlight
                  // color when onSince is set.
                  infoColumn.addView(ViewFactory.createTextView(activity,
                              new StringBuilder().append(row.optString("role"))
                                    .append(onSince.isEmpty() ? ""
                                          : " \u00b7 \u0ea2\u0eb9\u0ec8\u0ea7\u0ebd\u0e81\u0ec1\u0e95\u0ec8 ".concat(onSince))
                                    .append(row.optDouble("hours") > 0.0
                                          ? " \u00b7 " + StaffActivity.formatNumber(row.optDouble("hours")) + " \u0e8a\u0ea1" : "")
                                    .toString(), 12.0F, onSince.isEmpty() ? -10984332 : -15501749, !onSince.isEmpty()),
                        ViewFactory.createMarginParams(activity, -2, -2, 1));
                  double sales = row.optDouble("sales");
                  // A bar is drawn only when both maxSales and this row's sales are positive, so
                  // rows with zero sales get no bar, and neither does any row when every value is
                  // zero.
                  if (maxSales > 0.0 && sales > 0.0) {
                     FrameLayout bar = new FrameLayout(activity);
                     bar.setBackground(ViewFactory.createRoundedBackground(-591879, ViewFactory.dp(activity, 99.0F), 0, 0));
                     View barFill = new View(activity);
                     barFill.setBackground(ViewFactory.createRoundedBackground(-3665874, ViewFactory.dp(activity, 99.0F), 0, 0));
                     // The fill starts with zero width and full height; its width is set later by
                     // ResizeTask.
                     bar.addView(barFill, new FrameLayout.LayoutParams(0, -1));
                     // Sizing goes through the bar's message queue rather than running
                     // immediately, because the bar is still being built here. ResizeTask receives
                     // the fill, the bar, and this row's sales with maxSales, for example 150 and
                     // 600.
                     bar.post(new ResizeTask(barFill, bar, sales, maxSales, 1));
                     infoColumn.addView(bar, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 5.0F), 6));
                  }

                  // Weight 1 gives the info column all the width the amount column does not wrap
                  // to.
                  rowLayout.addView(infoColumn, ViewFactory.createWeightParams(1.0F));
                  LinearLayout amountColumn = ViewFactory.createVerticalLayout(activity);
                  amountColumn.setGravity(Gravity.END);
                  amountColumn.addView(ViewFactory.createTextView(activity, ViewFactory.formatInteger(sales), 14.0F, -15195600, true));
                  // The second line shows the bill count, plus a void count only when voids is
                  // above 0; that same test switches its color.
                  amountColumn.addView(ViewFactory.createTextView(activity,
                        new StringBuilder().append(row.optInt("bills")).append(" \u0e9a\u0eb4\u0e99")
                              .append(row.optInt("voids") > 0
                                    ? " \u00b7 \u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81 " + row.optInt("voids")
                                    : "").toString(), 11.0F, row.optInt("voids") > 0 ? -4971722 : -10984332, false));
                  rowLayout.addView(amountColumn);
                  // Tapping a row hands its staff id to StaffClickListener with mode 1.
                  rowLayout.setOnClickListener(new StaffClickListener(activity, staffId, 1));
                  // A divider goes before every row except the first, so n rows get n−1 dividers.
                  // The 56dp left margin equals the 44dp avatar plus the info column's 12dp left
                  // padding, so it starts where the text does.
                  if (i > 0) {
                     View divider = new View(activity);
                     divider.setBackgroundColor(-1972757);
                     LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 1);
                     params.leftMargin = ViewFactory.dp(activity, 56.0F);
                     card.addView(divider, params);
                  }

                  card.addView(rowLayout);
               }

               // The empty message goes inside the card only after the loop has added no rows.
               if (rows == null || rows.length() == 0) {
                  TextView emptyView = ViewFactory.createTextView(activity,
                        "\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0e9e\u0eb0\u0e99\u0eb1\u0e81\u0e87\u0eb2\u0e99",
                        14.0F, -10984332, false);
                  emptyView.setPadding(0, ViewFactory.dp(activity, 18.0F), 0, ViewFactory.dp(activity, 18.0F));
                  card.addView(emptyView);
               }

               // The card is attached only after all its rows are in place, below any stat cards
               // added above.
               activity.contentLayout.addView(card, ViewFactory.createMarginParams(activity, -1, -2, 12));
               TextView manageLink = ViewFactory.createTextView(activity,
                     "\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0e9e\u0eb0\u0e99\u0eb1\u0e81\u0e87\u0eb2\u0e99 / \u0e9a\u0eb1\u0e94\u0ec0\u0ea7\u0ea5\u0eb2 \u0ec3\u0e99\u0eab\u0ebc\u0eb1\u0e87\u0e9a\u0ec9\u0eb2\u0e99 \u203a",
                     13.0F, -3665874, true);
               manageLink.setPadding(ViewFactory.dp(activity, 4.0F), ViewFactory.dp(activity, 16.0F), ViewFactory.dp(activity, 4.0F), ViewFactory.dp(activity, 8.0F));
               // The manage link uses ScheduleClickListener with mode 0 and is added last, below
               // the card.
               manageLink.setOnClickListener(new ScheduleClickListener(activity, 0));
               activity.contentLayout.addView(manageLink);
            }

            return;
         }
      }
   }
}
