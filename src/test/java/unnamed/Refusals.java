package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

/** The rules' refusals, as the tests of the request checks expect them. */
final class Refusals {
    private Refusals() {
    }

    /** The call must be refused with exactly this code (the message of the exception the rule throws). */
    static void refused(String code, Callable<?> call) throws Exception {
        try {
            call.call();
            fail("accepted, expected " + code);
        } catch (IllegalArgumentException | IllegalStateException e) {
            assertEquals(code, e.getMessage());
        }
    }
}
