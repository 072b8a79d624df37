package unnamed;

import android.widget.Button;
import android.widget.EditText;

// Re-enables the button and shows the exception's message, or a fallback text, as the field's error.
// Kind 0 is used by the customers screen, any other kind by the van screen.
public final class ErrorPostRunnable implements Runnable {
    public final int kind;
    public final Button button;
    public final EditText text;
    public final Exception error;

    public ErrorPostRunnable(Button button, EditText text, Exception error, int kind) {
        this.kind = kind;
        this.button = button;
        this.text = text;
        this.error = error;
    }

    @Override
    public void run() {
        // The two kinds differ only in the fallback text used when the exception has no message.
        if (this.kind == 0) {
            this.button.setEnabled(true);
            this.text.setError(this.error.getMessage() == null ? "ບໍ່ສຳເລັດ — ລອງໃໝ່" : this.error.getMessage());
            return;
        }
        this.button.setEnabled(true);
        this.text.setError(this.error.getMessage() == null ? "ບໍ່ສຳເລັດ" : this.error.getMessage());
    }
}
