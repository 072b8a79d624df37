package unnamed;

import android.widget.Button;
import android.widget.TextView;

/**
 * A failed update download or install, shown on the UI thread: the dialog's message gets the
 * reason (the exception's message, e.g. the size or trusted-host refusal of ApkUpdater) and the
 * install button is enabled again as a retry.
 */
public final class DownloadErrorRunnable implements Runnable {
    public final TextView message;
    public final Exception error;
    public final Button button;

    public DownloadErrorRunnable(TextView message, Exception error, Button button) {
        this.message = message;
        this.error = error;
        this.button = button;
    }

    @Override
    public final void run() {
        String reason = error.getMessage();
        message.setText("ອັບເດດບໍ່ສຳເລັດ" + (reason == null || reason.isEmpty() ? "" : ": " + reason));
        button.setText("ລອງໃໝ່");
        button.setEnabled(true);
    }
}
