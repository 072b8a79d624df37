package unnamed;

import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import com.dalbeto.pos.RegisterActivity;

/**
 * The web register's chrome client: camera permission requests of the POS page are answered on
 * the UI thread (TaskRunner2 case 15: only video capture for a POS url is granted, asking the
 * user first when the app lacks the camera permission).
 */
public final class POSChrome extends WebChromeClient {
    public final RegisterActivity activity;

    public POSChrome(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        activity.runOnUiThread(new TaskRunner2(15, this, request));
    }
}
