/*
 * Checks the server rules the register relies on, by driving the app and editing the server's
 * state directly. The cases are refused pairing codes, re-pairing a device that still holds an
 * open shift, and PIN lockout. The pairing and PIN helpers come from NativeRegisterStartupTest,
 * and server state is read or changed only inside synchronized (app.server.state) blocks.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Instant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.State;

/**
 * The rules the register's start-up rests on: which pairing codes the server takes, a device that still
 * holds a store's work may only pair back to that same register, and wrong PINs are refused and lock out.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeRegisterAccessRulesTest {
    /**
     * Reusing the same constant means both classes check against one register.
     */
    static final String NAXAY_TILL = NativeRegisterStartupTest.NAXAY_TILL;

    @Test
    public void wrongOrExpiredPairingCodeIsRefusedAndTheDeviceStaysUnpaired() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            synchronized (app.server.state) {
                // This code names the right register, but its expiry is one second in the past.
                app.server.state.pairCodes.put("864200", new State.PairCode("864200", NAXAY_TILL, Instant.now().minusSeconds(1)));
            }
            app.step("click:ພາຍຫຼັງ");
            // One code is unknown and the other is expired. Both must get the same toast and leave
            // the pair button available for a retry.
            for (String code : new String[] {"111111", "864200"}) {
                app.step("type:000000=" + code).step("click:ເຊື່ອມຕໍ່");
                // The code is passed as the assertion message, so a failure names which of the two
                // codes broke.
                assertEquals(code, "ລະຫັດຈັບຄູ່ບໍ່ຖືກ ຫຼືໝົດອາຍຸ", ShadowToast.getTextOfLatestToast());
                assertTrue("the pair button is back for another try", app.texts().contains("ເຊື່ອມຕໍ່"));
            }
            synchronized (app.server.state) {
                // Neither attempt created a device record.
                assertTrue(app.server.state.devices.isEmpty());
            }
        }
    }

    @Test
    public void deviceHoldingAnOpenShiftPairsOnlyBackToItsOwnRegister() throws Exception {
        try (AppDriver app = NativeRegisterStartupTest.paired("246810")) {
            NativeRegisterStartupTest.pin(app, "ນາງ ສົມໃຈ", "1234");
            app.step("type:0=500000").step("click:ເປີດກະ ແລະເລີ່ມຂາຍ");
            synchronized (app.server.state) {
                // The back office unpairs the device; its next call is refused.
                app.server.state.devices.clear();
                // A fresh code for the same till, valid for 600 seconds, is kept for the second
                // pairing attempt.
                app.server.state.pairCodes.put("975310", new State.PairCode("975310", NAXAY_TILL, Instant.now().plusSeconds(600)));
            }
            // Reloading products makes a server call, which now fails because the device record is
            // gone, and the app shows the recovery screen.
            app.step("click:⋮").step("click:ໂຫຼດສິນຄ້າ ແລະລາຄາໃໝ່");
            assertTrue("recovery screen", app.shows("ເຄື່ອງນີ້ຖືກຕັດການເຊື່ອມຕໍ່"));
            // 135790 pairs to the other store's register, so it is refused for a device that still
            // holds this till's shift.
            app.step("click:ຈັບຄູ່ເຄື່ອງເດີມຄືນ").step("type:000000=135790").step("click:ເຊື່ອມຕໍ່");
            assertEquals("ລະຫັດນີ້ບໍ່ແມ່ນຂອງເຄື່ອງເດີມ · ຂໍລະຫັດໃໝ່ຈາກຜູ້ດູແລ", ShadowToast.getTextOfLatestToast());
            synchronized (app.server.state) {
                assertTrue(app.server.state.devices.isEmpty());
                // A refused code is not used up, unlike a code that pairs, which
                // NativeRegisterStartupTest shows removed.
                assertTrue("the refused code stays usable", app.server.state.pairCodes.containsKey("135790"));
            }
            // A fresh code of its own register takes it back, open shift kept, after the PIN again.
            app.step("type:000000=975310").step("click:ເຊື່ອມຕໍ່");
            assertTrue(app.shows("ປ້ອນ PIN ຂອງທ່ານ"));
            synchronized (app.server.state) {
                // The single device now points at this till again, and the shift opened earlier is
                // still open.
                assertEquals(NAXAY_TILL, app.server.state.devices.values().iterator().next().registerId);
                assertTrue(app.server.state.openShift(NAXAY_TILL) != null);
            }
        }
    }

    @Test
    public void wrongPinIsRefusedAndFiveLockTheStaffMemberOut() throws Exception {
        try (AppDriver app = NativeRegisterStartupTest.paired("246810")) {
            app.step("click:ນາງ ແກ້ວ");
            // Each round enters 9999, a wrong PIN, and submits.
            for (int attempt = 1; attempt <= 5; attempt++) {
                for (char digit : "9999".toCharArray()) app.step("click:" + digit);
                app.step("click:ເຂົ້າໜ້າຂາຍ#2");
                assertTrue("still on the PIN screen", app.shows("ປ້ອນ PIN ຂອງທ່ານ"));
                // attempt < 5 is true for tries 1 to 4 and false for try 5, when the lock message
                // replaces the wrong-PIN line.
                assertEquals(attempt < 5, app.shows("PIN ບໍ່ຖືກ"));
            }
            assertTrue(app.shows("ລອງຫຼາຍເທື່ອ · ກະລຸນາລໍຖ້າ"));
            // Locked: even the right PIN is refused until the lock runs out.
            for (char digit : "1111".toCharArray()) app.step("click:" + digit);
            app.step("click:ເຂົ້າໜ້າຂາຍ#2");
            assertTrue(app.shows("ລອງຫຼາຍເທື່ອ · ກະລຸນາລໍຖ້າ"));
            assertFalse(app.shows("ເປີດກະ ແລະເລີ່ມຂາຍ"));
            synchronized (app.server.state) {
                // The server stores the lock in the staff record's lockedUntil, which must still
                // lie in the future.
                assertTrue(app.server.state.staffById("a3f1e2d4-0000-4000-8000-000000000003").lockedUntil.isAfter(Instant.now()));
            }
        }
    }
}
