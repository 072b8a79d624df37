/*
 * Exercises RegisterApiClient against a local stub server, with the stored cookie read straight
 * from the client's prefs. The first test pairs through the app's screens with AppDriver, then
 * shows that a newly built client reuses the stored device cookie. The second calls request()
 * directly, checking which failures become an ApiException and with what status and code. The
 * third feeds storeCookies raw header maps to show which Set-Cookie values are kept, replaced or
 * cleared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.dalbeto.pos.AppDriver;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.StubServer;

/** The register's back-end client: the device cookie set on pairing and the errors requests map to. */
@RunWith(RobolectricTestRunner.class)
public class RegisterApiClientTest {
    private static String cookie(RegisterApiClient api) {
        // Gives "" when no cookie has been stored.
        return api.prefs.getString("device-cookie", "");
    }

    @Test
    public void cookieSetOnPairingIsSentAgainAfterARestart() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.step("click:ພາຍຫຼັງ").step("type:000000=246810").step("click:ເຊື່ອມຕໍ່");
            // The staff list comes from the bootstrap call, which the server answers only for a known cookie.
            assertTrue(app.shows("ນາງ ສົມໃຈ"));

            // A new client, as after a restart, reads the same cookie and is still this register.
            RegisterApiClient restarted = new RegisterApiClient(app.current());
            // The stored value is name=value; cutting off the name and '=' leaves the key the stub
            // server files its devices under.
            String value = cookie(restarted).substring("smlaopos_dev=".length());
            String registerId = app.server.state.devices.get(value).registerId;
            // The bootstrap answers with this device's register id, so the stored cookie alone
            // identifies the register.
            JSONObject boot = restarted.request("GET", "/api/register/bootstrap", null);
            assertEquals(registerId, boot.getJSONObject("register").getString("id"));
        }
    }

    @Test
    public void refusedRequestsBecomeApiExceptionsAndKeepTheCookie() throws Exception {
        // A stub separate from AppDriver; the finally block stops it even when an assertion fails,
        // so the port is freed.
        StubServer server = StubServer.start(443, Path.of(System.getProperty("stub.keystore")), "changeit".toCharArray(), null);
        try {
            Application app = RuntimeEnvironment.getApplication();
            RegisterApiClient api = new RegisterApiClient(app);

            // Only register paths and /api/sync may be called; refused before any connection.
            ApiException badPath = assertThrows(ApiException.class, () -> api.request("GET", "/api/mobile/me", null));
            // The test reads both statusCode and status, and both code and errorCode, from
            // ApiException.
            assertEquals(400, badPath.statusCode);
            assertEquals("bad_path", badPath.code);

            // No cookie is stored yet, so the bootstrap is refused with 401 device_unpaired.
            ApiException unpaired = assertThrows(ApiException.class, () -> api.request("GET", "/api/register/bootstrap", null));
            assertEquals(401, unpaired.status);
            assertEquals("device_unpaired", unpaired.errorCode);

            ApiException wrongCode = assertThrows(ApiException.class,
                    () -> api.request("POST", "/api/register/pair", new JSONObject().put("code", "999999").put("name", "")));
            assertEquals("code_invalid", wrongCode.code);
            // A refused pairing stores no cookie.
            assertFalse(api.hasDeviceCookie());

            // This pairing succeeds and stores the device cookie used for the rest of the test.
            api.request("POST", "/api/register/pair", new JSONObject().put("code", "135790").put("name", "ໜ້າຮ້ານ"));
            String paired = cookie(api);
            // Attributes after ';' are dropped.
            assertTrue(paired.matches("smlaopos_dev=[^;]+"));

            // An error reply leaves the stored cookie as it was.
            ApiException missing = assertThrows(ApiException.class, () -> api.request("GET", "/api/register/nothing", null));
            assertEquals(404, missing.statusCode);
            assertEquals("not_found", missing.code);
            assertEquals(paired, cookie(api));
            // Only the one successful pairing registered a device on the stub.
            assertEquals(1, server.state.devices.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void onlyTheDeviceCookieIsKeptAndAnEmptyOneClearsIt() {
        RegisterApiClient api = new RegisterApiClient(RuntimeEnvironment.getApplication());
        Map<String, List<String>> headers = new HashMap<>();
        // The status line comes under a null key.
        headers.put(null, Collections.singletonList("HTTP/1.1 200 OK"));
        // Only device-cookie headers are stored and the last one wins; the lowercase header name
        // is matched here, "Set-Cookie" below.
        headers.put("set-cookie", Arrays.asList("pos_web=w; Path=/", "smlaopos_dev=first; Path=/", "smlaopos_dev=second"));
        api.storeCookies(headers);
        assertEquals("smlaopos_dev=second", cookie(api));

        // A reply that sets only another cookie leaves the device cookie as it was.
        api.storeCookies(Collections.singletonMap("Set-Cookie", Collections.singletonList("pos_web=other")));
        assertEquals("smlaopos_dev=second", cookie(api));

        // An empty device-cookie value removes the stored cookie.
        api.storeCookies(Collections.singletonMap("Set-Cookie", Collections.singletonList("smlaopos_dev=; Max-Age=0")));
        assertFalse(api.hasDeviceCookie());
    }
}
