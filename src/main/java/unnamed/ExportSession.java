package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

/**
 * The tenant export of PosReactModule: one export at a time. The module stores the waiting
 * promise and schedules the download (UiActionRunnable); the downloaded zip waits in file while
 * the user picks a document (request code 884, answered here), then PosUiTask copies it there.
 * Every path ends in finish or reject, which settles the promise once and deletes the file.
 * Fields are guarded by this object's lock. cancelled is set for good by the module's invalidate.
 */
public final class ExportSession implements ActivityEventListener {
    public final Context context;
    public final ExecutorService executor;
    /** Kind 20 of NoArgRequestTask: owner.module is the module whose account token the export uses. */
    public final NoArgRequestTask owner;
    public boolean cancelled;
    public Promise promise;
    public File file;
    public String exportToken;
    public String exportFileName;
    /** The document the user picked, while the copy into it runs. */
    public Uri pendingResult;
    /** The activity that answered the document picker; its content resolver writes the document. */
    public Activity activity;

    public ExportSession(ReactApplicationContext context, ExecutorService executor, NoArgRequestTask owner) {
        this.context = context;
        this.executor = executor;
        this.owner = owner;
        context.addActivityEventListener(this);
    }

    /** Settles the pending export: error is the rejection code, otherwise result resolves it. */
    public final void finish(String error, JSONObject result) {
        if (error != null) {
            reject(error, error);
        } else {
            settle(null, null, result);
        }
    }

    public final void reject(String code, String message) {
        settle(code, message == null ? code : message, null);
    }

    private void settle(String code, String message, JSONObject result) {
        Promise pending;
        File download;
        synchronized (this) {
            pending = this.promise;
            download = this.file;
            this.promise = null;
            this.file = null;
            this.exportToken = null;
            this.exportFileName = null;
            this.pendingResult = null;
            this.activity = null;
            // After invalidate the promise was already rejected there.
            if (this.cancelled) {
                pending = null;
            }
        }
        if (download != null) {
            download.delete();
        }
        if (pending == null) {
            return;
        }
        if (code != null) {
            pending.reject(code, message);
        } else {
            pending.resolve(result.toString());
        }
    }

    /** The picked document's display name, or fallback when the provider does not give one. */
    public final String fileName(Uri uri, String fallback) {
        try (Cursor cursor = this.context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                if (name != null && !name.isEmpty()) {
                    return name;
                }
            }
        } catch (Exception ignored) {
            // The name is only shown to the user, so the fallback is good enough.
        }
        return fallback;
    }

    /** Request code 884: the document picked for the downloaded export, or a cancelled pick. */
    @Override
    public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != 884) {
            return;
        }
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        String token;
        File download;
        String name;
        synchronized (this) {
            if (this.promise == null || this.cancelled || this.file == null) {
                return;
            }
            token = this.exportToken;
            download = this.file;
            name = this.exportFileName;
            if (uri != null) {
                this.pendingResult = uri;
                this.activity = activity;
            }
        }
        if (uri == null) {
            try {
                finish(null, new JSONObject().put("saved", false));
            } catch (Exception e) {
                reject("export_failed", null);
            }
            return;
        }
        try {
            this.executor.execute(new PosUiTask(this, token, download, uri, name, 17));
        } catch (RejectedExecutionException e) {
            reject("cancelled", null);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
    }
}
