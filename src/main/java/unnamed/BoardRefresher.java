/*
 * Fetches an operations board and draws it into a LinearLayout in two passes made by the same
 * Runnable type. A loader instance (mode 1) requests the board JSON and, in table mode, the live
 * status. It then posts a renderer instance (mode 0) that carries that data with the same request
 * id, container and mode flag. The renderer rebuilds the container only while its request id still
 * equals the activity's requestCounter and the activity is on the operations screen. In table mode
 * it draws pending calls, free and dirty tables and open order cards; otherwise it draws
 * appointment cards, and each button it creates gets a listener built with the activity and the
 * JSON data it acts on.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbeto.pos.NativeRegisterActivity;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mode 1 loads the operations board in the background and posts mode 0,
 * which renders the loaded data on the UI thread.
 */
public final class BoardRefresher implements Runnable {
   /**
    * Set by the constructor: the path-taking constructor sets 1 and the JSON-taking one sets 0;
    * run treats 0 as render and any other value as load.
    */
   public final int mode;
   public final NativeRegisterActivity activity;
   /**
    * Identifies the refresh this instance belongs to; the loader copies it into the renderer it
    * posts, and the renderer draws only when it still equals the activity's requestCounter.
    */
   public final int requestId;
   /**
    * Target layout; the renderer clears it and refills it from scratch on each accepted result.
    */
   public final LinearLayout container;
   // live status (mode 0) or request path (mode 1)
   public final Object liveOrPath;
   /**
    * Chooses the table-and-orders layout over the appointment layout when rendering, and in the
    * loader decides whether live status is fetched at all.
    */
   public final boolean tableMode;
   // board data (mode 0) or status view (mode 1)
   public final Object boardOrStatusView;

   /**
    * Builds a loader; the status view is only handed on to the failure task that is posted when
    * loading throws.
    */
   public BoardRefresher(NativeRegisterActivity activity, String path, boolean tableMode, int requestId, LinearLayout container, TextView statusView) {
      this.mode = 1;
      this.activity = activity;
      this.liveOrPath = path;
      this.tableMode = tableMode;
      this.requestId = requestId;
      this.container = container;
      this.boardOrStatusView = statusView;
   }

   /**
    * Builds a renderer; live may be null, which skips the call rows, while board is read by both
    * branches and so must be present.
    */
   public BoardRefresher(NativeRegisterActivity activity, int requestId, LinearLayout container, JSONObject live, boolean tableMode, JSONObject board) {
      this.mode = 0;
      this.activity = activity;
      this.requestId = requestId;
      this.container = container;
      this.liveOrPath = live;
      this.tableMode = tableMode;
      this.boardOrStatusView = board;
   }

   @Override
   public final void run() {
      // Mode 0 renders; any other value, which with these constructors means 1, falls through to
      // the default load branch.
      switch (this.mode) {
         case 0: {
            // These casts hold because the render constructor stored JSONObjects in the shared
            // fields; live is null in appointment mode.
            JSONObject live = (JSONObject) this.liveOrPath;
            JSONObject board = (JSONObject) this.boardOrStatusView;
            // Ignore stale results or results for a screen that is no longer shown
            if (this.requestId == this.activity.requestCounter && this.activity.currentScreen.equals("operations")) {
               // Cleared only after the guard passes, so a discarded stale result leaves the
               // current board on screen; clearing also keeps each refresh from stacking a second
               // copy of the board.
               this.container.removeAllViews();
               // Call rows come first and appear only when live status was loaded, which the
               // loader does only in table mode.
               if (live != null) {
                  JSONArray calls = live.optJSONArray("calls");
                  if (calls != null && calls.length() != 0) {
                     for (int i = 0; i < calls.length(); ++i) {
                        JSONObject call = calls.optJSONObject(i);
                        LinearLayout row = ViewFactory.createHorizontalRow(this.activity);
                        row.setPadding(ViewFactory.dp(this.activity, 14.0F), ViewFactory.dp(this.activity, 10.0F),
                           ViewFactory.dp(this.activity, 10.0F), ViewFactory.dp(this.activity, 10.0F));
                        row.setBackground(ViewFactory.createRoundedBackground(-2848, ViewFactory.dp(this.activity, 12.0F),
                           ViewFactory.dp(this.activity, 1.0F), -665205));
                        // Only kind "bill" picks the bill prefix and label; any other or missing
                        // kind gets the other pair, since optString yields an empty string for a
                        // missing key.
                        boolean isBill = "bill".equals(call.optString("kind"));
                        // Weight 1 lets the call text take whatever width the fixed-size
                        // acknowledge button leaves.
                        row.addView(
                           ViewFactory.createTextView(
                              this.activity,
                              (isBill ? "\ud83e\uddfe " : "\ud83d\udd14 ")
                                 + "\u0ec2\u0e95\u0eb0 "
                                 + call.optString("tableName")
                                 + " \u00b7 "
                                 + (isBill ? "\u0e82\u0ecd\u0e9a\u0eb4\u0e99" : "\u0ec0\u0ead\u0eb5\u0ec9\u0e99\u0e9e\u0eb0\u0e99\u0eb1\u0e81\u0e87\u0eb2\u0e99"),
                              16.0F,
                              -15195600,
                              true
                           ),
                           ViewFactory.createWeightParams(1.0F)
                        );
                        // The acknowledge button's listener gets the call object with action code
                        // 1.
                        Button ackButton = ViewFactory.createSecondaryButton(this.activity, "\u0eae\u0eb1\u0e9a\u0ec1\u0ea5\u0ec9\u0ea7");
                        ackButton.setTextSize(14.0F);
                        ackButton.setOnClickListener(new RegisterActionListener(this.activity, call, 1));
                        // A fixed 110 by 44 dp size keeps every row's button the same width
                        // regardless of the text beside it.
                        int width = ViewFactory.dp(this.activity, 110.0F);
                        int height = ViewFactory.dp(this.activity, 44.0F);
                        row.addView(ackButton, new LinearLayout.LayoutParams(width, height));
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full-width rows with
                        // wrapped height; the same pattern is used for the other full-width
                        // children below.
                        this.container.addView(row, ViewFactory.createMarginParams(this.activity, -1, -2, 10));
                     }
                  }
               }

               // Table mode draws a free-table summary, QR shortcuts, dirty tables to clean and
               // then order cards; the else branch draws appointments.
               if (this.tableMode) {
                  JSONArray tables = board.optJSONArray("tables");
                  int freeCount = 0;

                  // The null check in the loop condition makes a missing tables array count as
                  // zero; for statuses free, busy, free the count is 2 and the heading below reads
                  // 2 / 3.
                  for (int i = 0; tables != null && i < tables.length(); ++i) {
                     if ("free".equals(tables.optJSONObject(i).optString("status"))) {
                        ++freeCount;
                     }
                  }

                  // Summary heading of free tables over total tables, showing 0 / 0 when the board
                  // has no tables array.
                  this.container
                     .addView(
                        ViewFactory.createTextView(
                           this.activity,
                           "\u0ec2\u0e95\u0eb0\u0ea7\u0ec8\u0eb2\u0e87 " + freeCount + " / " + (tables == null ? 0 : tables.length()),
                           20.0F,
                           -15195600,
                           true
                        ),
                        ViewFactory.createMarginParams(this.activity, -1, -2, 8)
                     );
                  // Drawn only when QR ordering is on and at least one table is free; a freeCount
                  // above zero also proves tables is non-null, which the unguarded loop below
                  // relies on.
                  if (this.activity.isQrOrderEnabled() && freeCount > 0) {
                     this.container
                        .addView(
                           ViewFactory.createTextView(
                              this.activity,
                              "\ud83d\udcf1 \u0ec1\u0e95\u0eb0\u0ec2\u0e95\u0eb0\u0ea7\u0ec8\u0eb2\u0e87 \u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0eaa\u0ec9\u0eb2\u0e87 QR \u0ec3\u0eab\u0ec9\u0ea5\u0eb9\u0e81\u0e84\u0ec9\u0eb2\u0eaa\u0eb0\u0ec1\u0e81\u0e99\u0eaa\u0eb1\u0ec8\u0e87\u0ead\u0eb2\u0eab\u0eb2\u0e99",
                              14.0F,
                              -10984332,
                              false
                           ),
                           ViewFactory.createMarginParams(this.activity, -1, -2, 4)
                        );
                     // Free-table buttons go into one horizontal row inside a scroll view, so any
                     // number of them stays on a single sideways-scrolling line; the scroll bar is
                     // hidden.
                     HorizontalScrollView scroll = new HorizontalScrollView(this.activity);
                     scroll.setHorizontalScrollBarEnabled(false);
                     LinearLayout tableRow = ViewFactory.createHorizontalRow(this.activity);
                     scroll.addView(tableRow);

                     for (int i = 0; i < tables.length(); ++i) {
                        JSONObject table = tables.optJSONObject(i);
                        if ("free".equals(table.optString("status"))) {
                           // Each free table gets a button labelled with the name the activity
                           // resolves from its id, and its listener receives that id with code 1.
                           View tableButton = ViewFactory.createPrimaryButton(
                              this.activity, "\ud83d\udcf1 " + this.activity.getTableName(table.optString("id"))
                           );
                           String tableId = table.optString("id");
                           tableButton.setOnClickListener(new CategoryTabListener(this.activity, tableId, 1));
                           int buttonHeight = ViewFactory.dp(this.activity, 44.0F);
                           // Buttons wrap their text width at a fixed 44 dp height, with an 8 dp
                           // right margin separating neighbours.
                           LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, buttonHeight);
                           params.rightMargin = ViewFactory.dp(this.activity, 8.0F);
                           tableRow.addView(tableButton, params);
                        }
                     }

                     this.container.addView(scroll, ViewFactory.createMarginParams(this.activity, -1, -2, 8));
                  }

                  // A second pass over tables adds a clean-up button for every table whose status
                  // is dirty.
                  for (int i = 0; tables != null && i < tables.length(); ++i) {
                     JSONObject table = tables.optJSONObject(i);
                     if ("dirty".equals(table.optString("status"))) {
                        View cleanButton = ViewFactory.createPrimaryButton(
                           this.activity, this.activity.getTableName(table.optString("id")) + " \u00b7 \u0e97\u0eb3\u0e84\u0ea7\u0eb2\u0ea1\u0eaa\u0eb0\u0ead\u0eb2\u0e94\u0ec1\u0ea5\u0ec9\u0ea7"
                        );
                        // The listener gets the whole table object with action code 5.
                        cleanButton.setOnClickListener(new RegisterActionListener(this.activity, table, 5));
                        this.container.addView(cleanButton, ViewFactory.createMarginParams(this.activity, -1, ViewFactory.dp(this.activity, 52.0F), 12));
                     }
                  }

                  // A missing or empty orders array shows a centred placeholder label instead of
                  // cards.
                  JSONArray orders = board.optJSONArray("orders");
                  if (orders != null && orders.length() != 0) {
                     for (int i = 0; i < orders.length(); ++i) {
                        JSONObject order = orders.optJSONObject(i);
                        ViewGroup card = ViewFactory.createCard(this.activity);
                        // The heading is a fixed label for takeaway orders, otherwise the table
                        // name looked up from tableId, followed by the short number; shortNo 12
                        // gives "· #12", and optInt gives 0 when the key is missing.
                        card.addView(
                           ViewFactory.createTextView(
                              this.activity,
                              (
                                    "takeaway".equals(order.optString("type"))
                                       ? "\u0e81\u0eb1\u0e9a\u0e9a\u0ec9\u0eb2\u0e99"
                                       : this.activity.getTableName(order.optString("tableId"))
                                 )
                                 + " \u00b7 #"
                                 + order.optInt("shortNo"),
                              20.0F,
                              -15195600,
                              true
                           )
                        );
                        // Sub-line with the order number and the guest count.
                        card.addView(
                           ViewFactory.createTextView(
                              this.activity,
                              order.optString("number") + " \u00b7 " + order.optInt("guests") + " \u0e84\u0ebb\u0e99",
                              12.0F,
                              -10984332,
                              false
                           )
                        );
                        // Items are read once and reused for both the item lines and the unpaid
                        // count further down; a null array yields no lines and an unpaid count of
                        // 0.
                        JSONArray items = order.optJSONArray("items");

                        for (int j = 0; items != null && j < items.length(); ++j) {
                           JSONObject item = items.optJSONObject(j);
                           // Cancelled items are hidden; the paid suffix is appended whenever
                           // saleId is present and not JSON null.
                           if (!"cancelled".equals(item.optString("status"))) {
                              card.addView(
                                 ViewFactory.createTextView(
                                    this.activity,
                                    NativeRegisterActivity.formatNumber(item.optDouble("qty"))
                                       + " \u00d7 "
                                       + item.optString("name")
                                       + (item.isNull("saleId") ? "" : " \u00b7 \u0e84\u0eb4\u0e94\u0ec0\u0e87\u0eb4\u0e99\u0ec1\u0ea5\u0ec9\u0ea7"),
                                    15.0F,
                                    -15195600,
                                    false
                                 ),
                                 ViewFactory.createMarginParams(this.activity, -1, -2, 10)
                              );
                           }
                        }

                        // Adds one line per kitchen ticket with its number and a status label;
                        // ready tickets use a different colour value from the rest.
                        JSONArray tickets = order.optJSONArray("tickets");

                        for (int j = 0; tickets != null && j < tickets.length(); ++j) {
                           JSONObject ticket = tickets.optJSONObject(j);
                           String ticketStatus = ticket.optString("status");
                           // Maps ready, preparing, served and cancelled to their own labels; any
                           // other status, including an empty one, falls to the last label.
                           String ticketLabel = ticketStatus.equals("ready")
                              ? "\u0e9e\u0ec9\u0ead\u0ea1\u0ec0\u0eaa\u0eb5\u0e9a"
                              : (
                                 ticketStatus.equals("preparing")
                                    ? "\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0ec0\u0eae\u0eb1\u0e94"
                                    : (
                                       ticketStatus.equals("served")
                                          ? "\u0ec0\u0eaa\u0eb5\u0e9a\u0ec1\u0ea5\u0ec9\u0ea7"
                                          : (ticketStatus.equals("cancelled") ? "\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81" : "\u0ea5\u0ecd\u0e84\u0ebb\u0ea7")
                                    )
                              );
                           card.addView(
                              ViewFactory.createTextView(
                                 this.activity,
                                 "\u0e84\u0ebb\u0ea7 #" + ticket.optInt("number") + " \u00b7 " + ticketLabel,
                                 13.0F,
                                 ticketStatus.equals("ready") ? -15501749 : -10984332,
                                 true
                              ),
                              ViewFactory.createMarginParams(this.activity, -1, -2, 8)
                           );
                        }

                        // Ids of ready tickets are gathered separately so the serve button acts on
                        // just those; tickets ready, preparing, ready give two ids.
                        JSONArray readyTicketIds = new JSONArray();

                        for (int j = 0; tickets != null && j < tickets.length(); ++j) {
                           if ("ready".equals(tickets.optJSONObject(j).optString("status"))) {
                              readyTicketIds.put(tickets.optJSONObject(j).optString("id"));
                           }
                        }

                        // No serve button is shown when no ticket is ready; the listener gets the
                        // order and the id array with code 2.
                        if (readyTicketIds.length() > 0) {
                           View serveButton = ViewFactory.createSecondaryButton(this.activity, "\u0ec0\u0eaa\u0eb5\u0e9a\u0ead\u0eb2\u0eab\u0eb2\u0e99\u0ec1\u0ea5\u0ec9\u0ea7");
                           serveButton.setOnClickListener(new ActionClickListener(this.activity, order, readyTicketIds, 2));
                           card.addView(serveButton, ViewFactory.createMarginParams(this.activity, -1, ViewFactory.dp(this.activity, 48.0F), 12));
                        }

                        // Counts active items not yet tied to a sale, treating both a null and an
                        // empty saleId as unpaid; this count decides between the pay button and
                        // the close button.
                        int unpaidCount = 0;

                        for (int j = 0; items != null && j < items.length(); ++j) {
                           JSONObject item = items.optJSONObject(j);
                           if (!"cancelled".equals(item.optString("status")) && (item.isNull("saleId") || item.optString("saleId").isEmpty())) {
                              ++unpaidCount;
                           }
                        }

                        // For example, items that are cancelled, unpaid, and with saleId s1 give a
                        // count of 1 and the pay button; an order whose active items are all paid,
                        // or that has no items, gets the close button instead.
                        if (unpaidCount > 0) {
                           View payButton = ViewFactory.createSecondaryButton(this.activity, "\u0e8a\u0eb3\u0ea5\u0eb0 / \u0ec1\u0e8d\u0e81\u0e9a\u0eb4\u0e99");
                           // The pay button is always added but is enabled only when both the
                           // restaurant.pay and pos.sell permissions are held.
                           payButton.setEnabled(this.activity.hasPermission("restaurant.pay") && this.activity.hasPermission("pos.sell"));
                           payButton.setOnClickListener(new RegisterActionListener(this.activity, order, 6));
                           card.addView(payButton, ViewFactory.createMarginParams(this.activity, -1, ViewFactory.dp(this.activity, 48.0F), 12));
                        } else {
                           View closeButton = ViewFactory.createPrimaryButton(this.activity, "\u0e9b\u0eb4\u0e94\u0ec2\u0e95\u0eb0\u0e97\u0eb5\u0ec8\u0e8a\u0eb3\u0ea5\u0eb0\u0ec1\u0ea5\u0ec9\u0ea7");
                           closeButton.setOnClickListener(new RegisterActionListener(this.activity, order, 7));
                           card.addView(closeButton, ViewFactory.createMarginParams(this.activity, -1, ViewFactory.dp(this.activity, 48.0F), 12));
                        }

                        // The QR button needs a dine-in order with a non-empty tableId and QR
                        // ordering switched on; optString returns an empty string for a missing
                        // tableId, which hides the button.
                        if ("dine_in".equals(order.optString("type"))
                           && !order.optString("tableId").isEmpty()
                           && this.activity.isQrOrderEnabled()) {
                           View qrButton = ViewFactory.createPrimaryButton(this.activity, "\ud83d\udcf1 QR \u0ec3\u0eab\u0ec9\u0ea5\u0eb9\u0e81\u0e84\u0ec9\u0eb2\u0eaa\u0eb1\u0ec8\u0e87");
                           qrButton.setOnClickListener(new RegisterActionListener(this.activity, order, 8));
                           card.addView(
                              qrButton, ViewFactory.createMarginParams(this.activity, -1, ViewFactory.dp(this.activity, 48.0F), 12)
                           );
                        }

                        // Every dine-in order gets a merge button, which is disabled without the
                        // restaurant.move_merge permission.
                        if ("dine_in".equals(order.optString("type"))) {
                           View mergeButton = ViewFactory.createPrimaryButton(this.activity, "\u0ea5\u0ea7\u0ea1\u0ec2\u0e95\u0eb0");
                           mergeButton.setEnabled(this.activity.hasPermission("restaurant.move_merge"));
                           mergeButton.setOnClickListener(new RegisterActionListener(this.activity, order, 9));
                           card.addView(
                              mergeButton, ViewFactory.createMarginParams(this.activity, -1, ViewFactory.dp(this.activity, 48.0F), 12)
                           );
                        }

                        // Reprint is offered only when the order has at least one ticket and the
                        // activity reports a network printer; its listener also receives the
                        // button itself.
                        if (tickets != null && tickets.length() > 0 && this.activity.hasNetworkPrinter()) {
                           View reprintButton = ViewFactory.createPrimaryButton(this.activity, "\u0e9e\u0eb4\u0ea1\u0ec3\u0e9a\u0e84\u0ebb\u0ea7\u0e84\u0eb7\u0e99");
                           reprintButton.setOnClickListener(new ActionClickListener(this.activity, order, reprintButton, 3));
                           card.addView(reprintButton, ViewFactory.createMarginParams(this.activity, -1, ViewFactory.dp(this.activity, 48.0F), 12));
                        }

                        // The finished card is added after all its children, giving one card per
                        // order in array order.
                        this.container.addView(card, ViewFactory.createMarginParams(this.activity, -1, -2, 12));
                     }
                  } else {
                     this.container
                        .addView(this.activity.createCenteredLabel("\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0ead\u0ecd\u0ec0\u0e94\u0eb5\u0ec0\u0e9b\u0eb5\u0e94\u0ea2\u0eb9\u0ec8"), ViewFactory.createMarginParams(this.activity, -1, -2, 48));
                  }
               } else {
                  // Appointment mode adds one card per entry in appts, or a centred placeholder
                  // when the array is missing or empty.
                  JSONArray appointments = board.optJSONArray("appts");
                  if (appointments != null && appointments.length() != 0) {
                     for (int i = 0; i < appointments.length(); ++i) {
                        JSONObject appointment = appointments.optJSONObject(i);
                        String status = appointment.optString("status");
                        ViewGroup card = ViewFactory.createCard(this.activity);
                        // Starts as the raw startsAt string so it can be shown unchanged if
                        // conversion fails.
                        String startTime = appointment.optString("startsAt");

                        try {
                           // Instant.parse needs an ISO-8601 UTC instant, which is shifted into
                           // the board's tz, or into a fixed default zone when tz is absent, and
                           // shown as 24-hour HH:mm. A bad instant or an unknown zone id throws
                           // and is caught below.
                           startTime = Instant.parse(startTime).atZone(ZoneId.of(board.optString("tz", "Asia/Vientiane"))).format(DateTimeFormatter.ofPattern("HH:mm"));
                        } catch (Exception e) {
                           // keep the raw value when it cannot be parsed
                        }

                        // Known statuses get a fixed label; an unknown status is shown as its raw
                        // value.
                        String statusLabel = switch (status) {
                           case "booked" -> "\u0e88\u0ead\u0e87\u0ec1\u0ea5\u0ec9\u0ea7";
                           case "confirmed" -> "\u0ea2\u0eb7\u0e99\u0ea2\u0eb1\u0e99\u0ec1\u0ea5\u0ec9\u0ea7";
                           case "arrived" -> "\u0ea1\u0eb2\u0eae\u0ead\u0e94\u0ec1\u0ea5\u0ec9\u0ea7";
                           case "in_service" -> "\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e9a\u0ecd\u0ea5\u0eb4\u0e81\u0eb2\u0e99";
                           case "done" -> "\u0ea5\u0ecd\u0e8a\u0eb3\u0ea5\u0eb0";
                           case "paid" -> "\u0e8a\u0eb3\u0ea5\u0eb0\u0ec1\u0ea5\u0ec9\u0ea7";
                           case "cancelled" -> "\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81";
                           case "no_show" -> "\u0e9a\u0ecd\u0ec8\u0ea1\u0eb2\u0e95\u0eb2\u0ea1\u0e99\u0eb1\u0e94";
                           default -> status;
                        };
                        // Time and status line; paid appointments use a different colour value
                        // from all other statuses.
                        card.addView(
                           ViewFactory.createTextView(
                              this.activity, startTime + " \u00b7 " + statusLabel, 13.0F, status.equals("paid") ? -15501749 : -3665874, true
                           )
                        );
                        card.addView(
                           ViewFactory.createTextView(
                              this.activity,
                              appointment.optString("customerName", "\u0ea5\u0eb9\u0e81\u0e84\u0ec9\u0eb2") + " \u00b7 " + NativeRegisterActivity.formatAmount(appointment.optDouble("total")) + " \u20ad",
                              19.0F,
                              -15195600,
                              true
                           ),
                           ViewFactory.createMarginParams(this.activity, -1, -2, 8)
                        );
                        // The staff line shows a fixed label when staffName is missing or JSON
                        // null, since isNull covers both cases.
                        card.addView(
                           ViewFactory.createTextView(
                              this.activity, appointment.isNull("staffName") ? "\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0e81\u0eb3\u0e99\u0ebb\u0e94\u0e9e\u0eb0\u0e99\u0eb1\u0e81\u0e87\u0eb2\u0e99" : appointment.optString("staffName"), 13.0F, -10984332, false
                           )
                        );
                        // Adds one line per booked service name; a missing services array adds
                        // none.
                        JSONArray services = appointment.optJSONArray("services");

                        for (int j = 0; services != null && j < services.length(); ++j) {
                           card.addView(
                              ViewFactory.createTextView(this.activity, services.optJSONObject(j).optString("name"), 14.0F, -15195600, false),
                              ViewFactory.createMarginParams(this.activity, -1, -2, 6)
                           );
                        }

                        // next step of the appointment workflow, empty when none
                        String nextAction;
                        // Workflow order: booked or confirmed leads to arrive, arrived to start,
                        // and in_service to done; every other status, including done, paid,
                        // cancelled and no_show, leaves nextAction empty.
                        if (status.equals("booked") || status.equals("confirmed")) {
                           nextAction = "arrive";
                        } else if (status.equals("arrived")) {
                           nextAction = "start";
                        } else if (status.equals("in_service")) {
                           nextAction = "done";
                        } else {
                           nextAction = "";
                        }

                        // The button label follows nextAction, and the listener gets the
                        // appointment, the action string and the button itself, with code 3.
                        if (!nextAction.isEmpty()) {
                           View actionButton = ViewFactory.createSecondaryButton(
                              this.activity,
                              nextAction.equals("arrive") ? "\u0ea5\u0eb9\u0e81\u0e84\u0ec9\u0eb2\u0ea1\u0eb2\u0eae\u0ead\u0e94" : (nextAction.equals("start") ? "\u0ec0\u0ea5\u0eb5\u0ec8\u0ea1\u0e9a\u0ecd\u0ea5\u0eb4\u0e81\u0eb2\u0e99" : "\u0e9a\u0ecd\u0ea5\u0eb4\u0e81\u0eb2\u0e99\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94")
                           );
                           card.addView(actionButton, ViewFactory.createMarginParams(this.activity, -1, ViewFactory.dp(this.activity, 48.0F), 12));
                           actionButton.setOnClickListener(new PosClickListener(this.activity, appointment, nextAction, actionButton, 3));
                        }

                        // Only done appointments get the checkout button, which is enabled by the
                        // pos.sell permission and has a listener carrying the appointment with
                        // code 4.
                        if (status.equals("done")) {
                           View checkoutButton = ViewFactory.createSecondaryButton(this.activity, "\u0e84\u0eb4\u0e94\u0ec0\u0e87\u0eb4\u0e99");
                           checkoutButton.setEnabled(this.activity.hasPermission("pos.sell"));
                           card.addView(checkoutButton, ViewFactory.createMarginParams(this.activity, -1, ViewFactory.dp(this.activity, 48.0F), 12));
                           checkoutButton.setOnClickListener(new RegisterActionListener(this.activity, appointment, 4));
                        }

                        this.container.addView(card, ViewFactory.createMarginParams(this.activity, -1, -2, 12));
                     }
                  } else {
                     this.container
                        .addView(this.activity.createCenteredLabel("\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0e99\u0eb1\u0e94\u0edd\u0eb2\u0e8d\u0ec3\u0e99\u0ea7\u0eb1\u0e99\u0e97\u0eb5\u0ec8\u0ec0\u0ea5\u0eb7\u0ead\u0e81 \u00b7 \u0e9b\u0ec8\u0ebd\u0e99\u0ea7\u0eb1\u0e99\u0e97\u0eb5\u0ec8 \u0eab\u0ebc\u0eb7\u0ec2\u0eab\u0ebc\u0e94\u0ec3\u0edd\u0ec8"), ViewFactory.createMarginParams(this.activity, -1, -2, 48));
                  }
               }
            }
            return;
         }
         default: {
            // These casts hold because the loader constructor stored the path and the status view
            // in the shared fields.
            String path = (String) this.liveOrPath;
            TextView statusView = (TextView) this.boardOrStatusView;

            try {
               // Sends a GET to the request path with no body; the board is fetched before live
               // status, so a failure in either call skips the render entirely.
               JSONObject boardData = this.activity.api.request("GET", path, null);
               // Live status is loaded only in table mode; in appointment mode null is passed on,
               // so the renderer draws no call rows.
               JSONObject liveData = this.tableMode ? this.activity.loadLiveStatus() : null;
               // Posts a new render instance with the fetched data and this instance's request id,
               // container and tableMode, leaving the staleness check to the renderer.
               this.activity.runOnUiThread(new BoardRefresher(this.activity, this.requestId, this.container, liveData, this.tableMode, boardData));
            } catch (Exception e) {
               // Any exception from either call posts a BitmapUploadTask with the same request id,
               // the status view and code 8 instead of a render.
               this.activity.runOnUiThread(new BitmapUploadTask(this.activity, this.requestId, statusView, 8));
            }
            return;
         }
      }
   }
}
