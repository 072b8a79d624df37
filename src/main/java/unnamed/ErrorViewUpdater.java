/*
 * Replaces a layout's content with an error message for a given exception. The variant fixed at
 * construction decides how the text is shown: variant 0 builds one text view through ViewFactory,
 * while variants 1 to 3 and any other value call the activity's addCenteredText. An ApiException's
 * message is shown as it is, and any other exception gets one of two fixed messages.
 */
package unnamed;

import android.widget.LinearLayout;

import com.dalbeto.pos.OwnerActivity;

public final class ErrorViewUpdater
implements Runnable {
    /**
     * Selects the switch branch in run; values other than 0 to 3 fall through to the code after
     * the switch.
     */
    public final int variant;
    public final OwnerActivity activity;
    public final LinearLayout layout;
    public final Exception error;

    public ErrorViewUpdater(OwnerActivity ownerActivity, LinearLayout linearLayout, Exception exception, int n) {
        this.variant = n;
        this.activity = ownerActivity;
        this.layout = linearLayout;
        this.error = exception;
    }

    @Override
    public final void run() {
        String dataLoadErrorMessage = "\u0e95\u0eb4\u0e94\u0e95\u0ecd\u0ec8\u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9 \u2014 \u0e81\u0ea7\u0e94\u0ead\u0eb4\u0e99\u0ec0\u0e95\u0eb5\u0ec0\u0e99\u0eb1\u0e94";
        // Shorter fixed message, used by variants 0, 1 and 3; the longer one above is used by
        // variant 2 and by the fallback after the switch.
        String inlineErrorMessage = "\u0e95\u0eb4\u0e94\u0e95\u0ecd\u0ec8\u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9";
        Exception ex = this.error;
        int n = this.variant;
        LinearLayout linearLayout = this.layout;
        OwnerActivity ownerActivity = this.activity;
        switch (n) {
            case 0: {
                // Every branch clears the layout first, so the message replaces earlier content
                // instead of being appended after it.
                linearLayout.removeAllViews();
                linearLayout.addView(ViewFactory.createTextView(ownerActivity, ex instanceof ApiException ? ex.getMessage() : inlineErrorMessage, 14.0f, -4971722, false));
                return;
            }
            case 1: {
                linearLayout.removeAllViews();
                String string2 = ex instanceof ApiException ? ex.getMessage() : inlineErrorMessage;
                ownerActivity.addCenteredText(linearLayout, string2);
                return;
            }
            case 2: {
                linearLayout.removeAllViews();
                String string3 = ex instanceof ApiException ? ex.getMessage() : dataLoadErrorMessage;
                ownerActivity.addCenteredText(linearLayout, string3);
                return;
            }
            case 3: {
                linearLayout.removeAllViews();
                String string4 = ex instanceof ApiException ? ex.getMessage() : inlineErrorMessage;
                ownerActivity.addCenteredText(linearLayout, string4);
                return;
            }
        }
        linearLayout.removeAllViews();
        String string = ex instanceof ApiException ? ex.getMessage() : dataLoadErrorMessage;
        ownerActivity.addCenteredText(linearLayout, string);
    }
}
