package com.dalbeto.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import unnamed.CatPrinterUtils;

/** From the start command to a printed test receipt: settings, receipt printer, test print, pick the printer. */
@RunWith(RobolectricTestRunner.class)
public class PrintReceiptWalkTest {
    @Test
    public void testReceiptReachesTheCatPrinter() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            for (String step : ("click:ພາຍຫຼັງ;type:000000=246810;click:ເຊື່ອມຕໍ່;click:ນາງ ສົມໃຈ;type:• • • •=1234;"
                    + "click:ເຂົ້າໜ້າຂາຍ#2;type:0=0;click:ເປີດກະ ແລະເລີ່ມຂາຍ;click:⋮;click:ເຄື່ອງພິມໃບບິນ;click:ທົດສອບເຄື່ອງພິມ;"
                    + "allow;wait:7000").split(";")) {
                app.step(step);
            }
            // The scan found the printer; choosing it saves it and prints.
            assertTrue(app.shows("GB02"));
            app.step("click:GB02").step("wait:15000");

            assertEquals("ພິມແລ້ວ", ShadowToast.getTextOfLatestToast());
            assertArrayEquals(CatPrinterUtils.buildPacket(CatPrinterUtils.toBytes(0x00), 0xA3), app.printer.packets.get(0));
            assertEquals(CatPrinterStandIn.ADDRESS, app.current().getSharedPreferences("catPrinter", 0).getString("address", null));
            // 7 set-up packets, the raster rows, then feed, end and status.
            assertEquals(app.printer.packets.size() - 10, app.printer.rows());
            assertTrue(app.printer.rows() > 100);
        }
    }
}
