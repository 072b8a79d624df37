package unnamed;

import android.content.Intent;
import android.view.View;

import com.dalbeto.pos.NativeRegisterActivity;

import org.json.JSONObject;

/**
 * "Share link" of a table's order QR (ActionRunnable4 kind 10): hands the table's order link to
 * another app (messenger, printer app) through the system share sheet.
 */
public final class PrintLinkListener implements View.OnClickListener {
    public final NativeRegisterActivity activity;
    public final JSONObject table;
    public final String url;

    public PrintLinkListener(NativeRegisterActivity activity, JSONObject table, String url) {
        this.activity = activity;
        this.table = table;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        // "Table <name> · order here: <link>"
        String text = "\u0ec2\u0e95\u0eb0 " + table.optString("tableName") + " \u00b7 \u0eaa\u0eb1\u0ec8\u0e87\u0ead\u0eb2\u0eab\u0eb2\u0e99\u0e97\u0eb5\u0ec8\u0e99\u0eb5\u0ec9: " + url;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(Intent.createChooser(send, "\u0ec1\u0e8a\u0ea5\u0eb4\u0ec9\u0e87"));
        } catch (Exception e) {
            // No app can take the link.
            activity.showMessage("\u0ec1\u0e8a\u0ea5\u0eb4\u0ec9\u0e87\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9");
        }
    }
}
