/*
 * Runs one of several owner-screen actions, picked by the action code given at construction. Codes
 * 1 and 2 clear the loading flag or re-render the "more" tab. Codes 3 and 4 show the same short
 * toast. Code 5 makes a blocking GET to the vans endpoint and, when "ok" is true, posts code 2
 * back through runOnUiThread. Code 0 logs out. Any other code appends a red error text unless the
 * activity is finishing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.dalbeto.pos.OwnerActivity;

public final class OwnerActionTask implements Runnable {
    public final int actionType;
    public final OwnerActivity owner;

    public OwnerActionTask(OwnerActivity ownerActivity, int action) {
        this.actionType = action;
        this.owner = ownerActivity;
    }

    @Override
    public final void run() {
        int action = this.actionType;
        Object current = this.owner;
        boolean ok = false;
        // Only case 0 reaches the logout steps after the switch, because every other branch,
        // default included, returns first.
        switch (action) {
            default: {
                if (!((Activity)current).isFinishing()) {
                    ((OwnerActivity)current).contentLayout.addView((View)ViewFactory.createTextView((OwnerActivity)current, "\u0ec2\u0eab\u0ebc\u0e94\u0eaa\u0eb4\u0e94\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9. \u0e81\u0eb1\u0e9a\u0ec4\u0e9b\u0edc\u0ec9\u0eb2\u0eab\u0ebc\u0eb1\u0e81 \u0ec1\u0ea5\u0eb0 \u0ea5\u0ead\u0e87\u0ec3\u0edd\u0ec8.", 16.0f, -4971722, false));
                }
                return;
            }
            case 5: {
                current = OwnerActivity.periodOptions;
                try {
                    ok = new ApiClient(((OwnerActivity)this.owner).authToken).request("GET", "/api/mobile/vans", null).optBoolean("ok");
                }
                catch (Exception exception) {
                    // a failed request leaves the flag off
                }
                current = this.owner;
                // cachedFlag is static, so all instances share it, and it is written even when the
                // request fails, which resets it to false.
                OwnerActivity.cachedFlag = ok;
                if (OwnerActivity.cachedFlag) {
                    ((OwnerActivity)current).runOnUiThread(new OwnerActionTask((OwnerActivity)current, 2));
                }
                return;
            }
            case 4: {
                current = OwnerActivity.periodOptions;
                Toast.makeText((Context)this.owner, (CharSequence)"\u0ead\u0ec8\u0eb2\u0e99\u0eae\u0eb9\u0e9a\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9", (int)0).show();
                return;
            }
            case 3: {
                current = OwnerActivity.periodOptions;
                Toast.makeText((Context)this.owner, (CharSequence)"\u0ead\u0ec8\u0eb2\u0e99\u0eae\u0eb9\u0e9a\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9", (int)0).show();
                return;
            }
            case 2: {
                current = (OwnerActivity)this.owner;
                // The re-render happens only while the "more" tab is shown, so other tabs are not
                // rebuilt by this callback.
                if ("more".equals(((OwnerActivity)current).currentTab)) {
                    ((OwnerActivity)current).render();
                }
                return;
            }
            case 1: {
                this.owner.loading = false;
                return;
            }
            case 0: 
        }
        // log out: notify in the background, clear the session and go back to the login page
        current = this.owner;
        String token = ((OwnerActivity)current).authToken;
        // The token is read here, before authToken is nulled below, so the background call still
        // gets the old value.
        new Thread(new BackgroundCall(token, 2)).start();
        SessionPrefs.save((OwnerActivity)current, true);
        ((OwnerActivity)current).session.clear();
        SessionCache.reset();
        this.owner.authToken = null;
        // Removing refreshTask from the handler stops scheduled refreshes from running after the
        // session is cleared.
        this.owner.mainHandler.removeCallbacks(this.owner.refreshTask);
        this.owner.showLoginPage(null);
    }
}
