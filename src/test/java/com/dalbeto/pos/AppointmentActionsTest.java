/*
 * Drives the register app against an in-process server and checks the appointment board by reading
 * and changing that server's state directly. onBoard runs a fixed script to pair, sign in, open
 * the shift and open the appointments screen. appointment finds one appointment map by id in the
 * server's list. The tests check the status chain arrived, in_service, done, paid; that a refused
 * step leaves the status alone and frees the register; and that one staff login gets a toast and
 * stays on the sell screen.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.State;

/**
 * The operations board of a service shop: each appointment of the day moves on a step at a time
 * (POST /api/register/appointments: arrive, start, done), and a done one is checked out at the till.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentActionsTest {
    static AppDriver onBoard(String staff, String pin) throws Exception {
        AppDriver app = AppDriver.start();
        // The script is one string split on ';', so staff and pin must not contain ';' or the
        // steps break apart.
        for (String step : ("click:ພາຍຫຼັງ;type:000000=531870;click:ເຊື່ອມຕໍ່;click:" + staff + ";type:• • • •=" + pin + ";"
                + "click:ເຂົ້າໜ້າຂາຍ#2;type:0=0;click:ເປີດກະ ແລະເລີ່ມຂາຍ;click:ນັດໝາຍ").split(";")) {
            app.step(step);
        }
        return app;
    }

    /** The salon's first appointment of the day (10:00). */
    static Map<String, Object> appointment(AppDriver app) {
        for (Map<String, Object> appointment : app.server.state.appointments) {
            // Appointments are plain maps, so the id is matched by string equality.
            if (appointment.get("id").equals("f2100000-0000-4000-8000-000000000001")) return appointment;
        }
        // Null when the id is absent; callers then throw on their next get.
        return null;
    }

    @Test
    public void appointmentIsWalkedThroughItsStepsAndPaid() throws Exception {
        try (AppDriver app = onBoard("ນາງ ພອນ", "5555")) {
            app.step("click:ລູກຄ້າມາຮອດ");
            assertEquals("arrived", appointment(app).get("status"));
            assertTrue(app.texts().stream().anyMatch(t -> t.endsWith(" · ມາຮອດແລ້ວ")));
            app.step("click:ເລີ່ມບໍລິການ");
            assertEquals("in_service", appointment(app).get("status"));
            app.step("click:ບໍລິການສຳເລັດ");
            assertEquals("done", appointment(app).get("status"));
            app.step("click:ຄິດເງິນ");
            assertTrue(app.shows("ຕັດຜົມ"));
            app.step("click:ຮັບເງິນ →").step("click:ຢືນຢັນການຊຳລະ");
            // Locks the state so the last sale and the appointment's fields are read together,
            // without the server changing them in between.
            synchronized (app.server.state) {
                // The sale just confirmed is taken to be the last one in the list.
                State.Sale sale = app.server.state.sales.get(app.server.state.sales.size() - 1);
                assertEquals(appointment(app).get("id"), sale.doc.get("appointmentId"));
                assertEquals("paid", appointment(app).get("status"));
                assertEquals(sale.id, appointment(app).get("saleId"));
            }
        }
    }

    @Test
    public void aStepAnotherDeviceTookFirstIsRefusedAndTheButtonComesBack() throws Exception {
        try (AppDriver app = onBoard("ນາງ ພອນ", "5555")) {
            // The status is changed straight in server state, under its lock, before the click.
            synchronized (app.server.state) {
                appointment(app).put("status", "cancelled");
            }
            app.step("click:ລູກຄ້າມາຮອດ");
            // The unchanged status shows the server refused the step.
            assertEquals("cancelled", appointment(app).get("status"));
            assertEquals("ປ່ຽນສະຖານະບໍ່ສຳເລັດ · ໂຫຼດໃໝ່ເພື່ອກວດສະຖານະ", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // The register is free again: the step can be tried once more.
            assertTrue(!((NativeRegisterActivity) app.current()).busy);
        }
    }

    @Test
    public void aCashierWithoutTheAppointmentsRightStaysOnTheSellScreen() throws Exception {
        try (AppDriver app = onBoard("ທ້າວ ວັນ", "6666")) {
            assertEquals("ບໍ່ມີສິດເບິ່ງນັດໝາຍ", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertTrue(app.shows("ກວດບິນ ແລະຊຳລະ →"));
        }
    }
}
