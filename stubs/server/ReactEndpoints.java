// Part of the stand-in for the app's back end (see StubServer): a small server written from the app's calls.
package server;

import java.io.IOException;
import java.util.Map;

/**
 * The register endpoints only the React Native module (PosReactModule) calls (https://shop.example,
 * device cookie as in RegisterEndpoints):
 *   POST /api/register/account-login {accountToken}   the register signs in the staff member behind a
 *       signed-in management account: {ok, userId}; {ok:false, error} when the session is unknown
 *       (account_required) or the account is no active staff member of this register's store (forbidden)
 * (POST /api/register/print, which the module's printSale also calls, is RestaurantEndpoints'.)
 */
public final class ReactEndpoints implements Endpoints {
    public final State state;
    private final RegisterEndpoints register;

    public ReactEndpoints(State state) {
        this.state = state;
        this.register = new RegisterEndpoints(state);
    }

    @Override
    public boolean handle(Exchange ex) throws IOException {
        if (!"POST".equals(ex.method)) {
            return false;
        }
        if (ex.path.equals("/api/register/account-login")) {
            accountLogin(ex);
        } else {
            return false;
        }
        return true;
    }

    private void accountLogin(Exchange ex) throws IOException {
        State.Register till = register.device(ex);
        String token = MainEndpoints.text(ex.json(), "accountToken");
        Map<String, Object> reply;
        synchronized (state) {
            State.User user = state.userForToken(token);
            State.Staff member = user == null ? null : state.staffById(user.id);
            if (user == null) {
                reply = Json.obj("ok", false, "error", "account_required");
            } else if (member == null || !member.active || !member.worksAt(till.storeId)) {
                reply = Json.obj("ok", false, "error", "forbidden");
            } else {
                reply = Json.obj("ok", true, "userId", member.id);
            }
        }
        ex.replyJson(200, reply);
    }
}
