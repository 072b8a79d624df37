/*
 * Binds a PosReactModule, a string argument and an index into a Callable2. Its run method picks
 * one static PosReactModule task by index and returns that task's JSONObject. Indexes 0 to 28 each
 * select a single task, and every other index falls through to one last task. The checked
 * exceptions those tasks declare pass straight out of run, so callers must handle the full list.
 */
package unnamed;

import com.dalbeto.pos.PosReactModule;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ModuleCall implements Callable2 {
    public final PosReactModule module;
    public final String argument;
    /**
     * Selects the task in run; it is fixed at construction and never changes afterwards.
     */
    public final int index;

    /**
     * Stores the three values without checking them; the module and argument are handed unchanged
     * to whichever task the index selects.
     */
    public ModuleCall(PosReactModule module, String argument, int index) {
        this.index = index;
        this.module = module;
        this.argument = argument;
    }

    public final JSONObject run() throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException, ApiException {
        // The choice is made on every call, so running the same instance again repeats the same
        // task with the same argument.
        switch (this.index) {
            case 0: return PosReactModule.runVanAdminDataTask(this.module, this.argument);
            case 1: return PosReactModule.runVanOnboardTask(this.module, this.argument);
            case 2: return PosReactModule.runUploadLogoImageTask(this.module, this.argument);
            case 3: return PosReactModule.callManagement(this.module, this.argument);
            case 4: return PosReactModule.runPoApprovalActionTask(this.module, this.argument);
            case 5: return PosReactModule.callOnlineOrderAction(this.module, this.argument);
            case 6: return PosReactModule.callAccountCheckout(this.module, this.argument);
            case 7: return PosReactModule.runCodRemitTask(this.module, this.argument);
            case 8: return PosReactModule.runStaffAdminActionTask(this.module, this.argument);
            case 9: return PosReactModule.callCodData(this.module, this.argument);
            case 10: return PosReactModule.runRetryPurchaseTask(this.module, this.argument);
            case 11: return PosReactModule.runCustomersTask(this.module, this.argument);
            case 12: return PosReactModule.runSettingsAdminActionTask(this.module, this.argument);
            case 13: return PosReactModule.runClockTask(this.module, this.argument);
            case 14: return PosReactModule.runUploadProductImageTask(this.module, this.argument);
            case 15: return PosReactModule.runOperationsTask(this.module, this.argument);
            case 16: return PosReactModule.runCodCourierTask(this.module, this.argument);
            case 17: return PosReactModule.runEtaxSaleTask(this.module, this.argument);
            case 18: return PosReactModule.runBranchAdminActionTask(this.module, this.argument);
            case 19: return PosReactModule.callSales(this.module, this.argument);
            case 20: return PosReactModule.runCustomerOrderDraftTask(this.module, this.argument);
            case 21: return PosReactModule.callCodCheckout(this.module, this.argument);
            case 22: return PosReactModule.callCustomerLoyaltyData(this.module, this.argument);
            case 23: return PosReactModule.runEtaxAdminActionTask(this.module, this.argument);
            case 24: return PosReactModule.runSecurityActionTask(this.module, this.argument);
            case 25: return PosReactModule.runIntegrationActionTask(this.module, this.argument);
            case 26: return PosReactModule.runServiceAdminActionTask(this.module, this.argument);
            case 27: return PosReactModule.runCancelPendingRequestTask(this.module, this.argument);
            case 28: return PosReactModule.callPendingCustomerPayments(this.module, this.argument);
            // Reached for index 29 and for any value outside 0 to 28, negatives included, so an
            // out-of-range index runs this task instead of throwing.
            default: return PosReactModule.runCodTillRemitTask(this.module, this.argument);
        }
    }
}
