package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * A save of the owner screen failed: on the UI thread the button comes back with its label and
 * the message line shows why. The kind names the save and so the label: 2 new product, 3 product
 * edit, 4 receiving a purchase order, 5 a stock count. Only ApiException carries a message meant
 * for the user; anything else reads as a connection problem.
 */
public final class ErrorStatusRunnable implements Runnable {
    public final int kind;
    public final Button button;
    public final TextView status;
    public final Exception error;

    public ErrorStatusRunnable(Button button, TextView status, Exception error, int kind) {
        this.kind = kind;
        this.button = button;
        this.status = status;
        this.error = error;
    }

    @Override
    public final void run() {
        String label;
        switch (kind) {
            case 2:
                label = "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2";
                break;
            case 3:
                label = "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e81\u0eb2\u0e99\u0ec1\u0e81\u0ec9\u0ec4\u0e82";
                break;
            case 4:
                label = "\u0eae\u0eb1\u0e9a\u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0eaa\u0eb2\u0e87";
                break;
            case 5:
                label = "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e99\u0eb1\u0e9a";
                break;
            default:
                throw new IllegalStateException("kind " + kind);
        }
        button.setEnabled(true);
        button.setText(label);
        button.setAlpha(1.0f);
        status.setTextColor(-4971722);
        status.setText(error instanceof ApiException ? error.getMessage() : "\u0e95\u0eb4\u0e94\u0e95\u0ecd\u0ec8\u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9 \u2014 \u0e81\u0ea7\u0e94\u0ead\u0eb4\u0e99\u0ec0\u0e95\u0eb5\u0ec0\u0e99\u0eb1\u0e94");
        status.setVisibility(View.VISIBLE);
    }
}
