package unnamed;

import android.text.TextWatcher;

/**
 * TextWatcher whose subclasses react only after the text has changed: the two "before" and "on"
 * callbacks do nothing.
 */
public abstract class BaseTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
