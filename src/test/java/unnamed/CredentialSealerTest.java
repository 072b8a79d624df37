/*
 * Checks CredentialSealer: sealCredentials moves secret fields such as a PIN out of a staff
 * command into a sealed envelope under an AES key, bound to a user id, a request id and a path.
 * unsealCredentials gives them back only for that same triple and an unchanged envelope.
 * canonicalJson produces the key-sorted text form.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.crypto.spec.SecretKeySpec;
import org.json.JSONObject;
import org.junit.Test;

/** How staff and security credentials are sealed for the queue (CredentialSealer): bound to user, request and path. */
public class CredentialSealerTest {
    private static final SecretKeySpec KEY = new SecretKeySpec(new byte[32], "AES");
    private static final String PATH = "/api/mobile/staff/admin";

    @Test
    public void credentialsAreSealedAwayAndComeBackOnlyForTheSameUserRequestAndPath() throws Exception {
        JSONObject command = new JSONObject().put("action", "credentials").put("kind", "pin").put("pin", "4321").put("userId", "s1");
        // The result is a new object: the sealed form lacks the pin both as a key and anywhere in
        // its text, while the input command still holds it.
        JSONObject sealed = CredentialSealer.sealCredentials(command, "u1", "r1", PATH, KEY);
        assertFalse(sealed.has("pin"));
        assertFalse(sealed.toString().contains("4321"));
        assertTrue(command.has("pin"));
        assertEquals("4321", CredentialSealer.unsealCredentials(sealed, "u1", "r1", PATH, KEY).getString("pin"));
        // Each row changes exactly one of user, request or path; every one must fail with
        // credentials_unavailable.
        for (String[] other : new String[][] {{"u2", "r1", PATH}, {"u1", "r2", PATH}, {"u1", "r1", "/api/mobile/security"}}) {
            try {
                CredentialSealer.unsealCredentials(sealed, other[0], other[1], other[2], KEY);
                fail("unsealed for " + String.join(" ", other));
            } catch (IllegalStateException e) {
                assertEquals("credentials_unavailable", e.getMessage());
            }
        }
        // A changed field of the envelope breaks the seal as well.
        try {
            // Changing the command's own userId, here s1 to s2, also makes unsealing fail.
            CredentialSealer.unsealCredentials(new JSONObject(sealed.toString()).put("userId", "s2"), "u1", "r1", PATH, KEY);
            fail("unsealed a changed envelope");
        } catch (IllegalStateException e) {
            assertEquals("credentials_unavailable", e.getMessage());
        }
        try {
            // An already sealed command is refused as invalid_request rather than sealed again.
            CredentialSealer.sealCredentials(sealed, "u1", "r1", PATH, KEY);
            fail("sealed twice");
        } catch (IllegalArgumentException e) {
            assertEquals("invalid_request", e.getMessage());
        }
        // Without credentials nothing is sealed.
        assertFalse(CredentialSealer.sealCredentials(new JSONObject().put("action", "profile"), "u1", "r1", PATH, KEY).has("_sealedCredentials"));
    }

    @Test
    public void theCanonicalFormSortsKeysAtEveryLevel() throws Exception {
        // Keys are sorted inside nested objects too, arrays keep their order, and a null value
        // stays in the output.
        assertEquals("{\"a\":[true,{\"x\":1,\"y\":null}],\"b\":\"t\"}",
                CredentialSealer.canonicalJson(new JSONObject("{\"b\":\"t\",\"a\":[true,{\"y\":null,\"x\":1}]}")));
    }
}
