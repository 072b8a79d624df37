/*
 * Marks a package-install session as not needing user action (constant 2).
 */
package unnamed;

import android.content.pm.PackageInstaller;

public abstract class SessionParamsConfigurer {
    public static void disableUserAction(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(2);
    }
}
