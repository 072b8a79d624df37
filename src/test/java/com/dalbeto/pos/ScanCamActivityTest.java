package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The camera scanner as users reach it: the sell screen's scan button (one code) and the owner's stock count (many). */
@RunWith(RobolectricTestRunner.class)
public class ScanCamActivityTest {
    private static final String WATER = "8850999320014", COFFEE = "8859101200259";

    @Test
    public void sellScreenScanAsksForTheCameraThenAddsTheScannedProduct() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            for (String step : ("click:ພາຍຫຼັງ;type:000000=246810;click:ເຊື່ອມຕໍ່;click:ນາງ ແກ້ວ;type:• • • •=1111;"
                    + "click:ເຂົ້າໜ້າຂາຍ#2;type:0=100000;click:ເປີດກະ ແລະເລີ່ມຂາຍ;click:ສະແກນ").split(";")) app.step(step);
            // Denied: the scanner says why and closes; the sale is as it was.
            app.step("deny");
            assertEquals("ຕ້ອງອະນຸຍາດກ້ອງ ເພື່ອສະແກນ", ShadowToast.getTextOfLatestToast());
            assertTrue(app.current() instanceof NativeRegisterActivity);
            assertTrue(app.shows("ກະຕ່າ · 0 ໜ່ວຍ"));
            // Allowed; back closes the scanner through its own back dispatcher (ResultPayload), not the system's default.
            app.step("click:ສະແກນ").step("allow");
            android.app.Activity scanner = app.current();
            assertNotSame(org.robolectric.util.ReflectionHelpers.getField(scanner, "mDefaultBackCallback"),
                    scanner.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback());
            app.step("back");
            assertTrue(app.current() instanceof NativeRegisterActivity);
            // One code ends the scan and its product goes into the sale.
            app.step("click:ສະແກນ").step("scan:" + WATER);
            assertTrue(app.current() instanceof NativeRegisterActivity);
            assertTrue(app.shows("ກະຕ່າ · 1 ໜ່ວຍ"));
            assertTrue(app.shows("ໃນບິນ 1"));
        }
    }

    @Test
    public void stockCountScansSeveralCodesAndCountsEach() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            for (String step : ("click:ພາຍຫຼັງ;click:ຈັດການຮ້ານ;click:ເຂົ້າບັນຊີຈັດການ;type:ອີເມວ=owner@shop.example;"
                    + "type:ລະຫັດຜ່ານ=owner1234;click:ເຂົ້າລະບົບ;click:ສິນຄ້າ / ສະຕັອກ;back;click:ນັບສະຕັອກ;"
                    + "click:ສະແກນ (+1 ຕໍ່ເທື່ອ);allow").split(";")) app.step(step);
            app.step("scan:" + WATER).step("scan:" + COFFEE);
            // A new code vibrates.
            assertEquals(60, shadowOf(app.current().getSystemService(android.os.Vibrator.class)).getMilliseconds());
            app.step("click:ສຳເລັດ");
            assertTrue(app.current() instanceof OwnerActivity);
            assertTrue(app.shows("[0: 1]"));
            assertTrue(app.shows("ບັນທຶກການນັບ (2)"));
        }
    }
}
