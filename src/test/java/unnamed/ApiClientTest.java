/*
 * Checks how ApiClient reports a refused request as an ApiException against a locally started stub
 * server. A wrong login password gives status 401, the error code and the server's own text as the
 * message. A request made with an unknown token gives status 401 with no server message, so the
 * error code becomes the message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.nio.file.Path;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.StubServer;

/** The account client's refusals: status, error code, and the server's message when it sends one. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    @Test
    public void refusalsCarryStatusCodeAndTheServersMessage() throws Exception {
        // The stub listens on 443 with a TLS keystore whose path comes from the stub.keystore
        // system property; finally stops it so the port is freed for later tests.
        StubServer server = StubServer.start(443, Path.of(System.getProperty("stub.keystore")), "changeit".toCharArray(), null);
        try {
            ApiException wrongPassword = assertThrows(ApiException.class, () -> new ApiClient((String) null).request("POST",
                    "/api/mobile/login", new JSONObject().put("securityProtocol", 1).put("email", "owner@shop.example")
                            .put("password", "nope").put("device", "test")));
            assertEquals(401, wrongPassword.statusCode);
            assertEquals("invalid_credentials", wrongPassword.errorCode);
            assertEquals("ອີເມວ ຫຼື ລະຫັດຜ່ານບໍ່ຖືກ", wrongPassword.getMessage());

            // Without a message the error code is the message.
            ApiException signedOut = assertThrows(ApiException.class,
                    () -> new ApiClient("no-such-token").request("GET", "/api/mobile/workspace", null));
            assertEquals(401, signedOut.status);
            assertEquals("unauthorized", signedOut.getMessage());
            assertNull(signedOut.serverMessage);
        } finally {
            server.stop();
        }
    }
}
