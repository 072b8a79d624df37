/*
 * Reacts to values handed to a reports screen, and the branch is chosen by the mode fixed at
 * construction. Modes 0 and 1 store a chosen range or grouping string on the activity and reload
 * the open report. Mode 2 draws an index of report sections as tappable rows. Every other mode
 * draws one report: title bar, tabs, total tiles, rows with bars, notes and a link. Modes 2 and up
 * check the activity's reportId first, so a value that no longer fits the open screen is dropped.
 * All drawing goes straight into the activity's contentLayout, so accept has to run on the Android
 * UI thread.
 */
package unnamed;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbeto.pos.ReportsActivity;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportsConsumer implements Consumer {
  public final ReportsActivity activity;
  /**
   * Picks the branch in accept and never changes. This class builds its own mode-0 and mode-1
   * consumers further down for the range and grouping tabs.
   */
  public final int mode;

  public ReportsConsumer(ReportsActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  /**
   * The value is cast to String for modes 0 and 1 and to JSONObject otherwise, so a value of the
   * wrong type throws ClassCastException.
   */
  @Override
  public final void accept(Object value) {
    final ReportsActivity activity = this.activity;
    switch (mode) {
      case 0: {
        final String range = String.class.cast(value);
        activity.range = range;
        // Reloads using the id and title already stored, so the new range applies to the report
        // that is open now.
        activity.loadReport(activity.reportId, activity.reportTitle);
        return;
      }
      case 1: {
        final String group = String.class.cast(value);
        activity.group = group;
        // Same as mode 0, but it changes the grouping while the range stays as it was.
        activity.loadReport(activity.reportId, activity.reportTitle);
        return;
      }
      case 2: {
        // Report index: only shown while no report is open
        final JSONObject index = JSONObject.class.cast(value);
        // A null reportId means the index is the current screen. If a report is open, the index
        // value is ignored entirely.
        if (activity.reportId == null) {
          final ChartView spinner = activity.loadingSpinner;
          if (spinner != null) {
            // Clearing the field after removal means a second index value does not try to remove
            // the spinner again.
            activity.contentLayout.removeView(spinner);
            activity.loadingSpinner = null;
          }
          final JSONArray sections = index.optJSONArray("sections");
          int sectionIndex = 0;
          // A missing sections array draws nothing. sectionIndex also picks the icon tint for
          // every row of that section.
          while (sections != null && sectionIndex < sections.length()) {
            final JSONObject section = sections.optJSONObject(sectionIndex);
            final TextView header = ViewFactory.createTextView(activity, section.optString("title"), 13.0f, -10984332, true);
            header.setPadding(ViewFactory.dp(activity, 6.0f), ViewFactory.dp(activity, 16.0f), 0, ViewFactory.dp(activity, 6.0f));
            activity.contentLayout.addView(header);
            final LinearLayout card = ViewFactory.createCard(activity);
            card.setPadding(ViewFactory.dp(activity, 14.0f), ViewFactory.dp(activity, 2.0f), ViewFactory.dp(activity, 14.0f), ViewFactory.dp(activity, 2.0f));
            final JSONArray reports = section.optJSONArray("reports");
            for (int reportIndex = 0; reports != null && reportIndex < reports.length(); reportIndex++) {
              final JSONObject report = reports.optJSONObject(reportIndex);
              final String key = report.optString("key");
              final String title = report.optString("title");
              // Dividers go only between rows, so the first row in each card has none, and each
              // divider is indented 48dp from the left.
              if (reportIndex > 0) {
                View divider = new View(activity);
                divider.setBackgroundColor(-1972757);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, 1);
                dividerParams.leftMargin = ViewFactory.dp(activity, 48.0f);
                card.addView(divider, dividerParams);
              }
              final LinearLayout row = ViewFactory.createHorizontalRow(activity);
              row.setGravity(Gravity.CENTER_VERTICAL);
              row.setPadding(0, ViewFactory.dp(activity, 12.0f), 0, ViewFactory.dp(activity, 12.0f));
              final FrameLayout iconBox = new FrameLayout(activity);
              // The tint comes from the section's position, so all rows in one section share a
              // color and neighboring sections differ by index.
              iconBox.setBackground(ViewFactory.createRoundedBackground(ViewFactory.colorForIndex(sectionIndex), ViewFactory.dp(activity, 12.0f), 0, 0));
              final int iconPadding = ViewFactory.dp(activity, 8.0f);
              iconBox.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
              iconBox.addView(new IconView(-15195600, activity, "chart"), new FrameLayout.LayoutParams(-1, -1));
              row.addView(iconBox, new LinearLayout.LayoutParams(ViewFactory.dp(activity, 36.0f), ViewFactory.dp(activity, 36.0f)));
              final LinearLayout texts = ViewFactory.createVerticalLayout(activity);
              texts.setPadding(ViewFactory.dp(activity, 12.0f), 0, ViewFactory.dp(activity, 8.0f), 0);
              texts.addView(ViewFactory.createTextView(activity, title, 14.0f, -15195600, true));
              final TextView leadView = ViewFactory.createTextView(activity, report.optString("lead"), 12.0f, -10984332, false);
              leadView.setMaxLines(2);
              leadView.setEllipsize(TextUtils.TruncateAt.END);
              texts.addView(leadView, ViewFactory.createMarginParams(activity, -2, -2, 1));
              row.addView(texts, ViewFactory.createWeightParams(1.0f));
              final ViewGroup chevronBox = new FrameLayout(activity);
              chevronBox.addView(new IconView(-3881780, activity, "chev"), new FrameLayout.LayoutParams(-1, -1));
              row.addView(chevronBox, new LinearLayout.LayoutParams(ViewFactory.dp(activity, 18.0f), ViewFactory.dp(activity, 18.0f)));
              // A tap hands this report's key and title to ActionClickListener.
              row.setOnClickListener(new ActionClickListener(activity, key, title, 13));
              card.addView(row);
            }
            activity.contentLayout.addView(card);
            ++sectionIndex;
          }
        }
        return;
      }
      default: {
        // A single report, shown only if it is still the open one
        final JSONObject report = JSONObject.class.cast(value);
        // optString returns an empty string for a missing key, and that never equals a null
        // reportId. So a report that arrives after the index is shown again is dropped, and so is
        // one for a different report.
        if (report.optString("key").equals(activity.reportId)) {
          // Joins the formatted from and to dates with an en dash to make the subtitle under the
          // title.
          String period = ReportsActivity.formatDate(report.optString("from"))
           + " \u2013 " + ReportsActivity.formatDate(report.optString("to"));

          // Everything already in contentLayout is removed before the report is drawn, so repeated
          // reloads do not stack.
          activity.contentLayout.removeAllViews();
          activity.addTitleBar(report.optString("title"), period);

          TextView leadView = ViewFactory.createTextView(activity, report.optString("lead"), 12.0f, -10984332, false); leadView.setPadding(ViewFactory.dp(activity, 4.0f), 0, ViewFactory.dp(activity, 4.0f), ViewFactory.dp(activity, 8.0f)); activity.contentLayout.addView(leadView);

          // Range tabs. Picking one reaches a new mode-0 consumer, which stores the range and
          // reloads. The current activity.range is passed along with the choices.
          activity.addTabs(new String[][] {{"today","\u0ea1\u0eb7\u0ec9\u0e99\u0eb5\u0ec9"},{"7d","7 \u0ea1\u0eb7\u0ec9"},{"month","\u0ec0\u0e94\u0eb7\u0ead\u0e99\u0e99\u0eb5\u0ec9"},{"lastmonth","\u0ec0\u0e94\u0eb7\u0ead\u0e99\u0e81\u0ec8\u0ead\u0e99"}}, activity.range, new ReportsConsumer(activity, 0));
          // Grouping tabs appear only when the report sets groupable, and they feed a mode-1
          // consumer the same way.
          if (report.optBoolean("groupable"))
          activity.addTabs(new String[][] {{"day","\u0ea5\u0eb2\u0e8d\u0ea7\u0eb1\u0e99"},{"week","\u0ea5\u0eb2\u0e8d\u0ead\u0eb2\u0e97\u0eb4\u0e94"},{"month","\u0ea5\u0eb2\u0e8d\u0ec0\u0e94\u0eb7\u0ead\u0e99"}}, activity.group, new ReportsConsumer(activity, 1));

          JSONArray columns = report.optJSONArray("columns"), rows = report.optJSONArray("rows");
          // A "main" of 0 or more from the report wins outright. The default of -1 lets the three
          // passes below choose.
          int columnCount = columns == null ? 0 : columns.length(), mainColumn = report.optInt("main", -1);
          // Main column: a money total, then any money column, then the last unit column
          if (mainColumn < 0) for (int column = 0; column < columnCount; column++)
          if ("money".equals(columns.optJSONObject(column).optString("kind")) && columns.optJSONObject(column).optBoolean("total")) { mainColumn = column; break; }
          // Example: with kinds [text, qty, money] and no total flags, the first pass finds
          // nothing and this pass picks column 2.
          if (mainColumn < 0) for (int column = 0; column < columnCount; column++)
          if ("money".equals(columns.optJSONObject(column).optString("kind"))) { mainColumn = column; break; }
          // Scans from the end, so among several unit columns the last one wins. mainColumn stays
          // -1 if no column qualifies, and that turns off main values and bars.
          if (mainColumn < 0) for (int column = columnCount - 1; column >= 0; column--)
          if (ReportsActivity.isValidUnit(columns.optJSONObject(column).optString("kind"))) { mainColumn = column; break; }
          // Label column: the first non-unit column, or the first column if there is none
          int labelColumn = 0;
          for (; labelColumn < columnCount && ReportsActivity.isValidUnit(columns.optJSONObject(labelColumn).optString("kind")); labelColumn++);
          // Example: if every column is a unit column, the loop stops at columnCount and this
          // falls back to 0. The label can then be the same column as the main one.
          if (labelColumn >= columnCount) labelColumn = 0;

          JSONArray totals = report.optJSONArray("totals");
          if (totals != null) {
            ArrayList totalColumns = new ArrayList();
            // The main column leads the tiles when its total text is not empty. It counts toward
            // the cap of three.
            if (mainColumn >= 0 && !totals.optString(mainColumn).isEmpty()) totalColumns.add(Integer.valueOf(mainColumn));
            // Other total-flagged columns with non-empty totals follow in column order until there
            // are three tiles. Example: main 4 with totals in 1, 2 and 3 gives tiles for 4, 1 and
            // 2.
            for (int column = 0; column < columnCount && totalColumns.size() < 3; column++)
              if (column != mainColumn && columns.optJSONObject(column).optBoolean("total") && !totals.optString(column).isEmpty()) totalColumns.add(Integer.valueOf(column));
            if (!totalColumns.isEmpty()) {
              LinearLayout tiles = ViewFactory.createHorizontalRow(activity);
              for (int position = 0; position < totalColumns.size(); position++) {
                int column = ((Integer) totalColumns.get(position)).intValue();
                LinearLayout tile = ViewFactory.createVerticalLayout(activity);
                tile.setPadding(ViewFactory.dp(activity, 12.0f), ViewFactory.dp(activity, 10.0f), ViewFactory.dp(activity, 8.0f), ViewFactory.dp(activity, 10.0f));
                // The tile color follows the tile's position in the row, not its column number.
                tile.setBackground(ViewFactory.createRoundedBackground(ViewFactory.colorForIndex(position), ViewFactory.dp(activity, 18.0f), 0, 0));
                TextView amount = ViewFactory.createTextView(activity, totals.optString(column), 16.0f, -15195600, true);
                amount.setSingleLine(true); amount.setEllipsize(TextUtils.TruncateAt.END); tile.addView(amount);
                TextView label = ViewFactory.createTextView(activity, columns.optJSONObject(column).optString("label"), 11.0f, -10984332, false);
                label.setMaxLines(2); tile.addView(label, ViewFactory.createMarginParams(activity, -2, -2, 1));
                LinearLayout.LayoutParams tileParams = ViewFactory.createWeightParams(1.0f);
                // Only tiles after the first get a left margin, which leaves an 8dp gap between
                // tiles and none at the outer edges.
                if (position > 0) tileParams.leftMargin = ViewFactory.dp(activity, 8.0f);
                tiles.addView(tile, tileParams);
              }
              activity.contentLayout.addView(tiles, ViewFactory.createMarginParams(activity, -1, -2, 12));
            }
          }

          LinearLayout card = ViewFactory.createCard(activity);
          card.setPadding(ViewFactory.dp(activity, 14.0f), ViewFactory.dp(activity, 2.0f), ViewFactory.dp(activity, 14.0f), ViewFactory.dp(activity, 2.0f));
          int rowCount = rows == null ? 0 : rows.length();
          double maxValue = 0.0;
          // The largest absolute main value sets the scale for every bar. Rows with no n array or
          // a null cell are skipped. With no main column, maxValue stays 0 and no bars are drawn.
          if (mainColumn >= 0) for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            JSONArray numbers = rows.optJSONObject(rowIndex).optJSONArray("n");
            if (numbers != null && !numbers.isNull(mainColumn)) maxValue = Math.max(maxValue, Math.abs(numbers.optDouble(mainColumn)));
          }
          // With no rows, the card is still added, holding only a centered fixed message.
          if (rowCount == 0) {
            TextView emptyView = ViewFactory.createTextView(activity, "\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99\u0ec3\u0e99\u0e8a\u0ec8\u0ea7\u0e87\u0e99\u0eb5\u0ec9", 14.0f, -10984332, false);
            emptyView.setPadding(0, ViewFactory.dp(activity, 20.0f), 0, ViewFactory.dp(activity, 20.0f)); emptyView.setGravity(Gravity.CENTER);
            card.addView(emptyView, new LinearLayout.LayoutParams(-1, -2));
          }
          for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            JSONObject rowData = rows.optJSONObject(rowIndex);
            JSONArray texts = rowData.optJSONArray("v"), numbers = rowData.optJSONArray("n");
            // Same rule as the index: a divider goes before every row except the first.
            if (rowIndex > 0) { View divider = new View(activity); divider.setBackgroundColor(-1972757); Errors.addDivider(-1, 1, card, divider); }

            LinearLayout rowView = ViewFactory.createVerticalLayout(activity);
            rowView.setPadding(0, ViewFactory.dp(activity, 11.0f), 0, ViewFactory.dp(activity, 11.0f));
            LinearLayout line = ViewFactory.createHorizontalRow(activity); line.setGravity(Gravity.CENTER_VERTICAL);

            // Row text is read from v and bar numbers from n, both indexed by column. An empty or
            // missing label is shown as an em dash.
            String labelText = texts.optString(labelColumn);
            if (labelText.isEmpty()) labelText = "\u2014";
            TextView labelView = ViewFactory.createTextView(activity, labelText, 14.0f, -15195600, true);
            labelView.setMaxLines(2); labelView.setEllipsize(TextUtils.TruncateAt.END);
            line.addView(labelView, ViewFactory.createWeightParams(1.0f));

            // The main value is shown to the right of the label unless both use the same column.
            if (mainColumn >= 0 && mainColumn != labelColumn) {
              TextView mainView = ViewFactory.createTextView(activity, texts.optString(mainColumn), 14.0f, -15195600, true);
              mainView.setPadding(ViewFactory.dp(activity, 8.0f), 0, 0, 0); line.addView(mainView);
            }
            rowView.addView(line);

            // Bar showing this row's main value relative to the largest one
            if (mainColumn >= 0 && maxValue > 0 && numbers != null && !numbers.isNull(mainColumn)) {
              // The bar starts at zero width. ResizeTask gets this row's value and the maximum,
              // and it is posted to run on the track later, after this method returns. Example:
              // values 50 and 200 with a maximum of 200 give ratios of 0.25 and 1.
              double rowValue = Math.abs(numbers.optDouble(mainColumn));
              FrameLayout track = new FrameLayout(activity);
              track.setBackground(ViewFactory.createRoundedBackground(-591879, ViewFactory.dp(activity, 99.0f), 0, 0));
              View bar = new View(activity); bar.setBackground(ViewFactory.createRoundedBackground(-4609803, ViewFactory.dp(activity, 99.0f), 0, 0));
              track.addView(bar, new FrameLayout.LayoutParams(0, -1));
              track.post(new ResizeTask(bar, track, rowValue, maxValue, 0));
              rowView.addView(track, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 5.0f), 6));
            }

            // Up to three further non-minor columns as a summary line
            StringBuilder summary = new StringBuilder();
            for (int shown = 0, column = 0; column < columnCount && shown < 3; column++)
              if (column != labelColumn && column != mainColumn) { JSONObject columnInfo = columns.optJSONObject(column); String cell = texts.optString(column);
                // Minor columns and empty cells are skipped and do not count toward the three.
                // Example: with label 0 and main 3, non-empty columns 1, 2 and 4 give "label1
                // cell1 · label2 cell2 · label4 cell4".
                if (!columnInfo.optBoolean("minor") && !cell.isEmpty()) { if (summary.length() > 0) summary.append(" \u00b7 "); summary.append(columnInfo.optString("label")).append(" ").append(cell); shown++; } }
            if (summary.length() > 0) {
              TextView summaryView = ViewFactory.createTextView(activity, summary.toString(), 12.0f, -10984332, false);
              summaryView.setMaxLines(2); summaryView.setEllipsize(TextUtils.TruncateAt.END);
              rowView.addView(summaryView, ViewFactory.createMarginParams(activity, -1, -2, 4));
            }
            // A row tap hands the column definitions and this row's cell texts to
            // ActionClickListener.
            rowView.setOnClickListener(new ActionClickListener(activity, columns, texts, 12));
            card.addView(rowView);
          }
          activity.contentLayout.addView(card, ViewFactory.createMarginParams(activity, -1, -2, 12));

          // A positive more count adds a fixed message that includes that count. A missing or zero
          // value adds nothing.
          if (report.optInt("more") > 0) {
            TextView moreView = ViewFactory.createTextView(activity, "\u0eaa\u0eb0\u0ec1\u0e94\u0e87 300 \u0ec1\u0e96\u0ea7\u0e97\u0eb3\u0ead\u0eb4\u0e94 \u00b7 \u0ead\u0eb5\u0e81 " + report.optInt("more") + " \u0ec1\u0e96\u0ea7 \u0ec0\u0e9a\u0eb4\u0ec8\u0e87\u0ec3\u0e99\u0ec0\u0ea7\u0eb1\u0e9a", 12.0f, -10984332, false);
            moreView.setPadding(ViewFactory.dp(activity, 4.0f), ViewFactory.dp(activity, 10.0f), ViewFactory.dp(activity, 4.0f), 0); activity.contentLayout.addView(moreView);
          }
          JSONArray notes = report.optJSONArray("notes");
          // Each note becomes its own bulleted line, in array order.
          for (int noteIndex = 0; notes != null && noteIndex < notes.length(); noteIndex++) {
            TextView noteView = ViewFactory.createTextView(activity, "\u2022 " + notes.optString(noteIndex), 12.0f, -10984332, false);
            noteView.setPadding(ViewFactory.dp(activity, 4.0f), ViewFactory.dp(activity, 8.0f), ViewFactory.dp(activity, 4.0f), 0); activity.contentLayout.addView(noteView);
          }
          TextView openLink = ViewFactory.createTextView(activity, "\u0ec0\u0e9b\u0eb5\u0e94\u0ec3\u0e99\u0eab\u0ebc\u0eb1\u0e87\u0e9a\u0ec9\u0eb2\u0e99 (\u0e9e\u0eb4\u0ea1 \u00b7 \u0eaa\u0ebb\u0ec8\u0e87\u0ead\u0ead\u0e81 CSV \u00b7 \u0e81\u0eb1\u0ec8\u0e99\u0e95\u0ead\u0e87\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1) \u203a", 13.0f, -3665874, true);
          openLink.setPadding(ViewFactory.dp(activity, 4.0f), ViewFactory.dp(activity, 16.0f), ViewFactory.dp(activity, 4.0f), ViewFactory.dp(activity, 8.0f));
          // The key is captured here so the link's ClickDispatcher acts on this report.
          final String k = report.optString("key");
          openLink.setOnClickListener(new ClickDispatcher(12, activity, k)); activity.contentLayout.addView(openLink);
        }
        return;
      }
    }
  }
}
