/*
 * Sets up one of four roles, chosen by the constructor, and every role shares the same five
 * generic fields and one boolean flag. The dashboard role rebuilds a two-tab bar and either a
 * sales placeholder or a permission-filtered management screen from the panel's state. The zoom
 * role picks a zoom controller by SDK level and zoom-ratio support, builds a meter and a preview
 * controller from its limits, and registers a state listener. The forwarder role routes capture
 * results to a dispatcher keyed by camera id, and the observer role maps camera states to stream
 * states and starts or cancels a capture flow. Each method casts the shared fields to the types
 * its own constructor stored, so it only works on an instance built by that constructor.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureResult;
import android.os.Build;
import android.util.Range;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbeto.pos.MainActivity;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Which callback methods mean anything depends on the constructor used, because each one casts the
 * shared fields to the types that constructor assigned.
 */
public final class DashboardController implements ResultCallback5, ErrorCallback {
    public final Object context;       // MainActivity / CaptureSession / CameraExecutor / CaptureContext
    public final Object holder;        // content LinearLayout / PreviewController / CameraId
    /**
     * In the observer role this holds the current StreamState and is read and replaced only inside
     * synchronized(this), both in updateStreamState and in that constructor.
     */
    public Object state;               // tab-bar LinearLayout / ExposureMeter / StreamState
    public Object delegate;            // StateCheck / StreamDelegate / ZoomController
    /**
     * In the observer role it is set to null after the future it holds is cancelled, so later
     * reads must handle null.
     */
    public Object pending;             // StoreManagementPanel / CameraStateListener / CaptureFuture / CaptureHost
    /**
     * In the dashboard role it picks the active tab and what render draws; in the observer role it
     * records that a capture flow was started and not yet torn down.
     */
    public boolean managementMode;

    // (1) Management dashboard
    public DashboardController(MainActivity activity, LinearLayout content,
            LinearLayout tabs, StateCheck delegate) {
        this.context = activity;
        this.holder = content;
        this.state = tabs;
        this.delegate = delegate;
        // The panel receives a ReportErrorTask that references this controller, so the panel can
        // call back into the dashboard that owns it.
        this.pending = new StoreManagementPanel(activity, delegate, new ReportErrorTask(this, 21));
        // Reading the launch intent here sets the starting tab before the first render call.
        readWorkspaceMode(activity.getIntent());
    }

    // (3) Zoom controller
    public DashboardController(CameraExecutor executor, CaptureResultReader characteristics) {
        this.managementMode = false;
        this.pending = new CameraStateListener(this);
        this.context = executor;
        ZoomController controller;
        // CONTROL_ZOOM_RATIO_RANGE can only be queried from API 30, so older devices always get
        // the ViewState2 fallback.
        if (Build.VERSION.SDK_INT >= 30) {
            Range<Float> zoomRatioRange;
            try {
                zoomRatioRange = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
            } catch (AssertionError ex) {
                LogHelper.warnWithThrowable("ZoomControl", "AssertionError, fail to get camera characteristic.", ex);
                zoomRatioRange = null;
            }
            // A non-null ratio range selects RequestMonitor; a null range, from the key itself or
            // from the caught error, falls back to ViewState2 with 15.
            if (zoomRatioRange != null) {
                controller = new RequestMonitor(characteristics);
            } else {
                controller = new ViewState2(characteristics, 15);
            }
        } else {
            controller = new ViewState2(characteristics, 15);
        }
        this.delegate = controller;
        // The meter takes the controller's min and max zoom and is started before its min, max,
        // step and default are copied into ZoomParams, so the preview controller begins from the
        // meter's values.
        ExposureMeter meter = new ExposureMeter(controller.getMinZoom(), controller.getMaxZoom());
        this.state = meter;
        meter.start();
        this.holder = new PreviewController(new ZoomParams(
                meter.getMin(), meter.getMax(), meter.getStep(), meter.getDefault()));
        // Registration happens after all fields are assigned, so the listener, which holds this
        // controller, is handed over only once the controller is fully set up.
        executor.register((CameraStateListener) this.pending);
    }

    // (4) Capture result forwarder
    public DashboardController(CaptureHost dispatchMap, CaptureContext context, CameraId cameraId) {
        // This role uses only pending, the host that holds the dispatcher map and handler, and
        // holder, the camera id used as the lookup key.
        this.pending = dispatchMap;
        this.state = null;
        this.delegate = null;
        this.managementMode = false;
        this.context = context;
        this.holder = cameraId;
    }

    /**
     * A missing "workspaceMode" extra keeps the current managementMode, "management" or "account"
     * turn it on, and any other value turns it off; for example "account" gives true and "sale"
     * gives false.
     */
    public void readWorkspaceMode(final Intent intent) {
        final String mode = intent.getStringExtra("workspaceMode");
        if (mode != null) {
            managementMode = mode.equals("management") || mode.equals("account");
        }
        // Both extras are removed after reading, so a later call on the same intent leaves
        // managementMode as it is.
        intent.removeExtra("workspaceMode");
        intent.removeExtra("workspaceTab");
    }

    /**
     * Rebuilds the whole screen on every call by clearing both containers first, then drawing the
     * tab bar and the content for the current mode from the panel's token, lastResult,
     * pendingResult and flags. It needs the dashboard constructor, because state, holder and
     * context are cast to layouts and the activity.
     */
    public void render() {
        final LinearLayout tabs = (LinearLayout) state;
        final LinearLayout content = (LinearLayout) holder;
        final MainActivity activity = (MainActivity)context;

        // Nothing is rebuilt for an activity that is finishing or destroyed.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        content.removeAllViews();
        tabs.removeAllViews();
        tabs.setVisibility(View.VISIBLE);
        tabs.setPadding(
                ViewFactory.dp(activity, 8f),
                ViewFactory.dp(activity, 6f),
                ViewFactory.dp(activity, 8f),
                ViewFactory.dp(activity, 6f));
        // Index 0 is the sales tab and index 1 the management tab; a tab is active when its flag
        // equals managementMode, so exactly one of the two is highlighted.
        boolean[] tabMode = {false, true};
        for (int t = 0; t < tabMode.length; t++) {
            final boolean isManagement = tabMode[t];
            final boolean isActive = managementMode == isManagement;
            LinearLayout tab = ViewFactory.createVerticalLayout(activity);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(ViewFactory.dp(activity, 6f), ViewFactory.dp(activity, 6f),
                    ViewFactory.dp(activity, 6f), ViewFactory.dp(activity, 6f));
            tab.setSelected(isActive);
            tab.setContentDescription(isManagement ? "ຈັດການຮ້ານ" : "ຂາຍ");
            tab.setBackground(ViewFactory.createRoundedBackground(
                    isActive ? 0xFFFFF0F2 : 0xFFFFFFFF,
                    ViewFactory.dp(activity, 10f), 0, 0));
            
            IconView icon = new IconView(isActive ? 0xFFC8102E : 0xFF586474,
                    activity, isManagement ? "chart" : "cart");
            
            tab.addView(icon, new LinearLayout.LayoutParams(
                    ViewFactory.dp(activity, 22f), ViewFactory.dp(activity, 22f)));
            
            TextView label = ViewFactory.createTextView(activity, isManagement ? "ຈັດການຮ້ານ" : "ຂາຍ",
                    13f, isActive ? 0xFFC8102E : 0xFF586474, isActive);
            label.setGravity(Gravity.CENTER);
            // The label is hidden from accessibility because the tab's content description already
            // carries the same text, so it is not announced twice.
            label.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            tab.addView(label);
            tab.setFocusable(true);
            // Each tab's listener receives that tab's mode flag, which tells it which mode was
            // tapped.
            tab.setOnClickListener(new ClickDispatcher2(this, isManagement, 1));
            
            // Zero width with weight 1 splits the bar evenly between the two tabs.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        if (managementMode) {
            final StoreManagementPanel panel = (StoreManagementPanel)pending;
            Context ctx = panel.activity;
            
            // Title
            panel.addAmountRow(content, "ຈັດການຮ້ານ", 23, 0xFF182230, true, 0);

            // An empty token shows only the title, the sign-in prompt, the button and any status
            // text, then returns before lastResult is read.
            if (panel.getToken().isEmpty()) {
                panel.addAmountRow(content, "ຜູ້ຈັດການ ແລະ ເຈົ້າຂອງຮ້ານ", 17, 0xFF182230, true, 16);
                panel.addAmountRow(content, "ເຂົ້າບັນຊີເພື່ອເບິ່ງຍອດ ແລະວຽກຕາມສິດຂອງທ່ານ", 14, 0xFF586474, false, 8);
                
                View loginButton = ViewFactory.createSecondaryButton(ctx, "ເຂົ້າບັນຊີຈັດການ");
                loginButton.setOnClickListener(new PanelClickListener(panel, 0));
                content.addView(loginButton, ViewFactory.createMarginParams(ctx, -1, -2, 20));
                if (!panel.statusText.isEmpty()) {
                    panel.addAmountRow(content, panel.statusText, 14, 0xFF925F00, false, 12);
                }
                return;
            }

            // User / Store card
            LinearLayout card = ViewFactory.createHorizontalRow(ctx);
            // lastResult can still be null after sign-in, and optJSONObject gives null for a
            // missing key, so the card shows the placeholder name and no user line.
            final JSONObject user = panel.lastResult == null ? null : panel.lastResult.optJSONObject("user");
            final JSONObject store = panel.lastResult == null ? null : panel.lastResult.optJSONObject("shop");
            
            LinearLayout name = ViewFactory.createVerticalLayout(ctx);
            panel.addAmountRow(name, store == null ? "ກຳລັງຢືນຢັນບັນຊີ…" : store.optString("name"), 17, 0xFF182230, true, 0);
            if (user != null) {
                panel.addAmountRow(name, user.optString("name") + " · " + user.optString("role"), 13, 0xFF586474, false, 2);
            }
            card.addView(name, ViewFactory.createWeightParams(1));
            View logout = ViewFactory.createIconButton(ctx, "⋮");
            logout.setContentDescription("ຕັ້ງຄ່າບັນຊີຈັດການ");
            logout.setOnClickListener(new PanelClickListener(panel, 1));
            card.addView(logout);
            content.addView(card, ViewFactory.createMarginParams(ctx, -1, -2, 10));
            if (!panel.statusText.isEmpty()) {
                panel.addAmountRow(content, panel.statusText, 14, 0xFF925F00, false, 12);
            }
            if (panel.loading) {
                panel.addAmountRow(content, "ກຳລັງໂຫຼດສິດ ແລະຂໍ້ມູນ…", 14, 0xFF586474, false, 16);
            }
            
            // Loading or error state
            if (!panel.ready) {
                if (!panel.loading) {
                    panel.addButton(content, "ລອງໃໝ່", new PanelRunnable(panel, 1));
                }
                return;
            }

            /* Store Selector */
            JSONArray stores = panel.lastResult.optJSONArray("stores");
            // A null store id shows the all-branches label; otherwise each store's "id" is
            // compared, and with no match the not-found label stays.
            String scopedId = panel.managementStoreId;
            String scopedName = "ທຸກສາຂາ";
            if (scopedId != null) {
                scopedName = "ບໍ່ພົບສາຂາ";
                stores = panel.lastResult.optJSONArray("stores");
                for (int i = 0; stores != null && i < stores.length(); i++) {
                    JSONObject s = stores.optJSONObject(i);
                    if (s != null && scopedId.equals(s.optString("id"))) {
                        scopedName = s.optString("name");
                        break;
                    }
                }
            }
            // The branch picker is tappable when there is more than one store or the user is
            // owner; for example one store and a non-owner gives a plain label.
            if (stores != null && (stores.length() > 1 || PermissionChecker.isOwner(panel.lastResult))) {
                panel.addButton(content, Errors.joinThree("ສາຂາ: ", scopedName, " ▾"), new PanelRunnable(panel, 2));
            } else {
                panel.addAmountRow(content, Errors.joinTwo("ສາຂາ: ", scopedName), 13, 0xFF586474, false, 14);
            }
            
            /* Performance */
            JSONObject kpis;
            String timeStr = "ຈາກເຊີບເວີ";
            // refreshedAt must parse as an ISO-8601 instant; a missing or malformed value makes
            // Instant.parse throw, and the fallback label is kept. A valid instant is shown in
            // Vientiane local time as dd/MM HH:mm.
            try {
                timeStr = DateTimeFormatter.ofPattern("dd/MM HH:mm")
                        .withZone(ZoneId.of("Asia/Vientiane")).format(
                                Instant.parse(panel.lastResult.optString("refreshedAt")));
            } catch (Exception ignored) {
            }
            panel.addAmountRow(content, "ມື້ນີ້ · " + timeStr, 12, 0xFF586474, false, 6);
            // The KPI card and alerts need pendingResult; without it only errorText is shown, or a
            // default no-permission message when errorText is empty.
            if (panel.pendingResult != null) {
                kpis = panel.pendingResult.optJSONObject("kpis");
                LinearLayout kpiCard = ViewFactory.createCard(ctx);
                kpiCard.setBackground(ViewFactory.createRoundedBackground(0xFFFFFFFF, ViewFactory.dp(ctx, 12f), ViewFactory.dp(ctx, 1f), 0xFFE1E5EB));
                panel.addAmountRow(kpiCard, "ຍອດຂາຍສຸດທິ", 13, 0xFF586474, false, 0);
                panel.addAmountRow(kpiCard, StoreManagementPanel.formatAmount(kpis, "net", true), 28, 0xFF182230, true, 4);
                LinearLayout kpiRow = ViewFactory.createHorizontalRow(ctx);
                kpiRow.setGravity(Gravity.TOP);
                LinearLayout bills = ViewFactory.createVerticalLayout(ctx);
                panel.addAmountRow(bills, "ບິນສຳເລັດ", 12, 0xFF586474, false, 0);
                panel.addAmountRow(bills, StoreManagementPanel.formatAmount(kpis, "bills", false), 18, 0xFF182230, true, 4);
                kpiRow.addView(bills, ViewFactory.createWeightParams(1));
                LinearLayout profitColumn = ViewFactory.createVerticalLayout(ctx);
                // Owners see the profit amount, while others see the number of "openShifts"
                // entries, or 0 when that array is absent.
                boolean canProfit = PermissionChecker.isOwner(panel.lastResult);
                panel.addAmountRow(profitColumn, canProfit ? "ກຳໄລຂັ້ນຕົ້ນ" : "ກະທີ່ເປີດ", 12, 0xFF586474, false, 0);
                panel.addAmountRow(profitColumn, canProfit ? StoreManagementPanel.formatAmount(kpis, "profit", true)
                        : String.valueOf(panel.pendingResult.optJSONArray("openShifts") == null ? 0
                                : panel.pendingResult.optJSONArray("openShifts").length()), 18, 0xFF182230, true, 4);
                kpiRow.addView(profitColumn, ViewFactory.createWeightParams(1));
                kpiCard.addView(kpiRow, ViewFactory.createMarginParams(ctx, -1, -2, 12));
                content.addView(kpiCard, ViewFactory.createMarginParams(ctx, -1, -2, 16));
                /* Actions */
                panel.addAmountRow(content, "ຕ້ອງກວດມື້ນີ້", 17, 0xFF182230, true, 22);
                int lowStockCount = panel.pendingResult.optJSONArray("lowStock") == null ? 0
                        : panel.pendingResult.optJSONArray("lowStock").length();
                int actionCount = 0;
                // Each alert is added only when its count is positive and its permission check
                // passes, and actionCount counts them so the empty notice appears only when none
                // were added.
                if (lowStockCount > 0 && PermissionChecker.hasPermission("products.view", panel.lastResult)) {
                    panel.addTextButton(content, Errors.joinCount("ສິນຄ້າໃກ້ໝົດ · ", lowStockCount,
                            " ລາຍການ"), "/app/products", new PanelRunnable(panel, 0));
                    actionCount++;
                }
                JSONArray shifts = panel.pendingResult.optJSONArray("shifts");
                int mismatchCount = 0;
                for (int i = 0; shifts != null && i < shifts.length(); i++) {
                    JSONObject shift = shifts.optJSONObject(i);
                    // A shift counts as mismatched when its "diff" is non-zero in either
                    // direction, and a missing diff defaults to 0; for example diffs 0, -500 and
                    // 1200 give a count of 2.
                    if (shift != null && Math.abs(shift.optDouble("diff", 0)) > 0) {
                        mismatchCount++;
                    }
                }
                if (mismatchCount > 0 && PermissionChecker.allowsPath("/app/reports/shifts", panel.lastResult)) {
                    panel.addTextButton(content, Errors.joinCount("ກະເງິນບໍ່ກົງ · ",
                            mismatchCount, " ກະ"), "/app/reports/shifts", new TaskRunnable(26, panel, shifts));
                    actionCount++;
                }
                // This local shadows the pending field for the rest of the block and holds only
                // the "pending" counts object.
                JSONObject pending = panel.pendingResult.optJSONObject("pending");
                if (pending != null && pending.optInt("online") > 0 && PermissionChecker
                        .allowsPath("/app/online-orders", panel.lastResult)) {
                    panel.addTextButton(content, "ອໍເດີອອນລາຍໃໝ່ · " + pending.optInt("online"), "/app/online-orders", null);
                    actionCount++;
                }
                if (actionCount == 0) {
                    panel.addAmountRow(content, "ບໍ່ມີລາຍການແຈ້ງເຕືອນໃນຂໍ້ມູນຊຸດນີ້", 13, 0xFF586474, false, 6);
                }
                // The purchase-order entry depends only on its path permission, not on whether any
                // alert was shown.
                if (PermissionChecker.allowsPath("/app/inventory/orders", panel.lastResult)) {
                    panel.addTextButton(content, "ກວດ / ອະນຸມັດໃບສັ່ງຊື້", "/app/inventory/orders", null);
                }
            } else {
                panel.addAmountRow(content, panel.errorText.isEmpty() ? "ບັນຊີນີ້ບໍ່ມີສິດເບິ່ງຍອດຂາຍ" : panel.errorText, 14, 0xFF586474, false, 16);
            }

            panel.addAmountRow(content, "ວຽກຈັດການ", 17, 0xFF182230, true, 24);
            // Each entry pairs a label with an app path, and the whole entry is passed to the
            // click listener.
            String[][] actions = {
                { "ສິນຄ້າ / ສະຕັອກ", "/app/products" },

                { "ນັບສະຕັອກ", "/app/inventory/count" },
                { "ຈັດຊື້ / ຮັບສິນຄ້າ", "/app/inventory/orders" },
                { "ພະນັກງານ", "/app/staff" },

                { "ລູກຄ້າ / ໜີ້ຄ້າງ", "/app/customers" },

                { "ກະ / ເງິນສົດ", "/app/reports/shifts" },
                { "ລາຍງານ", "/app/reports" },
                { "ການເງິນ", "/app/finance" },

                { "ສາຂາ / ເຄື່ອງຂາຍ", "/app/stores" }

            };
            List<String[]> allowedActions = new ArrayList<>();
            for (String[] a : actions) {
                // Finance and stores entries also require the owner check, while the others need
                // only allowsPath to pass.
                if ((a[1].equals("/app/finance") || a[1].equals("/app/stores")) && !PermissionChecker.isOwner(panel.lastResult)) {
                    continue;
                }
                if (PermissionChecker.allowsPath(a[1], panel.lastResult)) {
                    allowedActions.add(a);
                }
            }
            // Render action buttons in a grid
            Configuration actionConfig = ctx.getResources().getConfiguration();
            // Two columns are used only when the font scale is at most 1.3 and the screen is at
            // least 360dp wide; otherwise each row holds one button.
            boolean wideActionGrid = actionConfig.fontScale <= 1.3f && actionConfig.screenWidthDp >= 360;
            // The outer loop steps by the column count and the inner loop stops at the end of the
            // list, so five actions in the wide layout give rows of 2, 2 and 1.
            for (int i = 0; i < allowedActions.size(); i += wideActionGrid ? 2 : 1) {
                LinearLayout row = ViewFactory.createHorizontalRow(ctx);
                row.setGravity(Gravity.TOP);
                for (int c = 0; c < (wideActionGrid ? 2 : 1) && i + c < allowedActions.size(); c++) {
                    String[] action = allowedActions.get(i + c);
                    Button button = ViewFactory.createPrimaryButton(ctx, action[0]);
                    button.setTextSize(14);
                    // While submitting is set, every action button is disabled, so a second detail
                    // screen cannot be opened during the first.
                    button.setEnabled(!panel.submitting);
                    button.setOnClickListener(new ClickDispatcher(1, panel, action));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    // Only the second column gets a left margin, which keeps the gap between
                    // buttons without indenting the first one.
                    if (c > 0) {
                        params.leftMargin = ViewFactory.dp(ctx, 8f);
                    }
                    row.addView(button, params);
                }
                content.addView(row, ViewFactory.createMarginParams(ctx, -1, -2, 8));
            }
            if (allowedActions.isEmpty()) {
                panel.addAmountRow(content, "ບໍ່ມີວຽກຈັດການໃນສິດຂອງທ່ານ", 14, 0xFF586474, false, 8);
            }
            panel.addButton(content, "ໂຫຼດຂໍ້ມູນໃໝ່", new PanelRunnable(panel, 3));
            
            if (panel.submitting) {
                panel.addAmountRow(content, "ກຳລັງເປີດລາຍລະອຽດ…", 13, 0xFF586474, false, 8);
            }
        } else {
            content.addView(ViewFactory.createTextView(activity, "ກຳລັງເປີດໜ້າຂາຍ…", 18, 0xFF182230, true),
                    ViewFactory.createMarginParams(activity, -1, -2, 12));
        }
    }

    /**
     * Compares and swaps the state inside the lock, so a value equal to the current one is
     * dropped. It notifies the preview controller outside the lock. It expects state to already
     * hold a StreamState, as the observer constructor sets it.
     */
    public void updateStreamState(StreamState streamState) {
        final StreamState previous;
        synchronized (this) {
            previous = (StreamState) this.state;
            if (previous.equals(streamState)) {
                return; // Nothing to do.
            }
            this.state = streamState;
        }
        LogHelper.debug("StreamStateObserver", "Update Preview stream state to " + streamState);
        ((PreviewController) this.holder).setStreamState(streamState);
    }

    /**
     * The camera id in holder is the map key; with no dispatcher registered under it, the result
     * is dropped.
     */
    public void forwardResult(CaptureResult result) {
        Dispatcher dispatcher = ((CaptureHost)(this.pending)).dispatchers.get(this.holder);
        if (dispatcher != null) {
            dispatcher.dispatch(result);
        }
    }

    /**
     * The result is wrapped in a PostTask and queued on the host's handler, so forwarding runs on
     * that handler's thread rather than the caller's.
     */
    @Override
    public void postResult(CaptureResult result) {
        ((CaptureHost)(this.pending)).handler.post(
                new PostTask(this, result, 8, false));
    }

    /**
     * Cancels any flow in progress without interrupting it, clears the reference, and resets the
     * preview to IDLE.
     */
    @Override
    public void onError(Throwable t) {
        CaptureFuture current = (CaptureFuture) this.pending;
        if (current != null) {
            current.cancel(false);
            this.pending = null;
        }
        updateStreamState(StreamState.IDLE);
    }

    // (2) Stream state observer
    public DashboardController(CaptureSession session, PreviewController controller,
            StreamDelegate streamDelegate) {
        this.managementMode = false;
        this.context = session;
        this.holder = controller;
        this.delegate = streamDelegate;
        // The initial state is read under the same lock that updateStreamState uses.
        synchronized (this) {
            this.state = (StreamState) controller.getState();
        }
    }

    /**
     * Closing or released states reset the stream to IDLE and tear down an active flow. Opening,
     * open or pending-open states start a flow only if none is active. Any other state is ignored.
     */
    @Override
    public void onSuccess(Object o) {
        CameraState result = (CameraState) o;
        if (result == CameraState.CLOSING || result == CameraState.CLOSED ||
                result == CameraState.RELEASING || result == CameraState.RELEASED) {
            updateStreamState(StreamState.IDLE);
            // managementMode being true here means an earlier open-type state started a flow, and
            // that flow is cancelled.
            if (managementMode) {
                CaptureFuture current = (CaptureFuture) pending;
                managementMode = false;
                if (current != null) {
                    current.cancel(false);
                    pending = null;
                }
            }
            return;
        }
        if (result != CameraState.OPENING && result != CameraState.OPEN &&
                result != CameraState.PENDING_OPEN) {
            return;
        }
        // An active flow blocks a second one, so repeated OPENING or OPEN callbacks do nothing.
        if (managementMode) {
            return;
        }
        CaptureSession session = (CaptureSession) context;
        // The stream is set to IDLE before waiting for the first capture result.
        updateStreamState(StreamState.IDLE);
        CaptureFuture future;
        List futures = new ArrayList<>();
        FutureCompleterHandle completer = new FutureCompleterHandle();
        completer.future = new SessionConfig();
        ResultSetter setter = new ResultSetter(completer);
        completer.completer = setter;
        // value holds the class reference until the request is submitted, then the string label; a
        // failed submission passes its exception to the setter, so the chain fails instead of
        // throwing here.
        completer.value = Errors.class;
        try {
            CaptureWaiter waiter = new CaptureWaiter(completer, session);
            futures.add(waiter);
            session.submitRequest(Schedulers.background(), waiter);
            completer.value = "waitForCaptureResult";
        } catch (Exception e) {
            setter.setException(e);
        }
        // Both transform steps run on the background scheduler: FlowStep is applied to the
        // setter's future first, then Dispatcher2, wrapping a second FlowStep, is applied to that
        // result.
        PendingFuture init = Futures.transformFuture(
                CaptureFuture.fromSetter(setter),
                new FlowStep(this),
                Schedulers.background());
        FlowStep step = new FlowStep(this);
        DispatchExecutor2 throwingAction = Schedulers.background();
        future = Futures.transformFuture(init, new Dispatcher2(step, 21), throwingAction);
        // The future is stored before the listener is added and before the flag is set, so onError
        // or a closing state can find it and cancel it.
        pending = future;
        CacheBuilder builder = new CacheBuilder(this, futures, session, 21, false);
        // On completion the listener runs on the background scheduler with the CacheBuilder, which
        // holds this controller, the waiter list and the session.
        future.addListener(Schedulers.background(), new CallbackListener(0, future, builder));
        // The flag is set last, after the flow is fully wired, and it marks that flow as active
        // for the checks above.
        managementMode = true;
    }

}
