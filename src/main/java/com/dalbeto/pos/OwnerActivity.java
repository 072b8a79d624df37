/*
 * Owner back office screen built entirely in code: each page is a fresh view tree placed in
 * rootLayout, chosen by the screen string and, on the tab screen, by currentTab. Network work runs
 * on threads started with new Thread, each using a token copied on the UI thread, and answers
 * return through runOnUiThread into the container that asked for them. Summary data in currentData
 * feeds the home, money, report and details pages, and applyData redraws whichever of these is
 * showing. Product, order and search forms open as dialogs that share the form state fields.
 * Camera, gallery and scanner results come back through onActivityResult, sorted by request code.
 */
package com.dalbeto.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.LruCache;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.ActionRunnable;
import unnamed.ActionRunnable4;
import unnamed.ApiClient;
import unnamed.ApiException;
import unnamed.BackCompat;
import unnamed.BottomInsetsListener;
import unnamed.ChartView;
import unnamed.ClickDispatcher;
import unnamed.ClickHandler2;
import unnamed.DismissHandler;
import unnamed.DispatchTask;
import unnamed.EditorActionHandler;
import unnamed.ErrorViewUpdater;
import unnamed.FocusBackgroundListener;
import unnamed.IconView;
import unnamed.ItemPicker;
import unnamed.OrderOpenListener;
import unnamed.OwnerActionListener2;
import unnamed.OwnerActionTask;
import unnamed.OwnerClickListener;
import unnamed.OwnerInsetsListener;
import unnamed.OwnerScreen;
import unnamed.OwnerUiRunnable;
import unnamed.PendingAction;
import unnamed.PermissionChecker;
import unnamed.PosUiTask;
import unnamed.ReactViewManagerProvider;
import unnamed.ReloadTask;
import unnamed.SessionPrefs;
import unnamed.ShopInfoUpdate;
import unnamed.StoreManagementPanel;
import unnamed.TaskRunner2;
import unnamed.TextWatcherAdapter;
import unnamed.ViewFactory;

/**
 * Owner back office: sign-in, the shop summary for a period and store (with an offline copy),
 * money and more tabs, products and stock, scanning, stock counts, the reorder forecast and
 * purchase orders. It needs the owner account session (AccountManager); without one it shows its
 * sign-in page, and a successful sign-in closes it again (ActionRunnable4 kind 16). An intent
 * extra "native" (a workspace task such as "products") opens that task once the workspace allows
 * it.
 */
public final class OwnerActivity extends Activity implements OwnerScreen {
    /** {range key, label}; the key goes to the summary request as range. */
    public static final String[][] periodOptions = {
            {"today", "\u0ea1\u0eb7\u0ec9\u0e99\u0eb5\u0ec9"},
            {"yesterday", "\u0ea1\u0eb7\u0ec9\u0ea7\u0eb2\u0e99"},
            {"7d", "7 \u0ea1\u0eb7\u0ec9"},
            {"month", "\u0ec0\u0e94\u0eb7\u0ead\u0e99\u0e99\u0eb5\u0ec9"},
            {"lastmonth", "\u0ec0\u0e94\u0eb7\u0ead\u0e99\u0e81\u0ec8\u0ead\u0e99"}};
    /** Other names callers use for periodOptions. */
    public static final String[][] LABELS = periodOptions, PERIODS = periodOptions;
    /** Whether the account may open van sales (GET /api/mobile/vans answered ok). */
    public static boolean cachedFlag;
    /** Downsampled product images by server path, shared by all owner screens. */
    public static final LruCache<String, Bitmap> imageCache = new LruCache<>(48);

    /**
     * Request codes for onActivityResult: 42 is the photo pick, 43 the camera, and 45 the
     * single-barcode lookup. Codes 46 and 47 both hand their result to pendingScanAction rather
     * than being handled here.
     */
    static final int REQUEST_IMAGES = 42, REQUEST_CAMERA = 43, REQUEST_LOOKUP = 45, REQUEST_COUNT_SCAN = 46, REQUEST_FIELD_SCAN = 47;
    /**
     * Two-minute auto-refresh period and one-minute lifetime of the cached workspace answer. For
     * example, a workspace fetched 59 s ago is reused, while one fetched 61 s ago is fetched
     * again.
     */
    static final long REFRESH_MS = 120000L, SECTIONS_TTL_MS = 60000L;

    // ── session ──
    public AccountManager session;
    /**
     * Null means signed out: render shows the sign-in page, loadSummary returns at once, and
     * onResume schedules no refresh. Each background request copies it into a local before its
     * thread starts.
     */
    public String authToken;
    /** The account's workspace (user, permissions, stores, tasks) from sign-in or the last load. */
    public JSONObject workspace;
    /** The workspace answer of the last "native" task check. */
    public JSONObject accessResponse;
    /**
     * Main-looper handler that carries only the periodic refreshTask. onResume, onPause,
     * autoRefresh and the sign-in page add or remove that task.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Reloads the summary every two minutes while the tabs show. */
    public Runnable refreshTask;

    // ── views ──
    private FrameLayout rootLayout;
    /**
     * Header row of the current frame. Every buildFrame replaces it, so buttons added after that
     * call (by render or buildStockScreen) land in the page just built.
     */
    private LinearLayout headerLayout;
    private ScrollView scrollView;
    /**
     * contentLayout is the scrolling column of the current frame. footerLayout is set only by
     * renderMore and cleared by render, so the workspace task list is drawn only while the more
     * tab is up.
     */
    public LinearLayout contentLayout, footerLayout;
    /** Second header line: store and period, or the "data as of" note when offline. */
    public TextView shopNameView;
    /** Status line of the home tab (loading, errors). */
    public TextView statusText;
    /**
     * Spinner of the home tab. It is made only when there is no data and a load is running, and
     * hideSpinner hides it when that load fails.
     */
    private ChartView summarySpinner;

    // ── screen state ──
    /** login | tab | stock | forecast | report | details | section */
    private String screen = "tab";
    /**
     * currentTab picks which tab render draws. period is a key of periodOptions and is sent as the
     * summary's range parameter.
     */
    public String currentTab = "home";
    public String period = "today";
    /** The store the screens are scoped to; null means all stores. */
    public String storeId;
    /**
     * Trimmed product search text, or null for no filter. It is kept when the stock screen is
     * rebuilt.
     */
    private String stockQuery;
    /**
     * One-element arrays so that the chip listeners and the highlight task share and change the
     * look-back days and cover days. They live on the activity, so reopening the forecast keeps
     * the last preset; the first one used is 30 and 14.
     */
    private final String[] forecastDays = {"30"}, forecastCover = {"14"};
    /**
     * Lists of the stock and forecast screens. The loaders copy the field into a local before
     * going off-thread, so an answer fills the list that asked for it even if the screen was
     * rebuilt meanwhile.
     */
    private LinearLayout stockList, forecastList;

    // ── summary data ──
    public JSONObject currentData;
    /** The workspace answer of the "more" tab, and when it came. */
    public JSONObject cachedResponse;
    /**
     * Age of cachedResponse; loadSections compares it with the clock against SECTIONS_TTL_MS.
     */
    public long cacheTimestamp;
    /** When the offline copy on screen was saved; 0 while the data is fresh. */
    public long cachedAtMillis;
    /**
     * loading and dirty go true when a summary load starts. dirty makes the home and money tabs
     * show waiting text or a spinner instead of the empty note, and it goes false in applyData or
     * hideSpinner. busy is only stored, by setBusy.
     */
    public boolean loading, dirty, busy;

    // ── product form ──
    /** The open form's change flag while its rows are built (edit rows mark it). */
    public boolean[] changedFlags;
    /** The open product form's change flag, for photos picked later. */
    public boolean[] savedFlags;
    /** The new main photo (base64 JPEG) of the open form, null when unchanged. */
    public String selectedImage;
    /**
     * Category and unit chosen in the open product form; openProduct resets both to null.
     */
    public String selectedCategoryId, selectedUnitId;
    /** New gallery images (base64 JPEG) and removed stored ones (server paths) of the open form. */
    public final ArrayList<String> uploadedUrls = new ArrayList<>();
    /**
     * Both lists are cleared whenever a product form opens. addThumbnail's remove button adds a
     * stored path to removedUrls or takes a new image out of uploadedUrls.
     */
    public final ArrayList<String> removedUrls = new ArrayList<>();
    /** True while photos are picked for the gallery, false for the main photo. */
    public boolean multiPickMode;
    /**
     * Main photo view of the open form and its add hint. Choosing "remove" in applyPhotoChoice
     * clears the first and shows the second, when each is set.
     */
    public ImageView imageView;
    public View addLabel;
    /**
     * imageStripCount counts the thumbnails in the gallery strip, without the + tile. galleryStrip
     * and galleryAddTile belong to the last strip that addImageGallery built.
     */
    public int imageStripCount;
    private LinearLayout galleryStrip;
    private View galleryAddTile;
    /** A scanned code the next new-product form starts with. */
    public String initialBarcode;

    // ── after-change callbacks ──
    /** Reloads the open product list after a product was saved or deleted. */
    public ReloadTask reloader;
    /** Reload the purchase order list after an order action, after receiving, and after a new order. */
    public Runnable afterAction, refreshCallback, afterSave;
    /**
     * Set before a count or field scan starts. onActivityResult takes it back exactly once,
     * whether or not the scan succeeded.
     */
    public PendingAction pendingScanAction;

    /**
     * Reads the saved account, builds an empty root, and then takes one of three paths. With no
     * token it shows sign-in. With a native extra it opens the task check. Otherwise it shows the
     * tab screen with a forced summary load.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new AccountManager(this);
        JSONObject saved = session.load();
        authToken = saved == null ? null : saved.optString("token", null);
        // The dashboard's sign-in saves the workspace itself (user, shop, stores) beside the token.
        workspace = saved == null ? null : saved.has("workspace") ? saved.optJSONObject("workspace") : saved.has("user") ? saved : null;
        String extraStore = getIntent().getStringExtra("store");
        // A store passed in the intent scopes every later request: summary, products, forecast and
        // orders.
        if (extraStore != null) storeId = extraStore;

        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(0xFFF6F7F9);
        setContentView(rootLayout);
        // From API 33 the back gesture reaches handleBack through the dispatcher; below it,
        // dispatchKeyEvent routes the key there.
        if (Build.VERSION.SDK_INT >= 33) BackCompat.registerBackCallback(getOnBackInvokedDispatcher(), this::handleBack);
        // A single Runnable instance is kept so that removeCallbacks can find the copy posted
        // earlier.
        refreshTask = this::autoRefresh;

        // Without a token no load starts. No refresh is scheduled either, because onResume posts
        // the timer only when authToken is set.
        if (authToken == null) {
            showLoginPage(null);
            return;
        }
        new Thread(new OwnerActionTask(this, 5)).start();
        // The account's current permissions and tasks, cached for hasPermission and "more".
        loadSections();
        String nativeKey = getIntent().getStringExtra("native");
        if (nativeKey != null) {
            // With a native task the summary is still loaded, but not forced. Because screen is
            // "section", loadSummary and a later applyData only store the data and draw nothing,
            // so it is ready when back returns to the tabs.
            openNative(nativeKey);
            loadSummary(false);
        } else {
            // render draws the tab frame first. loadSummary(true) then sets dirty and draws it
            // again, so the spinner shows while the first answer is on its way.
            render();
            loadSummary(true);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Removing first leaves a single pending refresh even when onResume runs repeatedly. The
        // first tick comes two minutes after each resume.
        mainHandler.removeCallbacks(refreshTask);
        if (authToken != null) mainHandler.postDelayed(refreshTask, REFRESH_MS);
    }

    @Override
    public final void onPause() {
        // Stops the timer while the screen is hidden; onResume starts it again.
        mainHandler.removeCallbacks(refreshTask);
        super.onPause();
    }

    private void autoRefresh() {
        // Once signed out, the loop ends here, because nothing is posted again.
        if (authToken == null) return;
        // Only the tab screen reloads. On other screens the timer keeps ticking without loading,
        // so the tabs are fresh within two minutes of returning.
        if ("tab".equals(screen)) loadSummary(false);
        mainHandler.postDelayed(refreshTask, REFRESH_MS);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // As on the other screens: below API 33 one press acts once, on key-up.
        if (Build.VERSION.SDK_INT < 33 && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) handleBack();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Sub-screens go back to the tabs, the other tabs to home, home and sign-in close. */
    private void handleBack() {
        // Order of checks: sign-in and the home tab close the activity; money and more return to
        // home. Stock, forecast, report, details and section pages rebuild the tabs at the last
        // currentTab.
        if ("login".equals(screen) || "tab".equals(screen) && "home".equals(currentTab)) {
            finish();
        } else if ("tab".equals(screen)) {
            openTab("home");
        } else {
            render();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both scan codes hand their codes and counts to the waiting action. The field is cleared
        // first, so a late or repeated result cannot reach it twice, and a cancelled scan simply
        // drops it.
        if (requestCode == REQUEST_COUNT_SCAN || requestCode == REQUEST_FIELD_SCAN) {
            PendingAction action = pendingScanAction;
            pendingScanAction = null;
            if (action != null && resultCode == RESULT_OK && data != null) {
                action.onScanned(data.getStringArrayExtra("codes"), data.getIntArrayExtra("counts"));
            }
            return;
        }
        // For the other request codes, a cancelled or empty result is ignored.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQUEST_LOOKUP) {
            String[] codes = data.getStringArrayExtra("codes");
            // The lookup uses only the first scanned code, and only when at least one came back.
            if (codes != null && codes.length > 0) showScanResult(codes[0]);
        } else if (requestCode == REQUEST_IMAGES) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            // Several picks come as ClipData. A single pick may come only through getData, which
            // is used when the clip gave nothing.
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            if (uris.isEmpty() && data.getData() != null) uris.add(data.getData());
            if (uris.isEmpty()) return;
            // Gallery images are prepared off the UI thread; the main photo takes the first pick.
            if (multiPickMode) new Thread(new DispatchTask(this, uris, null, 27)).start();
            else new Thread(new DispatchTask(this, null, uris.get(0), 28)).start();
        } else if (requestCode == REQUEST_CAMERA) {
            // Without an output file, the camera returns a small bitmap in the data extra. If no
            // bitmap came back, there is nothing to add.
            Bitmap photo = data.getParcelableExtra("data");
            if (photo == null) return;
            // The gallery path gets an empty uri list plus the photo. The main-photo path gets the
            // photo in the other argument slot.
            if (multiPickMode) new Thread(new DispatchTask(this, new ArrayList<Uri>(), photo, 27)).start();
            else new Thread(new DispatchTask(this, photo, null, 28)).start();
        }
    }

    // ════ sign-in ════

    /** The sign-in page; message (may be null) is shown above the button, e.g. an expired session. */
    public final void showLoginPage(String message) {
        // Marks the sign-in page so back closes the activity, and stops the refresh timer.
        screen = "login";
        mainHandler.removeCallbacks(refreshTask);
        rootLayout.removeAllViews();
        ScrollView scroll = new ScrollView(this);
        scroll.setFillViewport(true);
        LinearLayout page = ViewFactory.createVerticalLayout(this);
        page.setPadding(ViewFactory.dp(this, 22), 0, ViewFactory.dp(this, 22), ViewFactory.dp(this, 24));
        scroll.addView(page);
        rootLayout.addView(scroll, new FrameLayout.LayoutParams(-1, -1));

        LinearLayout top = ViewFactory.createHorizontalRow(this);
        TextView title = ViewFactory.createTextView(this, "\u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0e9a\u0eb1\u0e99\u0e8a\u0eb5\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99", 24, 0xFF182230, true);
        top.addView(title, ViewFactory.createWeightParams(1));
        top.addView(headerButton("back", "\u0e9b\u0eb4\u0e94", new OwnerActionListener2(this, 7)));
        page.addView(top);
        page.addView(ViewFactory.createTextView(this, "\u0ec0\u0e88\u0ebb\u0ec9\u0eb2\u0e82\u0ead\u0e87 \u0ec1\u0ea5\u0eb0 \u0e9c\u0eb9\u0ec9\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0eae\u0ec9\u0eb2\u0e99 \u00b7 \u0ec3\u0e8a\u0ec9\u0ead\u0eb5\u0ec0\u0ea1\u0ea7 \u0ec1\u0ea5\u0eb0 \u0ea5\u0eb0\u0eab\u0eb1\u0e94\u0e9c\u0ec8\u0eb2\u0e99", 14, 0xFF586474, false));
        // From API 30 the window insets go to the page title through this listener.
        // requestApplyInsets at the end makes it run once for the new tree.
        if (Build.VERSION.SDK_INT >= 30) rootLayout.setOnApplyWindowInsetsListener(new OwnerInsetsListener(this, title, 1));

        EditText email = createInputField("\u0ead\u0eb5\u0ec0\u0ea1\u0ea7");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        page.addView(email, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 52), 24));
        EditText password = createInputField("\u0ea5\u0eb0\u0eab\u0eb1\u0e94\u0e9c\u0ec8\u0eb2\u0e99");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        page.addView(password, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 52), 12));

        // The second factor shows only after the server asks for it (PosUiTask kind 6).
        LinearLayout mfa = ViewFactory.createVerticalLayout(this);
        mfa.setVisibility(View.GONE);
        mfa.addView(ViewFactory.createTextView(this, "\u0ea5\u0eb0\u0eab\u0eb1\u0e94\u0ea2\u0eb7\u0e99\u0ea2\u0eb1\u0e99 6 \u0e95\u0ebb\u0ea7", 13, 0xFF586474, true), ViewFactory.createMarginParams(this, -2, -2, 12));
        EditText code = createInputField("000000");
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        mfa.addView(code, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 52), 6));
        page.addView(mfa);

        // The status line is hidden when there is no message. The click handler receives it
        // together with the fields, the button and the second-factor box, so it can report errors
        // and reveal the code field.
        TextView status = ViewFactory.createTextView(this, message == null ? "" : message, 13, -4971722, false);
        status.setVisibility(message == null ? View.GONE : View.VISIBLE);
        page.addView(status, ViewFactory.createMarginParams(this, -1, -2, 12));
        Button login = createButton("\u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0ea5\u0eb0\u0e9a\u0ebb\u0e9a");
        login.setOnClickListener(new ClickHandler2(this, email, password, code, status, login, mfa));
        page.addView(login, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 52), 18));
        TextView forgot = ViewFactory.createTextView(this, "\u0ea5\u0eb7\u0ea1\u0ea5\u0eb0\u0eab\u0eb1\u0e94\u0e9c\u0ec8\u0eb2\u0e99?", 14, -3665874, true);
        forgot.setGravity(Gravity.CENTER);
        forgot.setPadding(0, ViewFactory.dp(this, 12), 0, ViewFactory.dp(this, 12));
        forgot.setOnClickListener(new OwnerActionListener2(this, 8));
        page.addView(forgot, ViewFactory.createMarginParams(this, -1, -2, 8));
        rootLayout.requestApplyInsets();
    }

    // ════ frame: header, scrolling content, tab bar ════

    private void buildFrame(String title, boolean tabs) {
        // Each frame throws away the previous tree, including any floating button placed on
        // rootLayout.
        rootLayout.removeAllViews();
        LinearLayout column = ViewFactory.createVerticalLayout(this);
        headerLayout = ViewFactory.createHorizontalRow(this);
        headerLayout.setBackgroundColor(Color.WHITE);
        headerLayout.setPadding(ViewFactory.dp(this, 12), ViewFactory.dp(this, 10), ViewFactory.dp(this, 14), ViewFactory.dp(this, 10));
        // Tab pages have no back button. Other pages get one that runs handleBack, the same as the
        // system back.
        if (!tabs) headerLayout.addView(headerButton("back", "\u0e81\u0eb1\u0e9a\u0e84\u0eb7\u0e99", v -> handleBack()));
        LinearLayout titles = ViewFactory.createVerticalLayout(this);
        titles.setPadding(ViewFactory.dp(this, tabs ? 4 : 10), 0, 0, 0);
        TextView titleView = ViewFactory.createTextView(this, title, 19, 0xFF182230, true);
        titleView.setMaxLines(1);
        titles.addView(titleView);
        // The second header line starts as store and period; render may add the offline marker
        // after it.
        shopNameView = ViewFactory.createTextView(this, scopeLabel(), 12, 0xFF586474, false);
        shopNameView.setMaxLines(2);
        titles.addView(shopNameView);
        headerLayout.addView(titles, ViewFactory.createWeightParams(1));
        column.addView(headerLayout);

        scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        contentLayout = ViewFactory.createVerticalLayout(this);
        contentLayout.setPadding(ViewFactory.dp(this, 14), ViewFactory.dp(this, 10), ViewFactory.dp(this, 14), ViewFactory.dp(this, 28));
        scrollView.addView(contentLayout);
        // Zero height with weight 1 lets the scroll area take whatever height the header and tab
        // bar leave.
        column.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1));
        if (tabs) column.addView(tabBar());
        rootLayout.addView(column, new FrameLayout.LayoutParams(-1, -1));
        if (Build.VERSION.SDK_INT >= 30) {
            // The listener the sign-in page set on rootLayout is removed. The insets now go to the
            // column, which pads the header.
            rootLayout.setOnApplyWindowInsetsListener(null);
            column.setOnApplyWindowInsetsListener(new OwnerInsetsListener(this, headerLayout, 0));
            column.requestApplyInsets();
        }
    }

    private View headerButton(String icon, String description, View.OnClickListener listener) {
        FrameLayout button = new FrameLayout(this);
        button.setBackground(ViewFactory.createRoundedBackground(0xFFF1F2F4, ViewFactory.dp(this, 14), 0, 0));
        int p = ViewFactory.dp(this, 10);
        button.setPadding(p, p, p, p);
        button.addView(new IconView(0xFF182230, this, icon), new FrameLayout.LayoutParams(-1, -1));
        button.setContentDescription(description);
        button.setOnClickListener(listener);
        // Fixed 42 dp square with a 6 dp left gap, so several header buttons sit in a row after
        // the titles.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewFactory.dp(this, 42), ViewFactory.dp(this, 42));
        lp.leftMargin = ViewFactory.dp(this, 6);
        button.setLayoutParams(lp);
        return button;
    }

    private LinearLayout tabBar() {
        LinearLayout bar = ViewFactory.createHorizontalRow(this);
        bar.setBackgroundColor(Color.WHITE);
        bar.setPadding(ViewFactory.dp(this, 8), ViewFactory.dp(this, 6), ViewFactory.dp(this, 8), ViewFactory.dp(this, 6));
        String[][] tabs = {{"home", "\u0edc\u0ec9\u0eb2\u0eab\u0ebc\u0eb1\u0e81", "home"}, {"money", "\u0ec0\u0e87\u0eb4\u0e99", "wallet"}, {"more", "\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1\u0ec0\u0e95\u0eb5\u0ea1", "more"}};
        for (String[] t : tabs) {
            // The tab matching currentTab is marked selected and drawn with the other icon colour
            // and a bold label.
            boolean on = t[0].equals(currentTab);
            LinearLayout tab = ViewFactory.createVerticalLayout(this);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, ViewFactory.dp(this, 4), 0, ViewFactory.dp(this, 4));
            tab.setContentDescription(t[1]);
            tab.setSelected(on);
            tab.addView(new IconView(on ? 0xFFC8102E : 0xFF586474, this, t[2]), new LinearLayout.LayoutParams(ViewFactory.dp(this, 22), ViewFactory.dp(this, 22)));
            TextView label = ViewFactory.createTextView(this, t[1], 12, on ? 0xFFC8102E : 0xFF586474, on);
            // The label is hidden from accessibility because the tab carries the same text as its
            // description, so it is read once.
            label.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            tab.addView(label);
            // Money and more go through listener kinds 24 and 15; home is handled here by openTab.
            if ("money".equals(t[0])) tab.setOnClickListener(new OwnerActionListener2(this, 24));
            else if ("more".equals(t[0])) tab.setOnClickListener(new OwnerActionListener2(this, 15));
            else tab.setOnClickListener(v -> openTab("home"));
            // Zero width with weight 1 splits the bar into three equal tabs.
            bar.addView(tab, new LinearLayout.LayoutParams(0, -2, 1));
        }
        return bar;
    }

    private String shopName() {
        // Name lookup order: the summary's shop, then the workspace's shop, then the shop string
        // saved with the account, then a fixed label when all of these are empty.
        JSONObject shop = currentData != null ? currentData.optJSONObject("shop") : null;
        if (shop == null && workspace != null) shop = workspace.optJSONObject("shop");
        if (shop != null && !shop.optString("name").isEmpty()) return shop.optString("name");
        JSONObject saved = session.load();
        String name = saved == null ? "" : saved.optString("shop");
        return name.isEmpty() ? "\u0eae\u0ec9\u0eb2\u0e99\u0e82\u0ead\u0e87\u0e82\u0ec9\u0ead\u0e8d" : name;
    }

    private JSONArray stores() {
        JSONArray stores = currentData != null ? currentData.optJSONArray("stores") : null;
        // Summary stores win over workspace stores. The result is null when neither has them,
        // which storeName treats as no match.
        return stores != null ? stores : workspace != null ? workspace.optJSONArray("stores") : null;
    }

    private String periodLabel() {
        // An unknown period key is shown as the key itself.
        for (String[] p : periodOptions) if (p[0].equals(period)) return p[1];
        return period;
    }

    private String scopeLabel() {
        return storeName(storeId, stores()) + " \u00b7 " + periodLabel();
    }

    // ════ tabs ════

    /** Rebuilds the tab screen for currentTab (home, money, more). */
    public final void render() {
        if (authToken == null) {
            showLoginPage(null);
            return;
        }
        screen = "tab";
        buildFrame(shopName(), true);
        JSONArray stores = stores();
        // The store chooser appears only when more than one store is known. The refresh and exit
        // buttons always appear.
        if (stores != null && stores.length() > 1) headerLayout.addView(headerButton("chevdown", "\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0eaa\u0eb2\u0e82\u0eb2", new OwnerActionListener2(this, 10)));
        headerLayout.addView(headerButton("refresh", "\u0ec2\u0eab\u0ebc\u0e94\u0ec3\u0edd\u0ec8", new OwnerActionListener2(this, 12)));
        headerLayout.addView(headerButton("exit", "\u0e9b\u0eb4\u0e94", new OwnerActionListener2(this, 17)));
        // cachedAtMillis above 0 means the offline copy is on screen, so a marker is appended to
        // the second line.
        if (cachedAtMillis > 0) shopNameView.setText(scopeLabel() + " \u00b7 \u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99\u0ec0\u0e81\u0ebb\u0ec8\u0eb2");
        // Cleared so that a workspace answer arriving later draws nothing unless renderMore makes
        // a new footer.
        footerLayout = null;
        if ("money".equals(currentTab)) renderMoney();
        else if ("more".equals(currentTab)) renderMore();
        else renderHome();
    }

    public final void openTab(String tab) {
        currentTab = tab;
        render();
    }

    public final void showMore() {
        openTab("more");
    }

    private void renderHome() {
        // statusText is recreated with each home tab. While dirty it starts with the loading text,
        // so a redraw in the middle of a load keeps the notice.
        statusText = ViewFactory.createTextView(this, dirty ? "\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0ead\u0eb1\u0e9a\u0ec0\u0e94\u0e94\u2026" : "", 12, 0xFF586474, false);
        contentLayout.addView(statusText);
        Button periodButton = ViewFactory.createPrimaryButton(this, "\u0e8a\u0ec8\u0ea7\u0e87\u0ec0\u0ea7\u0ea5\u0eb2: " + periodLabel() + " \u25be");
        periodButton.setTextSize(14);
        periodButton.setOnClickListener(new OwnerActionListener2(this, 11));
        contentLayout.addView(periodButton, ViewFactory.createMarginParams(this, -1, -2, 6));

        summarySpinner = null;
        // Three cases: no data while loading gives a spinner, no data while idle gives the empty
        // note, and data gives the key figures.
        if (currentData == null) {
            if (dirty) {
                summarySpinner = new ChartView(this);
                LinearLayout.LayoutParams lp = ViewFactory.createMarginParams(this, ViewFactory.dp(this, 36), ViewFactory.dp(this, 36), 24);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                contentLayout.addView(summarySpinner, lp);
            } else {
                addCenteredText(contentLayout, "\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99 \u2014 \u0e81\u0ebb\u0e94 \u21bb \u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0ec2\u0eab\u0ebc\u0e94");
            }
        } else {
            addKpis(contentLayout, currentData);
        }
        // Quick actions show in every case. The summary lists show only with data, each capped at
        // five rows.
        addQuickActions();
        if (currentData != null) {
            addSummarySection("lowStock", 5);
            addSummarySection("staff", 5);
            addSummarySection("payments", 5);
            addSummarySection("recent", 5);
        }
    }

    private void addKpis(LinearLayout parent, JSONObject data) {
        // A missing kpis object leaves only the headline amount and an empty row of cells.
        JSONObject kpis = data.optJSONObject("kpis");
        LinearLayout card = createCard();
        card.addView(ViewFactory.createTextView(this, "\u0e8d\u0ead\u0e94\u0e82\u0eb2\u0e8d\u0eaa\u0eb8\u0e94\u0e97\u0eb4", 13, 0xFF586474, false));
        card.addView(createAmountView(StoreManagementPanel.formatAmount(kpis, "net", true), 28, 0xFF182230), ViewFactory.createMarginParams(this, -2, -2, 4));
        LinearLayout row = ViewFactory.createHorizontalRow(this);
        row.setGravity(Gravity.TOP);
        // Each cell is {label, kpis key, currency sign}. A non-empty sign turns on the third
        // formatAmount argument, as net always does; bills is shown without it.
        String[][] cells = {{"\u0e9a\u0eb4\u0e99", "bills", ""}, {"\u0eaa\u0eb0\u0ec0\u0ea5\u0ec8\u0e8d/\u0e9a\u0eb4\u0e99", "avgBill", "\u20ad"}, {"\u0e81\u0eb3\u0ec4\u0ea5\u0e82\u0eb1\u0ec9\u0e99\u0e95\u0ebb\u0ec9\u0e99", "profit", "\u20ad"}};
        for (String[] c : cells) {
            // Only owners see gross profit, as on the launcher's dashboard (the server sends it to all).
            if (kpis == null || kpis.optJSONObject(c[1]) == null || c[1].equals("profit") && !PermissionChecker.isOwner(data)) continue;
            LinearLayout cell = ViewFactory.createVerticalLayout(this);
            cell.addView(ViewFactory.createTextView(this, c[0], 12, 0xFF586474, false));
            cell.addView(createAmountView(StoreManagementPanel.formatAmount(kpis, c[1], !c[2].isEmpty()), 17, 0xFF182230), ViewFactory.createMarginParams(this, -2, -2, 2));
            row.addView(cell, ViewFactory.createWeightParams(1));
        }
        card.addView(row, ViewFactory.createMarginParams(this, -1, -2, 12));
        parent.addView(card, ViewFactory.createMarginParams(this, -1, -2, 12));
    }

    private void addQuickActions() {
        Object[][] actions = {
                {"box", "\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 / \u0eaa\u0eb0\u0e95\u0eb1\u0ead\u0e81", new OwnerActionListener2(this, 0)},
                {"scan", "\u0eaa\u0eb0\u0ec1\u0e81\u0e99\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2", new OwnerActionListener2(this, 1)},
                {"check", "\u0e99\u0eb1\u0e9a\u0eaa\u0eb0\u0e95\u0eb1\u0ead\u0e81", new OwnerActionListener2(this, 2)},
                {"chart", "\u0e84\u0eb2\u0e94\u0e81\u0eb2\u0e99\u0eaa\u0eb1\u0ec8\u0e87\u0e8a\u0eb7\u0ec9", new OwnerActionListener2(this, 3)},
                {"truck", "\u0e88\u0eb1\u0e94\u0e8a\u0eb7\u0ec9 / \u0eae\u0eb1\u0e9a\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2", new OwnerClickListener(this, "orders", 3)},
                {"receipt", "\u0ea5\u0eb2\u0e8d\u0e87\u0eb2\u0e99", new OwnerActionListener2(this, 25)}};
        // Two tiles per row, so six actions give three rows. With an odd count, the last row would
        // hold one tile at full weight.
        for (int i = 0; i < actions.length; i += 2) {
            LinearLayout row = ViewFactory.createHorizontalRow(this);
            for (int c = i; c < i + 2 && c < actions.length; c++) {
                LinearLayout tile = ViewFactory.createHorizontalRow(this);
                tile.setBackground(ViewFactory.createRoundedBackground(Color.WHITE, ViewFactory.dp(this, 16), 0, 0));
                tile.setPadding(ViewFactory.dp(this, 12), ViewFactory.dp(this, 12), ViewFactory.dp(this, 12), ViewFactory.dp(this, 12));
                tile.addView(createIconView(0xFFC8102E, 22, (String) actions[c][0]));
                TextView label = ViewFactory.createTextView(this, (String) actions[c][1], 14, 0xFF182230, true);
                label.setPadding(ViewFactory.dp(this, 10), 0, 0, 0);
                tile.addView(label, ViewFactory.createWeightParams(1));
                tile.setOnClickListener((View.OnClickListener) actions[c][2]);
                LinearLayout.LayoutParams lp = ViewFactory.createWeightParams(1);
                // Only the second tile of a row gets the gap.
                if (c > i) lp.leftMargin = ViewFactory.dp(this, 8);
                row.addView(tile, lp);
            }
            contentLayout.addView(row, ViewFactory.createMarginParams(this, -1, -2, 8));
        }
    }

    /**
     * Maps a summary key to the ReactViewManagerProvider kind that formats its rows. accounts and
     * any unknown key share the last kind.
     */
    private static int formatterOf(String key) {
        switch (key) {
            case "lowStock": return 25;
            case "staff": return 26;
            case "payments": return 27;
            case "recent": return 28;
            default: return 29;
        }
    }

    /**
     * Titles follow the same keys; accounts and unknown keys share the last title.
     */
    private static String sectionTitle(String key) {
        switch (key) {
            case "lowStock": return "\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0ec3\u0e81\u0ec9\u0edd\u0ebb\u0e94";
            case "staff": return "\u0e8d\u0ead\u0e94\u0e95\u0eb2\u0ea1\u0e9e\u0eb0\u0e99\u0eb1\u0e81\u0e87\u0eb2\u0e99";
            case "payments": return "\u0e81\u0eb2\u0e99\u0e8a\u0eb3\u0ea5\u0eb0";
            case "recent": return "\u0e9a\u0eb4\u0e99\u0ea5\u0ec8\u0eb2\u0eaa\u0eb8\u0e94";
            default: return "\u0e9a\u0eb1\u0e99\u0e8a\u0eb5\u0ec0\u0e87\u0eb4\u0e99";
        }
    }

    /** A card of one summary list (at most limit rows, 0 = all) with "see all" when cut short. */
    private void addSummarySection(String key, int limit) {
        // A missing or empty list draws nothing, not even its title.
        JSONArray rows = currentData == null ? null : currentData.optJSONArray(key);
        if (rows == null || rows.length() == 0) return;
        LinearLayout card = addCard(contentLayout, sectionTitle(key));
        // The formatter turns each row into three strings, used as name, second line and amount.
        ReactViewManagerProvider formatter = new ReactViewManagerProvider(formatterOf(key));
        // Example: 12 staff rows with limit 5 draw 5 rows and a see-all link showing 12. With
        // limit 0, all 12 rows are drawn and there is no link.
        int n = limit > 0 ? Math.min(limit, rows.length()) : rows.length();
        for (int i = 0; i < n; i++) {
            // A divider goes between rows, never above the first.
            if (i > 0) addDivider(card);
            String[] cells = formatter.toRowCells(rows.optJSONObject(i));
            LinearLayout row = ViewFactory.createHorizontalRow(this);
            row.setPadding(ViewFactory.dp(this, 16), ViewFactory.dp(this, 10), ViewFactory.dp(this, 16), ViewFactory.dp(this, 10));
            LinearLayout left = ViewFactory.createVerticalLayout(this);
            TextView name = ViewFactory.createTextView(this, cells[0], 14, 0xFF182230, true);
            name.setMaxLines(2);
            left.addView(name);
            if (!cells[1].isEmpty()) left.addView(ViewFactory.createTextView(this, cells[1], 12, 0xFF586474, false));
            row.addView(left, ViewFactory.createWeightParams(1));
            row.addView(createAmountView(cells[2], 14, 0xFF182230));
            card.addView(row);
        }
        // The link, shown only when rows were cut, opens the same list in full through listener
        // kind 1 with the key.
        if (n < rows.length()) {
            addDivider(card);
            TextView more = ViewFactory.createTextView(this, "\u0ec0\u0e9a\u0eb4\u0ec8\u0e87\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94 (" + rows.length() + ") \u203a", 14, -3665874, true);
            more.setPadding(ViewFactory.dp(this, 16), ViewFactory.dp(this, 12), ViewFactory.dp(this, 16), ViewFactory.dp(this, 12));
            more.setOnClickListener(new OwnerClickListener(this, key, 1));
            card.addView(more);
        }
    }

    private void renderMoney() {
        // Until data exists only a note is drawn; its text depends on whether a load is running.
        if (currentData == null) {
            addCenteredText(contentLayout, dirty ? "\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0ec2\u0eab\u0ebc\u0e94\u2026" : "\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99");
            return;
        }
        addSummarySection("accounts", 0);
        JSONObject debt = currentData.optJSONObject("debt");
        LinearLayout card = addCard(contentLayout, "\u0edc\u0eb5\u0ec9\u0e84\u0ec9\u0eb2\u0e87\u0eae\u0eb1\u0e9a");
        // Without a debt object the row shows a generic label and a chevron. With one, it shows
        // the customer count and the total as a formatted integer with the currency sign.
        TextView total = addValueRow(card, debt == null ? "\u0ea5\u0eb9\u0e81\u0e84\u0ec9\u0eb2\u0e97\u0eb5\u0ec8\u0e95\u0eb4\u0e94\u0edc\u0eb5\u0ec9" : debt.optInt("count") + " \u0ea5\u0eb9\u0e81\u0e84\u0ec9\u0eb2",
                debt == null ? "\u203a" : ViewFactory.formatInteger(debt.optDouble("total")) + " \u20ad");
        total.setTextColor(0xFF182230);
        ((View) total.getParent().getParent()).setOnClickListener(new OwnerActionListener2(this, 13));
        addSummarySection("payments", 0);
    }

    private void renderMore() {
        LinearLayout card = addCard(contentLayout, null);
        // Notifications are shown as on only when the saved setting is on and the system still
        // allows them.
        boolean notify = getSharedPreferences(SessionPrefs.NAME, MODE_PRIVATE).getBoolean("notify", false);
        NotificationManager manager = getSystemService(NotificationManager.class);
        notify = notify && manager != null && manager.areNotificationsEnabled();
        // Each row is {label, value, listener kind}, where -1 means no listener.
        Object[][] rows = {
                {"\u0ea5\u0eb9\u0e81\u0e84\u0ec9\u0eb2", "\u203a", 19},
                {"\u0edc\u0eb5\u0ec9\u0e84\u0ec9\u0eb2\u0e87\u0eae\u0eb1\u0e9a", "\u203a", 13},
                {"\u0ea5\u0ebb\u0e94\u0e82\u0eb2\u0e8d", "\u203a", cachedFlag ? 20 : -1},
                {"\u0ea5\u0eb2\u0e8d\u0e87\u0eb2\u0e99", "\u203a", 25},
                {"\u0e9e\u0eb0\u0e99\u0eb1\u0e81\u0e87\u0eb2\u0e99", "\u203a", 26},
                {"\u0ec1\u0e88\u0ec9\u0e87\u0ec0\u0e95\u0eb7\u0ead\u0e99", notify ? "\u0ec0\u0e9b\u0eb5\u0e94" : "\u0e9b\u0eb4\u0e94", notify ? -1 : 16},
                {"\u0ead\u0ead\u0e81\u0e88\u0eb2\u0e81\u0ea5\u0eb0\u0e9a\u0ebb\u0e9a", "\u203a", 18}};
        for (Object[] r : rows) {
            // Vans show only when the account may open them; notifications once on stay on.
            if ((Integer) r[2] < 0 && r[1].equals("\u203a")) continue;
            addSeparatorIfNeeded(card);
            TextView value = addValueRow(card, (String) r[0], (String) r[1]);
            // Rows that have a kind get a click listener on the whole row. The notifications row,
            // once on, stays inert.
            if ((Integer) r[2] >= 0) ((View) value.getParent().getParent()).setOnClickListener(new OwnerActionListener2(this, (Integer) r[2]));
        }
        // The footer is made before loadSections, so a cached workspace can fill it straight away.
        footerLayout = ViewFactory.createVerticalLayout(this);
        contentLayout.addView(footerLayout, ViewFactory.createMarginParams(this, -1, -2, 8));
        loadSections();
    }

 /**
     * The workspace (permissions, stores, and the tasks this app opens itself, listed on the
     * "more" tab); cached for a minute. Without the "more" tab showing it is only cached.
     */
    private void loadSections() {
        // Example: a workspace fetched 59 s ago is drawn from the cache; one fetched 61 s ago is
        // fetched again.
        if (cachedResponse != null && System.currentTimeMillis() - cacheTimestamp < SECTIONS_TTL_MS) {
            if (footerLayout != null) renderSections(cachedResponse);
            return;
        }
        loading = true;
        // The footer is captured now, so the loading and error text land in the footer that asked
        // even if the tab was redrawn meanwhile.
        final LinearLayout footer = footerLayout;
        if (footer != null) addCenteredText(footer, "\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0ec2\u0eab\u0ebc\u0e94\u2026");
        final String token = authToken;
        new Thread(() -> {
            try {
                // The fetch runs even with no footer showing, so the permissions and tasks are
                // kept up to date for hasPermission.
                JSONObject ws = new ApiClient(token).request("GET", "/api/mobile/workspace", null);
                runOnUiThread(new OwnerUiRunnable(this, ws, 0));
            } catch (Exception e) {
                runOnUiThread(new OwnerActionTask(this, 1));
                if (footer != null) runOnUiThread(() -> {
                    footer.removeAllViews();
                    // Server errors show their own message; any other failure shows a fixed text.
                    addCenteredText(footer, e instanceof ApiException ? e.getMessage() : "\u0ec2\u0eab\u0ebc\u0e94\u0ea7\u0ebd\u0e81\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9");
                });
            }
        }).start();
    }

    public final void renderSections(JSONObject ws) {
        // Only an answer that carries a user replaces the workspace used for stores and as a
        // permission fallback.
        if (ws.optJSONObject("user") != null) workspace = ws;
        footerLayout.removeAllViews();
        JSONArray tasks = ws.optJSONArray("tasks");
        // The card is made on the first task that has a native key, so a workspace without such
        // tasks draws nothing in the footer.
        LinearLayout card = null;
        for (int i = 0; tasks != null && i < tasks.length(); i++) {
            JSONObject task = tasks.optJSONObject(i);
            String key = task == null ? "" : task.optString("native");
            if (key.isEmpty()) continue;
            if (card == null) card = addCard(footerLayout, "\u0ea7\u0ebd\u0e81\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99");
            addSeparatorIfNeeded(card);
            // A task without a title is listed under its key.
            TextView value = addValueRow(card, task.optString("title", key), "\u203a");
            ((View) value.getParent().getParent()).setOnClickListener(new OwnerClickListener(this, key, 4));
        }
    }

    /** Opens a workspace task by its "native" key. */
    public final void openSection(String key) {
        // products and stock open the same screen, and any key not listed here opens the report.
        switch (key) {
            case "products":
            case "stock":
                buildStockScreen();
                return;
            case "forecast":
                buildForecastScreen();
                return;
            case "orders":
                showOrders();
                return;
            case "count":
                // Some tasks run the same listener as their quick action or menu row, with
                // contentLayout standing in for the clicked view.
                new OwnerActionListener2(this, 2).onClick(contentLayout);
                return;
            case "scan":
                openScanner();
                return;
            case "money":
                openTab("money");
                return;
            case "customers":
                new OwnerActionListener2(this, 19).onClick(contentLayout);
                return;
            case "vans":
                new OwnerActionListener2(this, 20).onClick(contentLayout);
                return;
            case "staff":
                new OwnerActionListener2(this, 26).onClick(contentLayout);
                return;
            default:
                buildReportScreen();
        }
    }

    /** Checks the workspace for a task before opening it (DispatchTask 26, ImageResizeTask 0). */
    private void openNative(String key) {
        // Marks a sub-page so back rebuilds the tabs. The disabled button holds the place until
        // the task check answers.
        screen = "section";
        buildFrame(shopName(), false);
        Button open = createButton("\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e81\u0ea7\u0e94\u0eaa\u0eb4\u0e94\u2026");
        open.setEnabled(false);
        contentLayout.addView(open, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 52), 16));
        new Thread(new DispatchTask(this, key, open, 26)).start();
    }

    // ════ summary ════

    private String summaryPath() {
        // The store part is added only when a store is chosen. The same method builds the path
        // again when the answer arrives, so the two can be compared.
        return "/api/mobile/summary?range=" + ApiClient.encode(period) + (storeId != null ? "&store=" + ApiClient.encode(storeId) : "");
    }

    /**
     * Loads the summary for the period and store. force clears the screen to a spinner first
     * (new period or store, ↻). An answer for a scope the user has left is dropped.
     */
    public final void loadSummary(boolean force) {
        if (authToken == null) return;
        loading = true;
        dirty = true;
        // Only the tab screen redraws, and only when forced or empty. Otherwise an existing home
        // status line just changes its text.
        if ("tab".equals(screen) && (force || currentData == null)) render();
        else if (statusText != null) statusText.setText("\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0ead\u0eb1\u0e9a\u0ec0\u0e94\u0e94\u2026");
        final String token = authToken, path = summaryPath();
        // Preferences are read on the UI thread for the offline fallback inside the thread.
        final SharedPreferences prefs = getSharedPreferences(SessionPrefs.NAME, MODE_PRIVATE);
        new Thread(() -> {
            try {
                JSONObject data = new ApiClient(token).request("GET", path, null);
                // Example: a load for today is still running when the user picks 7d. summaryPath
                // now ends in 7d, so the older answer is dropped.
                if (path.equals(summaryPath())) runOnUiThread(new OwnerUiRunnable(this, data, 1));
            } catch (ApiException e) {
                // A server error goes to TaskRunner2 kind 8 and the spinner is hidden; the offline
                // copy is not used in this case.
                runOnUiThread(new TaskRunner2(8, this, e));
                runOnUiThread(this::hideSpinner);
            } catch (Exception e) {
                // Offline: the last saved summary, marked with its time.
                runOnUiThread(new ShopInfoUpdate(this, prefs.getString("summary", null), prefs.getLong("summaryAt", 0)));
                runOnUiThread(this::hideSpinner);
            }
        }).start();
    }

    /**
     * Clearing dirty lets a later redraw show the empty note instead of the waiting text.
     */
    private void hideSpinner() {
        dirty = false;
        if (summarySpinner != null) summarySpinner.setVisibility(View.GONE);
    }

    /** A fresh summary: saved as the offline copy, then shown. */
    public final void showSummary(JSONObject data) {
        try {
            // Fills in stores from the workspace when the summary lacks them, so the store chooser
            // and store names still work.
            if (data.optJSONArray("stores") == null && workspace != null && workspace.optJSONArray("stores") != null) {
                data.put("stores", workspace.optJSONArray("stores"));
            }
        } catch (Exception ignored) {
            // a JSONArray is always a valid value
        }
        // apply writes the offline copy in the background. summary and summaryAt are read back by
        // the offline path of loadSummary.
        getSharedPreferences(SessionPrefs.NAME, MODE_PRIVATE).edit()
                .putString("summary", data.toString()).putLong("summaryAt", System.currentTimeMillis()).apply();
        // 0 marks the data as fresh, which drops the offline marker on the next render.
        cachedAtMillis = 0;
        applyData(data);
    }

    /** Shows summary data (fresh or the offline copy) on the screens that read it. */
    public final void applyData(JSONObject data) {
        currentData = data;
        loading = false;
        dirty = false;
        // On other screens the data is kept without redrawing.
        if ("tab".equals(screen)) render();
        else if ("report".equals(screen)) buildReportScreen();
    }

    /** The period report: key figures and every summary list in full. */
    public final void buildReportScreen() {
        screen = "report";
        buildFrame("\u0ea5\u0eb2\u0e8d\u0e87\u0eb2\u0e99 \u00b7 " + periodLabel(), false);
        // Without data, a load starts unless one is already running. Its answer rebuilds this
        // page, because applyData checks for "report".
        if (currentData == null) {
            addCenteredText(contentLayout, "\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0ec2\u0eab\u0ebc\u0e94\u2026");
            if (!dirty) loadSummary(false);
            return;
        }
        addKpis(contentLayout, currentData);
        // Every list is shown in full (limit 0); empty ones are skipped by addSummarySection.
        for (String key : new String[]{"staff", "payments", "recent", "lowStock", "accounts"}) addSummarySection(key, 0);
        Button full = ViewFactory.createPrimaryButton(this, "\u0ea5\u0eb2\u0e8d\u0e87\u0eb2\u0e99\u0ea5\u0eb0\u0ead\u0ebd\u0e94 \u203a");
        full.setOnClickListener(new OwnerActionListener2(this, 25));
        contentLayout.addView(full, ViewFactory.createMarginParams(this, -1, -2, 16));
    }

    /** One summary list in full. */
    public final void showDetails(String key) {
        screen = "details";
        buildFrame(sectionTitle(key), false);
        // A missing, null or empty list gives the empty note instead of a blank page.
        if (currentData == null || currentData.optJSONArray(key) == null || currentData.optJSONArray(key).length() == 0) {
            addCenteredText(contentLayout, "\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99");
            return;
        }
        addSummarySection(key, 0);
    }

    /** Store picker result (Change kind 7). */
    @Override
    public final void applyStore(String id) {
        // The old figures belong to the previous store, so they are dropped before the forced
        // reload; render meanwhile shows the spinner.
        storeId = id;
        currentData = null;
        render();
        loadSummary(true);
    }

    // ════ products and stock ════

    public final void buildStockScreen() {
        screen = "stock";
        buildFrame("\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 / \u0eaa\u0eb0\u0e95\u0eb1\u0ead\u0e81", false);
        headerLayout.addView(headerButton("scan", "\u0eaa\u0eb0\u0ec1\u0e81\u0e99", new OwnerActionListener2(this, 23)));
        // The chip shows the hint when there is no query, and the query with a clear mark when
        // there is one.
        TextView search = ViewFactory.createTextView(this, stockQuery == null ? "\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2\u0e8a\u0eb7\u0ec8, \u0e9a\u0eb2\u0ec2\u0e84\u0e94, SKU\u2026" : "\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2: " + stockQuery + "  \u2715", 14, stockQuery == null ? 0xFF586474 : 0xFF182230, stockQuery != null);
        search.setGravity(Gravity.CENTER_VERTICAL);
        search.setPadding(ViewFactory.dp(this, 14), 0, ViewFactory.dp(this, 14), 0);
        search.setBackground(ViewFactory.createRoundedBackground(Color.WHITE, ViewFactory.dp(this, 12), ViewFactory.dp(this, 1), -1972757));
        // With a query the chip clears it; without one it asks for a name.
        search.setOnClickListener(v -> {
            if (stockQuery != null) searchByName("");
            else showSearchDialog();
        });
        contentLayout.addView(search, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 46), 4));
        stockList = createCard();
        stockList.setPadding(ViewFactory.dp(this, 14), ViewFactory.dp(this, 2), ViewFactory.dp(this, 14), ViewFactory.dp(this, 2));
        contentLayout.addView(stockList, ViewFactory.createMarginParams(this, -1, -2, 10));
        // Saving or deleting a product calls this to reload the list on screen.
        reloader = this::loadStockList;
        // The add button floats over the frame, bottom-end, on rootLayout. The next buildFrame
        // removes it with everything else.
        if (hasPermission("products.manage")) {
            TextView add = ViewFactory.createTextView(this, "+ \u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0ec3\u0edd\u0ec8", 15, Color.WHITE, true);
            add.setGravity(Gravity.CENTER);
            add.setPadding(ViewFactory.dp(this, 20), 0, ViewFactory.dp(this, 20), 0);
            add.setBackground(ViewFactory.createRoundedBackground(0xFFC8102E, ViewFactory.dp(this, 26), 0, 0));
            add.setElevation(ViewFactory.dp(this, 6));
            add.setOnClickListener(new OwnerActionListener2(this, 4));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, ViewFactory.dp(this, 52), Gravity.BOTTOM | Gravity.END);
            lp.rightMargin = ViewFactory.dp(this, 18);
            lp.bottomMargin = ViewFactory.dp(this, 22);
            rootLayout.addView(add, lp);
            // On API 30+ its bottom margin follows the window insets.
            if (Build.VERSION.SDK_INT >= 30) add.setOnApplyWindowInsetsListener(new BottomInsetsListener(this, lp, 0));
        }
        loadStockList();
    }

    private void showSearchDialog() {
        LinearLayout box = ViewFactory.createVerticalLayout(this);
        box.addView(ViewFactory.createTextView(this, "\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2", 16, 0xFF182230, true));
        EditText input = createInputField("\u0e8a\u0eb7\u0ec8, \u0e9a\u0eb2\u0ec2\u0e84\u0e94 \u0eab\u0ebc\u0eb7 SKU");
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        box.addView(input, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 50), 12));
        Button go = createButton("\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2");
        box.addView(go, ViewFactory.createMarginParams(this, -1, ViewFactory.dp(this, 50), 10));
        Dialog dialog = showSheet(box);
        // One task serves both the button and the keyboard's action key.
        DispatchTask search = new DispatchTask(this, input, dialog, 25);
        go.setOnClickListener(v -> search.run());
        input.setOnEditorActionListener(new EditorActionHandler(search));
        input.requestFocus();
    }

    /** Filters the product list by a name, barcode or SKU; an empty query shows all. */
    public final void searchByName(String query) {
        // Example: "  cola " becomes "cola", while a blank or null query clears the filter. The
        // whole screen is then rebuilt and reloaded.
        stockQuery = query == null || query.trim().isEmpty() ? null : query.trim();
        buildStockScreen();
    }

    private void loadStockList() {
        final LinearLayout list = stockList;
        // There is nothing to fill before the stock screen has been built.
        if (list == null) return;
        list.removeAllViews();
        addCenteredText(list, "\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0ec2\u0eab\u0ebc\u0e94\u2026");
        final String token = authToken;
        // An empty q lists all products; the store is added when one is chosen.
        final String path = "/api/mobile/products/list?q=" + ApiClient.encode(stockQuery == null ? "" : stockQuery) + (storeId != null ? "&store=" + ApiClient.encode(storeId) : "");
        new Thread(() -> {
            try {
                JSONObject result = new ApiClient(token).request("GET", path, null);
                runOnUiThread(() -> showStockList(list, result));
            } catch (Exception e) {
                runOnUiThread(new ErrorViewUpdater(this, list, e, 1));
            }
        }).start();
    }

    private void showStockList(LinearLayout list, JSONObject result) {
        list.removeAllViews();
        JSONArray items = result.optJSONArray("items");
        // The empty message differs with and without a query.
        if (items == null || items.length() == 0) {
            addCenteredText(list, stockQuery == null ? "\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2" : "\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2");
            return;
        }
        for (int i = 0; i < items.length(); i++) {
            final JSONObject item = items.optJSONObject(i);
            if (i > 0) addDivider(list, 0);
            LinearLayout row = ViewFactory.createHorizontalRow(this);
            row.setPadding(0, ViewFactory.dp(this, 10), 0, ViewFactory.dp(this, 10));
            ImageView thumb = new ImageView(this);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setBackground(ViewFactory.createRoundedBackground(-3854, ViewFactory.dp(this, 10), 0, 0));
            thumb.setClipToOutline(true);
            // Only server paths under /uploads/ are fetched; a null image or any other path leaves
            // the placeholder.
            String image = item.isNull("image") ? "" : item.optString("image");
            if (image.startsWith("/uploads/")) loadImage(thumb, image);
            row.addView(thumb, new LinearLayout.LayoutParams(ViewFactory.dp(this, 44), ViewFactory.dp(this, 44)));
            LinearLayout info = ViewFactory.createVerticalLayout(this);
            info.setPadding(ViewFactory.dp(this, 12), 0, ViewFactory.dp(this, 8), 0);
            TextView name = ViewFactory.createTextView(this, item.optString("name"), 14, 0xFF182230, true);
            name.setMaxLines(2);
            info.addView(name);
            // The barcode is shown, or the SKU when the barcode is null.
            String code = item.optString(item.isNull("barcode") ? "sku" : "barcode");
            info.addView(ViewFactory.createTextView(this, code + (code.isEmpty() ? "" : " \u00b7 ") + ViewFactory.formatInteger(item.optDouble("price")) + " \u20ad", 12, 0xFF586474, false));
            row.addView(info, ViewFactory.createWeightParams(1));
            // Items without stock tracking have a null onHand.
            boolean counted = !item.isNull("onHand");
            double onHand = item.optDouble("onHand");
            // Zero or negative stock is drawn in a different colour; untracked items show a dash.
            row.addView(createAmountView(counted ? formatQuantity(onHand) : "\u2014", 15, counted && onHand <= 0 ? -4971722 : 0xFF182230));
            // productId is preferred, with id as the fallback.
            final String productId = item.optString("productId", item.optString("id"));
            row.setOnClickListener(v -> openProduct(productId));
            list.addView(row);
        }
    }

    /** The product form in a sheet: an existing product by id, or a new one for null. */
    public final void openProduct(String id) {
        // The parts follow createSheet's order: 0 is the dialog, 1 the body, 4 the bottom bar.
        Object[] parts = createSheet(id == null ? "\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2" : "\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2");
        Dialog dialog = (Dialog) parts[0];
        LinearLayout body = (LinearLayout) parts[1];
        LinearLayout panel = (LinearLayout) parts[4];
        // flags[0] is this form's change flag. savedFlags points at the same array so that photos
        // picked later mark this form.
        boolean[] flags = {false};
        savedFlags = flags;
        selectedImage = null;
        selectedCategoryId = null;
        selectedUnitId = null;
        // All form state is reset so that nothing carries over from the previous form.
        uploadedUrls.clear();
        removedUrls.clear();
        multiPickMode = false;
        guardSheet(parts, flags);
        dialog.setOnDismissListener(d -> {
            initialBarcode = null;
            // Cleared only if no newer form has replaced savedFlags in the meantime.
            if (savedFlags == flags) savedFlags = null;
        });
        addCenteredText(body, "\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0ec2\u0eab\u0ebc\u0e94\u2026");
        // A new product loads through PosUiTask kind 7 and an existing one through ActionRunnable
        // kind 4; both get the body, flags, dialog and bottom bar.
        if (id == null) new Thread(new PosUiTask(this, body, flags, dialog, panel, 7)).start();
        else new Thread(new ActionRunnable(this, id, body, flags, dialog, panel, 4)).start();
    }

    /**
     * "+ add as new product" after a scan found nothing: the new-product form, with the scanned
     * code as its barcode. (The name is the one ActionClickListener calls.)
     */
    public final void selectPeriod(String scannedCode) {
        // Accounts without products.manage get a short toast, and no form opens.
        if (!hasPermission("products.manage")) {
            Toast.makeText(this, "\u0e9a\u0eb1\u0e99\u0e8a\u0eb5\u0e99\u0eb5\u0ec9\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0eaa\u0eb4\u0e94\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2", Toast.LENGTH_SHORT).show();
            return;
        }
        initialBarcode = scannedCode;
        openProduct(null);
    }

    public final boolean hasPermission(String permission) {
        // The freshest workspace first, then the one saved at sign-in, then the summary's user.
        JSONObject subject = cachedResponse != null ? cachedResponse : workspace != null ? workspace : currentData;
        return PermissionChecker.hasPermission(permission, subject);
    }

    /** The new-product photo menu (BxgyFilter kind 7): 0 camera, 1 gallery, 2 remove. */
    @Override
    public final void applyPhotoChoice(int which) {
        // This menu always targets the main photo, never the gallery.
        multiPickMode = false;
        if (which == 0) {
            startCameraCapture();
        } else if (which == 1) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGES);
            } catch (Exception e) {
                Toast.makeText(this, "\u0ec0\u0e9b\u0eb5\u0e94\u0e84\u0eb1\u0e87\u0eae\u0eb9\u0e9a\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9", Toast.LENGTH_SHORT).show();
            }
        } else {
            selectedImage = null;
            if (imageView != null) imageView.setImageDrawable(null);
            if (addLabel != null) addLabel.setVisibility(View.VISIBLE);
            // Removing the photo marks the open form changed.
            if (savedFlags != null) savedFlags[0] = true;
        }
    }

    public final void startCameraCapture() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (Exception e) {
            Toast.makeText(this, "\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0ec9\u0ead\u0e87\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9", Toast.LENGTH_SHORT).show();
        }
    }

    /** A picked image, downsampled so its long side stays at or above 1280 px. */
    public final Bitmap loadBitmap(Uri uri) throws java.io.IOException {
        // The first pass reads only the size. The second decodes with a power-of-two sample.
        // Example: for a long side of 4000 px, 4000/2 = 2000 is at least 1280, so sample becomes
        // 2; then 4000/4 = 1000 is below 1280, so the loop stops and the decoded side is 2000 px.
        // A 2000 px image keeps sample 1.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // A zero or negative size means the stream did not decode as an image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new java.io.IOException("invalid_image");
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= 1280) sample *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) throw new java.io.IOException("invalid_image");
        return bitmap;
    }

    /** Shows a server image in the view, from the shared cache or loaded in the background. */
    public final void loadImage(ImageView view, String url) {
        // The tag lets a late load land only in a view still meant for this url.
        view.setTag(url);
        // A cache hit shows at once; a miss loads in the background through DispatchTask kind 17.
        Bitmap cached = imageCache.get(url);
        if (cached != null) view.setImageBitmap(cached);
        else new Thread(new DispatchTask(this, url, view, 17)).start();
    }

    public final void showImageViewer(String url, String title) {
        // Full-screen black dialog that closes on a tap anywhere; the spinner sits in the centre
        // while the image loads.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout box = new FrameLayout(this);
        box.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        box.addView(image, new FrameLayout.LayoutParams(-1, -1));
        ChartView spinner = new ChartView(this);
        box.addView(spinner, new FrameLayout.LayoutParams(ViewFactory.dp(this, 40), ViewFactory.dp(this, 40), Gravity.CENTER));
        TextView caption = ViewFactory.createTextView(this, title == null ? "" : title, 15, Color.WHITE, true);
        caption.setPadding(ViewFactory.dp(this, 18), ViewFactory.dp(this, 18), ViewFactory.dp(this, 18), ViewFactory.dp(this, 18));
        box.addView(caption, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
        box.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(box);
        dialog.show();
        new Thread(new unnamed.UiTask(this, url, 1600, spinner, image, 3)).start();
    }

    // ════ the product form's rows (used by ProductPanelTask and the sheets) ════

    public final LinearLayout createCard() {
        LinearLayout card = ViewFactory.createCard(this);
        card.setPadding(0, ViewFactory.dp(this, 2), 0, ViewFactory.dp(this, 2));
        return card;
    }

    public final void styleCard(LinearLayout card) {
        // Clipping to the outline keeps children inside the rounded corners.
        card.setBackground(ViewFactory.createRoundedBackground(Color.WHITE, ViewFactory.dp(this, 16), ViewFactory.dp(this, 1), 0xFFEDEFF2));
        card.setClipToOutline(true);
    }

    /** A titled card (title may be null) at the end of parent; rows go into the returned card. */
    public final LinearLayout addCard(LinearLayout parent, String title) {
        // The card margin is 12 without a title and 8 below a title, whose label has 18 above it.
        if (title != null) {
            TextView label = ViewFactory.createTextView(this, title, 13, 0xFF586474, true);
            label.setPadding(ViewFactory.dp(this, 4), 0, 0, 0);
            parent.addView(label, ViewFactory.createMarginParams(this, -2, -2, 18));
        }
        LinearLayout card = ViewFactory.createVerticalLayout(this);
        styleCard(card);
        parent.addView(card, ViewFactory.createMarginParams(this, -1, -2, title == null ? 12 : 8));
        return card;
    }

    /** A row whose fields sit side by side with equal width. */
    public final LinearLayout addSection(LinearLayout parent) {
        LinearLayout section = ViewFactory.createHorizontalRow(this);
        section.setGravity(Gravity.TOP);
        // Full width and content height, so cells added through cellParams share the width
        // equally.
        parent.addView(section, new LinearLayout.LayoutParams(-1, -2));
        return section;
    }

    private LinearLayout.LayoutParams cellParams(LinearLayout parent) {
        // In a side-by-side row each cell takes an equal share by weight; in a column each cell
        // spans the width.
        return parent.getOrientation() == LinearLayout.HORIZONTAL ? new LinearLayout.LayoutParams(0, -2, 1) : new LinearLayout.LayoutParams(-1, -2);
    }

    /**
     * A labelled text field: label above, the field with an optional unit (suffix) after it. While
     * a form is built its change flag (changedFlags) is marked by every edit.
     */
    public final EditText addEditRow(LinearLayout parent, String label, String hint, int inputType, String suffix) {
        LinearLayout cell = ViewFactory.createVerticalLayout(this);
        cell.setPadding(ViewFactory.dp(this, 16), ViewFactory.dp(this, 10), ViewFactory.dp(this, 16), ViewFactory.dp(this, 8));
        cell.addView(ViewFactory.createTextView(this, label, 12, 0xFF586474, false));
        LinearLayout line = ViewFactory.createHorizontalRow(this);
        EditText edit = new EditText(this);
        edit.setBackground(null);
        edit.setPadding(0, ViewFactory.dp(this, 4), 0, ViewFactory.dp(this, 4));
        edit.setTextSize(16);
        edit.setTextColor(0xFF182230);
        edit.setHint(hint);
        edit.setInputType(inputType);
        // The field is single-line unless the input type has the multi-line flag.
        edit.setSingleLine((inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0);
        line.addView(edit, ViewFactory.createWeightParams(1));
        if (suffix != null) line.addView(ViewFactory.createTextView(this, suffix, 15, 0xFF586474, true));
        cell.addView(line);
        parent.addView(cell, cellParams(parent));
        // The cell background changes while the field has focus.
        edit.setOnFocusChangeListener(new FocusBackgroundListener(cell, ViewFactory.createRoundedBackground(0xFFFFF6F7, 0, 0, 0), null));
        // Only rows made while changedFlags is set mark a form changed; rows built with it null
        // never do.
        if (changedFlags != null) edit.addTextChangedListener(new TextWatcherAdapter(changedFlags, 2));
        return edit;
    }

    /** A labelled choice; the returned value text sits two levels below the tappable cell. */
    public final TextView addSelectRow(LinearLayout parent, String label, String placeholder) {
        LinearLayout cell = ViewFactory.createVerticalLayout(this);
        cell.setPadding(ViewFactory.dp(this, 16), ViewFactory.dp(this, 10), ViewFactory.dp(this, 16), ViewFactory.dp(this, 10));
        cell.addView(ViewFactory.createTextView(this, label, 12, 0xFF586474, false));
        LinearLayout line = ViewFactory.createHorizontalRow(this);
        TextView value = ViewFactory.createTextView(this, placeholder, 16, -3881780, false);
        value.setMaxLines(1);
        value.setPadding(0, ViewFactory.dp(this, 4), 0, ViewFactory.dp(this, 4));
        line.addView(value, ViewFactory.createWeightParams(1));
        // The chevron marks the cell as a choice rather than a text field.
        line.addView(createIconView(0xFF9AA3AF, 14, "chevdown"));
        cell.addView(line);
        parent.addView(cell, cellParams(parent));
        return value;
    }

    /** A label with a value at the right; the value text sits two levels below the row. */
    public final TextView addValueRow(LinearLayout parent, String label, String value) {
        LinearLayout row = ViewFactory.createHorizontalRow(this);
        row.setPadding(ViewFactory.dp(this, 16), ViewFactory.dp(this, 13), ViewFactory.dp(this, 16), ViewFactory.dp(this, 13));
        // The label takes the spare width; the value stays on one line at the right.
        row.addView(ViewFactory.createTextView(this, label, 15, 0xFF182230, false), ViewFactory.createWeightParams(1));
        LinearLayout wrap = ViewFactory.createHorizontalRow(this);
        TextView valueView = ViewFactory.createTextView(this, value, 15, 0xFF586474, true);
        valueView.setMaxLines(1);
        wrap.addView(valueView);
        row.addView(wrap);
        // In a side-by-side parent the row takes an equal share of the width.
        parent.addView(row, cellParams(parent));
        return valueView;
    }

    public final Switch addSwitchRow(LinearLayout parent, String title, String subtitle, boolean checked) {
        LinearLayout row = ViewFactory.createHorizontalRow(this);
        row.setPadding(ViewFactory.dp(this, 16), ViewFactory.dp(this, 12), ViewFactory.dp(this, 12), ViewFactory.dp(this, 12));
        LinearLayout text = ViewFactory.createVerticalLayout(this);
        text.addView(ViewFactory.createTextView(this, title, 15, 0xFF182230, true));
        if (subtitle != null) text.addView(ViewFactory.createTextView(this, subtitle, 12, 0xFF586474, false), ViewFactory.createMarginParams(this, -2, -2, 2));
        row.addView(text, ViewFactory.createWeightParams(1));
        Switch toggle = new Switch(this);
        toggle.setChecked(checked);
        row.addView(toggle);
        parent.addView(row, new LinearLayout.LayoutParams(-1, -2));
        return toggle;
    }

    public final void addDivider(LinearLayout parent) {
        // The default inset is 16 dp, which lines up with the rows' left padding.
        addDivider(parent, 16);
    }

    /** A 1 px line: across a column (inset dp from the left) or down a side-by-side row. */
    public final void addDivider(LinearLayout parent, int insetDp) {
        View line = new View(this);
        line.setBackgroundColor(-1972757);
        // A side-by-side parent gets a vertical line with 10 dp margins top and bottom; a column
        // gets a horizontal line indented from the left.
        if (parent.getOrientation() == LinearLayout.HORIZONTAL) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, -1);
            lp.topMargin = lp.bottomMargin = ViewFactory.dp(this, 10);
            parent.addView(line, lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, 1);
            lp.leftMargin = ViewFactory.dp(this, insetDp);
            parent.addView(line, lp);
        }
    }

    /** A divider, unless parent is still empty. */
    public final void addSeparatorIfNeeded(LinearLayout parent) {
        // The first row gets no divider above it.
        if (parent.getChildCount() > 0) addDivider(parent);
    }

    public final void addCenteredText(LinearLayout parent, String text) {
        TextView view = ViewFactory.createTextView(this, text, 14, 0xFF586474, false);
        view.setGravity(Gravity.CENTER);
        view.setPadding(ViewFactory.dp(this, 16), ViewFactory.dp(this, 22), ViewFactory.dp(this, 16), ViewFactory.dp(this, 22));
        parent.addView(view, new LinearLayout.LayoutParams(-1, -2));
    }

    /** The extra images strip of the product form, with a "+" tile when editable. */
    public final void addImageGallery(LinearLayout content, JSONArray urls, boolean editable) {
        // Each call makes a new strip and resets the count and the + tile, so these fields
        // describe the last gallery built.
        LinearLayout card = addCard(content, "\u0eae\u0eb9\u0e9a\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1\u0ec0\u0e95\u0eb5\u0ea1 (\u0eaa\u0eb9\u0e87\u0eaa\u0eb8\u0e94 8)");
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        scroll.setHorizontalScrollBarEnabled(false);
        galleryStrip = ViewFactory.createHorizontalRow(this);
        galleryStrip.setPadding(ViewFactory.dp(this, 12), ViewFactory.dp(this, 12), ViewFactory.dp(this, 12), ViewFactory.dp(this, 12));
        scroll.addView(galleryStrip);
        card.addView(scroll);
        imageStripCount = 0;
        galleryAddTile = null;
        // The + tile is added first, and thumbnails are inserted before it so it stays last.
        if (editable) {
            TextView add = ViewFactory.createTextView(this, "+", 26, -3665874, false);
            add.setGravity(Gravity.CENTER);
            add.setContentDescription("\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1\u0eae\u0eb9\u0e9a");
            GradientDrawable dashed = ViewFactory.createRoundedBackground(-460292, ViewFactory.dp(this, 12), 0, 0);
            dashed.setStroke(ViewFactory.dp(this, 1), -2630427, ViewFactory.dp(this, 5), ViewFactory.dp(this, 4));
            add.setBackground(dashed);
            add.setOnClickListener(new OwnerActionListener2(this, 5));
            galleryStrip.addView(add, new LinearLayout.LayoutParams(ViewFactory.dp(this, 72), ViewFactory.dp(this, 72)));
            galleryAddTile = add;
        }
        // Stored images come with a url and no bitmap, and are removable only when the gallery is
        // editable.
        for (int i = 0; urls != null && i < urls.length(); i++) addThumbnail(urls.optString(i), null, editable);
    }

    /**
     * One image of the strip: a stored one by url, or a new one (url null) whose data is the last
     * entry of uploadedUrls. Removing takes a stored image into removedUrls and drops a new one.
     */
    public final void addThumbnail(String url, Bitmap bitmap, boolean removable) {
        // Does nothing before any gallery exists.
        if (galleryStrip == null) return;
        final LinearLayout strip = galleryStrip;
        final FrameLayout tile = new FrameLayout(this);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackground(ViewFactory.createRoundedBackground(-3854, ViewFactory.dp(this, 12), 0, 0));
        image.setClipToOutline(true);
        if (bitmap != null) image.setImageBitmap(bitmap);
        else if (url != null && url.startsWith("/uploads/")) loadImage(image, url);
        tile.addView(image, new FrameLayout.LayoutParams(-1, -1));
        // For a new image, the data is taken now as the last entry of uploadedUrls, so the caller
        // must add the image there before calling. Removal later drops that exact string.
        final String data = url == null && !uploadedUrls.isEmpty() ? uploadedUrls.get(uploadedUrls.size() - 1) : null;
        // Only stored images open the viewer.
        if (url != null) image.setOnClickListener(v -> showImageViewer(url, ""));
        if (removable) {
            TextView remove = ViewFactory.createTextView(this, "\u2715", 12, Color.WHITE, true);
            remove.setGravity(Gravity.CENTER);
            remove.setContentDescription("\u0ea5\u0eb6\u0e9a\u0eae\u0eb9\u0e9a");
            remove.setBackground(ViewFactory.createRoundedBackground(0xAA182230, ViewFactory.dp(this, 11), 0, 0));
            remove.setOnClickListener(v -> {
                strip.removeView(tile);
                // Removal updates the count, records a stored image or drops a new one, and marks
                // the form changed.
                imageStripCount--;
                if (url != null) removedUrls.add(url);
                else uploadedUrls.remove(data);
                if (savedFlags != null) savedFlags[0] = true;
            });
            tile.addView(remove, new FrameLayout.LayoutParams(ViewFactory.dp(this, 22), ViewFactory.dp(this, 22), Gravity.TOP | Gravity.END));
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewFactory.dp(this, 72), ViewFactory.dp(this, 72));
        lp.rightMargin = ViewFactory.dp(this, 8);
        // Example: a strip holding only [+] gives index 0, so the tile goes first; with [a, +] it
        // goes at 1. Without a + tile it is appended.
        int at = galleryAddTile == null ? -1 : strip.indexOfChild(galleryAddTile);
        strip.addView(tile, at < 0 ? strip.getChildCount() : at, lp);
        imageStripCount++;
        // A new image marks the form changed; stored ones loaded with the form do not.
        if (url == null && savedFlags != null) savedFlags[0] = true;
    }

    // ════ small view makers ════

    /** The accent (filled red) button. */
    public final Button createButton(String text) {
        Button button = ViewFactory.createSecondaryButton(this, text);
        button.setTextSize(15);
        return button;
    }

    /** A boxed number field (decimal input); callers change the input type for text. */
    public final EditText createInputField(String hint) {
        EditText edit = new EditText(this);
        edit.setHint(hint);
        edit.setTextSize(15);
        edit.setTextColor(0xFF182230);
        edit.setSingleLine(true);
        // Decimal number input by default; callers switch to text where they need it.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edit.setGravity(Gravity.CENTER_VERTICAL);
        edit.setPadding(ViewFactory.dp(this, 12), 0, ViewFactory.dp(this, 12), 0);
        // The focused state gets a thicker border. The empty state set matches every state, and
        // the first match wins, so it must come last.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_focused}, ViewFactory.createRoundedBackground(Color.WHITE, ViewFactory.dp(this, 10), ViewFactory.dp(this, 2), -3665874));
        background.addState(new int[0], ViewFactory.createRoundedBackground(Color.WHITE, ViewFactory.dp(this, 10), ViewFactory.dp(this, 1), -1972757));
        edit.setBackground(background);
        return edit;
    }

    /** An amount in tabular figures, right-aligned. */
    public final TextView createAmountView(String text, float sizeSp, int color) {
        TextView view = ViewFactory.createTextView(this, text, sizeSp, color, true);
        // tnum asks the font for tabular digits, so amounts line up in columns.
        view.setFontFeatureSettings("tnum");
        view.setGravity(Gravity.END);
        return view;
    }

    public final View createIconView(int color, int sizeDp, String icon) {
        IconView view = new IconView(color, this, icon);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewFactory.dp(this, sizeDp), ViewFactory.dp(this, sizeDp)));
        return view;
    }

    /**
     * A full-screen sheet: {dialog, body, its ScrollView, the close button, the bottom bar}. The
     * close button dismisses it unless guardSheet puts a guard on it.
     */
    public final Object[] createSheet(String title) {
        // Full-screen light dialog. The header's close button dismisses it directly until
        // guardSheet replaces its listener.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Material_Light_NoActionBar);
        LinearLayout page = ViewFactory.createVerticalLayout(this);
        page.setBackgroundColor(0xFFF6F7F9);
        LinearLayout header = ViewFactory.createHorizontalRow(this);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(ViewFactory.dp(this, 12), ViewFactory.dp(this, 10), ViewFactory.dp(this, 14), ViewFactory.dp(this, 10));
        View close = headerButton("back", "\u0e9b\u0eb4\u0e94", v -> dialog.dismiss());
        header.addView(close);
        TextView titleView = ViewFactory.createTextView(this, title, 18, 0xFF182230, true);
        titleView.setPadding(ViewFactory.dp(this, 12), 0, 0, 0);
        titleView.setMaxLines(1);
        header.addView(titleView, ViewFactory.createWeightParams(1));
        page.addView(header);
        ScrollView scroll = new ScrollView(this);
        scroll.setFillViewport(true);
        LinearLayout body = ViewFactory.createVerticalLayout(this);
        body.setPadding(ViewFactory.dp(this, 14), ViewFactory.dp(this, 6), ViewFactory.dp(this, 14), ViewFactory.dp(this, 24));
        scroll.addView(body);
        page.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
        LinearLayout footer = ViewFactory.createVerticalLayout(this);
        page.addView(footer, new LinearLayout.LayoutParams(-1, -2));
        dialog.setContentView(page);
        Window window = dialog.getWindow();
        // ADJUST_RESIZE shrinks the window for the keyboard, so the bottom bar stays above it.
        if (window != null) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The dialog is already showing when the parts are returned.
        dialog.show();
        return new Object[]{dialog, body, scroll, close, footer};
    }

    /** Closing the sheet (button or back) asks first while changed[0] is set (DispatchTask 19). */
    public final void guardSheet(Object[] parts, boolean[] changed) {
        Dialog dialog = (Dialog) parts[0];
        // One guard serves the close button, the API 33 back callback and the key listener.
        DispatchTask guard = new DispatchTask(this, changed, dialog, 19);
        ((View) parts[3]).setOnClickListener(v -> guard.run());
        // Not cancelable, so back and outside touches do not close it by themselves; only the
        // guard does.
        dialog.setCancelable(false);
        if (Build.VERSION.SDK_INT >= 33) BackCompat.registerBackCallback(dialog.getOnBackInvokedDispatcher(), guard::run);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false;
            // It acts on key-up only and consumes the down event too, so one press runs the guard
            // once.
            if (event.getAction() == KeyEvent.ACTION_UP) guard.run();
            return true;
        });
    }

    /** A bottom sheet holding content; returns the shown dialog. */
    public final Dialog showSheet(LinearLayout content) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScrollView scroll = new ScrollView(this);
        content.setPadding(ViewFactory.dp(this, 20), ViewFactory.dp(this, 20), ViewFactory.dp(this, 20), ViewFactory.dp(this, 22));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        float r = ViewFactory.dp(this, 22);
        // Radii come in pairs clockwise from top-left, so only the two top corners are rounded.
        background.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        scroll.setBackground(background);
        scroll.addView(content);
        dialog.setContentView(scroll);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Full width, content height, pinned to the bottom of the screen.
            window.setLayout(-1, -2);
            window.setGravity(Gravity.BOTTOM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialog.show();
        return dialog;
    }

    /** A one-choice list; checked -1 marks no row. The dialog closes before listener runs. */
    public final void showChoiceDialog(String title, String[] items, int checked, ItemPicker listener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setSingleChoiceItems(items, checked, (dialog, which) -> {
                    // The dialog is dismissed before the listener runs, so the listener may open
                    // another dialog.
                    dialog.dismiss();
                    listener.onItemSelected(which);
                })
                .setNegativeButton("\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81", null)
                .show();
    }

    public final void setBusy(boolean busy) {
        this.busy = busy;
    }

    // ════ scanning ════

    /** Scans one barcode and shows that product with its stock and a count form (PosUiTask 13). */
    public final void openScanner() {
        try {
            // The lookup result comes back in onActivityResult under REQUEST_LOOKUP, which shows
            // the first code.
            startActivityForResult(new Intent(this, ScanCamActivity.class), REQUEST_LOOKUP);
        } catch (Exception e) {
            Toast.makeText(this, "\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0ec9\u0ead\u0e87\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9", Toast.LENGTH_SHORT).show();
        }
    }

    private void showScanResult(String code) {
        LinearLayout box = ViewFactory.createVerticalLayout(this);
        LinearLayout result = ViewFactory.createVerticalLayout(this);
        box.addView(result);
        addCenteredText(result, "\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2 " + code + "\u2026");
        Dialog dialog = showSheet(box);
        // The lookup reuses the product list endpoint with the code as the query, scoped to the
        // store when one is chosen.
        String path = "/api/mobile/products/list?q=" + ApiClient.encode(code) + (storeId != null ? "&store=" + ApiClient.encode(storeId) : "");
        new Thread(new PosUiTask(this, code, path, result, dialog, 13)).start();
    }

    // ════ forecast ════

    /** Reorder forecast: sales speed over a look-back window against the days of stock to keep. */
    public final void buildForecastScreen() {
        screen = "forecast";
        buildFrame("\u0e84\u0eb2\u0e94\u0e81\u0eb2\u0e99\u0eaa\u0eb1\u0ec8\u0e87\u0e8a\u0eb7\u0ec9", false);
        // views and presets are filled in the same order, so the highlight task can match each
        // chip to its preset.
        final ArrayList<TextView> views = new ArrayList<>();
        final ArrayList<String[]> presets = new ArrayList<>();
        presets.add(new String[]{"\u0e82\u0eb2\u0e8d 7 \u0ea1\u0eb7\u0ec9 \u00b7 \u0eaa\u0eb3\u0eae\u0ead\u0e87 7 \u0ea1\u0eb7\u0ec9", "7", "7"});
        presets.add(new String[]{"\u0e82\u0eb2\u0e8d 30 \u0ea1\u0eb7\u0ec9 \u00b7 \u0eaa\u0eb3\u0eae\u0ead\u0e87 14 \u0ea1\u0eb7\u0ec9", "30", "14"});
        presets.add(new String[]{"\u0e82\u0eb2\u0e8d 90 \u0ea1\u0eb7\u0ec9 \u00b7 \u0eaa\u0eb3\u0eae\u0ead\u0e87 30 \u0ea1\u0eb7\u0ec9", "90", "30"});
        final PosUiTask highlight = new PosUiTask(this, views, presets, forecastDays, forecastCover, 11);
        for (String[] preset : presets) {
            TextView chip = ViewFactory.createTextView(this, preset[0], 13, 0xFF182230, true);
            chip.setGravity(Gravity.CENTER_VERTICAL);
            chip.setPadding(ViewFactory.dp(this, 14), ViewFactory.dp(this, 10), ViewFactory.dp(this, 14), ViewFactory.dp(this, 10));
            // Tapping a preset stores its days and cover, redraws the highlight and reloads the
            // list.
            chip.setOnClickListener(v -> {
                forecastDays[0] = preset[1];
                forecastCover[0] = preset[2];
                highlight.run();
                loadForecast();
            });
            views.add(chip);
            contentLayout.addView(chip, ViewFactory.createMarginParams(this, -1, -2, 6));
        }
        // The first highlight marks the preset matching the kept days.
        highlight.run();
        forecastList = createCard();
        forecastList.setPadding(ViewFactory.dp(this, 14), ViewFactory.dp(this, 2), ViewFactory.dp(this, 14), ViewFactory.dp(this, 2));
        contentLayout.addView(forecastList, ViewFactory.createMarginParams(this, -1, -2, 12));
        Button order = ViewFactory.createPrimaryButton(this, "\u0e88\u0eb1\u0e94\u0e8a\u0eb7\u0ec9 / \u0eae\u0eb1\u0e9a\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 \u203a");
        order.setOnClickListener(new OwnerClickListener(this, "orders", 2));
        contentLayout.addView(order, ViewFactory.createMarginParams(this, -1, -2, 12));
        loadForecast();
    }

    private void loadForecast() {
        final LinearLayout list = forecastList;
        list.removeAllViews();
        addCenteredText(list, "\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e84\u0eb4\u0e94\u2026");
        final String token = authToken;
        // Example: the second preset with no store gives days=30&cover=14.
        final String path = "/api/mobile/forecast?days=" + forecastDays[0] + "&cover=" + forecastCover[0] + (storeId != null ? "&store=" + ApiClient.encode(storeId) : "");
        new Thread(() -> {
            try {
                JSONObject result = new ApiClient(token).request("GET", path, null);
                runOnUiThread(() -> showForecast(list, result));
            } catch (Exception e) {
                runOnUiThread(new ErrorViewUpdater(this, list, e, 2));
            }
        }).start();
    }

    private void showForecast(LinearLayout list, JSONObject result) {
        list.removeAllViews();
        JSONArray items = result.optJSONArray("items");
        if (items == null || items.length() == 0) {
            addCenteredText(list, "\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0e97\u0eb5\u0ec8\u0e95\u0ec9\u0ead\u0e87\u0eaa\u0eb1\u0ec8\u0e87\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1");
            return;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (i > 0) addDivider(list, 0);
            LinearLayout row = ViewFactory.createHorizontalRow(this);
            row.setPadding(0, ViewFactory.dp(this, 10), 0, ViewFactory.dp(this, 10));
            LinearLayout info = ViewFactory.createVerticalLayout(this);
            TextView name = ViewFactory.createTextView(this, item.optString("name"), 14, 0xFF182230, true);
            name.setMaxLines(2);
            info.addView(name);
            // A null daysLeft means no sales in the window, so the stock never runs out.
            String left = item.isNull("daysLeft") ? "\u2014" : formatQuantity(item.optDouble("daysLeft"));
            info.addView(ViewFactory.createTextView(this, "\u0ec0\u0eab\u0ebc\u0eb7\u0ead " + formatQuantity(item.optDouble("onHand")) + " \u00b7 \u0e82\u0eb2\u0e8d/\u0ea1\u0eb7\u0ec9 " + formatQuantity(item.optDouble("avgDaily")) + " \u00b7 \u0e9e\u0ecd " + left + " \u0ea1\u0eb7\u0ec9", 12, 0xFF586474, false));
            row.addView(info, ViewFactory.createWeightParams(1));
            // A positive suggestion shows an order amount in one colour; zero or less shows the
            // enough text in another.
            double suggest = item.optDouble("suggest");
            row.addView(createAmountView(suggest > 0 ? "\u0eaa\u0eb1\u0ec8\u0e87 " + formatQuantity(suggest) : "\u0e9e\u0ecd", 15, suggest > 0 ? -3665874 : -15501749));
            list.addView(row);
        }
    }

    // ════ purchase orders ════

    private static final String[][] ORDER_TABS = {{"open", "\u0ea5\u0ecd\u0e96\u0ec9\u0eb2\u0eae\u0eb1\u0e9a"}, {"draft", "\u0eae\u0ec8\u0eb2\u0e87"}, {"all", "\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94"}};

    /** The purchase order list in a sheet, by status tab, with "new order" at the bottom. */
    private void showOrders() {
        Object[] parts = createSheet("\u0e88\u0eb1\u0e94\u0e8a\u0eb7\u0ec9 / \u0eae\u0eb1\u0e9a\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2");
        Dialog dialog = (Dialog) parts[0];
        LinearLayout body = (LinearLayout) parts[1];
        LinearLayout footer = (LinearLayout) parts[4];
        // While the list is open, saving an order reloads it (SyncResultToast 1).
        dialog.setOnDismissListener(new DismissHandler(this, 0));
        // holder, tab and tabViews are shared by the tab listeners, the reload and the create
        // button, so all of them see the same state.
        final JSONObject[] holder = {null};
        final String[] tab = {"open"};
        final ArrayList<TextView> tabViews = new ArrayList<>();
        LinearLayout tabs = ViewFactory.createHorizontalRow(this);
        body.addView(tabs, ViewFactory.createMarginParams(this, -1, -2, 8));
        final LinearLayout list = createCard();
        list.setPadding(ViewFactory.dp(this, 14), ViewFactory.dp(this, 2), ViewFactory.dp(this, 14), ViewFactory.dp(this, 2));
        body.addView(list, ViewFactory.createMarginParams(this, -1, -2, 10));
        // reload reads tab[0] when it runs, so it follows the tab chosen last.
        final Runnable reload = () -> loadOrders(holder, tab[0], list, tabViews);
        final ActionRunnable4 highlight = new ActionRunnable4(this, tabViews, ORDER_TABS, tab, 15);
        for (String[] t : ORDER_TABS) {
            TextView view = ViewFactory.createTextView(this, t[1], 13, 0xFF182230, true);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, ViewFactory.dp(this, 9), 0, ViewFactory.dp(this, 9));
            view.setOnClickListener(v -> {
                tab[0] = t[0];
                highlight.run();
                reload.run();
            });
            LinearLayout.LayoutParams lp = ViewFactory.createWeightParams(1);
            if (!tabViews.isEmpty()) lp.leftMargin = ViewFactory.dp(this, 6);
            tabs.addView(view, lp);
            tabViews.add(view);
        }
        highlight.run();
        footer.setBackgroundColor(Color.WHITE);
        footer.setPadding(ViewFactory.dp(this, 16), ViewFactory.dp(this, 10), ViewFactory.dp(this, 16), ViewFactory.dp(this, 12));
        Button create = createButton("+ \u0eaa\u0ec9\u0eb2\u0e87\u0ec3\u0e9a\u0eaa\u0eb1\u0ec8\u0e87\u0e8a\u0eb7\u0ec9");
        create.setOnClickListener(new ClickDispatcher(9, this, holder));
        footer.addView(create, new LinearLayout.LayoutParams(-1, ViewFactory.dp(this, 52)));
        // All three callbacks point at this sheet's reload, so order actions, receiving and new
        // orders refresh this list.
        afterSave = afterAction = refreshCallback = reload;
        reload.run();
    }

    private void loadOrders(JSONObject[] holder, String status, LinearLayout list, ArrayList<TextView> tabViews) {
        list.removeAllViews();
        addCenteredText(list, "\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0ec2\u0eab\u0ebc\u0e94\u2026");
        final String token = authToken;
        // status is one of the ORDER_TABS keys.
        final String path = "/api/mobile/po?status=" + status + (storeId != null ? "&store=" + ApiClient.encode(storeId) : "");
        new Thread(() -> {
            try {
                JSONObject result = new ApiClient(token).request("GET", path, null);
                // PosUiTask kind 9 receives the holder, the answer, the list and the tabs to draw
                // the list.
                runOnUiThread(new PosUiTask(this, holder, result, list, tabViews, 9));
            } catch (Exception e) {
                runOnUiThread(new ErrorViewUpdater(this, list, e, 1));
            }
        }).start();
    }

    /** One purchase order in a sheet, with the actions it allows (PosUiTask kind 5). */
    public final void openDetail(String id) {
        // A null or empty id opens nothing.
        if (id == null || id.isEmpty()) return;
        Object[] parts = createSheet("\u0ec3\u0e9a\u0eaa\u0eb1\u0ec8\u0e87\u0e8a\u0eb7\u0ec9");
        final Dialog dialog = (Dialog) parts[0];
        final LinearLayout body = (LinearLayout) parts[1];
        final LinearLayout footer = (LinearLayout) parts[4];
        // The one-element array lets the lambda reach itself, so the detail can be reloaded after
        // an action.
        final Runnable[] refresh = new Runnable[1];
        final String token = authToken;
        refresh[0] = () -> {
            body.removeAllViews();
            addCenteredText(body, "\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0ec2\u0eab\u0ebc\u0e94\u2026");
            new Thread(() -> {
                try {
                    JSONObject order = new ApiClient(token).request("GET", "/api/mobile/po/" + ApiClient.encode(id), null);
                    runOnUiThread(() -> {
                        // The bottom bar is emptied and shown again on every load before the task
                        // fills it.
                        footer.removeAllViews();
                        footer.setVisibility(View.VISIBLE);
                        new PosUiTask(this, body, dialog, footer, order, refresh).run();
                    });
                } catch (Exception e) {
                    runOnUiThread(new ErrorViewUpdater(this, body, e, 3));
                }
            }).start();
        };
        refresh[0].run();
    }

    // ════ notifications ════

    /** Makes the channel the owner notifications are posted in (API 26+). */
    public final void registerNotifications() {
        if (Build.VERSION.SDK_INT < 26) return;
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            // Creating a channel with an id that already exists does not add a second one.
            manager.createNotificationChannel(new NotificationChannel("owner", "\u0ec1\u0e88\u0ec9\u0e87\u0ec0\u0e95\u0eb7\u0ead\u0e99\u0eae\u0ec9\u0eb2\u0e99", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    // ════ formatting ════

    /**
     * A quantity without grouping, so it can go back into a number field: whole values without
     * decimals, others with up to 3 (2.5 gives "2.5", 12.0 gives "12"). NaN reads as 0.
     */
    public static String formatQuantity(double value) {
        // NaN and both infinities become 0.
        if (Double.isNaN(value) || Double.isInfinite(value)) return "0";
        // Whole values are cast to long: 12.0 gives 12.
        if (value == Math.rint(value)) return String.valueOf((long) value);
        // Three decimals, then trailing zeros and a bare point are removed. For example, 0.1 gives
        // 0.100 and then 0.1, while 3.0001 gives 3.000, then "3.", then 3.
        return String.format(Locale.US, "%.3f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /** An ISO time as "dd/MM HH:mm" in Vientiane time; text that does not parse comes back as it is. */
    public static String formatTime(String iso) {
        if (iso == null || iso.isEmpty()) return "";
        // The pattern with milliseconds is tried first, and both patterns require an offset.
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"}) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
                Date date = in.parse(iso);
                SimpleDateFormat out = new SimpleDateFormat("dd/MM HH:mm", Locale.US);
                // Output is always in Vientiane time, whatever offset the input carried.
                out.setTimeZone(TimeZone.getTimeZone("Asia/Vientiane"));
                return out.format(date);
            } catch (Exception ignored) {
                // next pattern
            }
        }
        // Text that neither pattern parses comes back unchanged.
        return iso;
    }

    /** "code · name" of the store with that id; null is all stores. */
    public static String storeName(String id, JSONArray stores) {
        // A null id stands for all stores and gets a fixed label without a lookup.
        if (id == null) return "\u0e97\u0eb8\u0e81\u0eaa\u0eb2\u0e82\u0eb2";
        for (int i = 0; stores != null && i < stores.length(); i++) {
            JSONObject store = stores.optJSONObject(i);
            if (store != null && id.equals(store.optString("id"))) {
                String code = store.optString("code");
                // A store without a code shows just its name.
                return code.isEmpty() ? store.optString("name") : code + " \u00b7 " + store.optString("name");
            }
        }
        // An id that is not found, or a missing list, gives a fixed fallback label.
        return "\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a\u0eaa\u0eb2\u0e82\u0eb2";
    }
}
