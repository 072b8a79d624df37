/*
 * On each click, starts a new thread running BackgroundTask mode 1 with the stored activity, label
 * and flag, so that work runs off the UI thread.
 */
package unnamed;

import android.view.View;

import com.dalbeto.pos.NativeRegisterActivity;

public final class BackgroundClickListener implements View.OnClickListener {
    public final NativeRegisterActivity activity;
    public final String label;
    public final boolean flag;

    public BackgroundClickListener(NativeRegisterActivity activity, String label, boolean flag) {
        this.activity = activity;
        this.label = label;
        this.flag = flag;
    }

    @Override
    public final void onClick(View view) {
        new Thread(new BackgroundTask(activity, label, flag, 1)).start();
    }
}
