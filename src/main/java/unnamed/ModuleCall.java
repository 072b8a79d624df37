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
    public final int index;

    public ModuleCall(PosReactModule module, String argument, int index) {
        this.index = index;
        this.module = module;
        this.argument = argument;
    }

    public final JSONObject run() throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException, ApiException {
        switch (this.index) {
            case 0: return PosReactModule.vanAdminData2(this.module, this.argument);
            case 1: return PosReactModule.vanOnboard2(this.module, this.argument);
            case 2: return PosReactModule.uploadLogoImage2(this.module, this.argument);
            case 3: return PosReactModule.management2(this.module, this.argument);
            case 4: return PosReactModule.poApprovalAction2(this.module, this.argument);
            case 5: return PosReactModule.onlineOrderAction2(this.module, this.argument);
            case 6: return PosReactModule.accountCheckoutResult(this.module, this.argument);
            case 7: return PosReactModule.codRemit2(this.module, this.argument);
            case 8: return PosReactModule.staffAdminAction2(this.module, this.argument);
            case 9: return PosReactModule.codData2(this.module, this.argument);
            case 10: return PosReactModule.retryPurchase2(this.module, this.argument);
            case 11: return PosReactModule.customers2(this.module, this.argument);
            case 12: return PosReactModule.settingsAdminAction2(this.module, this.argument);
            case 13: return PosReactModule.clock2(this.module, this.argument);
            case 14: return PosReactModule.uploadProductImage2(this.module, this.argument);
            case 15: return PosReactModule.operations2(this.module, this.argument);
            case 16: return PosReactModule.codCourier2(this.module, this.argument);
            case 17: return PosReactModule.etaxSale2(this.module, this.argument);
            case 18: return PosReactModule.branchAdminAction2(this.module, this.argument);
            case 19: return PosReactModule.sales2(this.module, this.argument);
            case 20: return PosReactModule.customerOrderDraft2(this.module, this.argument);
            case 21: return PosReactModule.codCheckout2(this.module, this.argument);
            case 22: return PosReactModule.customerLoyaltyData2(this.module, this.argument);
            case 23: return PosReactModule.etaxAdminAction2(this.module, this.argument);
            case 24: return PosReactModule.securityAction2(this.module, this.argument);
            case 25: return PosReactModule.integrationAction2(this.module, this.argument);
            case 26: return PosReactModule.serviceAdminAction2(this.module, this.argument);
            case 27: return PosReactModule.cancelPendingRequest2(this.module, this.argument);
            case 28: return PosReactModule.pendingCustomerPayments2(this.module, this.argument);
            default: return PosReactModule.codTillRemit2(this.module, this.argument);
        }
    }
}
