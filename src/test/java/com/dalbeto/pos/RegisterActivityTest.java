/*
 * Runs RegisterActivity under Robolectric: its WebView is pointed at the register page, and the
 * tests act directly on the WebViewClient, the POSChrome chrome client and the POSInterface bridge
 * registered as DALBETOAndroid. WebPageHost.load reports the status and HTML for the page, and
 * app.settle runs queued work before anything is checked. The PrintSpy shadow, enabled through
 * @Config, collects print job names in a static list that the print test clears first. The answer
 * helper replays a permission result through Activity's dispatch method, so the activity's own
 * result callback runs as it would on a device.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import server.StubServer;
import unnamed.CatPrinterUtils;
import unnamed.POSChrome;
import unnamed.POSInterface;

/** The web register (RegisterActivity): its page, the error screen, back, and the bridge calls its page makes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RegisterActivityTest.PrintSpy.class)
public class RegisterActivityTest {
    /**
     * This is the register on the POS site. The link test shows that the same host with an
     * explicit :443, or over plain http, counts as off-site.
     */
    private static final String REGISTER = "https://pos.retail.example/register";

    @Test
    public void theRegisterOpensAndBackAsksBeforeLeaving() throws Exception {
        try (AppDriver app = AppDriver.start(RegisterActivity.class)) {
            RegisterActivity register = (RegisterActivity) app.current();
            // On creation the activity loads exactly this URL.
            assertEquals(REGISTER, shadowOf(register.webView).getLastLoadedUrl());
            assertTrue(app.shows("ກຳລັງເປີດໜ້າຂາຍ"));
            // Against the running stub server the load succeeds, and the HTML calls into the
            // DALBETOAndroid bridge.
            WebPageHost page = new WebPageHost().load(register);
            assertEquals(200, page.status);
            assertTrue(page.html.contains("DALBETOAndroid.connectCatPrinter"));
            // The loading cover goes only once the queued load callbacks have run.
            app.settle();
            assertFalse(app.shows("ກຳລັງເປີດໜ້າຂາຍ"));
            // No web history: back asks first; staying keeps the register, leaving closes it.
            app.step("back");
            assertTrue(app.shows("ອອກຈາກໜ້າຂາຍ?"));
            app.step("click:ຢູ່ຕໍ່");
            assertFalse(register.isFinishing());
            app.step("back").step("click:ອອກຈາກໜ້າຂາຍ");
            assertTrue(register.isFinishing());
        }
    }

    @Test
    public void aFailedLoadShowsTheErrorScreenAndRetryLoadsAgain() throws Exception {
        // This is declared outside the try so that finally can stop the second server even if an
        // assertion fails first.
        StubServer again = null;
        try (AppDriver app = AppDriver.start(RegisterActivity.class)) {
            RegisterActivity register = (RegisterActivity) app.current();
            // The server cannot be reached: the loading cover gives way to the error screen.
            app.server.stop();
            WebPageHost page = new WebPageHost().load(register);
            // With the server stopped, the load reports status 0 rather than an HTTP code.
            assertEquals(0, page.status);
            app.settle();
            assertTrue(app.shows("ເຊື່ອມຕໍ່ບໍ່ໄດ້"));
            assertFalse(app.shows("ກຳລັງເປີດໜ້າຂາຍ"));
            // The loading cover's field is cleared, so the cover is not merely hidden behind the
            // error screen.
            assertNull(register.messageOverlay);
            // Back online, retry loads the same page again under the loading cover, which goes when it has loaded.
            again = StubServer.start(443, Path.of(System.getProperty("stub.keystore")), "changeit".toCharArray(), null);
            app.step("click:ລອງໃໝ່");
            // Retry reloads the WebView once instead of loading a new URL.
            assertEquals(1, shadowOf(register.webView).getReloadInvocations());
            assertFalse(app.shows("ເຊື່ອມຕໍ່ບໍ່ໄດ້"));
            // page.load plays out that reload against the restarted server.
            page.load(register);
            assertEquals(200, page.status);
            app.settle();
            assertFalse(app.shows("ເຊື່ອມຕໍ່ບໍ່ໄດ້"));
            assertNull(register.messageOverlay);
        } finally {
            if (again != null) again.stop();
        }
    }

    @Test
    public void onlyAMainFrameErrorOfTheRegistersOwnViewShowsOneErrorScreen() throws Exception {
        try (AppDriver app = AppDriver.start(RegisterActivity.class)) {
            RegisterActivity register = (RegisterActivity) app.current();
            // The activity's WebViewClient is taken so that error callbacks can be fired directly.
            WebViewClient client = WebPageHost.client(register);
            // A broken image or script of the page, or a failure in another WebView, leaves the page as it is.
            client.onReceivedError(register.webView, WebPageHost.request(REGISTER + "/logo.png", false),
                    WebPageHost.error(WebViewClient.ERROR_HOST_LOOKUP, "lookup"));
            // This is a main-frame error, but from a WebView other than register.webView.
            client.onReceivedError(new WebView(register), WebPageHost.request(REGISTER, true),
                    WebPageHost.error(WebViewClient.ERROR_HOST_LOOKUP, "lookup"));
            assertNull(register.errorView);
            assertNotNull(register.messageOverlay);
            // Repeated main-frame errors build the error screen once.
            int children = register.rootLayout.getChildCount();
            client.onReceivedError(register.webView, WebPageHost.request(REGISTER, true),
                    WebPageHost.error(WebViewClient.ERROR_CONNECT, "refused"));
            client.onReceivedError(register.webView, WebPageHost.request(REGISTER, true),
                    WebPageHost.error(WebViewClient.ERROR_TIMEOUT, "timeout"));
            // The count is the same after two main-frame errors, so the second error adds no
            // further view to rootLayout.
            assertEquals(children, register.rootLayout.getChildCount());
            assertNotNull(register.errorView);
        }
    }

    @Test
    public void linksOffThePosSiteLeaveTheWebView() throws Exception {
        try (AppDriver app = AppDriver.start(RegisterActivity.class)) {
            RegisterActivity register = (RegisterActivity) app.current();
            WebViewClient client = WebPageHost.client(register);
            // A path on the register's own site returns false, so the WebView keeps the load.
            assertFalse(client.shouldOverrideUrlLoading(register.webView, WebPageHost.request(REGISTER + "/sale", true)));
            // These cover the same host with an explicit port, the same host over http, and
            // another host.
            for (String link : new String[] {"https://pos.retail.example:443/register", "http://pos.retail.example/register",
                    "https://pay.example/checkout"}) {
                // A true result keeps the link out of the WebView, and the message names the
                // failing link.
                assertTrue(link, client.shouldOverrideUrlLoading(register.webView, WebPageHost.request(link, true)));
                // getNextStartedActivity takes each started intent in turn, so every link is
                // checked against its own ACTION_VIEW intent.
                Intent view = shadowOf(register).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                assertEquals(Uri.parse(link), view.getData());
            }
        }
    }

    @Test
    public void thePagePrintsAndPairsACatPrinterThroughTheBridge() throws Exception {
        try (AppDriver app = AppDriver.start(RegisterActivity.class)) {
            RegisterActivity register = (RegisterActivity) app.current();
            // The bridge is registered under the same name that the page's HTML calls.
            POSInterface bridge = (POSInterface) shadowOf(register.webView).getJavascriptInterface("DALBETOAndroid");
            // DALBETOAndroid.print(): the page goes to Android's print service as one job.
            PrintSpy.jobs.clear();
            bridge.print();
            app.settle();
            assertEquals(1, PrintSpy.jobs.size());
            assertTrue(PrintSpy.jobs.get(0).startsWith("RETAIL POS "));
            // DALBETOAndroid.connectCatPrinter(id): refused Bluetooth permissions answer the page at once.
            bridge.connectCatPrinter("cat1");
            // Refusing the prompt makes the activity answer the page through evaluated JavaScript.
            answer(register, false);
            app.settle();
            assertEquals(cat("cat1", false, "ຕ້ອງອະນຸຍາດ Bluetooth (ອຸປະກອນໃກ້ຄຽງ)"),
                    shadowOf(register.webView).getLastEvaluatedJavascript());
            // Allowed: the scan finds the printer next to the device, the user picks it, it is saved, the page hears its name.
            bridge.connectCatPrinter("cat2");
            // Besides delivering the result, answer grants the permissions to the application,
            // which is why the cat3 request below raises no prompt.
            answer(register, true);
            app.step("wait:7000").step("click:GB02");
            // The chosen printer's address is stored under "address" in CatPrinterUtils'
            // preferences.
            assertEquals(CatPrinterStandIn.ADDRESS, CatPrinterUtils.getPreferences(register).getString("address", null));
            assertEquals(cat("cat2", true, "GB02"), shadowOf(register.webView).getLastEvaluatedJavascript());
            // With Bluetooth off the scan finds nothing, and the page hears so (no second prompt: allowed already).
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
            bridge.connectCatPrinter("cat3");
            app.settle();
            assertEquals(cat("cat3", false, "ບໍ່ພົບເຄື່ອງພິມ"), shadowOf(register.webView).getLastEvaluatedJavascript());
        }
    }

    @Test
    public void thePageGetsTheCameraOnlyForVideoOnThePosSite() throws Exception {
        try (AppDriver app = AppDriver.start(RegisterActivity.class)) {
            RegisterActivity register = (RegisterActivity) app.current();
            POSChrome chrome = (POSChrome) shadowOf(register.webView).getWebChromeClient();
            // Video together with audio from the POS site is refused as a whole.
            Asked audio = new Asked("https://pos.retail.example/", PermissionRequest.RESOURCE_VIDEO_CAPTURE,
                    PermissionRequest.RESOURCE_AUDIO_CAPTURE);
            // A video-only request from another origin is refused as well.
            Asked elsewhere = new Asked("https://ads.example/", PermissionRequest.RESOURCE_VIDEO_CAPTURE);
            chrome.onPermissionRequest(audio);
            chrome.onPermissionRequest(elsewhere);
            app.settle();
            assertTrue(audio.denied && elsewhere.denied);
            // The scanner of the page: the app asks for the camera first, then the page gets video capture.
            Asked video = new Asked("https://pos.retail.example/", PermissionRequest.RESOURCE_VIDEO_CAPTURE);
            chrome.onPermissionRequest(video);
            app.settle();
            // The request stays unanswered while the app's own camera prompt is open.
            assertNull(video.granted);
            // Allowing the app's camera prompt lets the pending request be granted with video
            // capture only.
            app.step("allow");
            assertArrayEquals(new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE}, video.granted);
            // With the camera allowed already, a later request is granted at once.
            Asked later = new Asked("https://pos.retail.example/", PermissionRequest.RESOURCE_VIDEO_CAPTURE);
            chrome.onPermissionRequest(later);
            app.settle();
            assertArrayEquals(new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE}, later.granted);
        }
    }

    /** Answers the screen's permission prompt as Android does: the prompt ends, so the screen may ask again. */
    private static void answer(Activity activity, boolean allow) throws Exception {
        // This is the prompt the activity raised last, which is the one being answered.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The activity must ask for exactly these two Bluetooth permissions, in this order.
        assertEquals(Arrays.asList("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"),
                Arrays.asList(asked.requestedPermissions));
        // Granting at application level only when allowing lets later permission checks pass
        // without asking again.
        if (allow) shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // There is one result for each requested permission, all the same.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // dispatchRequestPermissionsResult is not public, so it is reached by reflection and made
        // accessible.
        Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
        dispatch.setAccessible(true);
        // The request code and the two extras carry the names and results the way the framework
        // delivers them to the activity.
        dispatch.invoke(activity, asked.requestCode, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    private static String cat(String id, boolean ok, String text) {
        // This builds the exact script expected from the activity, which calls window.__dalbetoCat
        // only if the page defined it. For example, cat("cat1", false, "x") gives
        // window.__dalbetoCat&&window.__dalbetoCat("cat1",false,"x").
        return "window.__dalbetoCat&&window.__dalbetoCat(\"" + id + "\"," + ok + ",\"" + text + "\")";
    }

    /** A permission request of the page, as the WebView hands it to the chrome client. */
    static final class Asked extends PermissionRequest {
        final Uri origin;
        final String[] resources;
        /**
         * granted stays null until the chrome client calls grant, and the camera test relies on
         * that null.
         */
        String[] granted;
        /**
         * denied stays false unless deny is called.
         */
        boolean denied;

        Asked(String origin, String... resources) {
            this.origin = Uri.parse(origin);
            this.resources = resources;
        }

        @Override public Uri getOrigin() { return origin; }
        @Override public String[] getResources() { return resources; }
        @Override public void grant(String[] grantedResources) { granted = grantedResources; }
        @Override public void deny() { denied = true; }
    }

    /** Android's print service: the jobs handed to it (Robolectric has no print service). */
    @Implements(PrintManager.class)
    public static class PrintSpy {
        /**
         * This list is static because Robolectric creates shadow instances itself, and the tests
         * read it through the class.
         */
        static final List<String> jobs = new ArrayList<>();

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            // Only the job name is kept: the adapter is never run, and the caller gets no PrintJob
            // back.
            jobs.add(printJobName);
            return null;
        }
    }
}
