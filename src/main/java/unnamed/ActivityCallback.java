package unnamed;

import com.dalbeto.pos.MainActivity;

/**
 * MainActivity's answer to the dashboard and its store panel (StateCheck): switching tabs,
 * opening a management page or leaving for a web page is held back while the activity is going
 * away or a forced update is pending. kind 0 is built on resume and kind 1 by refreshWorkspace;
 * both answer the same.
 */
public final class ActivityCallback implements StateCheck {
    public final MainActivity activity;
    public final int kind;

    public ActivityCallback(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean isBlocked() {
        switch (kind) {
            case 0:
            case 1:
                return activity.isFinishing() || activity.isDestroyed() || activity.mandatory;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
