package unnamed;

import android.view.View;

import com.dalbeto.pos.RegisterActivity;

/**
 * The retry button of the web register's error screen (kind 1): the error screen goes and the
 * page loads again; onPageStarted then shows the loading overlay.
 */
public final class RetryClickListener implements View.OnClickListener {
    public final RegisterActivity activity;
    public final int kind;

    public RetryClickListener(RegisterActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1:
                if (activity.errorView != null) {
                    activity.rootLayout.removeView(activity.errorView);
                    activity.errorView = null;
                }
                activity.webView.reload();
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
