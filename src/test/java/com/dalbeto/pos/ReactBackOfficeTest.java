/*
 * Drives the back-office commands of the React module through ReactDriver, signed in as the owner
 * account, and checks both each reply and the server state it leaves behind. Each test starts its
 * own host with owner(), builds request JSON with a fresh request id from id(), and runs a command
 * with host.run, reading either the json() body or the refusal code. Several tests set
 * writesPerMinute on the AdminEndpoints area to 0 to force a rate_limited reply that leaves the
 * request queued on the device. They then set it back to 60 and either retry or cancel the
 * request. Server state is reached through host.server(), host.app.server and admin(host).
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AdminEndpoints;
import server.Endpoints;
import server.State;

/**
 * The back-office calls of PosReactModule (management, staff/settings/service/branch admin, security,
 * purchases and approvals, stock counts, products) as the React screens make them, signed in as the
 * shop's owner, against the server stand-in; each write is queued, sent and acknowledged, and a
 * request a validator refuses comes back as that rejection.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactBackOfficeTest {
    /**
     * Store id that scopes store-bound calls, such as product lists, purchases, stock counts and a
     * new product's opening quantity.
     */
    static final String NAXAY = "5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0001";
    /**
     * Register id. It is looked up among the registers of branchAdminData and is the target of the
     * pairing and register_update actions.
     */
    static final String TILL = "b2000000-0000-4000-8000-000000000001";
    /**
     * Used both as a product item id in managementData lists and as a variant id in purchase lines
     * and stock counts.
     */
    static final String WATER = "c2000000-0000-4000-8000-000000000001";
    static final String RICE = "c2000000-0000-4000-8000-000000000003";
    /** A 1x1 PNG. */
    static final String IMAGE = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /**
     * Starts a new host and signs in before returning it. The caller owns the driver and must
     * close it, which every test here does with try-with-resources.
     */
    static ReactDriver owner() throws Exception {
        ReactDriver host = ReactDriver.start();
        assertTrue(host.run("accountLogin", "owner@shop.example", "owner1234", "").json().getBoolean("ok"));
        return host;
    }

    /**
     * A random UUID per write. Tests put a new one into a body before sending it again, so each
     * send counts as a separate request.
     */
    static String id() {
        return UUID.randomUUID().toString();
    }

    /**
     * Scans the server's registered areas and returns the first AdminEndpoints found, failing the
     * test if there is none. Tests use it to change writesPerMinute and to read the cancelled ids,
     * services and mfaSetup.
     */
    static AdminEndpoints admin(ReactDriver host) {
        for (Endpoints area : host.app.server.areas) {
            if (area instanceof AdminEndpoints) return (AdminEndpoints) area;
        }
        throw new AssertionError("no AdminEndpoints");
    }

    /**
     * Returns the first row whose string value for key equals value. optString yields an empty
     * string for a missing key, so a row without the key can only match an empty value. When
     * nothing matches, it fails with the whole array in the message.
     */
    static JSONObject byId(JSONArray rows, String key, String value) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            if (value.equals(rows.getJSONObject(i).optString(key))) return rows.getJSONObject(i);
        }
        throw new AssertionError(value + " not in " + rows);
    }

    @Test
    public void managementLoadsTheWorkspaceSummaryAndModuleLists() throws Exception {
        try (ReactDriver host = owner()) {
            // With an empty argument, management returns the signed-in workspace together with the
            // summary KPIs.
            JSONObject start = host.run("management", "").json();
            assertEquals("owner@shop.example", start.getJSONObject("workspace").getJSONObject("user").getString("email"));
            assertNotNull(start.getJSONObject("summary").getJSONObject("kpis"));
            // A text search in the store's product list must return the rice as its first item.
            JSONArray items = host.run("managementData", "products", "", "{\"q\":\"ເຂົ້າ\"}", NAXAY).json().getJSONArray("items");
            assertEquals(RICE, items.getJSONObject(0).getString("id"));
            // Low stock: at or below the reorder level in that store (the water only).
            JSONArray low = host.run("managementData", "products", "", "{\"stock\":\"low\"}", NAXAY).json().getJSONArray("items");
            // Exactly one low-stock item, so the rice stays above its reorder level in this store.
            assertEquals(1, low.length());
            assertEquals(WATER, low.getJSONObject(0).getString("id"));
            // A range of "year" is refused as invalid_range. Passing a product id as the detail
            // argument of "products" gives unknown_module, while "po" does accept a detail id
            // further down.
            assertEquals("invalid_range", host.run("managementData", "po", "", "{\"range\":\"year\"}", "").code);
            assertEquals("unknown_module", host.run("managementData", "products", WATER, "{}", "").code);
            // A manager sees only his store and no purchase orders of the other.
            host.run("accountLogin", "manager@shop.example", "manager1234", "").json();
            // Asking for the purchase orders of the other store, scoped by its store id, is
            // refused as scope_mismatch.
            assertEquals("scope_mismatch", host.run("managementData", "po", "", "{}", "5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0002").code);
        }
    }

    @Test
    public void anIntegrationIsSetUpAndSwitchedOn() throws Exception {
        try (ReactDriver host = owner()) {
            // The first integration's id and revision identify the copy that the update is made
            // against.
            JSONObject line = host.run("integrationData").json().getJSONArray("integrations").getJSONObject(0);
            JSONObject update = new JSONObject().put("requestId", id()).put("action", "update").put("id", line.getString("id"))
                    .put("revision", line.getString("revision")).put("settings", new JSONObject().put("token", "line-42"));
            // The update replies with a new revision, and any later write on this integration must
            // carry it.
            String revision = host.run("integrationAction", update.toString()).json().getString("revision");
            // The switch made against the copy before the update is refused before it is queued.
            assertEquals("stale_document", host.run("integrationAction", new JSONObject().put("requestId", id())
                    .put("action", "enable").put("id", line.getString("id")).put("revision", line.getString("revision")).toString()).code);
            // The same enable, now carrying the revision returned by the update, is accepted.
            assertTrue(host.run("integrationAction", new JSONObject().put("requestId", id()).put("action", "enable")
                    .put("id", line.getString("id")).put("revision", revision).toString()).json().getBoolean("enabled"));
            // A fresh read shows both the token and the switch, so the update and the enable each
            // took effect.
            line = host.run("integrationData").json().getJSONArray("integrations").getJSONObject(0);
            assertEquals("line-42", line.getJSONObject("settings").getString("token"));
            assertTrue(line.getBoolean("enabled"));
        }
    }

    @Test
    public void settingsChangeTheShopAndTheLogoIsUploadedAndSet() throws Exception {
        try (ReactDriver host = owner()) {
            JSONObject data = host.run("settingsAdminData").json();
            JSONObject general = data.getJSONObject("general");
            // A general change carries the business date and the revision of the general section.
            // The name is sent with surrounding spaces on purpose.
            JSONObject change = new JSONObject().put("action", "general").put("requestId", id())
                    .put("businessDate", data.getString("date")).put("revision", general.getString("revision"))
                    .put("name", "  Dalbeto Mart ນາໄຊ ").put("preset", "retail").put("timezone", "Asia/Vientiane").put("taxId", "");
            // The reply names the shop itself by its id.
            assertEquals(host.app.server.state.shopId, host.run("settingsAdminAction", change.toString()).json().getString("id"));
            // The stored name is trimmed: the two leading spaces and the one trailing space are
            // gone.
            assertEquals("Dalbeto Mart ນາໄຊ", host.server().shopName);
            // The same edit against the old revision is refused before it is queued.
            assertEquals("stale_document", host.run("settingsAdminAction", change.put("requestId", id()).toString()).code);
            // The upload returns an absolute uri and a relative url. Only the url is sent in the
            // logo action.
            JSONObject logo = host.run("uploadLogoImage", IMAGE).json();
            assertTrue(logo.getString("uri").startsWith("https://app.example/uploads/"));
            // The logo has its own revision, so it is taken from a fresh read after the general
            // change.
            JSONObject fresh = host.run("settingsAdminData").json();
            host.run("settingsAdminAction", new JSONObject().put("action", "logo").put("requestId", id())
                    .put("businessDate", fresh.getString("date")).put("revision", fresh.getJSONObject("logo").getString("revision"))
                    .put("url", logo.getString("url")).toString()).json();
            // The logo uri served back is the pos host prefix joined with the upload's relative
            // url.
            assertEquals("https://pos.example" + logo.getString("url"),
                    host.run("settingsAdminData").json().getJSONObject("logo").getString("uri"));
            // The server keeps the upload keyed by its relative url.
            assertTrue(host.app.server.state.uploads.containsKey(logo.getString("url")));
        }
    }

    @Test
    public void aStaffMemberIsCreatedWithASealedPinThatWaitsThroughARateLimitAndIsRetried() throws Exception {
        try (ReactDriver host = owner()) {
            // Staff admin data, with empty filters and 0, supplies the roles, the business date
            // and the catalog revision.
            JSONObject data = host.run("staffAdminData", "", "", 0).json();
            // The cashier role's id is found through its key.
            String cashierRole = byId(data.getJSONArray("roles"), "key", "cashier").getString("id");
            String requestId = id();
            // A create carries the catalog revision, a list of store ids and a four-digit PIN.
            JSONObject create = new JSONObject().put("action", "create").put("requestId", requestId)
                    .put("businessDate", data.getString("date")).put("catalogRevision", data.getString("catalogRevision"))
                    .put("name", "ນາງ ດາວ").put("email", "").put("phone", "020 5555 0101").put("roleId", cashierRole)
                    .put("storeIds", new JSONArray().put(NAXAY)).put("pin", "4321");
            // The server takes no more writes this minute: the request stays queued, its PIN sealed.
            admin(host).writesPerMinute = 0;
            // The refusal is reported, but the request is not thrown away; it stays in the device
            // queue.
            assertEquals("rate_limited", host.run("staffAdminAction", create.toString()).code);
            // Reads the queued request straight from the private preferences file, where it is
            // stored under its request id.
            String stored = RuntimeEnvironment.getApplication()
                    .getSharedPreferences("react-management-requests", Context.MODE_PRIVATE).getString(requestId, "");
            // The stored request holds a sealed credentials field and never the PIN digits in
            // plain text.
            assertTrue(stored.contains("_sealedCredentials"));
            assertFalse(stored.contains("4321"));
            // pendingStaff lists the held request under the same request id.
            assertEquals(requestId, host.run("pendingStaff").json().getJSONArray("requests").getJSONObject(0).getString("requestId"));
            admin(host).writesPerMinute = 60;
            // With writes allowed again, retryPurchase resends the queued request by its id, here
            // a staff create.
            assertTrue(host.run("retryPurchase", requestId).json().getBoolean("ok"));
            // The new member is the last entry in the staff list and arrives with the PIN 4321, so
            // the seal was opened before the request was sent.
            State.Staff member = host.server().staff.get(host.server().staff.size() - 1);
            assertEquals("ນາງ ດາວ", member.name);
            assertEquals("4321", member.pin);
            // The queue is empty after the retry, and a second retry of the same id gives
            // request_missing.
            assertEquals(0, host.run("pendingStaff").json().getJSONArray("requests").length());
            assertEquals("request_missing", host.run("retryPurchase", requestId).code);
            // A PIN of three digits is refused by the validator.
            assertEquals("pin_invalid", host.run("staffAdminAction", create.put("requestId", id()).put("pin", "123").toString()).code);
        }
    }

    @Test
    public void aQueuedRequestCancelledOnTheServerIsDroppedAndNeverApplied() throws Exception {
        try (ReactDriver host = owner()) {
            JSONObject data = host.run("serviceAdminData").json();
            JSONObject service = data.getJSONArray("services").getJSONObject(0);
            String requestId = id();
            // A commission change carries the commission's own revision, not a revision of the
            // service.
            JSONObject change = new JSONObject().put("action", "service_commission").put("requestId", requestId)
                    .put("businessDate", data.getString("date")).put("id", service.getString("id"))
                    .put("revision", service.getJSONObject("commission").getString("revision")).put("commissionPct", 12.5);
            admin(host).writesPerMinute = 0;
            assertEquals("rate_limited", host.run("serviceAdminAction", change.toString()).code);
            // While it is held, the change shows in the requests list of serviceAdminData.
            assertEquals(1, host.run("serviceAdminData").json().getJSONArray("requests").length());
            // Cancelling reports the state "cancelled" and removes the request from the local
            // list. The server also records its id in cancelled, so a late send is never applied.
            assertEquals("cancelled", host.run("cancelPendingRequest", requestId).json().getString("state"));
            assertEquals(0, host.run("serviceAdminData").json().getJSONArray("requests").length());
            assertTrue(admin(host).cancelled.contains(requestId));
            // Sent now, the commission is set once.
            admin(host).writesPerMinute = 60;
            // The same body with a new request id goes through, and the commission becomes 12.5.
            JSONObject sent = host.run("serviceAdminAction", change.put("requestId", id()).toString()).json();
            assertEquals(service.getString("id"), sent.getString("id"));
            assertEquals(12.5, (Double) admin(host).services.get(0).get("commissionPct"), 0);
            // A percentage above 100 is refused.
            String revision = host.run("serviceAdminData").json().getJSONArray("services").getJSONObject(0)
                    .getJSONObject("commission").getString("revision");
            // 100.5 lies above the allowed range and comes back invalid_request.
            assertEquals("invalid_request", host.run("serviceAdminAction", change.put("requestId", id())
                    .put("revision", revision).put("commissionPct", 100.5).toString()).code);
        }
    }

    @Test
    public void branchAdminHandsOutAPairingCodeForARegister() throws Exception {
        try (ReactDriver host = owner()) {
            JSONObject data = host.run("branchAdminData").json();
            JSONObject till = byId(data.getJSONArray("registers"), "id", TILL);
            // A pairing action on the till with replaceDevice false returns a code.
            JSONObject pairing = host.run("branchAdminAction", new JSONObject().put("action", "pairing").put("requestId", id())
                    .put("businessDate", data.getString("date")).put("id", TILL).put("revision", till.getString("revision"))
                    .put("replaceDevice", false).toString()).json();
            // The server's pairCodes map that code to the till's register id.
            assertEquals(TILL, host.server().pairCodes.get(pairing.getString("code")).registerId);
            // A register's receipt is 58 or 80 mm wide.
            JSONObject update = new JSONObject().put("action", "register_update").put("requestId", id())
                    .put("businessDate", data.getString("date")).put("id", TILL).put("revision", till.getString("revision"))
                    .put("code", "01").put("name", "ເຄົາເຕີ 1").put("receiptWidth", 76).put("active", true)
                    .put("autoLockSec", 0).put("printerKind", "none").put("printerPort", 9100).put("drawerPin", JSONObject.NULL);
            // A width of 76 is refused as invalid_request, even though every other field is in
            // range.
            assertEquals("invalid_request", host.run("branchAdminAction", update.toString()).code);
            // A manager may not administer branches.
            host.run("accountLogin", "manager@shop.example", "manager1234", "").json();
            // For the manager, even reading the branch data is refused as permission_denied.
            assertEquals("permission_denied", host.run("branchAdminData").code);
        }
    }

    @Test
    public void securitySetsUpASecondStepWithAQrCodeAndSealsTheCredentials() throws Exception {
        try (ReactDriver host = owner()) {
            JSONObject data = host.run("securityData").json();
            // Beginning the second step requires the current password. The reply's setup image is
            // a PNG data URI.
            JSONObject begin = host.run("securityAction", new JSONObject().put("action", "begin").put("requestId", id())
                    .put("revision", data.getString("revision")).put("password", "owner1234").toString()).json();
            assertTrue(begin.getJSONObject("setup").getString("image").startsWith("data:image/png;base64,"));
            // The expected code is read from the server's mfaSetup, keyed by the first user's id,
            // rather than computed by the test.
            String code = admin(host).mfaSetup.get(host.server().users.get(0).id);
            JSONObject set = host.run("securityData").json();
            // Enabling uses the revision read again after begin, together with the code the server
            // issued.
            assertEquals("enable", host.run("securityAction", new JSONObject().put("action", "enable").put("requestId", id())
                    .put("revision", set.getString("revision")).put("code", code).toString()).json().getString("action"));
            // The first user's mfaCode now equals the issued code, and securityData reports
            // mfaEnabled.
            assertEquals(code, host.server().users.get(0).mfaCode);
            assertTrue(host.run("securityData").json().getBoolean("mfaEnabled"));
            // A wrong password is refused by the server and the request dropped.
            JSONObject wrong = new JSONObject().put("action", "password").put("requestId", id())
                    .put("revision", host.run("securityData").json().getString("revision"))
                    .put("password", "nope").put("nextPassword", "owner5678");
            // The server refuses the wrong current password, and the queue is left empty.
            assertEquals("wrong_password", host.run("securityAction", wrong.toString()).code);
            assertEquals(0, host.run("securityData").json().getJSONArray("requests").length());
            // An unknown action never leaves the device.
            assertEquals("unknown_command", host.run("securityAction", wrong.put("action", "reset").toString()).code);
        }
    }

    @Test
    public void securityRequestLeftPendingIsResentByTheRetry() throws Exception {
        try (ReactDriver host = owner()) {
            JSONObject data = host.run("securityData").json();
            String requestId = id();
            admin(host).writesPerMinute = 0;
            // With writes blocked, a password change is held in the queue and listed under its
            // request id.
            assertEquals("rate_limited", host.run("securityAction", new JSONObject().put("action", "password")
                    .put("requestId", requestId).put("revision", data.getString("revision"))
                    .put("password", "owner1234").put("nextPassword", "owner5678").toString()).code);
            assertEquals(requestId, host.run("securityData").json().getJSONArray("requests").getJSONObject(0).getString("requestId"));
            admin(host).writesPerMinute = 60;
            // securityPending with false resends the held request. Its reply names the action, and
            // the server's password changes.
            assertEquals("password", host.run("securityPending", requestId, false).json().getString("action"));
            assertEquals("owner5678", host.server().users.get(0).password);
            // Once the request has been sent it is gone, so a second resend gives request_missing.
            assertEquals("request_missing", host.run("securityPending", requestId, false).code);
            // One the user gives up on is cancelled on the server and dropped.
            String dropped = id();
            admin(host).writesPerMinute = 0;
            assertEquals("rate_limited", host.run("securityAction", new JSONObject().put("action", "password").put("requestId", dropped)
                    .put("revision", host.run("securityData").json().getString("revision"))
                    .put("password", "owner5678").put("nextPassword", "owner9012").toString()).code);
            // securityPending with true cancels the held request. The server records the id as
            // cancelled, and the local list is emptied.
            assertTrue(host.run("securityPending", dropped, true).json().getBoolean("cancelled"));
            assertTrue(admin(host).cancelled.contains(dropped));
            assertEquals(0, host.run("securityData").json().getJSONArray("requests").length());
        }
    }

    @Test
    public void aDraftPurchaseOrderIsApprovedThenReceivedIntoStock() throws Exception {
        try (ReactDriver host = owner()) {
            // An order created with draft true for 24 units of the water at a cost of 3000.
            JSONObject order = new JSONObject().put("requestId", id()).put("supplierId", "c0000000-0000-4000-8000-0000000000d1")
                    .put("expected", "2027-01-05").put("note", "ນ້ຳດື່ມ ເພີ່ມ").put("draft", true)
                    .put("lines", new JSONArray().put(new JSONObject().put("variantId", WATER).put("qty", 24).put("cost", 3000)));
            // The arguments of purchase are the action, the order id (empty for a create), the
            // body and the store.
            String poId = host.run("purchase", "create", "", order.toString(), NAXAY).json().getString("id");
            assertEquals("draft", host.server().purchaseOrder(poId).status);
            // The approval step is found in the queue by the order's id.
            JSONObject step = byId(host.run("poApprovalData").json().getJSONArray("queue"), "docId", poId);
            JSONObject decision = new JSONObject().put("requestId", id()).put("docId", poId).put("stepId", step.getString("stepId"))
                    .put("storeId", NAXAY).put("approve", false).put("note", "");
            // A rejection with an empty note is refused as note_required.
            assertEquals("note_required", host.run("poApprovalAction", decision.toString()).code);
            // A decision the server cannot take yet stays queued as an approval, not as a purchase order.
            admin(host).writesPerMinute = 0;
            // A copy of the decision with a new id and approve set to true. Being held, it lands
            // among the approvals and not among the pending purchases.
            JSONObject held = new JSONObject(decision.toString()).put("requestId", id()).put("approve", true);
            assertEquals("rate_limited", host.run("poApprovalAction", held.toString()).code);
            assertEquals(1, host.run("poApprovalData").json().getJSONArray("requests").length());
            assertEquals(0, host.run("pendingPurchases").json().getJSONArray("requests").length());
            admin(host).writesPerMinute = 60;
            // The held copy is cancelled first, so only the decision sent next is applied.
            assertEquals("cancelled", host.run("cancelPendingRequest", held.getString("requestId")).json().getString("state"));
            // Approving moves the order from draft to pending.
            assertEquals("pending", host.run("poApprovalAction", decision.put("approve", true).toString()).json().getString("status"));
            assertEquals("pending", host.server().purchaseOrder(poId).status);
            // A sent order cannot be sent again; its line is received.
            assertEquals("bad_status", host.run("purchase", "send", poId, new JSONObject().put("requestId", id()).toString(), NAXAY).code);
            // The detail view keeps the expected date and gives the line id that receiving needs.
            JSONObject detail = host.run("managementData", "po", poId, "{}", NAXAY).json();
            assertEquals("2027-01-05", detail.getString("expected"));
            String lineId = detail.getJSONArray("lines").getJSONObject(0).getString("id");
            JSONObject receive = new JSONObject().put("requestId", id())
                    .put("lines", new JSONArray().put(new JSONObject().put("lineId", lineId).put("qty", 30)));
            // 30 is more than the 24 ordered and is refused as invalid_quantity.
            assertEquals("invalid_quantity", host.run("purchase", "receive", poId, receive.toString(), NAXAY).code);
            receive.put("lines", new JSONArray().put(new JSONObject().put("lineId", lineId).put("qty", 24)));
            // Receiving all 24 marks the order received. On hand becomes 36, so there were 12
            // before.
            assertEquals("received", host.run("purchase", "receive", poId, receive.toString(), NAXAY).json().getString("status"));
            assertEquals(36, host.server().variant(WATER).onHand(NAXAY), 0);
        }
    }

    @Test
    public void aStockCountIsAddedReviewedAndCommitted() throws Exception {
        try (ReactDriver host = owner()) {
            // Adds the rice to the store's count draft with 40 expected and 38 counted.
            JSONObject draft = host.run("stockCountsAction", NAXAY, "add", new JSONObject().put("variantId", RICE)
                    .put("expected", 40).put("counted", 38).toString()).json().getJSONObject("draft");
            assertEquals(38, draft.getJSONArray("lines").getJSONObject(0).getDouble("counted"), 0);
            // A second add straight after it, for the water, comes back stale_document.
            assertEquals("stale_document", host.run("stockCountsAction", NAXAY, "add", new JSONObject().put("variantId", WATER)
                    .put("expected", 11).put("counted", 10).toString()).code);
            // Review returns a requestId, and the commit must name it as reviewId.
            String reviewId = host.run("stockCountsAction", NAXAY, "review", "{}").json()
                    .getJSONObject("draft").getJSONObject("review").getString("requestId");
            assertTrue(host.run("stockCountsAction", NAXAY, "commit", new JSONObject().put("reviewId", reviewId).toString())
                    .json().getBoolean("ok"));
            // After the commit the rice's on-hand equals the counted 38, not the expected 40.
            assertEquals(38, host.server().variant(RICE).onHand(NAXAY), 0);
            JSONObject data = host.run("stockCountsData", NAXAY, "", 0).json();
            // The committed draft is cleared, and an unknown action such as close gives
            // unknown_command.
            assertTrue(data.isNull("draft"));
            assertEquals("unknown_command", host.run("stockCountsAction", NAXAY, "close", "{}").code);
        }
    }

    @Test
    public void aProductIsCreatedWithItsPhotoThenRepricedAgainstItsRevision() throws Exception {
        try (ReactDriver host = owner()) {
            // An empty product id with a store gives a blank form, with categories, units and
            // canEdit.
            JSONObject form = host.run("productForm", "", NAXAY).json();
            assertTrue(form.getBoolean("canEdit"));
            // Two uploads: the first becomes the cover photo and the second an extra image.
            String photo = host.run("uploadProductImage", IMAGE).json().getString("url");
            String back = host.run("uploadProductImage", IMAGE).json().getString("url");
            JSONObject create = new JSONObject().put("requestId", id()).put("name", "ນ້ຳສົ້ມ")
                    .put("categoryId", form.getJSONArray("categories").getJSONObject(0).getString("id"))
                    .put("unitId", form.getJSONArray("units").getJSONObject(0).getString("id")).put("price", 12000)
                    .put("trackStock", true).put("barcode", "").put("sku", "ORG-1").put("initialQty", 6).put("uploadedImage", photo)
                    .put("uploadedImages", new JSONArray().put(back));
            // The opening quantity of 6 becomes the default variant's on-hand in the store.
            String productId = host.run("productSave", "", create.toString(), NAXAY).json().getString("id");
            assertEquals(6, host.server().product(productId).defaultVariant().onHand(NAXAY), 0);
            JSONObject product = host.run("productForm", productId, "").json();
            // The product's first image is the cover upload.
            assertEquals(photo, product.getJSONArray("images").getString(0));
            JSONObject variant = product.getJSONArray("variants").getJSONObject(0);
            // A reprice carries the product revision, the variant's id and barcode, and coverUrl
            // set to the second upload.
            JSONObject reprice = new JSONObject().put("requestId", id()).put("name", "ນ້ຳສົ້ມ").put("revision", product.getString("revision"))
                    .put("isActive", true).put("availableInPos", true).put("variants", new JSONArray().put(new JSONObject()
                            .put("id", variant.getString("id")).put("price", 13000).put("barcode", variant.getString("barcode")).put("isActive", true))).put("coverUrl", back);
            host.run("productSave", productId, reprice.toString(), "").json();
            // The price becomes 13000, and the second upload moves to the front of the images.
            assertEquals(13000, host.server().product(productId).defaultVariant().price, 0);
            assertEquals(back, host.server().product(productId).images.get(0));
            // Resending with the revision that was just used is stale_document, and a blank name
            // on create is invalid_product.
            assertEquals("stale_document", host.run("productSave", productId, reprice.put("requestId", id()).toString(), "").code);
            assertEquals("invalid_product", host.run("productSave", "", create.put("requestId", id()).put("name", " ").toString(), NAXAY).code);
            // With an option, one variant per value, named by it.
            JSONObject sized = new JSONObject().put("requestId", id()).put("name", "ເສື້ອ").put("categoryId", "").put("unitId", "").put("price", 80000)
                    .put("sku", "TSH-DH").put("options", new JSONArray().put(new JSONObject().put("name", "ຂະໜາດ").put("values", new JSONArray().put("S").put("L"))))
                    .put("variants", new JSONArray().put(new JSONObject().put("optionValues", new JSONObject().put("ຂະໜາດ", "S")).put("price", 80000).put("cost", 50000).put("barcode", "8859420011248"))
                            .put(new JSONObject().put("optionValues", new JSONObject().put("ຂະໜາດ", "L")).put("price", 90000).put("cost", 56000)));
            // One option with two values gives two variants, named after the values in order, S
            // then L.
            String shirt = host.run("productSave", "", sized.toString(), NAXAY).json().getString("id");
            assertEquals("L", host.server().product(shirt).variants.get(1).name);
            // The first variant keeps the barcode it was given.
            assertEquals("8859420011248", host.server().product(shirt).variants.get(0).barcode);
            // Each size keeps its own cost.
            assertEquals(56000, host.server().product(shirt).variants.get(1).cost, 0);
        }
    }
}
