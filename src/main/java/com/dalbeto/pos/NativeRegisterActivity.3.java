package com.dalbeto.pos;

import android.app.Activity;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ActivityRunnable;
import unnamed.RegisterActivityTask;
import unnamed.RegisterApiClient;
import unnamed.FocusChangeHandler;
import unnamed.DateShiftClickListener;
import unnamed.PairingPayload;
import unnamed.MergeTableCheckTask;
import unnamed.HideViewListener;
import unnamed.IconView;
import unnamed.TextWatcherAdapter;
import unnamed.LayoutUtils;
import unnamed.OfflineCacheStore;
import unnamed.ViewFactory;
import unnamed.ModifierToggleListener;
import unnamed.RegisterActionRunnable;
import unnamed.NativeRegisterClickListener;
import unnamed.BoardRefresher;
import unnamed.RegisterClickHandler;

public final class NativeRegisterActivity extends Activity {
    public static final Object lock = new Object();
    public static final AtomicBoolean inFlight = new AtomicBoolean(false);

    public String pendingCameraTag;
    public RegisterApiClient api;
    public OfflineCacheStore offlineCache;
    public JSONObject config2;
    public Runnable pendingAction;
    public boolean busy2;
    public int requestCounter;
    public Location lastLocation;
    public JSONArray cartItems = new JSONArray();
    public String currentScreen = "";
    public String pendingInput = "";
    public final HashSet<String> pendingIds = new HashSet<>();
    public final Handler handler;
    public final LinkedHashMap cachedItems;
    public String lastScan;


    /**
     * Padding is horizontal only. Height comes from the layout params each caller passes.
     */
    public final EditText createInputField(int inputType, String hint) {
        EditText e = new EditText(this); e.setHint(hint); e.setTextSize(16); e.setTextColor(0xFF182230); e.setHintTextColor(0xFF9AA0A6); e.setSingleLine(true); e.setInputType(inputType); e.setPadding(ViewFactory.dp(this, 14),0,ViewFactory.dp(this, 14),0);
        e.setBackground(ViewFactory.createRoundedBackground(0xFFFFFFFF,ViewFactory.dp(this, 10),ViewFactory.dp(this, 1),0xFFE6E8EB)); return e;
    }

    public final void showMergeTables(JSONObject t) {
        try {
            // Both arguments are the same table id. A missing "id" throws here, so the toast shows
            // and the screen stays as it was.
            selectTable(t.getString("id"), t.getString("id"));
        } catch (Exception e) { showToast(e.getMessage()); return; }
        currentScreen = "merge-tables";
        // The background task gets this generation number; any screen opened later bumps
        // requestCounter, so the task's result can be matched against the screen that is current.
        final int myGen = ++requestCounter;
        LinearLayout wrap = ViewFactory.createVerticalLayout(this);
        LinearLayout header = createHeader("ລວມໂຕະ",
                getTableName(t.optString("tableId")) + " → ເລືອກປາຍທາງ",
                new ActivityRunnable(this, 24), "‹");
        wrap.addView(header);
        LinearLayout sc = ViewFactory.createVerticalLayout(this); sc.setPadding(ViewFactory.dp(this, 16),ViewFactory.dp(this, 16),ViewFactory.dp(this, 16),ViewFactory.dp(this, 16));
        TextView msg = createMessageView("ກຳລັງໂຫຼດໂຕະ…");
        sc.addView(msg);
        ScrollView sv = new ScrollView(this); sv.addView(sc); LayoutUtils.addWeightedView(-1, 0, 1f, wrap, sv);
        showScreen(wrap);
        // The merge check runs off the UI thread. The screen already shows the loading message,
        // which the task receives along with the scroll content.
        new Thread(new MergeTableCheckTask(this, t, myGen, sc, msg)).start();
    }

    /**
     * Returns null on any failure, so callers must handle that. If the request itself fails,
     * pendingIds keeps its previous contents.
     */
    public final JSONObject loadLiveStatus() { try {
        JSONObject s = api.request("GET","/api/register/restaurant-live",null);
        JSONArray u = s.optJSONArray("unavailable");
        // The set is cleared and refilled under its own lock, so other threads never see a
        // half-built list. A missing "unavailable" array leaves it empty.
        synchronized(pendingIds){ pendingIds.clear(); for(int i=0;u!=null&&i<u.length();i++) pendingIds.add(u.optString(i)); }
        return s; } catch(Exception e){ return null; } }

    /**
     * Throws JSONException if a group lacks name, minSelect, maxSelect or modifiers, or a modifier
     * lacks name, priceDelta or id. The screen is then never shown.
     */
    public final void showModifiers(JSONArray groups, JSONObject item, JSONObject table) throws JSONException {
        currentScreen = "modifiers"; LinearLayout wrap = ViewFactory.createVerticalLayout(this);
        wrap.addView(createHeader("ຕົວເລືອກເພີ່ມ", item.optString("name"), new ActivityRunnable(this, 23), "‹"));
        LinearLayout sc = ViewFactory.createVerticalLayout(this); sc.setPadding(ViewFactory.dp(this, 16),ViewFactory.dp(this, 16),ViewFactory.dp(this, 16),ViewFactory.dp(this, 16));
        LinkedHashMap<String,CheckBox> boxes = new LinkedHashMap<>();
        // Boxes are keyed by modifier id, so a duplicate id maps to the last checkbox added. Each
        // group's checkboxes share one list with their group's listener. A missing isDefault
        // starts the box unchecked.
        for (int gi=0; gi<groups.length(); gi++) { JSONObject g = groups.getJSONObject(gi); LinearLayout card = ViewFactory.createCard(this); card.addView(ViewFactory.createTextView(this, g.getString("name") + " · ເລືອກ "+g.getInt("minSelect")+"–"+g.getInt("maxSelect"), 17, 0xFF182230, true)); JSONArray mods=g.getJSONArray("modifiers"); ArrayList<CheckBox> group=new ArrayList<>(); for(int mi=0; mi<mods.length(); mi++) { JSONObject m=mods.getJSONObject(mi); CheckBox cb=new CheckBox(this); cb.setText(m.getString("name") + " · " + formatAmount(m.getDouble("priceDelta")) + " ₭"); cb.setTextSize(16); cb.setChecked(m.optBoolean("isDefault")); card.addView(cb, ViewFactory.createMarginParams(this,-1,ViewFactory.dp(this, 52),6)); boxes.put(m.getString("id"), cb); group.add(cb); cb.setOnCheckedChangeListener(new ModifierToggleListener(g, group, cb)); }
            sc.addView(card, ViewFactory.createMarginParams(this,-1,-2,12)); }
        ScrollView sv=new ScrollView(this); sv.addView(sc); LayoutUtils.addWeightedView(-1, 0, 1f, wrap, sv);
        View add=ViewFactory.createSecondaryButton(this,"ເພີ່ມໃສ່ບິນ"); wrap.addView(add, ViewFactory.createMarginParams(this,-1,ViewFactory.dp(this, 56),12));
        // The add handler reads the final checkbox states through the boxes map.
        add.setOnClickListener(new RegisterClickHandler(this, boxes, item, table, groups)); showScreen(wrap); }

    public final void loadMenu() { showLoading("ກຳລັງກຽມໜ້າຂາຍ…"); new Thread(new RegisterActionRunnable(this, 3)).start(); }

    public final void showOperations() {
        // A missing businessType counts as retail. Every type other than restaurant or service
        // goes straight to parked sales.
        String type = config2.optJSONObject("tenant").optString("businessType", "retail");
        if (!type.equals("restaurant") && !type.equals("service")) { showParkedSales(); return; }
        // Service screens need the appointments.view permission. Restaurant screens have no such
        // check here.
        if (type.equals("service")&&!hasPermission("appointments.view")){showToast("ບໍ່ມີສິດເບິ່ງນັດໝາຍ");return;}
        currentScreen = "operations";final int myGen = ++requestCounter;
        boolean restaurant = type.equals("restaurant");
        // The date is set only when empty, so a date picked with the arrows stays for later
        // visits.
        if (pendingInput.isEmpty()) pendingInput = today();
        LinearLayout wrap = ViewFactory.createVerticalLayout(this);
        LinearLayout header = createHeader(restaurant ? "ໂຕະ ແລະອໍເດີ" : "ນັດໝາຍ ແລະບໍລິການ",
                buildTitle(), new ActivityRunnable(this, 23), "‹");
        wrap.addView(header);
        LinearLayout row = ViewFactory.createHorizontalRow(this); row.setPadding(ViewFactory.dp(this, 12), ViewFactory.dp(this, 8), ViewFactory.dp(this, 12), ViewFactory.dp(this, 8));
        // The date row is for service only. Restaurant gets the sold-out menu button in its place.
        if (!restaurant) {
            Button prev = ViewFactory.createPrimaryButton(this, "‹"); prev.setContentDescription("ວັນກ່ອນ");
            row.addView(prev, new LinearLayout.LayoutParams(ViewFactory.dp(this, 48), ViewFactory.dp(this, 48)));
            prev.setOnClickListener(new DateShiftClickListener(this, 28));
            TextView date = ViewFactory.createTextView(this, pendingInput, 16, 0xFF182230, true); date.setGravity(Gravity.CENTER); row.addView(date, ViewFactory.createWeightParams(1f));
            Button next = ViewFactory.createPrimaryButton(this, "›"); next.setContentDescription("ວັນຕໍ່ໄປ");
            row.addView(next, new LinearLayout.LayoutParams(ViewFactory.dp(this, 48), ViewFactory.dp(this, 48)));
            next.setOnClickListener(new DateShiftClickListener(this, 29));
        }
        if (restaurant) {
            Button close = ViewFactory.createPrimaryButton(this, "⛔ ເມນູໝົດ");
            close.setOnClickListener(new NativeRegisterClickListener(this, 0));
            row.addView(close, ViewFactory.createWeightParams(1f));
        }
        Button refresh = ViewFactory.createPrimaryButton(this, "↻"); refresh.setContentDescription("ໂຫຼດໃໝ່");
        refresh.setOnClickListener(new NativeRegisterClickListener(this, 3));

        row.addView(refresh, new LinearLayout.LayoutParams(ViewFactory.dp(this, 48), ViewFactory.dp(this, 48))); wrap.addView(row);
        LinearLayout sc = ViewFactory.createVerticalLayout(this); sc.setPadding(ViewFactory.dp(this, 12), 0, ViewFactory.dp(this, 12), ViewFactory.dp(this, 16));
        TextView msg = createMessageView("ກຳລັງໂຫຼດ…"); sc.addView(msg,
                ViewFactory.createMarginParams(this, -1, -2, 32));
        ScrollView sv = new ScrollView(this); sv.addView(sc); LayoutUtils.addWeightedView(-1, 0, 1f, wrap, sv);
        wrap.addView(createTabBar("operations")); showScreen(wrap);
        // Appointments are fetched for pendingInput. Tables are fetched without a date.
        String endpoint = restaurant ? "/api/register/tables" : "/api/register/appointments?date="+pendingInput;
        new Thread(new BoardRefresher(this, endpoint, restaurant, myGen, sc, msg)).start();
    }

    public final void showRefund(final JSONObject sale) {
        // No session means a toast and no loading screen. The sale lookup never starts.
        try { ensureSession(); } catch (Exception e){ showToast(e.getMessage()); return; }
        showLoading("ກຳລັງກວດບິນເດີມ…");
        currentScreen = "refund-load";
        new Thread(new RegisterActivityTask(this, sale, 10)).start();
    }

    public final void showPairing() {
        JSONObject qr;
        // The flag tells whether this device still holds sales or other local data
        try {qr=PairingPayload.build(offlineCache.getBoot(),
                offlineCache.getQueuedSales().length() > 0 || offlineCache.getOpenSession() != null || cartItems.length() > 0
                || offlineCache.getHeldCarts().length() > 0 || offlineCache.getOutbox().length() > 0
                || offlineCache.getPendingUploads().length() > 0);}
        catch(Exception e){ showErrorDialog("ຕ້ອງໃຫ້ຜູ້ດູແລກວດສອບ",
                "ຂໍ້ມູນເຄື່ອງເດີມບໍ່ຄົບ · ບິນຍັງຢູ່ · ຢ່າລ້າງຂໍ້ມູນແອັບ",
                new ActivityRunnable(this,6));return;}
        currentScreen = "pair";
        ActivityRunnable goBack = new ActivityRunnable(this, 11);
        // Kept in pendingAction so the same go-back action is reachable outside the back button.
        pendingAction = goBack;
        LinearLayout wrap = ViewFactory.createVerticalLayout(this); wrap.setTag("scroll");
        wrap.setPadding(ViewFactory.dp(this, 18), ViewFactory.dp(this, 28), ViewFactory.dp(this, 18), ViewFactory.dp(this, 24)); wrap.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout pairIcon=new FrameLayout(this);pairIcon.setBackground(ViewFactory.createRoundedBackground(0xFFFFF0F2,ViewFactory.dp(this, 40),0,0));pairIcon.setPadding(ViewFactory.dp(this, 20),ViewFactory.dp(this, 20),ViewFactory.dp(this, 20),ViewFactory.dp(this, 20));pairIcon.addView(new IconView(0xFFC8102E,this,"cart"),new FrameLayout.LayoutParams(-1,-1));wrap.addView(pairIcon,new LinearLayout.LayoutParams(ViewFactory.dp(this, 80),ViewFactory.dp(this, 80)));
        TextView title=ViewFactory.createTextView(this, "ເຊື່ອມຕໍ່ເຄື່ອງຂາຍ", 21, 0xFF182230, true);title.setGravity(Gravity.CENTER);wrap.addView(title,ViewFactory.createMarginParams(this,-2,-2,16));
        TextView lure=ViewFactory.createTextView(this, "ປ້ອນລະຫັດຈັບຄູ່ 6 ຕົວ ທີ່ໄດ້ຈາກຫຼັງຮ້ານ", 14, 0xFF586474, false);lure.setGravity(Gravity.CENTER);wrap.addView(lure,ViewFactory.createMarginParams(this,-1,-2,6));
        // The code field takes digits only and at most 6 of them, matching the pairing code length
        // shown in the hint.
        LinearLayout pairCard=ViewFactory.createCard(this);pairCard.addView(ViewFactory.createTextView(this,"ລະຫັດຈັບຄູ່",12,0xFF586474,true));EditText code=createInputField(InputType.TYPE_CLASS_NUMBER,"000000");code.setTextSize(32);code.setTypeface(Typeface.MONOSPACE,Typeface.BOLD);code.setGravity(Gravity.CENTER);code.setLetterSpacing(.45f);code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});code.setBackground(ViewFactory.createRoundedBackground(0xFFF7F8FA,ViewFactory.dp(this, 14),ViewFactory.dp(this, 2),0xFFE6E8EB));code.setOnFocusChangeListener(new FocusChangeHandler(this, code, 0));pairCard.addView(code,ViewFactory.createMarginParams(this,-1,ViewFactory.dp(this, 70),6));
        // The pair button starts disabled. The watcher on the code field is what can enable it.
        TextView deviceHint=ViewFactory.createTextView(this,"ຊື່ເຄື່ອງ (ບໍ່ບັງຄັບ)",12,0xFF586474,true);pairCard.addView(deviceHint,ViewFactory.createMarginParams(this,-1,-2,14));EditText alias=createInputField(InputType.TYPE_CLASS_TEXT,"ເຊັ່ນ ເຄື່ອງໜ້າຮ້ານ");pairCard.addView(alias,ViewFactory.createMarginParams(this,-1,ViewFactory.dp(this, 52),6));View pair=ViewFactory.createSecondaryButton(this,"ເຊື່ອມຕໍ່");pair.setEnabled(false);pairCard.addView(pair,ViewFactory.createMarginParams(this,-1,ViewFactory.dp(this, 54),18));wrap.addView(pairCard,ViewFactory.createMarginParams(this,-1,-2,22));code.addTextChangedListener(new TextWatcherAdapter(pair, 1));
        LinearLayout steps=ViewFactory.createCard(this);steps.setBackground(ViewFactory.createRoundedBackground(0xFFF7F8FA,ViewFactory.dp(this, 10),0,0));steps.addView(ViewFactory.createTextView(this,"ຂໍລະຫັດແນວໃດ?",14,0xFF182230,true));String[] step={"ເຈົ້າຂອງ/ຜູ້ຈັດການ ເຂົ້າ pos.example","ໄປ ສາຂາ/ເຄື່ອງ › ເລືອກເຄື່ອງຂາຍ","ກົດ “ສ້າງລະຫັດຈັບຄູ່” (ໃຊ້ໄດ້ 30 ນາທີ, ເທື່ອດຽວ)"};
        for(int i=0;i<3;i++){LinearLayout step0=ViewFactory.createHorizontalRow(this);TextView step1=ViewFactory.createTextView(this,String.valueOf(i+1),12,0xFFFFFFFF,true);step1.setGravity(Gravity.CENTER);step1.setBackground(ViewFactory.createRoundedBackground(0xFFC8102E,ViewFactory.dp(this, 11),0,0));step0.addView(step1,new LinearLayout.LayoutParams(ViewFactory.dp(this, 22),ViewFactory.dp(this, 22)));TextView step2=ViewFactory.createTextView(this,step[i],13,0xFF586474,false);step2.setPadding(ViewFactory.dp(this, 10),0,0,0);step0.addView(step2,ViewFactory.createWeightParams(1f));steps.addView(step0,ViewFactory.createMarginParams(this,-1,-2,10));}
        wrap.addView(steps,ViewFactory.createMarginParams(this,-1,-2,14));
        Button back=ViewFactory.createPrimaryButton(this,"‹  ກັບຄືນ");back.setBackground(null);back.setTextColor(0xFF586474);back.setOnClickListener(new HideViewListener(goBack, 1));wrap.addView(back,ViewFactory.createMarginParams(this,-2,ViewFactory.dp(this, 46),8));
        // The handler gets the payload built above together with the code and alias fields.
        pair.setOnClickListener(new RegisterClickHandler(this, code, pair, qr, alias, 1));
        showScreen(wrap); }

}
