/*
 * Each test starts from paired(), which launches the app, passes the update prompt and pairs with
 * a back-office code. Most tests then go through pin() to log a staff member in and open a shift.
 * The tests check both the screen and the server's state, read under its lock, covering pairing,
 * unpairing, opening and closing a shift, the outbox sync and a saved layout setting.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.State;

/**
 * The register's start-up jobs walked from MainActivity as a user reaches them: pairing, staff PIN
 * login, opening a shift (synced to /api/sync), settings and closing the shift with a cash count.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeRegisterStartupTest {
    /**
     * This is the id of the register that code 246810 pairs to; other test classes reuse it.
     */
    static final String NAXAY_TILL = "b2000000-0000-4000-8000-000000000001";
    /**
     * This is the header the app shows once paired with that register.
     */
    static final String PAIRED = "ສາຂາ ນາໄຊ · ເຄົາເຕີ 1";

    /** Past the update prompt, paired with code, on the staff list. */
    static AppDriver paired(String code) throws Exception {
        // The caller owns the returned driver and closes it, as the tests do with
        // try-with-resources.
        AppDriver app = AppDriver.start();
        app.step("click:ພາຍຫຼັງ").step("type:000000=" + code).step("click:ເຊື່ອມຕໍ່");
        return app;
    }

    /**
     * pin() does not check the outcome, so each caller asserts which screen follows.
     */
    static AppDriver pin(AppDriver app, String staff, String pin) throws Exception {
        app.step("click:" + staff);
        for (char digit : pin.toCharArray()) app.step("click:" + digit);
        // The title bar reads the same as the login button; the button is the second.
        return app.step("click:ເຂົ້າໜ້າຂາຍ#2");
    }

    @Test
    public void pairingWithBackOfficeCodeBindsTheDeviceAndListsTheStoreStaff() throws Exception {
        try (AppDriver app = paired("246810")) {
            assertTrue(app.shows(PAIRED));
            assertTrue(app.shows("ນາງ ແກ້ວ"));
            // Only the paired store's staff are listed.
            assertFalse("staff of the other store", app.shows("ທ້າວ ສຸກ"));
            synchronized (app.server.state) {
                assertEquals(1, app.server.state.devices.size());
                assertEquals(NAXAY_TILL, app.server.state.devices.values().iterator().next().registerId);
                assertFalse("a pairing code is used once", app.server.state.pairCodes.containsKey("246810"));
            }
        }
    }

    @Test
    public void unpairingASyncedDeviceLetsItPairWithAnotherStore() throws Exception {
        try (AppDriver app = paired("246810")) {
            // Unpairing works here because nothing is queued yet, unlike the refused unpair in
            // DevicePairingTest.
            app.step("click:ຍົກເລີກການຈັບຄູ່ເຄື່ອງ");
            assertTrue(app.shows("ເຊື່ອມຕໍ່ເຄື່ອງຂາຍ"));
            app.step("type:000000=135790").step("click:ເຊື່ອມຕໍ່");
            assertTrue(app.shows("ທ້າວ ສຸກ"));
            assertFalse(app.shows("ນາງ ແກ້ວ"));
            synchronized (app.server.state) {
                assertTrue(app.server.state.devices.values().stream()
                        .anyMatch(device -> device.registerId.equals("b2000000-0000-4000-8000-000000000002")));
            }
        }
    }

    @Test
    public void pinLoginOpensShiftThatReachesTheServerThenSellScreen() throws Exception {
        try (AppDriver app = paired("246810")) {
            pin(app, "ນາງ ແກ້ວ", "1111");
            assertTrue(app.shows("ເປີດກະ ແລະເລີ່ມຂາຍ"));
            // The opening float is 500,000, which the shift screen later reports as the cash
            // expected.
            app.step("type:0=500000").step("click:ເປີດກະ ແລະເລີ່ມຂາຍ");
            assertTrue(app.shows("ກວດບິນ ແລະຊຳລະ →"));
            app.step("click:ກະຂາຍ");
            synchronized (app.server.state) {
                State.Shift shift = app.server.state.openShift(NAXAY_TILL);
                assertNotNull("shift_open synced", shift);
                // The server's shift record must carry the same float the device entered.
                assertEquals(500000, shift.openingFloat, 0.001);
            }
            assertTrue(app.shows("ເງິນສົດທີ່ຄວນມີ: 500,000 ₭"));
        }
    }

    @Test
    public void closingShiftSendsTheCountAndServerRecordsTheDifference() throws Exception {
        try (AppDriver app = paired("246810")) {
            pin(app, "ນາງ ສົມໃຈ", "1234");
            app.step("type:0=500000").step("click:ເປີດກະ ແລະເລີ່ມຂາຍ").step("click:ກະຂາຍ");
            // The opening time as the app's times are read back: to the millisecond.
            assertTrue(app.texts().stream().anyMatch(t -> t.matches("ເປີດ: \\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d(\\.\\d{3})?Z")));
            // Four 100,000 notes: 100,000 short of the 500,000 float.
            app.step("type:0 ໃບ=4").step("click:ຢືນຢັນປິດກະ").step("click:ປິດກະ");
            synchronized (app.server.state) {
                assertNull("shift closed", app.server.state.openShift(NAXAY_TILL));
                State.Shift closed = null;
                // The loop keeps the last shift of this register in list order, which is the one
                // just closed.
                for (State.Shift shift : app.server.state.shifts) if (NAXAY_TILL.equals(shift.registerId)) closed = shift;
                assertNotNull(closed.closedAt);
                // diff is the amount counted minus the amount expected: 400,000 − 500,000 =
                // −100,000, negative for a shortage.
                assertEquals(-100000, closed.diff, 0.001);
            }
        }
    }

    @Test
    public void syncSendsTheOutboxAndKeepsWhatTheServerRefusedWithItsReason() throws Exception {
        try (AppDriver app = paired("246810")) {
            pin(app, "ນາງ ສົມໃຈ", "1234");
            app.step("type:0=500000").step("click:ເປີດກະ ແລະເລີ່ມຂາຍ");
            NativeRegisterActivity register = (NativeRegisterActivity) app.current();
            // This is the shift id the device holds locally, so the first movement matches a shift
            // the server knows.
            String shiftId = register.offlineStore.getShift().getString("id");
            // Queued on the device: a cash-in for this shift and one for a shift the server never saw.
            register.offlineStore.queueCashMovement(movement("c3000000-0000-4000-8000-000000000001", shiftId));
            register.offlineStore.queueCashMovement(movement("c3000000-0000-4000-8000-000000000002", "no-such-shift"));
            // The sync is started directly rather than through the UI, and settle() runs before
            // the results are read.
            register.startSync(true);
            app.settle();
            synchronized (app.server.state) {
                // The accepted movement is stored on the open shift under its own id, with its
                // amount of 20,000.
                assertEquals(20000, app.server.state.openShift(NAXAY_TILL).cashMovements.get("c3000000-0000-4000-8000-000000000001"), 0.001);
            }
            org.json.JSONArray outbox = register.offlineStore.getOutbox();
            assertEquals("the acknowledged item left, the refused one stays", 1, outbox.length());
            // The refused item keeps the server's reason code and is marked permanent, not left
            // for another try.
            assertEquals("no_open_shift", outbox.getJSONObject(0).getString("syncError"));
            assertTrue(outbox.getJSONObject(0).getBoolean("permanent"));
            app.step("click:ກະຂາຍ");
            // With an item still queued the shift screen does not take the server's figure.
            assertTrue(app.shows("ປະມານຈາກບິນໃນເຄື່ອງ · ຍັງມີລາຍການລໍ sync"));
        }
    }

    /**
     * Builds a 20,000 LAK cash-in, with the same figure as amountBase, for the given shift. The
     * fixed ids let the checks find each item.
     */
    private static org.json.JSONObject movement(String id, String shiftId) throws Exception {
        return new org.json.JSONObject().put("id", id).put("shiftId", shiftId).put("kind", "cash_in").put("currency", "LAK")
                .put("amount", 20000).put("amountBase", 20000).put("reason", "ເງິນທອນເພີ່ມ")
                .put("userId", "a3f1e2d4-0000-4000-8000-000000000001").put("createdAt", "2026-12-16T09:00:00Z");
    }

    @Test
    public void settingsToggleSalesLayoutAndPersistIt() throws Exception {
        try (AppDriver app = paired("246810")) {
            pin(app, "ນາງ ສົມໃຈ", "1234");
            // The shift opens with no float, since only the settings are under test.
            app.step("type:0=0").step("click:ເປີດກະ ແລະເລີ່ມຂາຍ").step("click:⋮");
            assertTrue(app.shows("ແທັບເລັດ: ຕາລາງບິນ"));
            app.step("click:ແທັບເລັດ: ຕາລາງບິນ");
            assertTrue(app.shows("ແທັບເລັດ: ບັດສິນຄ້າ"));
            // The toggle is saved at once in the till-ui preferences: desk reads false, whereas
            // with nothing stored the default of true would come back.
            assertFalse(app.current().getSharedPreferences("till-ui", 0).getBoolean("desk", true));
            // This step closes the settings and returns to the sell screen.
            app.step("click:‹");
            assertTrue(app.shows("ກວດບິນ ແລະຊຳລະ →"));
        }
    }
}
