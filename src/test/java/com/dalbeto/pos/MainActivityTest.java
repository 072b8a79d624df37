/*
 * Starts the app with AppDriver against the server and walks MainActivity's jobs. These cover the
 * update prompt at launch, moving between the till and store management, the store picker, the
 * thirty-second check on resume, a forced update, and downloading and installing a release. Steps
 * are text commands such as click:, type:, wait:, back and open. Assertions read what is on screen
 * or the server's state, which the tests change only under its lock.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.State;
import unnamed.StoreManagementPanel;

/** MainActivity's jobs, walked as a user does from the launch, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These sign-in steps are replayed by each test that needs a signed-in owner in store
     * management.
     */
    private static final String[] SIGN_IN = {"click:ເຂົ້າບັນຊີຈັດການ", "type:ອີເມວ=owner@shop.example",
            "type:ລະຫັດຜ່ານ=owner1234", "click:ເຂົ້າລະບົບ"};

    @Test
    public void opensOnTheDashboardAndOffersTheNewVersion() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            assertTrue(app.current() instanceof MainActivity);
            assertTrue(app.shows("ກຳລັງເປີດໜ້າຂາຍ…") && app.shows("ຈັດການຮ້ານ"));
            // Launch shows the dashboard with the update prompt for v2.7.0 on top of it.
            assertTrue(app.shows("✦  ລຸ້ນໃໝ່ພ້ອມແລ້ວ") && app.shows("v2.7.0") && app.shows("ພາຍຫຼັງ"));
        }
    }

    @Test
    public void laterOpensTheSellScreen() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.step("click:ພາຍຫຼັງ");
            assertTrue(app.current() instanceof NativeRegisterActivity);
            assertEquals("sell", app.current().getIntent().getStringExtra("workspaceTarget"));
            // In till mode the launcher resumed under the closed register closes too: the app closes.
            app.step("back");
            assertTrue(app.current() instanceof MainActivity);
            assertTrue(app.current().isDestroyed());
            // Opened again from the launcher, it starts anew.
            app.step("open");
            // The relaunch gives a live MainActivity that shows the update prompt again.
            assertFalse(app.current().isDestroyed());
            assertTrue(app.shows("ພາຍຫຼັງ"));
        }
    }

    @Test
    public void switchesFromTheTillToStoreManagementAndBack() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // Store management opens inside MainActivity, and its sell button returns to the
            // register activity.
            app.step("click:ພາຍຫຼັງ").step("click:ຈັດການຮ້ານ");
            assertTrue(app.current() instanceof MainActivity);
            assertTrue(app.shows("ເຂົ້າບັນຊີຈັດການ"));
            app.step("click:ຂາຍ");
            assertTrue(app.current() instanceof NativeRegisterActivity);
        }
    }

    @Test
    public void pickingAStoreScopesTheFigures() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.step("click:ພາຍຫຼັງ").step("click:ຈັດການຮ້ານ");
            for (String step : SIGN_IN) app.step(step);
            assertTrue(app.shows("ສາຂາ: ທຸກສາຂາ ▾"));
            app.step("click:ສາຂາ: ທຸກສາຂາ ▾").step("click:ສາຂາ ນາໄຊ");
            assertTrue(app.shows("ສາຂາ: ສາຂາ ນາໄຊ ▾"));
            // The pick sets the panel's managementStoreId to the id of the first seeded store, the
            // branch just clicked.
            StoreManagementPanel panel = (StoreManagementPanel) ((MainActivity) app.current()).workspaceController.pending;
            assertEquals(app.server.state.stores.get(0).id, panel.managementStoreId);
            // Before the summary comes, the products header names the store from the account's list.
            app.step("click:ສິນຄ້າ / ສະຕັອກ");
            ((OwnerActivity) app.current()).currentData = null;
            app.step("click:ຄົ້ນຫາຊື່, ບາໂຄດ, SKU…").step("type:ຊື່, ບາໂຄດ ຫຼື SKU=ກາເຟ").step("click:ຄົ້ນຫາ");
            // The header joins the branch name held in OwnerActivityTest with the period label.
            assertTrue(app.shows(OwnerActivityTest.NAXAY + " · ມື້ນີ້"));
        }
    }

    @Test
    public void resumedFromTheBackOfficeChecksAndRefreshesOnlyAfterThirtySeconds() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.step("click:ພາຍຫຼັງ").step("click:ຈັດການຮ້ານ");
            for (String step : SIGN_IN) app.step(step);
            MainActivity main = (MainActivity) app.current();
            // S-1005 is a seeded sale counted in today's 325,000. Voiding it should appear only
            // after a refresh.
            State.Sale voided = app.server.state.sales.stream().filter(sale -> sale.number.equals("S-1005")).findFirst().get();
            synchronized (app.server.state) {
                voided.status = "voided";
            }
            // Back from the back office within 30 s: no new check, and the figures stay.
            app.step("click:ສິນຄ້າ / ສະຕັອກ").step("back").step("back");
            assertSame(main, app.current());
            assertFalse(app.shows("ລຸ້ນໃໝ່ພ້ອມແລ້ວ"));
            // The figure is still the one from before the void, which shows that no refresh ran.
            assertTrue(app.shows("325,000 ₭"));
            // Later, the dashboard resumed checks again and shows the new figures.
            app.step("click:ສິນຄ້າ / ສະຕັອກ").step("wait:31000").step("back").step("back");
            // The expected figure is 325,000 minus the voided sale's total, written with US
            // grouping commas and no decimals. For example, a 45,000 sale gives 280,000 ₭.
            assertTrue(app.shows(String.format(java.util.Locale.US, "%,.0f ₭", 325_000 - voided.total)));
            assertTrue(app.shows("✦  ລຸ້ນໃໝ່ພ້ອມແລ້ວ"));
        }
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndHoldsTheTill() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.step("click:ພາຍຫຼັງ").step("click:ຈັດການຮ້ານ");
            MainActivity main = (MainActivity) app.current();
            synchronized (app.server.state) {
                // Setting the minimum supported code to 108, the offered release's own code, makes
                // the running app too old, so the update becomes forced.
                app.server.state.minSupportedVersionCode = 108;
            }
            // Moving the last check back 31 seconds makes the reopen count as past the
            // thirty-second interval, so the check runs at once.
            main.lastCheckTime -= 31_000;
            // The user leaves the app and opens it again.
            app.step("back").step("open");
            assertTrue(app.shows("●  ຕ້ອງອັບເດດກ່ອນໃຊ້ງານ"));
            // A forced update has no option to postpone it.
            assertFalse(app.shows("ພາຍຫຼັງ"));
            app.step("back");
            // Pressing back does not close the forced dialog.
            assertTrue(main.updateDialog.isShowing());
            // The dialog covers the dashboard: its ຂາຍ takes no touch.
            assertThrows(AssertionError.class, () -> app.step("click:ຂາຍ"));
            // The blocked click changed nothing: the same activity is still in management mode.
            assertTrue(app.current() == main && main.workspaceController.managementMode);
        }
    }

    @Test
    public void updateDownloadsVerifiesAndCommitsAnInstallSession() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Application context = RuntimeEnvironment.getApplication();
            List<Boolean> finished = new ArrayList<>();
            // The callback, run on the main looper, records each session's finish result. By the
            // time the step returns, exactly one session must have finished successfully.
            context.getPackageManager().getPackageInstaller().registerSessionCallback(new PackageInstaller.SessionCallback() {
                @Override public void onCreated(int id) { }
                @Override public void onBadgingChanged(int id) { }
                @Override public void onActiveChanged(int id, boolean active) { }
                @Override public void onProgressChanged(int id, float progress) { }
                @Override public void onFinished(int id, boolean success) { finished.add(success); }
            }, new Handler(Looper.getMainLooper()));
            app.step("click:ອັບເດດດຽວນີ້");
            // These labels show that the download completed and the session was committed.
            assertTrue(app.shows("100%") && app.shows("ກຳລັງຕິດຕັ້ງ…"));
            assertEquals(List.of(true), finished);
            // The session's status intent goes to InstallStatusReceiver.
            Intent status = shadowOf(context).getBroadcastIntents().get(shadowOf(context).getBroadcastIntents().size() - 1);
            assertEquals(new ComponentName(context, InstallStatusReceiver.class), status.getComponent());
        }
    }

    @Test
    public void anArchiveThatFailsTheVerifyIsNotInstalledAndOffersARetry() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // The release's file on the server is no package (damaged).
            synchronized (app.server.state) {
                // The release keeps the same version name and code, so the app still offers it,
                // but its bytes are not a package.
                app.server.state.releases.set(0, new State.Release("2.7.0", 108, new byte[] {'P', 'K', 3, 4}));
            }
            app.step("click:ອັບເດດດຽວນີ້");
            assertTrue(app.shows("ອັບເດດບໍ່ສຳເລັດ: ໄຟລ໌ APK ເສຍ; ກະລຸນາລອງໃໝ່") && app.shows("ລອງໃໝ່"));
            // No install session is left open after the verify fails.
            assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller().getMySessions().isEmpty());
        }
    }
}
