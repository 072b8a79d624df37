package unnamed;

import android.view.View;

/**
 * Click listener that runs the action it was built with (a retry or back action); kind only
 * tells the callers apart, every kind runs the action.
 */
public final class RunnableClickListener implements View.OnClickListener {
    public final Runnable action;
    public final int kind;

    public RunnableClickListener(Runnable action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        action.run();
    }
}
