// Part of the stand-in for the app's back end (see StubServer): a small server written from the app's calls.
package server;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Register actions of the operations board (https://shop.example, device cookie):
 *   POST /api/register/appointments {id, action, userId}   moves an appointment of this store one
 *        step on: arrive (booked/confirmed -> arrived), start (arrived -> in_service), done
 *        (in_service -> done); a done appointment is paid by its sale (RegisterEndpoints.applySale).
 *        {ok, appointment}; 404 appointment_not_found, 403 forbidden, 409 invalid_transition.
 */
public final class RegisterActionEndpoints implements Endpoints {
    /** action -> {statuses it may start from..., status it leads to}. */
    private static final Map<String, String[]> STEPS = Map.of(
            "arrive", new String[] {"booked", "confirmed", "arrived"},
            "start", new String[] {"arrived", "in_service"},
            "done", new String[] {"in_service", "done"});

    public final State state;
    private final RegisterEndpoints register;

    public RegisterActionEndpoints(State state) {
        this.state = state;
        this.register = new RegisterEndpoints(state);
    }

    @Override
    public boolean handle(Exchange ex) throws IOException {
        if (!"POST".equals(ex.method) || !ex.path.equals("/api/register/appointments")) {
            return false;
        }
        State.Register till = register.device(ex);
        Map<String, Object> body = ex.json();
        String[] step = STEPS.get(RegisterEndpoints.str(body, "action"));
        if (step == null) {
            throw new Exchange.HttpError(400, "invalid_action");
        }
        Map<String, Object> reply;
        synchronized (state) {
            State.Staff member = state.staffById(RegisterEndpoints.str(body, "userId"));
            if (member == null || !member.active || !member.worksAt(till.storeId) || !member.has("pos.sell")) {
                throw new Exchange.HttpError(403, "forbidden");
            }
            Map<String, Object> appointment = null;
            for (Map<String, Object> candidate : state.appointments) {
                if (candidate.get("id").equals(RegisterEndpoints.str(body, "id")) && till.storeId.equals(candidate.get("storeId"))) {
                    appointment = candidate;
                }
            }
            if (appointment == null) {
                throw new Exchange.HttpError(404, "appointment_not_found");
            }
            boolean allowed = false;
            for (int i = 0; i < step.length - 1; i++) {
                allowed |= step[i].equals(appointment.get("status"));
            }
            if (!allowed) {
                throw new Exchange.HttpError(409, "invalid_transition");
            }
            appointment.put("status", step[step.length - 1]);
            reply = Json.obj("ok", true, "appointment", new LinkedHashMap<>(appointment));
        }
        ex.replyJson(200, reply);
        return true;
    }
}
