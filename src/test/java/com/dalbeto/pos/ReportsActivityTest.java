package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.State;

/** The reports screen, reached from the dashboard's "ລາຍງານ" and the owner report's "ລາຍງານລະອຽດ ›". */
@RunWith(RobolectricTestRunner.class)
public class ReportsActivityTest {
    static AppDriver openReports() throws Exception {
        AppDriver app = AppDriver.start();
        for (String step : new String[] {"click:ພາຍຫຼັງ", "click:ຈັດການຮ້ານ", "click:ເຂົ້າບັນຊີຈັດການ",
                "type:ອີເມວ=owner@shop.example", "type:ລະຫັດຜ່ານ=owner1234", "click:ເຂົ້າລະບົບ", "click:ລາຍງານ",
                "click:ລາຍງານລະອຽດ ›"}) {
            app.step(step);
        }
        assertEquals(ReportsActivity.class, app.current().getClass());
        return app;
    }

    @Test
    public void aReportOpensFromTheListAndRegroupsByMonth() throws Exception {
        try (AppDriver app = openReports()) {
            app.step("click:ຍອດຂາຍຕາມວັນ").step("click:ລາຍເດືອນ");
            // Today's sales land in this month's row.
            assertTrue(app.texts().contains(YearMonth.now(State.ZONE).format(DateTimeFormatter.ofPattern("MM/yyyy"))));
            // The heading names the range's first and last day in the store's time.
            LocalDate today = LocalDate.now(State.ZONE);
            DateTimeFormatter day = DateTimeFormatter.ofPattern("dd/MM/yyyy");
            app.step("click:ມື້ນີ້");
            assertTrue(app.shows(today.format(day) + " – " + today.format(day)));
            app.step("click:ເດືອນນີ້");
            assertTrue(app.shows(today.withDayOfMonth(1).format(day) + " – " + today.format(day)));
            app.step("back");
            assertTrue(app.shows("ສິນຄ້າຂາຍດີ"));
        }
    }

    @Test
    public void emptyRefusedAndExpiredRequests() throws Exception {
        try (AppDriver app = openReports()) {
            // No sales in scope: the report still opens, with its placeholder.
            synchronized (app.server.state) {
                app.server.state.sales.clear();
            }
            app.step("click:ຍອດຂາຍຕາມວັນ");
            assertTrue(app.shows("ບໍ່ມີຂໍ້ມູນໃນຊ່ວງນີ້"));
            // A refusal (the account lost its owner role) is shown on the screen, which stays open.
            State.User owner = app.server.state.users.get(0);
            synchronized (app.server.state) {
                owner.roleKey = "manager";
            }
            app.step("click:ເດືອນນີ້");
            assertTrue(app.shows("ບໍ່ມີສິດ"));
            assertEquals(ReportsActivity.class, app.current().getClass());
            // A token the server no longer knows (401) closes the screen; back reloads the list.
            synchronized (app.server.state) {
                app.server.state.sessions.clear();
            }
            app.step("back");
            assertEquals(OwnerActivity.class, app.current().getClass());
        }
    }
}
