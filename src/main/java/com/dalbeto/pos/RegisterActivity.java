/*
 * Hosts the point-of-sale web app in a full-screen WebView and links it to Android services.
 * onCreate builds the views through createWebView and shows a loading cover. It then either
 * restores saved WebView state or loads the launch path after checking it against two allowed
 * patterns, falling back to /register. Back first walks WebView history, through onKeyDown below
 * API 33 and a registered callback from API 33. Permission results share field state with the
 * request side: Bluetooth scan callbacks and a pending WebView camera request wait in fields until
 * onRequestPermissionsResult answers and clears them.
 */
package com.dalbeto.pos;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.ActivityAction;
import unnamed.BackClickListener;
import unnamed.BackCompat;
import unnamed.BackInvokedCallback;
import unnamed.ChartView;
import unnamed.POSChrome;
import unnamed.RegisterWebViewClient;
import unnamed.POSInterface;
import unnamed.ViewFactory;
import unnamed.ActionRunnable3;

public class RegisterActivity extends Activity {

  /**
   * Request code whose result grants or denies pendingPermissionRequest in
   * onRequestPermissionsResult.
   */
  private static final int REQ_CAMERA = 41;
  /**
   * Request code used by requestScanPermissions; its result selects onPermissionsGranted or
   * onPermissionsDenied.
   */
  private static final int REQ_SCAN_PERMS = 42;

  public static final int NO_FLAGS = 0;

  public FrameLayout rootLayout;
  public WebView webView;
  /**
   * WebView camera request waiting for the REQ_CAMERA result; it is answered once and then set to
   * null.
   */
  public PermissionRequest pendingPermissionRequest;
  /**
   * Scan callbacks held between requestScanPermissions and the result; a second request made
   * before the result replaces them.
   */
  public Runnable onPermissionsGranted;
  public Runnable onPermissionsDenied;

  // Loading cover shown over the WebView while a page opens.
  public FrameLayout messageOverlay;

  public LinearLayout banner;
  public boolean busy;
  // Error screen of a failed main-frame load (RegisterWebViewClient); null while none is shown.
  public View errorView;

  /**
   * Hands the view, script and flags to an ActionRunnable3 posted with runOnUiThread, so it runs
   * on the main thread whichever thread calls this.
   */
  public static void runOnWebView(RegisterActivity activity, WebView view, String script, boolean flag, String extra) {
    activity.runOnUiThread(new ActionRunnable3(view, script, flag, extra, 2));
  }

  /**
   * Sends the WebView's content to the system print service with default attributes, and returns
   * quietly when no PrintManager is available.
   */
  public static void printWebView(RegisterActivity activity, WebView view) {
    PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
    if (printManager == null) {
      return;
    }
    // The epoch-millisecond suffix gives each job its own name, and the same name titles the
    // document adapter.
    String jobName = "RETAIL POS " + System.currentTimeMillis();
    printManager.print(jobName, view.createPrintDocumentAdapter(jobName), new PrintAttributes.Builder().build());
  }

  // Runs onGranted right away when the Bluetooth scan permissions are already held,
  // otherwise asks for the missing ones and runs the matching callback on the result.
  public static void requestScanPermissions(RegisterActivity activity, Runnable onGranted, Runnable onDenied) {
    String[] permissions;
    // API 31 and later use the dedicated Bluetooth scan and connect permissions, while older
    // versions need fine location for scanning instead.
    if (Build.VERSION.SDK_INT >= 31) {
      permissions = new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};
    } else {
      permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
    }
    // Only permissions not yet granted are asked for; for example, if CONNECT is held but SCAN is
    // not, the dialog lists just SCAN.
    ArrayList<String> missing = new ArrayList<>();
    for (String permission : permissions) {
      if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
        missing.add(permission);
      }
    }
    if (missing.isEmpty()) {
      onGranted.run();
      return;
    }
    // The callbacks are stored before the request so that onRequestPermissionsResult can pick one
    // when the user answers.
    activity.onPermissionsGranted = onGranted;
    activity.onPermissionsDenied = onDenied;
    activity.requestPermissions(missing.toArray(new String[0]), REQ_SCAN_PERMS);
  }

  // True only for https URLs on the POS host itself (no other port).
  public static boolean isTrustedUri(Uri uri) {
    if (uri != null) {
      // A non-default port is appended, so https on port 8443 gives pos.retail.example:8443, which
      // no longer equals the plain host and is rejected.
      String host = uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
      if ("https".equals(uri.getScheme()) && "pos.retail.example".equals(host)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the display awake while the register is in front.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    rootLayout = new FrameLayout(this);
    webView = createWebView();
    rootLayout.addView(webView, new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    rootLayout.setBackgroundColor(0xFFC8102E);
    // As a management detail screen, the register sits below a back header in a white column, and
    // zero height with weight 1 lets it take all the height left under the header.
    if (getIntent().getBooleanExtra("managementDetail", false)) {
      LinearLayout column = ViewFactory.createVerticalLayout(this);
      column.setBackgroundColor(Color.WHITE);
      View header = ViewFactory.createBackHeader(this, "\u2039 \u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0eae\u0ec9\u0eb2\u0e99");
      header.setOnClickListener(new BackClickListener(this, 0));
      column.addView(header, new LinearLayout.LayoutParams(-1, -2));
      column.addView(rootLayout, new LinearLayout.LayoutParams(-1, 0, 1.0F));
      setContentView(column);
      ViewFactory.applyWindowInsets(column);
    } else {
      setContentView(rootLayout);
      ViewFactory.applyWindowInsets(rootLayout);
    }
    // The loading text differs depending on whether a specific path was requested.
    boolean hasPath = getIntent().getStringExtra("path") != null;
    showLoadingOverlay(hasPath ? "\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0ec0\u0e9b\u0eb5\u0e94"
      : "\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0ec0\u0e9b\u0eb5\u0e94\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d");

    CookieManager.getInstance().setAcceptCookie(true);
    // From API 33, back gestures arrive through this callback, while older versions reach
    // handleBackPress from onKeyDown.
    if (Build.VERSION.SDK_INT >= 33) {
      BackCompat.registerOnBackInvokedCallback(getOnBackInvokedDispatcher(), new BackInvokedCallback(this, 5));
    }

    // The user can rotate the device mid-load; preserve the current page.
    if (savedInstanceState != null) {
      webView.restoreState(savedInstanceState);
    } else {
      String lastUrl = getIntent().getStringExtra("path");
      // Only paths under /app or /register with plain query strings are loaded, or a web-login
      // link whose c value is 20 to 100 URL-safe characters. For example, /register/sales?tab=2
      // loads, while /register/../x or a full URL fails and /register opens instead.
      boolean validPath = lastUrl != null && (
        lastUrl.matches("^/(app|register)(/[A-Za-z0-9/_-]*)?(\\?[A-Za-z0-9=&_-]*)?$") ||
          lastUrl.matches("^/api/mobile/web-login\\?c=[A-Za-z0-9_-]{20,100}$"));
      webView.loadUrl(validPath ? "https://pos.retail.example" + lastUrl : "https://pos.retail.example/register");
    }
  }

  public final void handleBackPress() {
    // Order matters here: page history is used up before the activity finishes or the exit dialog
    // appears.
    if (webView.canGoBack()) {
      webView.goBack();
    } else if (this instanceof ScanActivity) {
      finish();
    } else {
      ViewFactory.showDialog(this, "exit",
        "\u0ead\u0ead\u0e81\u0e88\u0eb2\u0e81\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d?",
        "\u0e9a\u0eb4\u0e99 \u0ec1\u0ea5\u0eb0 \u0e81\u0eb0\u0e97\u0eb5\u0ec8\u0ec0\u0e9b\u0eb5\u0e94\u0ea2\u0eb9\u0ec8 \u0e8d\u0eb1\u0e87\u0ec0\u0e81\u0eb1\u0e9a\u0ec4\u0ea7\u0ec9\u0ec3\u0e99\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\n\u0e81\u0eb1\u0e9a\u0ea1\u0eb2\u0e82\u0eb2\u0e8d\u0e95\u0ecd\u0ec8\u0ec4\u0e94\u0ec9\u0e97\u0eb8\u0e81\u0ec0\u0ea7\u0ea5\u0eb2",
        "\u0ea2\u0eb9\u0ec8\u0e95\u0ecd\u0ec8",
        "\u0ead\u0ead\u0e81\u0e88\u0eb2\u0e81\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d",
        new ActivityAction(this, 7));
    }
  }

  /**
   * Removes the banner and clears the field, and does nothing when no banner is shown, so repeated
   * calls change nothing.
   */
  public final void removeBanner() {
    LinearLayout current = banner;
    if (current != null) {
      rootLayout.removeView(current);
      banner = null;
    }
  }

  // ── Native bridge into the web app ──────────────────────────────────

  public final WebView createWebView() {
    WebView view = new WebView(this);
    WebSettings settings = view.getSettings();
    view.setNetworkAvailable(true);
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setDatabaseEnabled(true);
    // Media can start without a tap, and scripts may open new windows; with multiple windows
    // enabled, opening them goes through the WebChromeClient.
    settings.setMediaPlaybackRequiresUserGesture(false);
    settings.setSupportMultipleWindows(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setAllowFileAccess(false);
    settings.setAllowContentAccess(false);
    // Appends an app token to the default user agent string sent with every request.
    settings.setUserAgentString(settings.getUserAgentString() + " SMLAOPOSAndroid/2.6.1");

    CookieManager cookies = CookieManager.getInstance();
    // Third-party cookies are refused for this view, while onCreate accepts first-party cookies
    // globally.
    cookies.setAcceptThirdPartyCookies(view, false);

    // Exposes a POSInterface, built with this activity and the view, to page scripts as a global
    // JavaScript object.
    view.addJavascriptInterface(new POSInterface(this, view), "DALBETOAndroid");
    view.setWebViewClient(new RegisterWebViewClient(this));
    view.setWebChromeClient(new POSChrome(this));
    return view;
  }

  public final void showLoadingOverlay(String label) {
    // Keeps at most one overlay: the method returns when one is already shown or when rootLayout
    // has not been built yet.
    if (messageOverlay != null || rootLayout == null) return;
    FrameLayout overlay = new FrameLayout(this);
    // The light tint is about 40% opaque (alpha 0x66 = 102 of 255), so the page stays faintly
    // visible.
    overlay.setBackgroundColor(0x66F3F6FA);
    // Because it is clickable, the overlay takes touches, so the page underneath cannot be tapped
    // while it shows.
    overlay.setClickable(true);

    LinearLayout card = ViewFactory.createVerticalLayout(this);
    card.setGravity(Gravity.CENTER_HORIZONTAL);
    card.setPadding(ViewFactory.dp(this, 24), ViewFactory.dp(this, 20), ViewFactory.dp(this, 24), ViewFactory.dp(this, 18));
    card.setBackground(ViewFactory.createRoundedBackground(Color.WHITE, ViewFactory.dp(this, 6), ViewFactory.dp(this, 1), 0xFFE1E5EB));
    card.setElevation(ViewFactory.dp(this, 2));
    ChartView sp = new ChartView(this);
    card.addView(sp, new LinearLayout.LayoutParams(ViewFactory.dp(this, 46), ViewFactory.dp(this, 46)));
    TextView text = ViewFactory.createTextView(this, label, 14, 0xFF182230, true);
    text.setGravity(Gravity.CENTER);
    card.addView(text, ViewFactory.createMarginParams(this, -2, -2, 10));
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewFactory.dp(this, 220), -2);
    lp.gravity = Gravity.CENTER;
    overlay.addView(card, lp);
    // The overlay is added after the WebView, so it draws on top in the FrameLayout. While
    // messageOverlay stays set, later calls add nothing.
    messageOverlay = overlay;
    rootLayout.addView(overlay, new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
  }

  // ── Lifecycle ───────────────────────────────────────────────────────

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    // Below API 33 the back key is consumed here; on newer versions it falls through to super, and
    // the registered back callback handles it.
    if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      handleBackPress();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public final void onResume() {
    super.onResume();
    webView.onResume();
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Writes cookies to persistent storage before pausing, so the session survives if the process
    // is killed.
    CookieManager.getInstance().flush();
    webView.onPause();
  }

  @Override
  public final void onDestroy() {
    if (webView != null) {
      rootLayout.removeView(webView);
      webView.destroy();
    }
    super.onDestroy();
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the WebView's back-forward list, which onCreate restores with restoreState after
    // recreation such as rotation.
    webView.saveState(outState);
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == REQ_SCAN_PERMS) {
      // An empty result array means the request was cancelled, which counts as denied; every entry
      // must be granted for the success path.
      boolean allGranted = grantResults.length > 0;
      for (int r : grantResults) allGranted = allGranted && (r == PackageManager.PERMISSION_GRANTED);
      Runnable cb = allGranted ? onPermissionsGranted : onPermissionsDenied;
      // Both callbacks are cleared before one runs, so each request fires at most once and the
      // callback may start a new request.
      onPermissionsGranted = null;
      onPermissionsDenied = null;
      if (cb != null) cb.run();
    } else if (requestCode == REQ_CAMERA) {
      if (pendingPermissionRequest != null) {
        // Only the first result is read, and a grant passes only video capture to the page's
        // request.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (granted) {
          pendingPermissionRequest.grant(new String[]{ PermissionRequest.RESOURCE_VIDEO_CAPTURE });
        } else {
          pendingPermissionRequest.deny();
        }
        pendingPermissionRequest = null;
      }
    }
  }

}
