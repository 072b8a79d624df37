package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * accountSell through the React Native host's part (ReactDriver): a signed-in management account opens the
 * paired register as its own staff member, no PIN typed; the server (POST /api/register/account-login)
 * decides who that is. Then the refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactAccountSellTest {
    private static final String MANAGER = "a3f1e2d4-0000-4000-8000-000000000002";

    private static void pairedAndSignedIn(ReactDriver host) throws Exception {
        assertTrue(host.run("pair", "246810", "Till 1").json().getBoolean("paired"));
        assertTrue(host.run("accountLogin", "manager@shop.example", "manager1234", "").json().getBoolean("ok"));
    }

    @Test
    public void aSignedInAccountSellsAsItsStaffMember() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            pairedAndSignedIn(host);
            assertEquals(MANAGER, host.run("accountSell").json().getJSONObject("user").getString("id"));
            // Signed in as a PIN would have: the manager may open the till.
            assertTrue(host.run("command", "openShift", "{\"opening\":0}").json().getJSONObject("state").has("shift"));
        }
    }

    @Test
    public void accountSellRefusals() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            assertTrue(host.run("pair", "246810", "Till 1").json().getBoolean("paired"));
            assertEquals("account_required", host.run("accountSell").code);
            assertTrue(host.run("accountLogin", "manager@shop.example", "manager1234", "").json().getBoolean("ok"));

            // The manager no longer works at this register's store.
            synchronized (host.server()) {
                host.server().staffById(MANAGER).storeIds.clear();
            }
            assertEquals("forbidden", host.run("accountSell").code);
            synchronized (host.server()) {
                host.server().staffById(MANAGER).storeIds.add("5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0001");
                host.server().staffById(MANAGER).active = false;
            }
            assertEquals("forbidden", host.run("accountSell").code);
            // The server ended the account's session: the register asks for a new sign-in and stays paired.
            synchronized (host.server()) {
                host.server().staffById(MANAGER).active = true;
                host.server().sessions.clear();
            }
            assertEquals("account_required", host.run("accountSell").code);
            assertTrue(host.run("snapshot").json().isNull("user"));
            assertTrue(host.run("snapshot").json().getBoolean("paired"));
        }
    }

    @Test
    public void anAccountSellOvertakenByCancelPinSignsNobodyIn() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            pairedAndSignedIn(host);
            ReactDriver.Answer sell;
            // The server answers only once the lock is given back, so cancelPin comes first.
            synchronized (host.server()) {
                sell = host.call("accountSell", new JSONArray());
                host.call("cancelPin", new JSONArray());
                Thread.sleep(200);
            }
            assertEquals("pin_cancelled", sell.await().code);
            assertTrue(host.run("snapshot").json().isNull("user"));
        }
    }
}
