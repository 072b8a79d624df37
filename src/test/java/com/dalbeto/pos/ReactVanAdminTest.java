/*
 * Drives the owner's van management commands through ReactDriver and checks their effects on the
 * server state that host.server() exposes. Each test opens its own host through
 * ReactBackOfficeTest.owner() and closes it with try-with-resources. Write commands carry a fresh
 * requestId and a revision read just before from a data command, so a second write has to re-read
 * the revision the first one changed. Refusals are checked through the run result's code,
 * successes through json(). The ids declared here are also used by ReactVanRegisterTest.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.State;

/**
 * The management side of van sales through PosReactModule, signed in as the owner: a new van is
 * onboarded, a van's vehicle and routes are administered, stock is loaded onto it and its cash
 * remitted and booked, each against the server stand-in (its register's load request is approved in
 * ReactVanRegisterTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ReactVanAdminTest {
    /**
     * Fixture ids that the commands and the server state agree on; ROUTE is the first route of
     * VAN, as the route assertions below read routes.get(0).
     */
    static final String VAN = "c8000000-0000-4000-8000-000000000001";
    static final String ROUTE = "c8300000-0000-4000-8000-000000000001";
    static final String PHONTHAN = "5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0002";
    static final String SHOP_CUSTOMER = "f2000000-0000-4000-8000-000000000001";
    static final String COFFEE = "c2000000-0000-4000-8000-000000000002";

    /**
     * Formats the date in State.ZONE rather than the JVM default zone, so the businessDate sent
     * matches the server's idea of today.
     */
    static String today() {
        return LocalDate.now(State.ZONE).toString();
    }

    /**
     * The first van the server holds; the assertions read it as VAN, so they depend on VAN staying
     * first in the list.
     */
    static State.Van van(ReactDriver host) {
        return host.server().vans.get(0);
    }

    @Test
    public void aNewVanIsOnboardedWithItsOwnRegister() throws Exception {
        try (ReactDriver host = ReactBackOfficeTest.owner()) {
            // vanOnboardData supplies the revision and date that the onboarding request has to
            // echo.
            JSONObject data = host.run("vanOnboardData").json();
            JSONObject request = new JSONObject().put("requestId", ReactBackOfficeTest.id()).put("storeId", ReactBackOfficeTest.NAXAY)
                    .put("homeId", PHONTHAN).put("revision", data.getString("revision")).put("businessDate", data.getString("date"))
                    .put("sellerId", "a3f1e2d4-0000-4000-8000-000000000003").put("plate", "ກທ 5678").put("notes", "");
            // A van's home warehouse is another store than the one it sells for.
            assertEquals("scope_mismatch", host.run("vanOnboard", new JSONObject(request.toString())
                    .put("homeId", ReactBackOfficeTest.NAXAY).toString()).code);
            // The reply carries the new register's id and the pairing code created for it.
            JSONObject made = host.run("vanOnboard", request.toString()).json();
            // Two vans: the one already held plus the one just onboarded.
            assertEquals(2, host.server().vans.size());
            // The pairing code is stored against the new register, so pairing with it binds a
            // device to this van's register.
            assertEquals(made.getString("registerId"), host.server().pairCodes.get(made.getString("code")).registerId);
        }
    }

    @Test
    public void aVansVehicleAndRoutesAreAdministered() throws Exception {
        try (ReactDriver host = ReactBackOfficeTest.owner()) {
            // One read gives the route revisions, the vehicle revision and the business date used
            // by the writes that follow.
            JSONObject data = host.run("vanAdminData", VAN).json();
            JSONObject route = data.getJSONArray("routes").getJSONObject(0);
            // route_stops replaces the route's stop list; each stop is a customer id with a note.
            JSONObject stops = new JSONObject().put("action", "route_stops").put("requestId", ReactBackOfficeTest.id())
                    .put("businessDate", data.getString("date")).put("revision", route.getString("revision")).put("routeId", ROUTE)
                    .put("stops", new JSONArray().put(new JSONObject().put("customerId", SHOP_CUSTOMER).put("note", "ໂທກ່ອນ")));
            assertEquals(ROUTE, host.run("vanAdminAction", VAN, stops.toString()).json().getString("id"));
            // After the replace, the route holds exactly the one customer sent.
            assertEquals(List.of(SHOP_CUSTOMER), van(host).routes.get(0).customerIds);
            // A null sellerId is sent as JSONObject.NULL so the key is present with no seller, and
            // the plate carries spaces on both sides.
            host.run("vanAdminAction", VAN, new JSONObject().put("action", "vehicle").put("requestId", ReactBackOfficeTest.id())
                    .put("businessDate", data.getString("date")).put("revision", data.getString("vehicleRevision"))
                    .put("homeId", PHONTHAN).put("sellerId", JSONObject.NULL).put("plate", " ກທ 9999 ").put("notes", "").toString()).json();
            // The stored plate has been trimmed.
            assertEquals("ກທ 9999", van(host).plate);
            String newRoute = ReactBackOfficeTest.id();
            // The revision "new" together with a client-made routeId creates a route instead of
            // editing one.
            JSONObject save = new JSONObject().put("action", "route_save").put("requestId", ReactBackOfficeTest.id())
                    .put("businessDate", data.getString("date")).put("revision", "new").put("routeId", newRoute)
                    .put("name", "ສາຍ ໂພນທັນ").put("frequency", "weekly").put("active", true).put("weekdays", new JSONArray("[1,3,5]"));
            host.run("vanAdminAction", VAN, save.toString()).json();
            // The created route is appended after the existing one, keeping weekdays 1, 3 and 5 in
            // order.
            assertEquals(List.of(1, 3, 5), van(host).routes.get(1).days);
            // A weekday given twice is refused before anything is queued.
            assertEquals("invalid_date", host.run("vanAdminAction", VAN, save.put("requestId", ReactBackOfficeTest.id())
                    .put("routeId", ReactBackOfficeTest.id()).put("weekdays", new JSONArray("[1,3,3]")).toString()).code);
            // "van-1" is not in the id form the command takes, so it is refused before any lookup.
            assertEquals("invalid_id", host.run("vanAdminData", "van-1").code);
            // The route editor's customer search.
            assertEquals("f2000000-0000-4000-8000-000000000002", host.run("vanCustomers", VAN, "ມະນີ", 0).json()
                    .getJSONArray("items").getJSONObject(0).getString("id"));
            // A change the server cannot take now stays listed as pending.
            ReactBackOfficeTest.admin(host).writesPerMinute = 0;
            String stuck = ReactBackOfficeTest.id();
            // The vehicle revision is read again because the earlier vehicle write changed it;
            // with a current revision the refusal can only come from the write rate set to zero.
            assertEquals("rate_limited", host.run("vanAdminAction", VAN, new JSONObject().put("action", "vehicle").put("requestId", stuck)
                    .put("businessDate", data.getString("date")).put("revision", host.run("vanAdminData", VAN).json().getString("vehicleRevision"))
                    .put("homeId", PHONTHAN).put("sellerId", JSONObject.NULL).put("plate", "ກທ 1").put("notes", "").toString()).code);
            // The refused request stays in the pending list under its own requestId.
            assertEquals(stuck, host.run("pendingVans").json().getJSONArray("requests").getJSONObject(0).getString("requestId"));
        }
    }

    @Test
    public void stockIsLoadedOntoTheVan() throws Exception {
        try (ReactDriver host = ReactBackOfficeTest.owner()) {
            // Moves stock from the NAXAY store onto VAN; each line is a variant id and a quantity.
            JSONObject load = new JSONObject().put("requestId", ReactBackOfficeTest.id()).put("businessDate", today()).put("note", "")
                    .put("fromStoreId", ReactBackOfficeTest.NAXAY)
                    .put("lines", new JSONArray().put(new JSONObject().put("variantId", ReactBackOfficeTest.RICE).put("qty", 5)));
            assertTrue(host.run("vanAction", VAN, "load", load.toString()).json().getBoolean("ok"));
            // The van holds 13 bags after receiving 5, so it held 8; the delta 0 makes the double
            // comparison exact.
            assertEquals(13, host.server().variant(ReactBackOfficeTest.RICE).onHand(VAN), 0);
            // The store drops to 35, so it held 40 before the load.
            assertEquals(35, host.server().variant(ReactBackOfficeTest.RICE).onHand(ReactBackOfficeTest.NAXAY), 0);
            // More than the store holds is refused on the device.
            load.put("requestId", ReactBackOfficeTest.id()).getJSONArray("lines").getJSONObject(0).put("qty", 36);
            // Asking for 36 against the 35 left in the store is refused with insufficient_stock.
            assertEquals("insufficient_stock", host.run("vanAction", VAN, "load", load.toString()).code);
        }
    }

    @Test
    public void theVansCashIsRemittedAndBookedIntoAnAccount() throws Exception {
        try (ReactDriver host = ReactBackOfficeTest.owner()) {
            // vanData gives the remitRevision the remit must echo.
            JSONObject doc = host.run("vanData", VAN, "").json();
            // Records 250000 as the cash counted from the van.
            host.run("vanAction", VAN, "remit", new JSONObject().put("requestId", ReactBackOfficeTest.id()).put("businessDate", today())
                    .put("remitRevision", doc.getString("remitRevision")).put("counted", 250000).toString()).json();
            // Read again because the remit produces the remitPostRevision that booking needs.
            doc = host.run("vanData", VAN, "").json();
            // The first account's balance before booking, so the check below adds exactly the
            // remitted amount.
            double before = host.server().accounts.get(0).balance;
            JSONObject post = new JSONObject().put("requestId", ReactBackOfficeTest.id()).put("businessDate", today())
                    .put("remitPostRevision", doc.getString("remitPostRevision")).put("accountId", "c0000000-0000-4000-8000-0000000000e1");
            host.run("vanAction", VAN, "remit_post", post.toString()).json();
            // Booking moves the whole 250000 into the account.
            assertEquals(before + 250000, host.server().accounts.get(0).balance, 0);
            // An unknown action name is refused as such.
            assertEquals("invalid_id", host.run("vanAction", VAN, "refuel", "{}").code);
            // A manager may see the van but not remit its cash.
            host.run("accountLogin", "manager@shop.example", "manager1234", "").json();
            // The manager is refused on permission with the booking body sent as a remit, so the
            // refusal does not depend on the body's fields.
            assertEquals("permission_denied", host.run("vanAction", VAN, "remit", post.toString()).code);
        }
    }
}
