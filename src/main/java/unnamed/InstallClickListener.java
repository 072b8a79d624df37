package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalbeto.pos.MainActivity;

/**
 * The update dialog's install button: shows the progress box, disables the button while the APK
 * downloads, and runs ActionRunnable kind 1 (download, version check, PackageInstaller session) on
 * its own thread. A failure re-enables the button (DownloadErrorRunnable), so a tap retries.
 */
public final class InstallClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Button button;
    public final LinearLayout progressBox;
    public final TextView message;
    public final String downloadUrl;
    public final ProgressBar bar;
    public final TextView percent;

    public InstallClickListener(MainActivity activity, Button button, LinearLayout progressBox, TextView message,
            String downloadUrl, ProgressBar bar, TextView percent) {
        this.activity = activity;
        this.button = button;
        this.progressBox = progressBox;
        this.message = message;
        this.downloadUrl = downloadUrl;
        this.bar = bar;
        this.percent = percent;
    }

    @Override
    public final void onClick(View view) {
        // A second tap while a download runs is ignored because the button is disabled first.
        if (!button.isEnabled()) {
            return;
        }
        button.setEnabled(false);
        button.setText("ກຳລັງດາວໂຫຼດ…");
        message.setText("ກຳລັງດາວໂຫຼດລຸ້ນໃໝ່ · ຢ່າປິດແອັບ");
        bar.setProgress(0);
        percent.setText("0%");
        progressBox.setVisibility(View.VISIBLE);
        new Thread(new ActionRunnable(activity, downloadUrl, bar, percent, button, message, 1)).start();
    }
}
