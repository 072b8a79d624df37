/*
 * Drives the van register's commands through ReactDriver after pairing it and signing in the
 * cashier by PIN, then checks the module's replies and, after a sync call, the server state from
 * host.server(). Each test syncs before it asserts anything on the server side. Requests reuse the
 * business date read from posVan and the route, customer and variant ids declared in
 * ReactVanAdminTest and ReactBackOfficeTest. Photo commands return a pending Answer that pick
 * completes by answering the activity the module started for a result.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import server.State;
import unnamed.OfflineCacheStore;

/**
 * The van's own register through PosReactModule (paired with the van's till, cashier signed in by
 * PIN): it asks for stock that the warehouse approves and receives it, signs up a new outlet with its
 * position and photo, checks in at a stop and takes a return there; all of it reaches the server
 * stand-in through the outbox (sync).
 */
@RunWith(RobolectricTestRunner.class)
public class ReactVanRegisterTest {
    /**
     * The same user id that ReactVanAdminTest sends as the van's seller when onboarding.
     */
    static final String CASHIER = "a3f1e2d4-0000-4000-8000-000000000003";

    /**
     * Pairs this device as the van's register with a pairing code, signs the cashier in by PIN,
     * then calls posVan with true; every test here starts from this host.
     */
    static ReactDriver vanRegister() throws Exception {
        ReactDriver host = ReactDriver.start();
        host.run("pair", "864200", "Van 1").json();
        host.run("pin", CASHIER, "1111").json();
        host.run("posVan", true).json();
        return host;
    }

    /**
     * The van's business date as the register reports it; every request sends it back so it
     * matches the van's current day.
     */
    static String date(ReactDriver host) throws Exception {
        return host.run("posVan", false).json().getString("date");
    }

    /**
     * The route, customer and date triple that check-ins, returns and photo commands use to name a
     * stop; the date is read anew on each call.
     */
    static JSONObject stop(ReactDriver host) throws Exception {
        return new JSONObject().put("routeId", ReactVanAdminTest.ROUTE).put("customerId", ReactVanAdminTest.SHOP_CUSTOMER)
                .put("date", date(host));
    }

    @Test
    public void trackingIsTurnedOnForTheVan() throws Exception {
        try (ReactDriver host = vanRegister()) {
            // posTracking with true answers with the tracking flag now on.
            assertTrue(host.run("posTracking", true).json().getBoolean("trackingEnabled"));
        }
    }

    @Test
    public void aLoadRequestIsApprovedByTheWarehouseAndReceivedOntoTheVan() throws Exception {
        try (ReactDriver host = vanRegister()) {
            String operation = ReactBackOfficeTest.id();
            JSONObject request = new JSONObject().put("date", date(host)).put("operationId", operation).put("note", "")
                    .put("lines", new JSONArray().put(new JSONObject().put("variantId", ReactBackOfficeTest.RICE).put("qty", 0)));
            // A line with quantity 0 is refused before anything is queued.
            assertEquals("van_load_lines", host.run("posVanLoadAction", "request", request.toString()).code);
            request.getJSONArray("lines").getJSONObject(0).put("qty", 4);
            // With 4 bags the request is queued on the device under the operationId, which becomes
            // the load request's id on the server.
            host.run("posVanLoadAction", "request", request.toString()).json();
            // Sync pushes the queued request; the server then lists it last with status requested.
            host.run("sync", false).json();
            State.Van van = host.server().vans.get(0);
            assertEquals("requested", van.loadRequests.get(van.loadRequests.size() - 1).get("status"));
            // The warehouse (the owner, on the same device) approves 3 of the 4 bags.
            host.run("accountLogin", "owner@shop.example", "owner1234", "").json();
            // Signed in as owner, the van's data lists the load awaiting approval together with
            // the revision the decision must echo.
            JSONObject pending = host.run("vanData", ReactVanAdminTest.VAN, "").json().getJSONArray("loadApprovals").getJSONObject(0);
            JSONObject approval = new JSONObject().put("requestId", ReactBackOfficeTest.id())
                    .put("businessDate", date(host)).put("entityId", operation).put("decision", "approve")
                    .put("revision", pending.getString("revision"))
                    .put("lines", new JSONArray().put(new JSONObject().put("id", ReactBackOfficeTest.RICE).put("qty", 5)));
            // More than was asked for is refused.
            assertEquals("invalid_quantity", host.run("vanAction", ReactVanAdminTest.VAN, "approval", approval.toString()).code);
            // Approving 3 of the 4 bags asked for is taken.
            approval.getJSONArray("lines").getJSONObject(0).put("qty", 3);
            host.run("vanAction", ReactVanAdminTest.VAN, "approval", approval.toString()).json();
            // posVan with true returns the register's load requests, the approved one last with
            // the revision a receipt must quote.
            JSONArray loads = host.run("posVan", true).json().getJSONArray("loadRequests");
            JSONObject approved = loads.getJSONObject(loads.length() - 1);
            JSONObject receive = new JSONObject().put("date", date(host)).put("operationId", ReactBackOfficeTest.id()).put("note", "")
                    .put("loadId", operation).put("review", approved.getString("revision"))
                    .put("lines", new JSONArray().put(new JSONObject().put("variantId", ReactBackOfficeTest.RICE).put("received", 4)));
            // Receiving 4 when only 3 were approved is refused.
            assertEquals("van_load_lines", host.run("posVanLoadAction", "receive", receive.toString()).code);
            receive.getJSONArray("lines").getJSONObject(0).put("received", 3);
            host.run("posVanLoadAction", "receive", receive.toString()).json();
            host.run("sync", false).json();
            // Stock moves once the receipt is synced: van 8 + 3 = 11 and store 40 - 3 = 37, the
            // same starting counts the admin load test implies.
            assertEquals(11, host.server().variant(ReactBackOfficeTest.RICE).onHand(ReactVanAdminTest.VAN), 0);
            assertEquals(37, host.server().variant(ReactBackOfficeTest.RICE).onHand(ReactBackOfficeTest.NAXAY), 0);
            // Received once, the request is no longer open.
            assertEquals("van_load_unavailable", host.run("posVanLoadAction", "receive",
                    receive.put("operationId", ReactBackOfficeTest.id()).toString()).code);
        }
    }

    @Test
    public void aNewOutletIsSignedUpWithItsPositionAndPhoto() throws Exception {
        try (ReactDriver host = vanRegister()) {
            JSONObject outlet = new JSONObject().put("routeId", "c8300000-0000-4000-8000-0000000000ff").put("name", "ຮ້ານ ສົມພອນ")
                    .put("phone", "020 7777 1234").put("address", "ບ້ານ ໂພນສະອາດ").put("note", "");
            // A route that is not the van's is refused before any draft is saved.
            assertEquals("invalid_route", host.run("posOutlet", "save", outlet.toString()).code);
            // Saving against the van's route creates a draft whose id is used for its location,
            // photo and, later, the new customer.
            String draftId = host.run("posOutlet", "save", outlet.put("routeId", ReactVanAdminTest.ROUTE).toString()).json()
                    .getJSONObject("draft").getString("id");
            // Sets the position that the next location read will return.
            ReactDriver.fix(17.9801, 102.6123);
            // The draft stores the position within 1e-6 degrees.
            assertEquals(17.9801, host.run("posOutletLocation", draftId).json().getJSONObject("draft").getDouble("lat"), 1e-6);
            // The seller picks a photo of the shop front.
            ReactDriver.Answer photo = host.call("posPhoto", new JSONArray().put("outlet").put(false)
                    .put(new JSONObject().put("draftId", draftId).toString()));
            pick(host);
            String preview = new JSONObject((String) photo.await().value).getJSONObject("draft").getString("photoPreview");
            File stored = new File(preview.substring("file://".length()));
            assertTrue(stored.isFile());
            // Submit is sent with an empty object and acts on the saved draft.
            host.run("posOutlet", "submit", "{}").json();
            host.run("sync", false).json();
            // The server's new customer keeps the draft's id.
            State.Customer added = host.server().customer(draftId);
            assertEquals("ຮ້ານ ສົມພອນ", added.name);
            // The new outlet is added to the route it was saved against.
            assertTrue(host.server().vans.get(0).routes.get(0).customerIds.contains(draftId));
            // The uploaded photo is removed from the device.
            assertFalse(stored.exists());
        }
    }

    @Test
    public void aCheckInOffTheRouteIsRefusedAndAReturnIsCreditedToTheStop() throws Exception {
        try (ReactDriver host = vanRegister()) {
            // A route id that is not the van's leaves the customer unfound, so the check-in is
            // refused.
            assertEquals("customer_missing", host.run("posCheckin", stop(host).put("routeId", ReactBackOfficeTest.id()).toString()).code);
            // Two bottles of water came back damaged; the stop is credited.
            JSONObject goods = stop(host).put("reason", "broken").put("resolution", "credit").put("note", "")
                    .put("lines", new JSONArray().put(new JSONObject().put("variantId", ReactBackOfficeTest.WATER).put("qty", 2)));
            // The reason "broken" is refused; "damaged" below is taken.
            assertEquals("bad_return", host.run("posVanReturn", "review", goods.toString()).code);
            JSONObject review = host.run("posVanReturn", "review", goods.put("reason", "damaged").toString()).json().getJSONObject("review");
            // The review prices 2 bottles at 10000 in all, 5000 each.
            assertEquals(10000, review.getDouble("amount"), 0);
            // Commit names the review by id and repeats the stop's customer and route.
            host.run("posVanReturn", "commit", new JSONObject().put("reviewId", review.getString("id"))
                    .put("customerId", ReactVanAdminTest.SHOP_CUSTOMER).put("routeId", ReactVanAdminTest.ROUTE).toString()).json();
            host.run("sync", false).json();
            // After sync the credited stop's balance on the server is 350000.
            assertEquals(350000, host.server().customer(ReactVanAdminTest.SHOP_CUSTOMER).balance, 0);
            // A review is consumed by its commit, so committing it again finds no draft.
            assertEquals("draft_missing", host.run("posVanReturn", "commit", new JSONObject().put("reviewId", review.getString("id"))
                    .put("customerId", ReactVanAdminTest.SHOP_CUSTOMER).put("routeId", ReactVanAdminTest.ROUTE).toString()).code);
        }
    }

    /** The system picker hands back a photo for the pick the module started (request 883). */
    static void pick(ReactDriver host) throws Exception {
        // The activity on screen is the one whose result the module is waiting for.
        Activity screen = host.app.current();
        // The intent the module started for a result; the code 883 is what marks it as the
        // module's picker request.
        ShadowActivity.IntentForResult picker = host.startedForResult();
        assertEquals(883, picker.requestCode);
        // A 640 by 480 blue PNG in the app's cache directory stands for the photo the user picks.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "front.png");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning RESULT_OK with the file's URI completes the posPhoto call that started the
        // picker.
        host.context.onActivityResult(screen, 883, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    @Test
    public void aStopsPreOrderIsLoadedForDeliveryAndAVisitPhotoTakenAndCleared() throws Exception {
        try (ReactDriver host = vanRegister()) {
            // "CO-0001" is not in id form, so the order is refused before any lookup.
            assertEquals("invalid_id", host.run("posDelivery", "CO-0001", ReactVanAdminTest.ROUTE, ReactVanAdminTest.SHOP_CUSTOMER).code);
            // The order exists but is delivered to a different customer than the one named, so it
            // is refused.
            assertEquals("delivery_customer_changed", host.run("posDelivery", "f3000000-0000-4000-8000-000000000001",
                    ReactVanAdminTest.ROUTE, "f2000000-0000-4000-8000-000000000002").code);
            // Goods leave the van only once its approved load (5 bags of coffee) is received and synced.
            assertEquals("van_load_stock_refresh", host.run("posDelivery", "f3000000-0000-4000-8000-000000000001",
                    ReactVanAdminTest.ROUTE, ReactVanAdminTest.SHOP_CUSTOMER).code);
            // The first load request the register lists, whose id and revision the receipt quotes.
            JSONObject load = host.run("posVan", false).json().getJSONArray("loadRequests").getJSONObject(0);
            // Receiving the 5 bags of coffee onto the van is what lets goods leave it for the
            // order.
            host.run("posVanLoadAction", "receive", new JSONObject().put("date", date(host)).put("operationId", ReactBackOfficeTest.id())
                    .put("note", "").put("loadId", load.getString("id")).put("review", load.getString("revision"))
                    .put("lines", new JSONArray().put(new JSONObject().put("variantId", ReactVanAdminTest.COFFEE).put("received", 5)))
                    .toString()).json();
            // After sync the delivery can draw on the received stock.
            host.run("sync", false).json();
            // The delivery opens a cart whose context ties it to the customer order and the route.
            JSONObject context = host.run("posDelivery", "f3000000-0000-4000-8000-000000000001", ReactVanAdminTest.ROUTE,
                    ReactVanAdminTest.SHOP_CUSTOMER).json().getJSONObject("cart").getJSONObject("context");
            assertEquals("f3000000-0000-4000-8000-000000000001", context.getString("customerOrderId"));
            assertEquals(ReactVanAdminTest.ROUTE, context.getJSONObject("vanRoute").getString("routeId"));
            // A photo of the shelf at the stop, then taken back.
            ReactDriver.Answer photo = host.call("posPhoto", new JSONArray().put("visit").put(false).put(stop(host).toString()));
            pick(host);
            assertTrue(photo.await().resolved());
            // The visit photo is kept in the offline store's van surveys under a key that starts
            // with "photo|", with its file path in photoFile.
            OfflineCacheStore store = OfflineCacheStore.getInstance(RuntimeEnvironment.getApplication());
            File shot = null;
            for (Iterator<String> keys = store.getVanSurveys().keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.startsWith("photo|")) shot = new File(store.getVanSurveys().getJSONObject(key).getString("photoFile"));
            }
            assertTrue(shot.isFile());
            // Clearing the stop's photo deletes its file from the device.
            host.run("posVanAction", "photoClear", stop(host).toString()).json();
            assertFalse(shot.exists());
            // "shelf" is not a photo kind the module knows, so the command is refused as unknown.
            assertEquals("unknown_command", host.run("posPhoto", "shelf", false, stop(host).toString()).code);
        }
    }
}
