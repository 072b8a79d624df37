/*
 * Tests PaymentRequestValidator.buildPaymentRecord. It combines the store id, the session, the
 * client's request and the customer as the server returns it into a payment record, or throws a
 * refusal code. It also tests requireCustomerScope, which decides who may act for customers in a
 * store. customer() owes 10.00 and takes cash or transfer, with one account to book payments to.
 * request() pays 4.567 in cash against the 10.00 balance the client saw.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Refusals.refused;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** A customer's payment against their debt (PaymentRequestValidator.buildPaymentRecord) and who may take one. */
public class PaymentRequestValidatorTest {
    private static final String STORE = "5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0001";
    private static final String ACCOUNT = "c0000000-0000-4000-8000-0000000000e1";

    /**
     * A manager tied to STORE. Only the permission list changes between cases, and it decides
     * whether the account field and customer actions are allowed.
     */
    private static JSONObject session(String... permissions) throws Exception {
        return new JSONObject().put("user", new JSONObject().put("id", "u").put("roleKey", "manager")
                .put("permissions", new JSONArray(permissions)).put("storeIds", new JSONArray().put(STORE)));
    }

    /** The customer as the server has it: owes 10.00. */
    private static JSONObject customer() throws Exception {
        // replayProtection 1 and canPay true are what the baseline needs. Setting them to 0 or
        // false gives server_update_required or permission_denied.
        return new JSONObject().put("replayProtection", 1).put("canPay", true).put("balanceExact", 10.0)
                .put("methods", new JSONArray().put("cash").put("transfer"))
                .put("accounts", new JSONArray().put(new JSONObject().put("id", ACCOUNT)));
    }

    private static JSONObject request() throws Exception {
        // The amount has three decimals so the cent rounding can be checked; received true marks
        // the money as in hand.
        return new JSONObject().put("requestId", "a3f1e2d4-0000-4000-8000-0000000000aa").put("method", "cash")
                .put("amount", 4.567).put("expectedBalance", 10.0).put("received", true);
    }

    @Test
    public void aPaymentIsRoundedToCentsAndCheckedAgainstTheBalanceTheClientSaw() throws Exception {
        JSONObject session = session("customers.manage");
        JSONObject record = PaymentRequestValidator.buildPaymentRecord(STORE, session, request(), customer());
        // 4.567 rounds to 4.57, and the expected balance is carried into the record unchanged.
        assertEquals(4.57, record.getDouble("amount"), 0);
        assertEquals(10.0, record.getDouble("expectedBalance"), 0);
        // Up to 0.001 over the balance passes; more does not, nor does nothing.
        PaymentRequestValidator.buildPaymentRecord(STORE, session, request().put("amount", 10.0009), customer());
        // 10.01 is a full cent over the 10.00 owed.
        refused("invalid_amount", () -> PaymentRequestValidator.buildPaymentRecord(STORE, session, request().put("amount", 10.01), customer()));
        // 0.004 rounds to 0.00, so nothing would be paid.
        refused("invalid_amount", () -> PaymentRequestValidator.buildPaymentRecord(STORE, session, request().put("amount", 0.004), customer()));
        // The client saw a balance of 12, but the server has 10.
        refused("stale_document", () -> PaymentRequestValidator.buildPaymentRecord(STORE, session, request().put("expectedBalance", 12), customer()));
        refused("server_update_required", () -> PaymentRequestValidator.buildPaymentRecord(STORE, session, request(),
                customer().put("replayProtection", 0)));
        refused("permission_denied", () -> PaymentRequestValidator.buildPaymentRecord(STORE, session, request(),
                customer().put("canPay", false)));
    }

    @Test
    public void methodReferenceReceiptAndAccountRules() throws Exception {
        JSONObject session = session("customers.manage");
        // card is not among the customer's allowed methods.
        refused("invalid_method", () -> PaymentRequestValidator.buildPaymentRecord(STORE, session, request().put("method", "card"), customer()));
        // A transfer needs a reference, and a reference of only spaces counts as none.
        refused("reference_required", () -> PaymentRequestValidator.buildPaymentRecord(STORE, session,
                request().put("method", "transfer").put("reference", "   "), customer()));
        // A payment not marked as received gives payment_unverified.
        refused("payment_unverified", () -> PaymentRequestValidator.buildPaymentRecord(STORE, session, request().put("received", false), customer()));
        // Booking it to an account is for finance, and only to an account the shop has.
        refused("permission_denied", () -> PaymentRequestValidator.buildPaymentRecord(STORE, session, request().put("accountId", ACCOUNT), customer()));
        // Adding finance.manage lets the same request name the account, and the record keeps that
        // account.
        JSONObject finance = session("customers.manage", "finance.manage");
        assertEquals(ACCOUNT, PaymentRequestValidator.buildPaymentRecord(STORE, finance, request().put("accountId", ACCOUNT), customer())
                .getString("accountId"));
        // Even with finance rights, an account id the customer's accounts do not list is refused.
        refused("invalid_reference", () -> PaymentRequestValidator.buildPaymentRecord(STORE, finance,
                request().put("accountId", "c0000000-0000-4000-8000-0000000000ff"), customer()));
        // The void call is wrapped in a block that returns null so the lambda fits refused's
        // value-returning parameter. customers.view alone may not take payments.
        refused("permission_denied", () -> {
            PaymentRequestValidator.requireCustomerScope(STORE, session("customers.view"));
            return null;
        });
        // A session tied to STORE is refused for any other store.
        refused("scope_mismatch", () -> {
            PaymentRequestValidator.requireCustomerScope("5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0002", session);
            return null;
        });
    }
}
