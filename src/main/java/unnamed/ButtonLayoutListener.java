package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalbeto.pos.OwnerActivity;

/**
 * Watches the message line above a save button: while the message shows, the button keeps an
 * 8 dp gap below it; when it is gone the gap goes too.
 */
public final class ButtonLayoutListener implements View.OnLayoutChangeListener {
    public final OwnerActivity activity;
    public final Button button;
    public final View message;

    public ButtonLayoutListener(OwnerActivity activity, Button button, View message) {
        this.activity = activity;
        this.button = button;
        this.message = message;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
        final int gap = message.getVisibility() == View.VISIBLE ? ViewFactory.dp(activity, 8) : 0;
        if (lp != null && lp.topMargin != gap) {
            // Posted, because a layout change must not request another layout while it runs.
            button.post(() -> {
                lp.topMargin = gap;
                button.setLayoutParams(lp);
            });
        }
    }
}
