/*
 * Shows a long failure toast on the given activity, using the exception's message or a fixed
 * fallback text when the message is null. The action code decides what else happens: 0 re-enables
 * the submit button without a null check, 1 only shows the toast, and any other value re-enables
 * the button only when it exists.
 */
package unnamed;

import android.widget.Toast;

import com.dalbeto.pos.VanActivity;

public final class ErrorToastRunnable implements Runnable {
  public final VanActivity activity;
  public final Exception error;

  public final int action;

  public ErrorToastRunnable(VanActivity activity, Exception error, int action) {
    this.action = action;
    this.activity = activity;
    this.error = error;
  }

  @Override
  public void run() {
    switch (action) {
      case 0:
        activity.submitButton.setEnabled(true);
        Toast.makeText(
            activity,
            error.getMessage() != null ? error.getMessage() : "ບໍ່ສຳເລັດ — ລອງໃໝ່",
            Toast.LENGTH_LONG).show();
        break;
      case 1:
        Toast.makeText(
            activity,
            error.getMessage() != null ? error.getMessage() : "ບໍ່ສຳເລັດ — ລອງໃໝ່",
            Toast.LENGTH_LONG).show();
        break;
      default:
        if (activity.submitButton != null) {
          activity.submitButton.setEnabled(true);
        }
        Toast.makeText(
            activity,
            error.getMessage() != null ? error.getMessage() : "ບໍ່ສຳເລັດ — ລອງໃໝ່",
            Toast.LENGTH_LONG).show();
        break;
    }
  }
}
