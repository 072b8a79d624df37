/*
 * Drives ScanActivity, the app's WebView screen, in three ways. The first goes through the owner
 * sign-in into a management task, which must load a one-time web-login link that the server then
 * uses up. After that, back must walk the page history before closing. The second starts the
 * screen directly with a range of path extras, to see which paths are kept and which fall back to
 * the register page. The third sets the managementDetail extra, so that its header view finishes
 * the screen. WebPageHost.load and follow give the status, final URL and HTML that the checks
 * read.
 */
package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web pages the app opens in ScanActivity (a RegisterActivity given a path), reached from store management. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    @Test
    public void aManagementTaskOpensSignedInAndBackWalksTheWebHistoryThenCloses() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            for (String step : new String[] {"click:ພາຍຫຼັງ", "click:ຈັດການຮ້ານ", "click:ເຂົ້າບັນຊີຈັດການ",
                    "type:ອີເມວ=owner@shop.example", "type:ລະຫັດຜ່ານ=owner1234", "click:ເຂົ້າລະບົບ", "click:ນັບສະຕັອກ"}) {
                app.step(step);
            }
            ScanActivity page = (ScanActivity) app.current();
            assertTrue(app.shows("‹ ຈັດການຮ້ານ") && app.shows("ກຳລັງເປີດ"));
            // The page opens through the one-time sign-in link the server handed out for the task's route.
            assertTrue(shadowOf(page.webView).getLastLoadedUrl()
                    .matches("https://pos\\.retail\\.example/api/mobile/web-login\\?c=[A-Za-z0-9_-]{20,100}"));
            // Loading through WebPageHost follows the sign-in link to its end, so the final URL is
            // the task's own route rather than the web-login one.
            WebPageHost host = new WebPageHost().load(page);
            assertEquals(200, host.status);
            assertEquals("https://pos.retail.example/app/inventory/count", host.url);
            assertTrue(host.html.contains("ນາງ ສົມໃຈ"));
            // Reads the server state while holding its lock: an empty handoff map after the load
            // shows the one-time code was spent, and exactly one web session exists.
            synchronized (app.server.state) {
                assertTrue(app.server.state.handoffs.isEmpty());
                assertEquals(1, app.server.state.webSessions.size());
            }
            // The loading notice is checked again only after settle; before it, the notice was
            // still showing.
            app.settle();
            assertFalse(app.shows("ກຳລັງເປີດ"));
            // A link of the page stays in the WebView; back first returns to the page before it, then closes.
            assertTrue(host.follow(page, "https://pos.retail.example/app/products"));
            assertEquals(200, host.status);
            app.step("back");
            assertSame(page, app.current());
            // One goBack call shows the first back went to the WebView's history instead of
            // closing the screen; only the second back returns to MainActivity.
            assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
            app.step("back");
            assertEquals(MainActivity.class, app.current().getClass());
        }
    }

    @Test
    public void startPathsOutsideTheWebAppOpenTheRegister() {
        // Each row is a start path and the URL that must be loaded. An /app path is loaded as
        // given. A path with .., an absolute URL to another host and a web-login link with a short
        // code all fall back to /register.
        String[][] cases = {
            {"/app/sale?id=5", "https://pos.retail.example/app/sale?id=5"},
            {"/register/../x", "https://pos.retail.example/register"},
            {"https://evil.example/app", "https://pos.retail.example/register"},
            {"/api/mobile/web-login?c=short", "https://pos.retail.example/register"},
        };
        for (String[] c : cases) {
            ScanActivity page = Robolectric.buildActivity(ScanActivity.class,
                    new Intent().putExtra("path", c[0])).setup().get();
            // c[0] is the assertion message, so a failing row names its start path.
            assertEquals(c[0], c[1], shadowOf(page.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void theManagementHeaderClosesThePage() {
        ScanActivity page = Robolectric.buildActivity(ScanActivity.class, new Intent().putExtra("path", "/app/staff")
                .putExtra("managementDetail", true)).setup().get();
        ((android.view.ViewGroup) page.rootLayout.getParent()).getChildAt(0).performClick();
        assertTrue(page.isFinishing());
    }
}
