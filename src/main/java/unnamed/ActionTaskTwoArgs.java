/*
 * Holds a PosReactModule and two strings captured at construction. On run() it forwards them,
 * first then second, to the one static PosReactModule task that kind selects, and returns that
 * task's JSONObject. Kinds 0 through 20 each map to exactly one task.
 */
package unnamed;

import com.dalbeto.pos.PosReactModule;

import org.json.JSONObject;

/**
 * A PosReactModule job with two string arguments, picked by kind; first and second are passed on
 * in that order (the bridge methods already put them in the order the module call takes).
 */
public final class ActionTaskTwoArgs implements Callable2 {
    /**
     * kind is not checked by the constructor, so a value outside 0 to 20 goes unnoticed until
     * run() is called.
     */
    public final int kind;
    public final PosReactModule module;
    public final String first;
    public final String second;

    public ActionTaskTwoArgs(int kind, PosReactModule module, String first, String second) {
        this.kind = kind;
        this.module = module;
        this.first = first;
        this.second = second;
    }

    /**
     * Any exception a chosen task throws passes straight out of run(), which declares Exception,
     * so the caller must handle task failures.
     */
    @Override
    public final JSONObject run() throws Exception {
        // The fields are read into locals once, so every branch receives the same module and
        // argument pair.
        PosReactModule module = this.module;
        String a = this.first;
        String b = this.second;
        switch (this.kind) {
            case 0:
                return PosReactModule.runAppointmentActionTask(module, a, b);
            case 1:
                return PosReactModule.runAppointmentOptionsTask(module, a, b);
            case 2:
                return PosReactModule.runVanDataTask(module, a, b);
            case 3:
                return PosReactModule.runProductFormTask(module, a, b);
            case 4:
                return PosReactModule.runProviderDataTask(module, a, b);
            case 5:
                return PosReactModule.runPosVanActionTask(module, a, b);
            case 6:
                return PosReactModule.callPair(module, a, b);
            case 7:
                return PosReactModule.runPosOutletTask(module, a, b);
            case 8:
                return PosReactModule.runDepositReviewTask(module, a, b);
            case 9:
                return PosReactModule.runOperationTask(module, a, b);
            case 10:
                return PosReactModule.runRecoverOrderTask(module, a, b);
            case 11:
                return PosReactModule.runPosVanLoadActionTask(module, a, b);
            case 12:
                return PosReactModule.callVanAdminAction(module, a, b);
            case 13:
                return PosReactModule.runEtaxIssueTask(module, a, b);
            case 14:
                return PosReactModule.runSelectCustomerTask(module, a, b);
            case 15:
                return PosReactModule.runEtaxAdminDataTask(module, a, b);
            case 16:
                return PosReactModule.callAppointmentData(module, a, b);
            case 17:
                return PosReactModule.runCommandTask(module, a, b);
            case 18:
                return PosReactModule.callDepositAction(module, a, b);
            case 19:
                return PosReactModule.callCodStatus(module, a, b);
            case 20:
                return PosReactModule.callPosVanReturn(module, a, b);
            // An unknown kind throws IllegalStateException with the kind in its message, for
            // example 21 gives "kind 21".
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
