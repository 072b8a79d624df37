/*
 * Runs one step of the printer-setup flow, chosen by step. Step 0 asks for scan permissions and
 * hands over two follow-ups built with steps 1 and 2. Step 1 shows a progress dialog and starts a
 * printer scan whose filter gets the dialog and a scan callback. Every other step reports a fixed
 * message to the web view through runOnWebView, passing false.
 */
package unnamed;

import android.app.ProgressDialog;

import com.dalbeto.pos.RegisterActivity;

import java.util.UUID;

public final class RegisterStepRunnable implements Runnable {
    public final int step;
    public final POSInterface owner;
    public final String message;

    public RegisterStepRunnable(POSInterface owner, String message, int step) {
        this.step = step;
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (this.step) {
            case 0:
                String message = this.message;
                POSInterface activity = this.owner;
                // The follow-ups keep the same owner and message, so whichever one runs reports
                // back to the same web view.
                RegisterActivity.requestScanPermissions(activity.activity, new RegisterStepRunnable(activity, message, 1), new RegisterStepRunnable(activity, message, 2));
                break;
            case 1:
                ProgressDialog show;
                String message_ = this.message;
                POSInterface activity_ = this.owner;
                RegisterActivity context = activity_.activity;
                RegisterScanCallback callback = new RegisterScanCallback(activity_, message_, 1);
                UUID uuid = CatPrinterUtils.SERVICE_UUID;
                try {
                    // Indeterminate and not cancelable, so the dialog stays up until the filter
                    // code dismisses it.
                    show = ProgressDialog.show(context, null, "\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1\u0ec1\u0ea1\u0ea7\u2026 (\u0ec0\u0e9b\u0eb5\u0e94\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87 \u0ec1\u0ea5\u0eb0 \u0ea7\u0eb2\u0e87\u0ec3\u0e81\u0ec9\u0ec6)", true, false);
                } catch (Exception e) {
                    // The scan goes on without a progress dialog.
                    show = null;
                }
                // The scan runs even when show is null, so the filter must cope with having no
                // dialog.
                CatPrinterUtils.scanForPrinters(context, new BxgyFilter(show, callback, context, 1));
                break;
            case 2:
                RegisterActivity.runOnWebView(this.owner.activity, this.owner.webView, this.message, false, "\u0e95\u0ec9\u0ead\u0e87\u0ead\u0eb0\u0e99\u0eb8\u0e8d\u0eb2\u0e94 Bluetooth (\u0ead\u0eb8\u0e9b\u0eb0\u0e81\u0ead\u0e99\u0ec3\u0e81\u0ec9\u0e84\u0ebd\u0e87)");
                break;
            default:
                // Steps other than 0 to 2 report the same fixed message as step 2.
                RegisterActivity.runOnWebView(this.owner.activity, this.owner.webView, this.message, false, "\u0e95\u0ec9\u0ead\u0e87\u0ead\u0eb0\u0e99\u0eb8\u0e8d\u0eb2\u0e94 Bluetooth (\u0ead\u0eb8\u0e9b\u0eb0\u0e81\u0ead\u0e99\u0ec3\u0e81\u0ec9\u0e84\u0ebd\u0e87)");
                break;
        }
    }
}
