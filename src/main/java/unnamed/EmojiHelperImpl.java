package unnamed;

import android.widget.TextView;

/**
 * Emoji support bound to one TextView; on by default. Turning it on or off re-applies the view's
 * transformation method and filters.
 */
public final class EmojiHelperImpl extends EmojiHelperBase {
    public final TextView textView;
    public boolean enabled = true;

    public EmojiHelperImpl(TextView textView) {
        this.textView = textView;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        textView.setTransformationMethod(wrapTransformationMethod(textView.getTransformationMethod()));
        textView.setFilters(applyFilters(textView.getFilters()));
    }

    @Override
    public void updateEnabled(boolean enabled) {
        setEnabled(enabled);
    }
}
