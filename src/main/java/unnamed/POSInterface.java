package unnamed;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dalbeto.pos.RegisterActivity;

/**
 * The JavaScript bridge of the web register, added to its WebView as "DALBETOAndroid". Page
 * scripts call the annotated methods on a background thread, so each hands its work to the UI
 * thread. Results of the cat-printer calls go back to the page through window.__dalbetoCat(id,
 * ok, text) (ActionRunnable3, RegisterActivity.runOnWebView).
 */
public final class POSInterface {
    public final RegisterActivity activity;
    public final WebView webView;

    public POSInterface(RegisterActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /** Prints the page through Android's print service (ClickDispatcher kind 11). */
    @JavascriptInterface
    public void print() {
        final ClickDispatcher printer = new ClickDispatcher(11, this, webView);
        webView.post(new Runnable() {
            @Override
            public void run() {
                printer.onClick(webView);
            }
        });
    }

    /**
     * Finds and saves a cat printer: asks for the Bluetooth scan permissions, scans, lets the user
     * pick one (RegisterStepRunnable). The page's callback id comes back with the outcome.
     */
    @JavascriptInterface
    public void connectCatPrinter(String callbackId) {
        activity.runOnUiThread(new RegisterStepRunnable(this, callbackId, 0));
    }
}
