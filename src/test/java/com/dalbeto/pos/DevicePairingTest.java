/*
 * Makes a sale while /api/sync fails, so the sale stays queued on the device and the unpair
 * attempt is refused. The test then restores sync, sends the queued items, unpairs, and pairs with
 * another till's code. A one-element boolean array lets the request hook, a lambda, read a flag
 * that the test flips between the two phases.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.Exchange;
import server.State;

/** Unpairing the device from the staff screen, and pairing it again with another till's code (POST /api/register/pair). */
@RunWith(RobolectricTestRunner.class)
public class DevicePairingTest {
    @Test
    public void unpairWaitsForUnsentSalesThenTheDevicePairsWithAnotherTill() throws Exception {
        try (AppDriver app = CheckoutTest.toCart("ທ້າວ ບຸນມີ", "2468")) {
            int sales = app.server.state.sales.size();
            // An array is used because a lambda can capture only effectively final locals; setting
            // down[0] to false later ends the outage.
            boolean[] down = {true};
            app.server.areas.add(0, ex -> {
                // While down is set, every sync call fails with 503, so the finished sale cannot
                // leave the device.
                if (down[0] && ex.path.equals("/api/sync")) throw new Exchange.HttpError(503, "unavailable");
                return false;
            });
            for (String step : ("click:ກວດບິນ ແລະຊຳລະ →;click:ຮັບເງິນ →;click:ຢືນຢັນການຊຳລະ;click:ຂາຍບິນໃໝ່;click:⋮;"
                    + "click:ປ່ຽນພະນັກງານ / ລັອກໜ້າຂາຍ;click:ອອກ;click:ຍົກເລີກການຈັບຄູ່ເຄື່ອງ").split(";")) {
                app.step(step);
            }
            // With a sale still queued, the unpair is refused with this toast and the unpair
            // button stays on screen.
            assertEquals("ຕ້ອງ sync ບິນ, ຈັດການກະຕ່າ ແລະປິດກະກ່ອນ", ShadowToast.getTextOfLatestToast());
            assertTrue(app.shows("ຍົກເລີກການຈັບຄູ່ເຄື່ອງ"));

            down[0] = false;
            // With sync working again, these steps log in, send the queued items, go back to
            // selling, then unpair and pair with code 135790.
            for (String step : ("click:ທ້າວ ບຸນມີ;type:• • • •=2468;click:ເຂົ້າໜ້າຂາຍ#2;click:ບິນຂາຍ;click:ສົ່ງລາຍການທີ່ຄ້າງ;click:ຂາຍ;"
                    + "click:⋮;click:ປ່ຽນພະນັກງານ / ລັອກໜ້າຂາຍ;click:ອອກ;click:ຍົກເລີກການຈັບຄູ່ເຄື່ອງ;type:000000=135790;click:ເຊື່ອມຕໍ່").split(";")) {
                app.step(step);
            }
            assertTrue(app.shows("ສາຂາ ໂພນທັນ · ເຄົາເຕີ 1"));
            assertTrue(app.shows("ທ້າວ ສຸກ"));
            synchronized (app.server.state) {
                // The newest device is this one, now on the second till; the sale made offline reached the server first.
                State.Device device = null;
                // The loop keeps the last value the map yields, and the test takes that as the
                // newest device.
                for (State.Device each : app.server.state.devices.values()) device = each;
                assertEquals("b2000000-0000-4000-8000-000000000002", device.registerId);
                // sales + 1 shows that exactly the one sale made offline was added.
                assertEquals(sales + 1, app.server.state.sales.size());
            }
        }
    }
}
