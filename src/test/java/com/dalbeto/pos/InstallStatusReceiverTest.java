/*
 * Calls InstallStatusReceiver.onReceive directly with hand-built intents and reads the outcome
 * from Robolectric's toast and started-activity records. status() builds an intent with the
 * receiver's action and adds the installer's status code unless it is given null.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** How the install's outcome (action com.dalbeto.pos.INSTALL_STATUS) is handled. */
@RunWith(RobolectricTestRunner.class)
public class InstallStatusReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent status(Integer code) {
        Intent intent = new Intent("com.dalbeto.pos.INSTALL_STATUS");
        // A null code leaves EXTRA_STATUS out entirely, which is how the first test sends a
        // status-less intent.
        if (code != null) intent.putExtra(PackageInstaller.EXTRA_STATUS, code);
        return intent;
    }

    @Test
    public void successAndForeignActionsAreSilentFailuresShowTheReason() {
        // Neither an intent with another action, even one carrying a status, nor a success status
        // produces a toast.
        new InstallStatusReceiver().onReceive(app, new Intent("other").putExtra(PackageInstaller.EXTRA_STATUS, 1));
        new InstallStatusReceiver().onReceive(app, status(PackageInstaller.STATUS_SUCCESS));
        assertNull(ShadowToast.getLatestToast());

        new InstallStatusReceiver().onReceive(app, status(PackageInstaller.STATUS_FAILURE_CONFLICT)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "signatures differ"));
        // A failure toast ends with the installer's EXTRA_STATUS_MESSAGE after a colon. With no
        // message, as in the next case, only the prefix shows.
        assertEquals("ຕິດຕັ້ງບໍ່ສຳເລັດ: signatures differ", ShadowToast.getTextOfLatestToast());
        // No status at all counts as a failure.
        new InstallStatusReceiver().onReceive(app, status(null));
        assertEquals("ຕິດຕັ້ງບໍ່ສຳເລັດ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userConfirmationOpensOnlyAnOutsidePromptWithoutUriGrants() {
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        // The installer activity is registered so the package manager can resolve the prompt's
        // component.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        // The prompt carries all three URI grant flags.
        Intent prompt = new Intent().setComponent(installer).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        new InstallStatusReceiver().onReceive(app, status(PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, prompt));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(installer, started.getComponent());
        // The exact equality proves the receiver starts the prompt with FLAG_ACTIVITY_NEW_TASK
        // alone, dropping every grant flag. NEW_TASK is required when an activity is started from
        // a non-activity context.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());

        // A prompt that would open one of this app's own screens is not followed.
        Intent own = new Intent().setComponent(new ComponentName(app, MainActivity.class));
        new InstallStatusReceiver().onReceive(app, status(PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, own));
        // A prompt aimed at this app is dropped silently, with no activity started and no toast.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }
}
