/*
 * Drives the register screen's WebView through shared RegisterActivity state. A page start clears
 * busy and shows a loading overlay. A page finish removes the overlay, and also the banner unless
 * a main-frame error set busy during that load. A main-frame error replaces the overlay with a
 * full-screen retry card, kept in errorView. Trusted links load in place and any other link goes
 * to an external app.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbeto.pos.RegisterActivity;

public final class RegisterWebViewClient extends WebViewClient {
   public RegisterWebViewClient(RegisterActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      // Only main-frame failures of the activity's own WebView are handled. Errors for
      // subresources or other WebViews leave the page as it is.
      if (request.isForMainFrame()) {
         if (view == activity.webView) {
            // busy stays true until the next page start, which stops onPageFinished from calling
            // removeBanner after this failed load.
            activity.busy = true;
            // While errorView is set, further errors build nothing, so cards never stack. The
            // loading overlay is removed first so it does not sit on top of the card.
            if (activity.errorView == null) {
               if (activity.messageOverlay != null) {
                  activity.rootLayout.removeView(activity.messageOverlay);
                  activity.messageOverlay = null;
               }

               LinearLayout liFullScreen = ViewFactory.createVerticalLayout(activity);
               liFullScreen.setGravity(Gravity.CENTER);
               liFullScreen.setBackgroundColor(-591879);
               int fullPad = ViewFactory.dp(activity, 24.0f);
               liFullScreen.setPadding(fullPad, fullPad, fullPad, fullPad);
               LinearLayout liErrorCard = ViewFactory.createCard(activity);
               liErrorCard.setGravity(Gravity.CENTER_HORIZONTAL);
               liErrorCard.setPadding(ViewFactory.dp(activity, 24.0f), ViewFactory.dp(activity, 26.0f), ViewFactory.dp(activity, 24.0f), ViewFactory.dp(activity, 22.0f));
               FrameLayout flIcon = new FrameLayout(activity);
               flIcon.setBackground(ViewFactory.createRoundedBackground(-3854, ViewFactory.dp(activity, 28.0f), 0, 0));
               int iconPad = ViewFactory.dp(activity, 14.0f);
               flIcon.setPadding(iconPad, iconPad, iconPad, iconPad);
               IconView ivWifiError = new IconView(-3665874, activity, "wifi");
               flIcon.addView(ivWifiError, new FrameLayout.LayoutParams(-1, -1));
               int iconSize = ViewFactory.dp(activity, 56.0f);
               liErrorCard.addView(flIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
               TextView tvErrorTitle = ViewFactory.createTextView(activity, "ເຊື່ອມຕໍ່ບໍ່ໄດ້", 21.0f, -15195600, true);
               tvErrorTitle.setGravity(Gravity.CENTER);
               liErrorCard.addView(tvErrorTitle, ViewFactory.createMarginParams(activity, -2, -2, 14));
               TextView tvErrorMsg = ViewFactory.createTextView(activity, "ກວດອິນເຕີເນັດ ແລ້ວລອງໃໝ່. ຖ້າເຄື່ອງນີ້ເຄີຍເປີດໜ້າຂາຍແລ້ວ ລະບົບຈະໃຊ້ຂໍ້ມູນ offline ໃຫ້.", 14.0f, -10984332, false);
               tvErrorMsg.setGravity(Gravity.CENTER);
               tvErrorMsg.setLineSpacing(0.0f, 1.15f);
               liErrorCard.addView(tvErrorMsg, ViewFactory.createMarginParams(activity, -1, -2, 8));
               View btnRetry = ViewFactory.createSecondaryButton(activity, "ລອງໃໝ່");
               btnRetry.setOnClickListener(new RetryClickListener(activity, 1));
               liErrorCard.addView(btnRetry, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 52.0f), 20));
               liFullScreen.addView(liErrorCard, new LinearLayout.LayoutParams(-1, -2));
               activity.errorView = liFullScreen;
               // -1 is MATCH_PARENT, so the card fills the whole root layout.
               activity.rootLayout.addView(liFullScreen, new FrameLayout.LayoutParams(-1, -1));
            }
         }
      }
   }

   @Override
   public void onPageFinished(WebView view, String url) {
      // Overlay and banner clean-up is limited to the activity's WebView.
      if (view == activity.webView) {
         if (!activity.busy) {
            activity.removeBanner();
         }

         if (activity.messageOverlay != null) {
            activity.rootLayout.removeView(activity.messageOverlay);
            activity.messageOverlay = null;
         }
      }

      // The cookie flush runs on every page finish, whatever the WebView, so cookies are written
      // to persistent storage after each load.
      CookieManager.getInstance().flush();
   }

   @Override
   public void onPageStarted(WebView view, String url, Bitmap favicon) {
      // A new load resets busy, so a later successful finish can remove the banner again.
      if (view == activity.webView) {
         activity.busy = false;
         activity.removeBanner();
         activity.showLoadingOverlay("ກຳລັງໂຫຼດ");
      }
   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      Uri targetUri = request.getUrl();
      // Returning false lets the WebView load trusted URIs itself.
      if (RegisterActivity.isTrustedUri(targetUri)) {
         return false;
      }

      // any other link is handed to an external app
      try {
         // If no external app can be started, for example because none handles the URI, the
         // exception is swallowed. True is still returned, so the WebView never loads an untrusted
         // link.
         activity.startActivity(new Intent("android.intent.action.VIEW", targetUri));
      } catch (Exception ignored) {
      }

      return true;
   }

   public final RegisterActivity activity;
}
