package com.dalbeto.pos;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.RegisterActivityTask;
import unnamed.RegisterApiClient;
import unnamed.RegisterTapListener;
import unnamed.RegisterActionListener;
import unnamed.UiHelpers;
import unnamed.ViewFactory;
import unnamed.VanStore;
import unnamed.NativeRegisterClickListener;

public final class NativeRegisterActivity extends Activity {
  public RegisterApiClient api;
  public JSONObject config;
  public boolean busy;
  // ชื่อหน้าจอที่แสดงอยู่
  public String currentScreen = "";
  public final Handler h;

  public final void buildRouteScreen() {
    currentScreen = "route";
    // Without a van the generic renderScreen path draws the page, but currentScreen has already
    // been set to "route" before the early return.
    if (!VanStore.hasVan(config)) { renderScreen(); return; }
    if (!VanStore.hasLocationPermission(this)) {
      // The permission request does not block; the screen is built the same whether or not it is
      // granted. The result arrives later under request code 91.
      requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 91);
    }
    JSONObject van = config.optJSONObject("van");
    LinearLayout root = ViewFactory.createVerticalLayout(this);
    root.setBackgroundColor(0xFFF6F7F9);

    LinearLayout h1 = createHeader("\u0ec0\u0eaa\u0eb1\u0ec9\u0e99\u0e97\u0eb2\u0e87",
        van.optString("name") + (van.optString("plate").isEmpty() ? "" : UiHelpers.appendField(van, "plate", new StringBuilder(" \u00b7 "))), new RegisterActivityTask(this, 23), "\u2039");
    View rb = ViewFactory.createIconButton(this, "\u21bb");
    rb.setOnClickListener(new RegisterTapListener(this, 25));
    LinearLayout.LayoutParams rbParams = new LinearLayout.LayoutParams(ViewFactory.dp(this, 44), ViewFactory.dp(this, 44));
    rbParams.rightMargin = ViewFactory.dp(this, 8);
    // Inserting at getChildCount() - 1 places the refresh button just before the header's last
    // child instead of after it.
    h1.addView(rb, h1.getChildCount() - 1, rbParams);
    root.addView(h1);

    LinearLayout body = ViewFactory.createVerticalLayout(this);
    body.setPadding(ViewFactory.dp(this, 12), ViewFactory.dp(this, 10), ViewFactory.dp(this, 12), ViewFactory.dp(this, 16));

    // ── เป้าหมายยอดขาย (เปอร์เซ็นต์ + ค่าคอมฯ) ──
    JSONObject tg = config.optJSONObject("target");
    // A missing "sales" reads as NaN, and NaN > 0 is false, so the guard skips both a missing
    // target and a zero target, which would otherwise be a division by zero.
    if (tg != null && tg.optDouble("sales") > 0) {
      LinearLayout c = ViewFactory.createCard(this);
      double salesPct = tg.optDouble("salesDone") / tg.optDouble("sales") * 100;
      // The text is capped at 999% and the bar at 100. For example, salesDone 4500 of sales 3000
      // gives 150% in the text and a full bar. A missing salesDone yields NaN, which Math.round
      // turns into 0.
      long salesPctR = Math.min(999, Math.round(salesPct));
      c.addView(ViewFactory.createTextView(this, "\u0ec0\u0e9b\u0ebb\u0ec9\u0eb2\u0ec0\u0e94\u0eb7\u0ead\u0e99\u0e99\u0eb5\u0ec9 " + formatAmount(salesPctR) + "% \u00b7 " + formatAmount(tg.optDouble("salesDone")) + " / " + formatAmount(tg.optDouble("sales")) + " \u20ad", 14, 0xFF182230, true));
      ProgressBar pb = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
      pb.setMax(100); pb.setProgress((int) Math.min(100, salesPctR));
      c.addView(pb, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 8), 6));
      // ค่าคอมฯ — คิดจากยอดที่ทำได้ แล้ว "เกินเป้า" ได้ bonus % ของยอดที่เกิน
      double doneC = tg.optDouble("salesDone"), targetC = tg.optDouble("sales");
      // For example, commissionPct 2 on done 4500 gives base 90. With bonusPct 5 and 1500 over
      // target, bonus is 75, so comm is 165. The bonus applies only to the part above target, and
      // never when done equals or is below target.
      double base = tg.optDouble("commissionPct") * doneC / 100, bonus = 0;
      if (targetC > 0 && doneC > targetC) {
        double bp = tg.optDouble("bonusPct", 0);
        bonus = bp * (doneC - targetC) / 100;
      }
      long comm = Math.round(base + bonus);
      // The commission part is shown only when commissionPct is positive, so a NaN comm from a
      // missing percentage never reaches the text.
      String sub = (tg.optString("basis").isEmpty() ? "" : tg.optString("basis") + " \u00b7 ")
        + "\u0ea2\u0ec9\u0ebd\u0ea1 " + tg.optInt("visitsDone")
        + (tg.optInt("visits") > 0 ? " / " + tg.optInt("visits") : "")
        + (tg.optDouble("commissionPct") > 0 ? " \u00b7 \u0e84\u0ec8\u0eb2\u0e99\u0eb2\u0e8d\u0edc\u0ec9\u0eb2\u0e84\u0eb2\u0e94 " + formatAmount(comm) + " \u20ad" : "");
      c.addView(ViewFactory.createTextView(this, sub, 12, 0xFF586474, false), ViewFactory.createMarginParams(this, -1, -2, 4));
      body.addView(c, ViewFactory.createMarginParams(this, -1, -2, 0));
    }

    // ── ทางลัด: ขอโหลดสินค้า / ร้านใหม่ ──
    LinearLayout qk = ViewFactory.createHorizontalRow(this);
    Button qStock = ViewFactory.createPrimaryButton(this, "\ud83d\udce6 \u0e82\u0ecd\u0ec2\u0eab\u0ebc\u0e94\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87");
    qStock.setTextSize(13);
    qStock.setOnClickListener(new NativeRegisterClickListener(this, 5));
    qk.addView(qStock, new LinearLayout.LayoutParams(0, ViewFactory.dp(this, 46), 1));
    Button qNew = ViewFactory.createPrimaryButton(this, "+ \u0eae\u0ec9\u0eb2\u0e99\u0ec3\u0edd\u0ec8");
    qNew.setTextSize(13);
    qNew.setOnClickListener(new NativeRegisterClickListener(this, 6));
    LinearLayout.LayoutParams qNewParams = new LinearLayout.LayoutParams(0, ViewFactory.dp(this, 46), 1);
    qNewParams.leftMargin = ViewFactory.dp(this, 8);
    qk.addView(qNew, qNewParams);
    body.addView(qk, ViewFactory.createMarginParams(this, -1, -2, 10));

    // Tracking is on by default, so the note shows unless "tracking" is explicitly false.
    if (config.optBoolean("tracking", true)) {
      body.addView(ViewFactory.createTextView(this, "\ud83d\udccd \u0e9a\u0ecd\u0ea5\u0eb4\u0eaa\u0eb1\u0e94\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e95\u0eb3\u0ec1\u0edc\u0ec8\u0e87\u0ea5\u0ebb\u0e94\u0ea5\u0eb0\u0eab\u0ea7\u0ec8\u0eb2\u0e87\u0ec0\u0e9b\u0eb5\u0e94\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d (\u0e97\u0eb8\u0e81 ~5 \u0e99\u0eb2\u0e97\u0eb5)", 11, 0xFF586474, false),
          ViewFactory.createMarginParams(this, -1, -2, 6));
    }

    // ── คำขอโหลดสินค้าที่ยังไม่จบ (requested / approved) ──
    JSONArray loadReqs = config.optJSONArray("loadRequests");
    for (int r = 0; loadReqs != null && r < loadReqs.length(); r++) {
      JSONObject lr = loadReqs.optJSONObject(r);
      String st = lr.optString("status");
      if (!"requested".equals(st) && !"approved".equals(st)) continue; // สถานะอื่นไม่แสดง
      LinearLayout c = ViewFactory.createCard(this);
      JSONArray ld = lr.optJSONArray("lines");
      String items = "";
      for (int ll = 0; ld != null && ll < ld.length(); ll++) {
        JSONObject l = ld.optJSONObject(ll);
        JSONObject prod = findProduct(findVariant(l.optString("variantId")).optString("productId"));
        if (!items.isEmpty()) items += ", ";
        // The approved quantity is shown only for approved requests whose line has a non-null
        // "approved" value. Otherwise the requested quantity is shown.
        items += prod.optString("name") + " \u00d7" + formatAmount("approved".equals(st) && !l.isNull("approved") ? l.optDouble("approved") : l.optDouble("requested"));
      }
      c.addView(ViewFactory.createTextView(this,
          ("approved".equals(st) ? "\u2705 \u0ead\u0eb0\u0e99\u0eb8\u0ea1\u0eb1\u0e94\u0ec1\u0ea5\u0ec9\u0ea7 \u2014 \u0e81\u0ea7\u0e94 \u0ec1\u0ea5\u0eb0 \u0ea2\u0eb7\u0e99\u0ea2\u0eb1\u0e99\u0eae\u0eb1\u0e9a\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87" : "\u23f3 \u0e82\u0ecd\u0ec2\u0eab\u0ebc\u0e94 \u0ea5\u0ecd\u0ead\u0eb0\u0e99\u0eb8\u0ea1\u0eb1\u0e94") + " \u00b7 " + lr.optString("at"),
          14, "approved".equals(st) ? 0xFF13764B : 0xFF925F00, true));
      c.addView(ViewFactory.createTextView(this, items, 12, 0xFF586474, false), ViewFactory.createMarginParams(this, -1, -2, 2));
      if ("approved".equals(st)) {
        View rcv = ViewFactory.createSecondaryButton(this, "\u0e99\u0eb1\u0e9a \u0ec1\u0ea5\u0eb0 \u0ea2\u0eb7\u0e99\u0ea2\u0eb1\u0e99\u0eae\u0eb1\u0e9a\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87");
        rcv.setOnClickListener(new RegisterActionListener(this, lr, 21));
        c.addView(rcv, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 48), 8));
      }
      body.addView(c, ViewFactory.createMarginParams(this, -1, -2, 10));
    }

    View div = new View(this);
    UiHelpers.addSized(-1, ViewFactory.dp(this, 10), body, div);

    JSONArray routes = config.optJSONArray("routes");
    JSONArray orders = config.optJSONArray("orders");
    if (routes == null || routes.length() == 0) {
      body.addView(createEmptyText("\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0ec0\u0eaa\u0eb1\u0ec9\u0e99\u0e97\u0eb2\u0e87 \u2014 \u0e95\u0eb1\u0ec9\u0e87\u0ec3\u0e99\u0eab\u0ebc\u0eb1\u0e87\u0eae\u0ec9\u0eb2\u0e99 \u203a \u0e82\u0eb2\u0e8d\u0edc\u0ec9\u0eb2\u0ea5\u0ebb\u0e94"), ViewFactory.createMarginParams(this, -1, -2, 32));
    }
    // ── เส้นทาง: การ์ดละสาย พร้อมความคืบหน้าและรายการจุดแวะ ──
    for (int r = 0; routes != null && r < routes.length(); r++) {
      JSONObject rt = routes.optJSONObject(r);
      JSONArray stops = rt.optJSONArray("stops");
      int done = 0;
      for (int s = 0; stops != null && s < stops.length(); s++) {
        // A stop counts as done only when "outcome" is present and not JSON null.
        if (!stops.optJSONObject(s).isNull("outcome")) done++;
      }
      LinearLayout routeCard = ViewFactory.createCard(this);
      LinearLayout head = ViewFactory.createHorizontalRow(this);
      head.addView(ViewFactory.createTextView(this, rt.optString("name") + (rt.optBoolean("today") ? "  \u00b7 \u0ea1\u0eb7\u0ec9\u0e99\u0eb5\u0ec9" : ""),
          16, rt.optBoolean("today") ? 0xFFC8102E : 0xFF182230, true), ViewFactory.createWeightParams(1));
      head.addView(ViewFactory.createTextView(this, done + "/" + (stops == null ? 0 : stops.length()), 13, 0xFF586474, true));
      routeCard.addView(head);
      for (int s = 0; stops != null && s < stops.length(); s++) {
        JSONObject stop = stops.optJSONObject(s);
        // This writes routeId into the stop object inside config itself, so the stop passed to the
        // row listener below carries its route. Any failure is ignored and the row is still drawn.
        try { stop.put("routeId", rt.optString("id")); } catch (Exception e) {}
        String out = stop.isNull("outcome") ? null : stop.optString("outcome");
        // จำนวนออเดอร์ของลูกค้าร้านนี้
        int orderCount = 0;
        for (int o = 0; orders != null && o < orders.length(); o++) {
          if (stop.optString("customerId").equals(orders.optJSONObject(o).optString("customerId"))) orderCount++;
        }
        // Pending stops are gray, "sold" is green, "ordered" is purple, and any other outcome
        // falls to red.
        int dotColor = out == null ? 0xFF586474 : "sold".equals(out) ? 0xFF13764B
          : ("ordered".equals(out) ? 0xFF6D28D9 : 0xFFB42336);
        LinearLayout row = ViewFactory.createHorizontalRow(this);
        row.setPadding(0, ViewFactory.dp(this, 10), 0, ViewFactory.dp(this, 10));
        TextView bub = ViewFactory.createTextView(this, String.valueOf(s + 1), 13, out == null ? 0xFF182230 : 0xFFFFFFFF, true);
        bub.setGravity(17);
        // A 99dp corner radius on a 30dp box rounds it into a circle.
        bub.setBackground(ViewFactory.createRoundedBackground(out == null ? 0xFFF6F7F9 : dotColor, ViewFactory.dp(this, 99), 0,0));
        row.addView(bub, new LinearLayout.LayoutParams(ViewFactory.dp(this, 30), ViewFactory.dp(this, 30)));
        LinearLayout box = ViewFactory.createVerticalLayout(this);
        box.setPadding(ViewFactory.dp(this, 10), 0, 0, 0);
        box.addView(ViewFactory.createTextView(this, stop.optString("name"), 15, 0xFF182230, true));
        String owedStr = stop.optDouble("ar") > 0 ? "\u0edc\u0eb5\u0ec9 " + formatAmount(stop.optDouble("ar")) + " \u00b7 " : "";
        String orderStr = orderCount > 0 ? UiHelpers.concat("\ud83d\udce6 \u0ead\u0ecd\u0ec0\u0e94\u0eb5 ", orderCount, " \u00b7 ") : "";
        String sub = owedStr + orderStr + (out == null ? "\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ec4\u0e9b" : (("sold".equals(out) ? "\u0e82\u0eb2\u0e8d\u0ec1\u0ea5\u0ec9\u0ea7" : "ordered".equals(out) ? "\u0eaa\u0eb1\u0ec8\u0e87\u0ea5\u0ec8\u0ea7\u0e87\u0edc\u0ec9\u0eb2" : "closed".equals(out) ? "\u0eae\u0ec9\u0eb2\u0e99\u0e9b\u0eb4\u0e94" : "\u0e9a\u0ecd\u0ec8\u0e8a\u0eb7\u0ec9"))
            + (stop.optString("reason").isEmpty() ? "" : UiHelpers.appendField(stop, "reason", new StringBuilder(" \u00b7 ")))
            + (stop.isNull("at") ? "" : UiHelpers.appendField(stop, "at", new StringBuilder(" \u00b7 "))));
        box.addView(ViewFactory.createTextView(this, sub, 12, out == null ? 0xFF586474 : dotColor, out != null));
        row.addView(box, ViewFactory.createWeightParams(1));
        row.addView(ViewFactory.createTextView(this, "\u203a", 20, 0xFF586474, true));
        row.setOnClickListener(new RegisterActionListener(this, stop, 14));
        // The divider goes only between rows, never above the first stop.
        if (s > 0) { View hrLine = new View(this); hrLine.setBackgroundColor(0xFFE6E8EB); UiHelpers.addSized(-1, 1, routeCard, hrLine); }
        routeCard.addView(row);
      }
      // The first route card gets no top margin; later cards are spaced 12 apart.
      body.addView(routeCard, ViewFactory.createMarginParams(this, -1, -2, r == 0 ? 0 : 12));
    }

    ScrollView sv = new ScrollView(this);
    sv.addView(body);
    // With height 0 and weight 1 the scroll view takes all the space left over. The tab bar is
    // added after it, so it stays pinned at the bottom.
    UiHelpers.addWeighted(-1, 0, 1, root, sv);
    root.addView(createTabBar("route"));
    showScreen(root);
  }

}
