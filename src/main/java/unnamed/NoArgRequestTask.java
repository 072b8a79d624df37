package unnamed;

import com.dalbeto.pos.PosReactModule;

import org.json.JSONObject;

/**
 * A PosReactModule call that takes no argument besides the module, picked by kind. As a job
 * (Callable2) each kind runs one module call; kind 13 is instead the auto-print result callback,
 * and kind 20 only carries the module for the export session (its token source).
 */
public final class NoArgRequestTask implements Callable2, PrintCallback {
    public final PosReactModule module;
    public final int kind;

    public NoArgRequestTask(PosReactModule module, int kind) {
        this.module = module;
        this.kind = kind;
    }

    @Override
    public final JSONObject run() throws Exception {
        PosReactModule module = this.module;
        switch (this.kind) {
            case 0:
                return PosReactModule.callServiceAdminData(module);
            case 1:
                return PosReactModule.runPendingStaffTask(module);
            case 2:
                return PosReactModule.runVanOnboardDataTask(module);
            case 3:
                return PosReactModule.runPendingVansTask(module);
            case 4:
                return PosReactModule.runSettingsAdminDataTask(module);
            case 5:
                return PosReactModule.runCodCouriersTask(module);
            case 6:
                return PosReactModule.callRefresh(module);
            case 7:
                return PosReactModule.snapshotOf(module);
            case 8:
                return PosReactModule.runShiftCashTask(module);
            case 10:
                return PosReactModule.runCodTillDataTask(module);
            case 11:
                return PosReactModule.callPendingPurchases(module);
            case 12:
                return PosReactModule.callUpdate(module);
            case 14:
                return PosReactModule.runResetRegisterTask(module);
            case 15:
                return PosReactModule.runPoApprovalDataTask(module);
            case 16:
                return PosReactModule.runIntegrationDataTask(module);
            case 17:
                return PosReactModule.runSecurityDataTask(module);
            case 18:
                return PosReactModule.runPendingProductsTask(module);
            case 19:
                return PosReactModule.callAccountLogout(module);
            case 21:
                return PosReactModule.runBranchAdminDataTask(module);
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }

    /** Kind 13: the auto-print result; a failed print raises the module's print warning. */
    @Override
    public final void onResult(String message, boolean printed) {
        switch (this.kind) {
            case 13:
                PosReactModule.callAutoPrint(this.module, message, printed);
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
