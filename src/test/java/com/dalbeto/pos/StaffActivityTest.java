/*
 * Checks the staff screen as reached from the owner side. openFromMore signs in as owner, passes
 * through the reports screen and back, opens the more tab and taps the given row, and both tests
 * start from there. One test opens a member's detail with a seven-day range and then returns to
 * the list. The other deletes that member from server state first and expects the server's
 * not-found reason, with StaffActivity still showing.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The staff screen, reached from the owner screen's "ເພີ່ມເຕີມ" tab (after the dashboard's "ລາຍງານ"). */
@RunWith(RobolectricTestRunner.class)
public class StaffActivityTest {
    static AppDriver openFromMore(String row) throws Exception {
        AppDriver app = AppDriver.start();
        for (String step : new String[] {"click:ພາຍຫຼັງ", "click:ຈັດການຮ້ານ", "click:ເຂົ້າບັນຊີຈັດການ",
                "type:ອີເມວ=owner@shop.example", "type:ລະຫັດຜ່ານ=owner1234", "click:ເຂົ້າລະບົບ", "click:ລາຍງານ", "back",
                "click:ເພີ່ມເຕີມ", "click:" + row}) {
            app.step(step);
        }
        // The caller owns the returned driver and must close it; both tests do so with
        // try-with-resources.
        return app;
    }

    @Test
    public void aMembersDetailWithTimecardAndBillsThenBackToTheList() throws Exception {
        try (AppDriver app = openFromMore("ພະນັກງານ")) {
            assertEquals(StaffActivity.class, app.current().getClass());
            app.step("click:ນາງ ແກ້ວ").step("click:7 ມື້");
            assertTrue(app.shows("ບັດເວລາ"));
            assertTrue(app.shows("S-1003"));
            app.step("back");
            assertTrue(app.shows("ທ້າວ ສຸກ"));
            assertEquals(StaffActivity.class, app.current().getClass());
        }
    }

    @Test
    public void aMemberGoneSinceTheListShowsTheServersReason() throws Exception {
        try (AppDriver app = openFromMore("ພະນັກງານ")) {
            synchronized (app.server.state) {
                // The member is removed under the state's lock after the list is already drawn, so
                // the list is stale and the tap asks the server for someone it no longer has.
                app.server.state.staff.removeIf(member -> member.name.equals("ນາງ ແກ້ວ"));
            }
            app.step("click:ນາງ ແກ້ວ");
            assertTrue(app.shows("ບໍ່ພົບພະນັກງານ"));
            assertEquals(StaffActivity.class, app.current().getClass());
        }
    }
}
