/*
 * Drives the register to a cart, searches customers by part of a phone number, picks the match and
 * pays. It then checks the server state: the search reached the customers endpoint, and both the
 * sale and the customer's spent total changed.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.State;

/** Picking the sale's customer on the register (GET /api/register/customers?q=): the sale is recorded against them. */
@RunWith(RobolectricTestRunner.class)
public class CustomerPickTest {
    @Test
    public void aCustomerFoundByPhoneIsAttachedToTheSale() throws Exception {
        try (AppDriver app = CheckoutTest.toCart("ນາງ ແກ້ວ", "1111")) {
            List<String> asked = new CopyOnWriteArrayList<>();
            // The hook is inserted at index 0 so it sees each request before any other area.
            // Returning false passes every request on, so it only records the path and query.
            app.server.areas.add(0, ex -> {
                asked.add(ex.path + " " + ex.query);
                return false;
            });
            State.Customer customer = app.server.state.customers.stream().filter(c -> c.name.equals("ນາງ ມະນີ")).findFirst().get();
            // This value is read before checkout so the final assertion can check that exactly
            // 90000, the total of the cart toCart built, was added.
            double spent = customer.spent;
            // The one-second wait gives the search request time to answer before the list is
            // checked.
            app.step("click:👤 ເລືອກລູກຄ້າ · ລາຄາ / ຕິດໜີ້ / ສະມາຊິກ").step("type:ຊື່ / ເບີໂທ / ລະຫັດ=5678").step("wait:1000");
            assertTrue(app.shows("020 5678 9012"));
            app.step("click:ນາງ ມະນີ");
            assertTrue(app.shows("👤 ນາງ ມະນີ"));
            app.step("click:ກວດບິນ ແລະຊຳລະ →").step("click:ຮັບເງິນ →").step("click:ຢືນຢັນການຊຳລະ");
            assertTrue(asked.toString(), asked.stream().anyMatch(p -> p.startsWith("/api/register/customers") && p.contains("5678")));
            State.Sale sale = CheckoutTest.last(app);
            assertEquals(customer.id, sale.customerId);
            assertEquals(spent + 90000, customer.spent, 0.001);
        }
    }
}
