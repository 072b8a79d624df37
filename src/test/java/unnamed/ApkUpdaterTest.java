/*
 * Checks three ApkUpdater rules. isValidUpdateUrl accepts only the exact https download address on
 * the update host, and downloadUpdate refuses any other address before connecting. A download
 * larger than the size cap fails without touching the earlier package. checkApkVersion refuses a
 * package that is not a newer build of this same app. The download test runs a stub server and
 * seeds a cached package first, so it can show that the cached file survives a refused download.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.State;
import server.StubServer;

/** The update rules: the trusted download URL, the size cap, and the verify of the downloaded package. */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdaterTest {
    private static final String URL = "https://downloads.retail.example/api/mobile/download/retail-app-";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void onlyTheCanonicalHttpsUrlOnTheUpdateHostIsTrusted() {
        // Port 443 written out is accepted, the same as leaving it off.
        assertTrue(ApkUpdater.isValidUpdateUrl(URL + "2.7.0.apk"));
        assertTrue(ApkUpdater.isValidUpdateUrl("https://downloads.retail.example:443/api/mobile/download/retail-app-2.7.0.apk"));
        // Refused in turn: plain http, another host, another port, user info, a query, a fragment,
        // a two-part version, another file prefix, an unparseable host and the empty string.
        for (String bad : new String[] {"http://downloads.retail.example/api/mobile/download/retail-app-2.7.0.apk",
                "https://evil.example/api/mobile/download/retail-app-2.7.0.apk",
                "https://downloads.retail.example:8443/api/mobile/download/retail-app-2.7.0.apk",
                "https://user@downloads.retail.example/api/mobile/download/retail-app-2.7.0.apk",
                URL + "2.7.0.apk?x=1", URL + "2.7.0.apk#top", URL + "2.7.apk",
                "https://downloads.retail.example/api/mobile/download/other-2.7.0.apk", "https://bad host/", ""}) {
            assertFalse(bad, ApkUpdater.isValidUpdateUrl(bad));
        }
        // An untrusted URL is refused before any connection is made.
        assertThrows(IllegalArgumentException.class,
                () -> ApkUpdater.downloadUpdate(context, "https://evil.example/api/mobile/download/retail-app-2.7.0.apk", (d, t) -> { }));
    }

    @Test
    public void downloadRefusesFilesOverTheCapAndKeepsTheEarlierOne() throws Exception {
        StubServer server = StubServer.start(443, Path.of(System.getProperty("stub.keystore")), "changeit".toCharArray(), null);
        try {
            // A complete earlier download of 2.7.0 is written to the cache path that
            // downloadUpdate uses, to see whether a failed download overwrites it.
            byte[] served = server.state.release("2.7.0").apk;
            File apk = new File(context.getCacheDir(), "updates/update.apk");
            apk.getParentFile().mkdirs();
            Files.write(apk.toPath(), served);
            synchronized (server.state) {
                // The added release is one byte over 60 MiB (62,914,561 bytes), just above the
                // size cap.
                server.state.releases.add(new State.Release("2.7.1", 109, new byte[60 * 1024 * 1024 + 1]));
            }
            IOException tooBig = assertThrows(IOException.class,
                    () -> ApkUpdater.downloadUpdate(context, URL + "2.7.1.apk", (d, t) -> { }));
            assertEquals("ໄຟລ໌ໃຫຍ່ເກີນ", tooBig.getMessage());
            // The earlier complete download is left as it was.
            assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
            // A release the server does not have is an HTTP failure.
            assertThrows(IOException.class, () -> ApkUpdater.downloadUpdate(context, URL + "9.9.9.apk", (d, t) -> { }));
        } finally {
            server.stop();
        }
    }

    @Test
    public void verifyRefusesTheSameBuildAndAnotherApp() throws Exception {
        // A package with this app's name and version code 107 is refused as not newer.
        IllegalArgumentException same = assertThrows(IllegalArgumentException.class,
                () -> ApkUpdater.checkApkVersion(context, file(TestApk.build("com.dalbeto.pos", 107))));
        assertEquals("ໄຟລ໌ບໍ່ແມ່ນລຸ້ນໃໝ່ກວ່າ", same.getMessage());
        // Another package name is refused even with the higher version code 500.
        IllegalArgumentException other = assertThrows(IllegalArgumentException.class,
                () -> ApkUpdater.checkApkVersion(context, file(TestApk.build("com.example.other", 500))));
        assertEquals("ໄຟລ໌ບໍ່ແມ່ນແອັບ Retail App", other.getMessage());
    }

    private File file(byte[] bytes) throws IOException {
        // Each built package goes to a fresh temporary file in the cache directory, so checks do
        // not share a file.
        File file = File.createTempFile("update", ".apk", context.getCacheDir());
        Files.write(file.toPath(), bytes);
        return file;
    }
}
