package unnamed;

import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Watches the PIN field: the login button is enabled from 4 digits on while no check is running
 * (locked[0] false), and typing hides the last error.
 */
public final class PinTextWatcher extends BaseTextWatcher {
    public final Button loginButton;
    public final boolean[] locked;
    public final TextView errorView;

    public PinTextWatcher(Button loginButton, boolean[] locked, TextView errorView) {
        this.loginButton = loginButton;
        this.locked = locked;
        this.errorView = errorView;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        loginButton.setEnabled(!locked[0] && editable.length() >= 4);
        // Clearing the field (after a refused PIN) keeps the error visible.
        if (editable.length() > 0) {
            errorView.setVisibility(View.GONE);
        }
    }
}
