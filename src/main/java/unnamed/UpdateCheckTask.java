package unnamed;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.dalbeto.pos.MainActivity;

import org.json.JSONObject;

/**
 * kind 0: MainActivity's update check, run on its own thread. It asks the server which version is
 * current for the installed one (GET /api/mobile/version?versionCode=N, no account token, 3 s
 * timeout as the module's version job) and hands the answer to TaskRunnable kind 25 on the UI
 * thread, which clears activity.loading and shows the optional or forced update dialog. A failed
 * check hands over an empty answer, so loading still clears and selling is not held up.
 */
public final class UpdateCheckTask implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public UpdateCheckTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                JSONObject result;
                try {
                    result = new ApiClient(null, 3000).request("GET", "/api/mobile/version?versionCode=" + installedVersionCode(), null);
                } catch (Exception e) {
                    result = new JSONObject();
                }
                activity.runOnUiThread(new TaskRunnable(25, activity, result));
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    /** The installed app's version code; 0 when the package manager does not know it. */
    public final long installedVersionCode() {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (Exception e) {
            return 0L;
        }
    }
}
