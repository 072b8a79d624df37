/*
 * Applies a fetched JSON payload to OwnerActivity, either as cached section data or as the
 * summary, depending on kind.
 */
package unnamed;

import android.view.View;

import com.dalbeto.pos.OwnerActivity;

import org.json.JSONObject;

public final class OwnerUiRunnable implements Runnable {
    public final int kind;
    public final OwnerActivity activity;
    public final JSONObject payload;

    public OwnerUiRunnable(OwnerActivity activity, JSONObject payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0 stores the payload and its timestamp even when nothing is shown, and
                // renders only when footerLayout exists and is attached to a window.
                this.activity.loading = false;
                this.activity.cachedResponse = this.payload;
                this.activity.cacheTimestamp = System.currentTimeMillis();
                View footer = this.activity.footerLayout;
                if (footer == null || !footer.isAttachedToWindow()) {
                    return;
                }
                this.activity.renderSections(this.payload);
                return;
            default:
                // Any other kind clears dirty and shows the payload as the summary, without
                // caching it.
                this.activity.dirty = false;
                this.activity.showSummary(this.payload);
                return;
        }
    }
}
