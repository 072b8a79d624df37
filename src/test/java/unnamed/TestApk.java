package unnamed;

import java.io.File;
import java.nio.file.Files;

/**
 * Builds a real, minimal APK (a compiled manifest only) with aapt, the tool the build itself uses, so the
 * update's verify (PackageManager.getPackageArchiveInfo) has a package name and version code to read.
 */
public final class TestApk {
    public static byte[] build(String packageName, long versionCode) throws Exception {
        File dir = Files.createTempDirectory("apk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + packageName + "\" android:versionCode=\"" + versionCode + "\"><application/></manifest>");
        File apk = new File(dir, "update.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                System.getProperty("framework.res", "/usr/share/android-framework-res/framework-res.apk"), "-F", apk.getPath())
                .redirectErrorStream(true).start();
        String output = new String(aapt.getInputStream().readAllBytes());
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed: " + output);
        return Files.readAllBytes(apk.toPath());
    }
}
