/*
 * Scripts the app from its first screen to the appointments board as click and type steps, then
 * checks that the day's appointments show with their amounts and that paging forward hides them.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The operations board of a service shop: the day's appointments (GET /api/register/appointments?date=). */
@RunWith(RobolectricTestRunner.class)
public class OperationsBoardTest {
    @Test
    public void aServiceShopsBoardListsTodaysAppointments() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // Each semicolon-separated piece is one AppDriver step, run in order, so each screen
            // must be reached before its label is clicked.
            for (String step : ("click:ພາຍຫຼັງ;type:000000=531870;click:ເຊື່ອມຕໍ່;click:ນາງ ພອນ;type:• • • •=5555;"
                    + "click:ເຂົ້າໜ້າຂາຍ#2;type:0=0;click:ເປີດກະ ແລະເລີ່ມຂາຍ;click:ນັດໝາຍ").split(";")) {
                app.step(step);
            }
            assertTrue(app.shows("ນາງ ມະນີ · 150,000 ₭"));
            assertTrue(app.shows("ນາງ ພອນ") && app.shows("ນາງ ດວງ · 80,000 ₭"));
            app.step("click:›");
            assertFalse(app.shows("ນາງ ມະນີ · 150,000 ₭") || app.shows("ນາງ ດວງ · 80,000 ₭"));
        }
    }
}
