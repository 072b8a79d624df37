/*
 * Walks one finished sale through the sale-history screen. CheckoutTest.sold completes the sale
 * and CheckoutTest.last gives its number. The device's own list must show that number. A server
 * search by the number's last four characters must find it, and a search for a number that does
 * not exist must not. Finally the sale is reprinted and the rows reaching app.printer are checked.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sale history: this device's sales, the store's sales found on the server (GET /api/register/sales?q=), reprint. */
@RunWith(RobolectricTestRunner.class)
public class SaleHistoryTest {
    @Test
    public void aSaleIsFoundOnTheServerByPartOfItsNumberAndReprinted() throws Exception {
        try (AppDriver app = CheckoutTest.sold("ທ້າວ ບຸນມີ", "2468")) {
            String number = CheckoutTest.last(app).number;
            app.step("click:ເບິ່ງບິນຂາຍ ແລະສະຖານະ");
            assertTrue(app.shows(number));
            // The search term is only the last four characters of the bill number, so this passes
            // only if the server matches part of a number and not just the whole of it.
            app.step("click:ຄົ້ນຫາບິນອື່ນໃນຮ້ານ").step("type:ເລກບິນ=" + number.substring(number.length() - 4)).step("click:ຄົ້ນຫາ");
            assertTrue(app.shows(number));
            app.step("type:ເລກບິນ=NO-SUCH-BILL").step("click:ຄົ້ນຫາ");
            assertFalse(app.shows(number));
            // ‹ leaves the search, "allow" answers the permission prompt, the first wait gives
            // devices time to be listed, GB02 is the one picked, and the second wait lets the
            // print finish before the toast and the row count are read.
            app.step("click:‹").step("click:ພິມບິນຄືນ").step("allow").step("wait:7000").step("click:GB02").step("wait:15000");
            assertEquals("ພິມແລ້ວ", ShadowToast.getTextOfLatestToast());
            assertTrue(app.printer.rows() > 100);
        }
    }
}
