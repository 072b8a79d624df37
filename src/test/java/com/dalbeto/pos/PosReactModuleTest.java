/*
 * Drives PosReactModule the way JavaScript would, through ReactDriver: run(name, args) waits for
 * the module's answer and exposes either its JSON or its error code, while call(name, args)
 * returns an Answer to await later. The test uses call where it must act first, by feeding an
 * activity result or by holding the server lock. The server's records, reached by host.server(),
 * are changed only inside a block synchronized on that object. The first group checks each job end
 * to end; the second checks cancellation, refusal codes, one-at-a-time calls and teardown.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * PosReactModule's jobs as JavaScript calls them, through the React Native host's part (ReactDriver) against
 * the server stand-in; then the rules they rest on (login and PIN generations, teardown).
 */
@RunWith(RobolectricTestRunner.class)
public class PosReactModuleTest {
    /**
     * The pairing code the test server accepts; pinAndPairingRefusals shows that a five-digit code
     * and a different six-digit code are both refused with code_invalid.
     */
    private static final String PAIR_CODE = "246810";
    /**
     * Staff id whose PIN is 2468 here; the same id with a different ending is refused as
     * identity_changed rather than wrong_pin.
     */
    private static final String MANAGER = "a3f1e2d4-0000-4000-8000-000000000002";

    /**
     * Precondition for the tests that sign in by PIN, clock in, sync or reset: the register must
     * be paired first, and this stops the test at once if pairing fails.
     */
    private static void paired(ReactDriver host) throws Exception {
        assertTrue(host.run("pair", PAIR_CODE, "Till 1").json().getBoolean("paired"));
    }

    // ---- jobs -----------------------------------------------------------------------------------

    @Test
    public void accountLoginOpensAServerSessionAndLogoutClosesIt() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            // A wrong password answers invalid_credentials and must leave no server session
            // behind.
            assertEquals("invalid_credentials", host.run("accountLogin", "owner@shop.example", "wrong", "").code);
            assertTrue(host.server().sessions.isEmpty());

            // A right login opens exactly one session and logout closes it, so the module's
            // account state and the server's sessions move together.
            assertTrue(host.run("accountLogin", "owner@shop.example", "owner1234", "").json().getBoolean("ok"));
            assertEquals(1, host.server().sessions.size());

            assertTrue(host.run("accountLogout").json().getBoolean("ok"));
            assertTrue(host.server().sessions.isEmpty());
        }
    }

    @Test
    public void pairingThenStaffPinSignsTheManagerIn() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            // The register name checked below comes from the pair answer's boot data, not from the
            // "Till 1" argument passed in.
            JSONObject state = host.run("pair", PAIR_CODE, "Till 1").json();
            assertTrue(state.getBoolean("paired"));
            assertEquals("ເຄົາເຕີ 1", state.getJSONObject("boot").getJSONObject("register").getString("name"));
            // One pairing records one device on the server.
            assertEquals(1, host.server().devices.size());

            JSONObject signedIn = host.run("pin", MANAGER, "2468").json();
            assertEquals(MANAGER, signedIn.getJSONObject("user").getString("id"));
        }
    }

    @Test
    public void refreshSnapshotAndVersionReportTheRegisterAndTheOfferedRelease() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            // While unpaired, snapshot still answers with paired false instead of an error code.
            assertFalse(host.run("snapshot").json().getBoolean("paired"));
            paired(host);
            assertTrue(host.run("refresh").json().getBoolean("paired"));
            assertTrue(host.run("snapshot").json().getBoolean("paired"));
            JSONObject version = host.run("version").json();
            assertEquals("2.7.0", version.getString("versionName"));
            // version reports the installed versionName alongside whether the server offers a
            // newer release.
            assertTrue(version.getBoolean("updateAvailable"));
        }
    }

    @Test
    public void fullSyncBringsTheServersCatalogueChanges() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            paired(host);
            synchronized (host.server()) {
                // The price is changed under the server lock, so the sync that follows must carry
                // the new value back in its boot variants.
                host.server().variant("c2000000-0000-4000-8000-000000000001").price = 5500;
            }
            JSONArray variants = host.run("sync", false).json().getJSONObject("boot").getJSONArray("variants");
            // The value stays -1 if the variant id is missing from the answer, so the assertion
            // below fails instead of passing on a default.
            double price = -1;
            for (int i = 0; i < variants.length(); i++) {
                if (variants.getJSONObject(i).getString("id").equals("c2000000-0000-4000-8000-000000000001")) {
                    price = variants.getJSONObject(i).getDouble("price");
                }
            }
            assertEquals(5500, price, 0);
        }
    }

    @Test
    public void clockInAndOutKeepTheStaffMembersTimeEntry() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            paired(host);
            // Clock commands need a PIN sign-in; without one they answer pin_required, as
            // pinAndPairingRefusals shows.
            host.run("pin", MANAGER, "2468").json();
            assertFalse(host.run("clock", "status").json().getBoolean("open"));
            assertEquals("in", host.run("clock", "in").json().getString("kind"));
            assertTrue(host.run("clock", "status").json().getBoolean("open"));
            // A second clock-in while an entry is open is refused.
            assertEquals("already_clocked_in", host.run("clock", "in").code);
            JSONObject out = host.run("clock", "out").json();
            assertEquals("out", out.getString("kind"));
            // Clocking out straight away records 0 minutes worked.
            assertEquals(0, out.getInt("minutes"));
            synchronized (host.server()) {
                server.State.TimeEntry last = host.server().timeEntries.get(host.server().timeEntries.size() - 1);
                assertEquals(MANAGER, last.staffId);
                assertTrue(last.out != null);
            }
            // Only status, in and out are known clock commands.
            assertEquals("unknown_command", host.run("clock", "break").code);
            // The shop turns its time clock off: the register learns it on refresh and refuses.
            synchronized (host.server()) {
                // Turning the time clock off on the server alone is not enough: the register only
                // learns of it from the refresh below, so that refresh must come before the
                // clock-in.
                host.server().timeClock = false;
            }
            host.run("refresh").json();
            assertEquals("time_clock_off", host.run("clock", "in").code);
        }
    }

    @Test
    public void resetRegisterForgetsThePairing() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            paired(host);
            // Reset answers with an unpaired snapshot, and the following refresh stays unpaired,
            // so the module forgets the pairing rather than only hiding it.
            assertFalse(host.run("resetRegister").json().getBoolean("paired"));
            assertFalse(host.run("refresh").json().getBoolean("paired"));
        }
    }

    @Test
    public void printerFoundByAScanIsChosenAndItsSettingsKept() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            // Choosing an address that no printer list has found yet fails with printer_missing;
            // after printerList finds it, the same choice succeeds.
            assertEquals("printer_missing", host.run("choosePrinter", CatPrinterStandIn.ADDRESS).code);
            JSONArray printers = host.run("printerList").json().getJSONArray("printers");
            assertEquals(CatPrinterStandIn.ADDRESS, printers.getJSONObject(0).getString("id"));
            assertEquals("GB02", printers.getJSONObject(0).getString("name"));
            assertTrue(host.run("choosePrinter", CatPrinterStandIn.ADDRESS).json().getBoolean("ok"));
            JSONObject info = host.run("printerInfo").json();
            assertEquals("GB02", info.getString("name"));
            // A newly chosen printer starts with autoPrint on, and printerSettings(false) turns it
            // off in what printerInfo reports later.
            assertTrue(info.getBoolean("autoPrint"));
            assertFalse(host.run("printerSettings", false).json().getBoolean("autoPrint"));
            assertFalse(host.run("printerInfo").json().getBoolean("autoPrint"));
        }
    }

    @Test
    public void scanOpensTheScannerAndResolvesWithTheCodeItReturns() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            // call, not run: the promise settles only after the scanner screen answers, so the
            // test first inspects the started activity and its request code 881.
            ReactDriver.Answer scan = host.call("scan", new JSONArray());
            Activity screen = host.app.current();
            ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(ScanCamActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(881, started.requestCode);
            // The scanner screen's answer (ScanCamActivity.finishWithResult).
            host.context.onActivityResult(screen, 881, Activity.RESULT_OK,
                    new Intent().putExtra("codes", new String[] {"8850999320014"}).putExtra("counts", new int[] {1}));
            // The result fed above carries parallel codes and counts arrays, and the promise
            // resolves with the code string alone.
            assertEquals("8850999320014", scan.await().value);
        }
    }

    @Test
    public void locationAnswersWithTheDevicesFix() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            // Sets the device position before the call, so location must answer with these
            // coordinates to within a millionth of a degree.
            ReactDriver.fix(17.9750, 102.6331);
            JSONObject fix = host.run("location").json();
            assertEquals(17.9750, fix.getDouble("lat"), 1e-6);
            assertEquals(102.6331, fix.getDouble("lng"), 1e-6);
        }
    }

    @Test
    public void aPickedProductImageComesBackAsAResizedJpeg() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            ReactDriver.Answer pick = host.call("pickProductImage", new JSONArray());
            // Runs posted main-thread work so that the picker launch exists before the started
            // activity is read.
            shadowOf(Looper.getMainLooper()).idle();
            Activity screen = host.app.current();
            ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(882, started.requestCode);
            // While the product picker is still open, a logo pick is refused with picker_busy.
            assertEquals("picker_busy", host.run("pickLogoImage").code);
            // The system picker hands back a 1600x1200 photo.
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
            // A 1600x1200 photo, written as PNG, must come back as Base64 image bytes that decode
            // to a bitmap no wider than 1600 pixels.
            Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            host.context.onActivityResult(screen, 882, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            byte[] image = Base64.decode((String) pick.await().value, Base64.DEFAULT);
            Bitmap resized = BitmapFactory.decodeByteArray(image, 0, image.length);
            assertTrue(resized.getWidth() <= 1600 && resized.getWidth() > 0);
        }
    }

    @Test
    public void updateAsksForInstallPermissionThenDownloadsAndInstallsTheRelease() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            // Without install permission, update stops at permissionRequired; with it, the same
            // call downloads the release and asks to install it.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
            assertTrue(host.run("update").json().getBoolean("permissionRequired"));
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
            // Events are cleared so that the last one seen is the final progress event of this
            // update, at 100.0.
            host.events.clear();
            assertTrue(host.run("update").json().getBoolean("installRequested"));
            assertEquals("DalbetoUpdateProgress 100.0", host.events.get(host.events.size() - 1));
        }
    }

    @Test
    public void exportTenantSavesTheShopsExportWhereTheOwnerPicks() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            // Export needs an account login, and a manager account is refused as forbidden; after
            // the owner login it opens the create-document picker with request code 884.
            assertEquals("account_required", host.run("exportTenant").code);
            host.run("accountLogin", "manager@shop.example", "manager1234", "").json();
            assertEquals("forbidden", host.run("exportTenant").code);
            host.run("accountLogin", "owner@shop.example", "owner1234", "").json();
            ReactDriver.Answer export = host.call("exportTenant", new JSONArray());
            ShadowActivity.IntentForResult picker = host.startedForResult();
            assertEquals(884, picker.requestCode);
            assertEquals("android.intent.action.CREATE_DOCUMENT", picker.intent.getAction());
            // The owner picks where the file goes.
            File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "export.zip");
            // Answering the picker with a file Uri lets the module write the zip there; the test
            // then reads its entry names back.
            host.context.onActivityResult(host.app.current(), 884, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(target)));
            assertTrue(export.await().resolved());
            List<String> entries = new ArrayList<>();
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(target))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) entries.add(entry.getName());
            }
            assertTrue(entries.contains("products.json") && entries.contains("sales.json"));
        }
    }

    // ---- rules ----------------------------------------------------------------------------------

    @Test
    public void aLoginOvertakenByCancelOrLogoutIsDroppedAndItsServerSessionClosed() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            // Both ways of overtaking a login are checked in turn on the same host.
            for (String overtaker : new String[] {"cancelAccountLogin", "accountLogout"}) {
                ReactDriver.Answer login;
                // The server answers only once the lock is given back, so the overtaking call comes first.
                synchronized (host.server()) {
                    // The login is started while the test holds the server lock, so the overtaking
                    // call reaches the module before the server can answer; the 200 ms sleep gives
                    // both calls time to start.
                    login = host.call("accountLogin", new JSONArray().put("owner@shop.example").put("owner1234").put(""));
                    host.call(overtaker, new JSONArray());
                    Thread.sleep(200);
                }
                // The overtaken login resolves with login_cancelled; the overtaker's name labels
                // any failure.
                assertEquals(overtaker, "login_cancelled", login.await().code);
                // The dropped login's session is closed afterwards, so this polls for up to 100 ×
                // 20 ms, 2 seconds, before asserting that none remain.
                for (int i = 0; i < 100 && !host.server().sessions.isEmpty(); i++) Thread.sleep(20);
                assertTrue(overtaker, host.server().sessions.isEmpty());
            }
        }
    }

    @Test
    public void aPinOvertakenByCancelPinSignsNobodyIn() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            paired(host);
            ReactDriver.Answer pin;
            // Same lock trick as for login: cancelPin reaches the module before the server can
            // answer the PIN.
            synchronized (host.server()) {
                pin = host.call("pin", new JSONArray().put(MANAGER).put("2468"));
                host.call("cancelPin", new JSONArray());
                Thread.sleep(200);
            }
            assertEquals("pin_cancelled", pin.await().code);
            // A cancelled PIN leaves no user in the snapshot.
            assertTrue(host.run("snapshot").json().isNull("user"));
        }
    }

    @Test
    public void pinAndPairingRefusals() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            // A five-digit code and an unknown six-digit code both answer code_invalid.
            assertEquals("code_invalid", host.run("pair", "12345", "Till 1").code);
            assertEquals("code_invalid", host.run("pair", "999999", "Till 1").code);
            paired(host);
            // A too-short PIN and a wrong four-digit PIN both answer wrong_pin, while an unknown
            // staff id answers identity_changed instead.
            assertEquals("wrong_pin", host.run("pin", MANAGER, "12").code);
            assertEquals("identity_changed", host.run("pin", "a3f1e2d4-0000-4000-8000-0000000000ff", "2468").code);
            assertEquals("wrong_pin", host.run("pin", MANAGER, "9999").code);
            // Nobody has signed in by PIN.
            assertEquals("pin_required", host.run("clock", "in").code);
            // A wrong PIN leaves the till paired: the right one then signs in.
            assertFalse(host.run("pin", MANAGER, "2468").json().isNull("user"));
        }
    }

    @Test
    public void aRegisterTheServerNoLongerKnowsIsUnpairedOnRefresh() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            paired(host);
            synchronized (host.server()) {
                // Clearing the server's devices makes it forget this register; the next refresh
                // fails with device_unpaired, and the module then drops its own pairing too.
                host.server().devices.clear();
            }
            assertEquals("device_unpaired", host.run("refresh").code);
            assertFalse(host.run("snapshot").json().getBoolean("paired"));
        }
    }

    @Test
    public void oneScanAtATimeAndTeardownRejectsTheWaitingOne() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            ReactDriver.Answer first = host.call("scan", new JSONArray());
            // A second scan while the first is still waiting is refused as scanner_busy rather
            // than queued.
            assertEquals("scanner_busy", host.run("scan").code);
            // Teardown rejects the waiting scan with cancelled and leaves exportTenant answering
            // export_busy afterwards.
            host.module.invalidate();
            assertEquals("cancelled", first.await().code);
            // After teardown an export is refused for good.
            assertEquals("export_busy", host.run("exportTenant").code);
        }
    }

    @Test
    public void withoutPermissionsPrintersAndLocationAreRefused() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            // Denying both Bluetooth and both location permissions makes printerList and location
            // fail, each with its own code.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                    "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                    "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
            assertEquals("bluetooth_permission", host.run("printerList").code);
            assertEquals("location_permission", host.run("location").code);
        }
    }
}
