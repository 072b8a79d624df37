/*
 * Fetches an app update from one allowed HTTPS host, inspects it and hands it to PackageInstaller,
 * all through static methods whose only shared state is the size cap and the fixed cache paths.
 * downloadUpdate first runs the URL through isValidUpdateUrl, then streams the body into
 * update.apk.part under a byte limit and renames it to update.apk. checkApkVersion reports
 * rejections only through Logger2. installApk copies a file into an install session and commits it
 * with a broadcast PendingIntent aimed at InstallStatusReceiver.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Build;

import com.dalbeto.pos.InstallStatusReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public abstract class ApkUpdater {

    // Upper bound on the size of a downloaded update.
    private static final int MAX_APK_BYTES = 60 * 1024 * 1024;

    // Accepts only canonical HTTPS download URLs on the update host.
    public static boolean isValidUpdateUrl(String raw) {
        // A null or malformed string makes URI.create throw a runtime exception, which the catch
        // turns into false.
        try {
            URI u = URI.create(raw);
            // Each part must match exactly: the comparisons are case-sensitive, a port of -1 means
            // none was given, and no user info, query or fragment is allowed. A path ending
            // retail-app-1.2.3.apk passes, while one ending retail-app-1.2.apk fails.
            return "https".equals(u.getScheme())
                    && "downloads.retail.example".equals(u.getHost())
                    && (u.getPort() == -1 || u.getPort() == 443)
                    && u.getRawUserInfo() == null
                    && u.getRawQuery() == null
                    && u.getFragment() == null
                    && u.getPath().matches("/api/mobile/download/retail-app-\\d+\\.\\d+\\.\\d+\\.apk");
        } catch (RuntimeException e) {
            return false;
        }
    }

    // Downloads to a .part file first and renames it to update.apk when complete.
    public static File downloadUpdate(Context context, String updateUrl, ProgressCallback cb) throws IOException {
        // A rejected URL yields null rather than an exception, so callers must handle both
        // outcomes.
        if (!isValidUpdateUrl(updateUrl)) {
            Logger2.log("\u0e97\u0eb5\u0ec8\u0ea2\u0eb9\u0ec8\u0e94\u0eb2\u0ea7\u0ec2\u0eab\u0ebc\u0e94\u0e9a\u0ecd\u0ec8\u0e96\u0eb7\u0e81\u0e95\u0ec9\u0ead\u0e87");
            return null;
        }
        File dir = new File(context.getCacheDir(), "updates");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Logger2.log("\u0eaa\u0ec9\u0eb2\u0e87\u0e9a\u0ec8\u0ead\u0e99\u0ec0\u0e81\u0eb1\u0e9a\u0ec4\u0e9f\u0ea5\u0ecc\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9");
            return null;
        }
        File out = new File(dir, "update.apk");
        // Writing to the .part file keeps an interrupted or oversized download from ever appearing
        // as update.apk; FileOutputStream truncates any leftover .part file.
        File tmp = new File(dir, "update.apk.part");

        HttpURLConnection conn = (HttpURLConnection) new URL(updateUrl).openConnection();
        // With redirects off, a 3xx reply fails the 200 check below, so bytes come only from the
        // validated URL.
        conn.setInstanceFollowRedirects(false);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(60000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("\u0e94\u0eb2\u0ea7\u0ec2\u0eab\u0ebc\u0e94\u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94 (" + conn.getResponseCode() + ")");
            // This is -1 when the server sends no length; the early check then passes, and the
            // loop's running count enforces the cap.
            long total = conn.getContentLengthLong();
            if (total > MAX_APK_BYTES)
                throw new IOException("\u0ec4\u0e9f\u0ea5\u0ecc\u0ec3\u0eab\u0e8d\u0ec8\u0ec0\u0e81\u0eb5\u0e99");
            try (InputStream in = conn.getInputStream();
                 FileOutputStream fos = new FileOutputStream(tmp)) {
                byte[] buf = new byte[32 * 1024];
                long got = 0;
                for (int n; (n = in.read(buf)) != -1; ) {
                    got += n;
                    // The limit is 62,914,560 bytes. The check comes before the write, so a chunk
                    // that pushes the count past the limit is never written.
                    if (got > MAX_APK_BYTES)
                        throw new IOException("\u0ec4\u0e9f\u0ea5\u0ecc\u0ec3\u0eab\u0e8d\u0ec8\u0ec0\u0e81\u0eb5\u0e99");
                    fos.write(buf, 0, n);
                    // Runs on the downloading thread after each chunk of up to 32 KiB, and total
                    // may be -1.
                    cb.onProgress(got, total);
                    // Checked once per chunk; an interrupt ends the download as an
                    // InterruptedIOException and leaves the .part file behind.
                    if (Thread.currentThread().isInterrupted())
                        throw new InterruptedIOException();
                }
            }
        } finally {
            conn.disconnect();
        }
        // The old update.apk is deleted before the rename; if the delete or the rename fails, the
        // method returns null and the .part file stays.
        if (out.exists() && !out.delete()) {
            Logger2.log("\u0ea5\u0eb6\u0e9a\u0ec4\u0e9f\u0ea5\u0ecc\u0ec0\u0e81\u0ebb\u0ec8\u0eb2\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9");
            return null;
        }
        if (!tmp.renameTo(out)) {
            Logger2.log("\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0ec4\u0e9f\u0ea5\u0ecc\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9");
            return null;
        }
        return out;
    }

    // Writes the APK into a PackageInstaller session and commits it; the session is abandoned on failure.
    public static void installApk(Context context, File apk) throws IOException {
        String STATUS_ACTION = "com.dalbeto.pos.INSTALL_STATUS";
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SessionParamsConfigurer.disableUserAction(params);
        }
        int sessionId = installer.createSession(params);
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (OutputStream os = session.openWrite("base.apk", 0, apk.length());
                 InputStream is = new FileInputStream(apk)) {
                byte[] buf = new byte[64 * 1024];
                for (int n; (n = is.read(buf)) != -1; ) os.write(buf, 0, n);
                session.fsync(os);
            }
            // The request code is the session id, so concurrent sessions get distinct
            // PendingIntents. FLAG_MUTABLE on Android 12 and later lets the installer add its
            // status extras.
            PendingIntent pi = PendingIntent.getBroadcast(context, sessionId,
                    new Intent(context, InstallStatusReceiver.class).setAction(STATUS_ACTION),
                    PendingIntent.FLAG_UPDATE_CURRENT
                            | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            ? PendingIntent.FLAG_MUTABLE : 0));
            session.commit(pi.getIntentSender());
        } catch (IOException | RuntimeException e) {
            // Any failure after createSession abandons the session before rethrowing the original
            // exception.
            installer.abandonSession(sessionId);
            throw e;
        }
    }

    // Checks that the downloaded file is this app's package with a newer version code.
    public static void checkApkVersion(Context ctx, File file) {
        PackageInfo available = ctx.getPackageManager()
                .getPackageArchiveInfo(file.getPath(), 0);
        if (available != null) {
            if (!ctx.getPackageName().equals(available.packageName)) {
                Logger2.log("\u0ec4\u0e9f\u0ea5\u0ecc\u0e9a\u0ecd\u0ec8\u0ec1\u0ea1\u0ec8\u0e99\u0ec1\u0ead\u0eb1\u0e9a Retail App");
                return;
            }
            // API 28 and later use the long version code. The method returns silently only for
            // codes above 107, such as 108; 107 or lower falls through to the log.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? available.getLongVersionCode()
                    : available.versionCode) > 107L) return;
            Logger2.log("\u0ec4\u0e9f\u0ea5\u0ecc\u0e9a\u0ecd\u0ec8\u0ec1\u0ea1\u0ec8\u0e99\u0ea5\u0eb8\u0ec9\u0e99\u0ec3\u0edd\u0ec8\u0e81\u0ea7\u0ec8\u0eb2");
            return;
        }
        Logger2.log("\u0ec4\u0e9f\u0ea5\u0ecc APK \u0ec0\u0eaa\u0e8d; \u0e81\u0eb0\u0ea5\u0eb8\u0e99\u0eb2\u0ea5\u0ead\u0e87\u0ec3\u0edd\u0ec8");
    }

}
