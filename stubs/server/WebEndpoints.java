// Part of the stand-in for the app's back end (see StubServer): a small server written from the app's calls.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The web app's pages at https://pos.retail.example that RegisterActivity and ScanActivity open in
 * their WebView:
 *   GET /register[/...]   the web register: the signed-in user's name, or a sign-in prompt
 *   GET /app[/...]        a back-office page; needs the web session cookie (pos_web) that
 *                         /api/mobile/web-login sets (MainEndpoints), else 401
 * Each page calls the app's JavaScript bridge (DALBETOAndroid.print(), .connectCatPrinter(id)) and
 * takes the cat printer's answer through window.__dalbetoCat(id, ok, text).
 */
public final class WebEndpoints implements Endpoints {
    public static final String HOST = "pos.retail.example";

    public final State state;

    public WebEndpoints(State state) {
        this.state = state;
    }

    @Override
    public boolean handle(Exchange ex) throws IOException {
        boolean get = "GET".equals(ex.method) || "HEAD".equals(ex.method);
        boolean register = ex.path.equals("/register") || ex.path.startsWith("/register/");
        boolean app = ex.path.equals("/app") || ex.path.startsWith("/app/");
        if (!get || !HOST.equals(ex.host()) || !register && !app) {
            return false;
        }
        String user;
        String shop;
        synchronized (state) {
            String userId = state.webSessions.get(String.valueOf(ex.cookie("pos_web")));
            State.User signedIn = userId == null ? null : state.userById(userId);
            user = signedIn == null ? null : signedIn.name;
            shop = state.shopName;
        }
        if (app && user == null) {
            page(ex, 401, "ເຂົ້າລະບົບ", "<p>ກະລຸນາເຂົ້າລະບົບຜ່ານແອັບ</p>");
            return true;
        }
        page(ex, 200, shop + " · " + ex.path,
                "<p id=\"who\">" + (user == null ? "ເຂົ້າລະບົບເພື່ອເລີ່ມຂາຍ" : escape(user)) + "</p>"
                        + "<button onclick=\"DALBETOAndroid.print()\">ພິມ</button>"
                        + "<button onclick=\"DALBETOAndroid.connectCatPrinter('cat')\">ເຊື່ອມເຄື່ອງພິມ</button>"
                        + "<p id=\"cat\"></p><script>window.__dalbetoCat=function(id,ok,text){"
                        + "document.getElementById('cat').textContent=(ok?'✓ ':'✗ ')+text}</script>");
        return true;
    }

    private static void page(Exchange ex, int status, String title, String body) throws IOException {
        String html = "<!doctype html><meta charset=\"utf-8\"><title>" + escape(title) + "</title>" + body;
        ex.reply(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
