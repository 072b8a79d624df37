package com.dalbeto.pos;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the system's package installer in the start commands (Start and ReactExample take it with
 * @Config(shadows = ...)), where Robolectric's session commit answers at once without a status. As on a device, a
 * committed session waits for the user: the installer answers STATUS_PENDING_USER_ACTION with the intent of its
 * confirm screen (EXTRA_INTENT), and once the user confirms there (confirm(), the walk's install step),
 * STATUS_SUCCESS; both go to the IntentSender the commit gave.
 */
@Implements(PackageInstaller.Session.class)
public class InstallerStandIn extends ShadowPackageInstaller.ShadowSession {
    /** The session on the installer's confirm screen and where its status goes. */
    private static int waiting;
    private static IntentSender waitingReceiver;

    @Implementation
    @Override
    protected void commit(IntentSender statusReceiver) {
        waiting = ReflectionHelpers.getField(this, "sessionId");
        waitingReceiver = statusReceiver;
        answer(PackageInstaller.STATUS_PENDING_USER_ACTION, new Intent(PackageInstaller.ACTION_CONFIRM_INSTALL)
                .setPackage("com.android.packageinstaller").putExtra(PackageInstaller.EXTRA_SESSION_ID, waiting));
    }

    /** The user confirms the install on the installer's screen: it answers STATUS_SUCCESS for that session. */
    public static void confirm() {
        if (waitingReceiver == null) throw new AssertionError("no install waits for the user's confirmation");
        answer(PackageInstaller.STATUS_SUCCESS, null);
        waitingReceiver = null;
    }

    private static void answer(int status, Intent confirm) {
        Intent fillIn = new Intent().putExtra(PackageInstaller.EXTRA_SESSION_ID, waiting)
                .putExtra(PackageInstaller.EXTRA_STATUS, status);
        if (confirm != null) fillIn.putExtra(Intent.EXTRA_INTENT, confirm);
        try {
            waitingReceiver.sendIntent(RuntimeEnvironment.getApplication(), 0, fillIn, null, null);
        } catch (IntentSender.SendIntentException e) {
            throw new IllegalStateException(e);
        }
    }
}
