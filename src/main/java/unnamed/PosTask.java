/*
 * Wraps one deferred call into PosReactModule. The constructor stores a kind selector, the module
 * and three strings, and run, invoked through the Callable2 contract, forwards them unchanged to
 * one of seven static task methods and returns that method's JSONObject. Checked exceptions from
 * the task propagate to whoever runs it.
 */
package unnamed;

import com.dalbeto.pos.PosReactModule;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.json.JSONException;
import org.json.JSONObject;

public final class PosTask implements Callable2
{


    @Override
    public final JSONObject run()
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException, JSONException, ApiException {
        // Kinds 0 to 5 map to fixed tasks; every other value, negatives included, falls to the
        // provider action task, as kind 9 would.
        switch(kind){
            case 0 : return PosReactModule.runCustomerPaymentTask(module, arg1, arg2, arg3);
            case 1 : return PosReactModule.runPosDeliveryTask(module, arg1, arg2, arg3);
            case 2 : return PosReactModule.runCustomerLoyaltyActionTask(module, arg1, arg2, arg3);
            case 3 : return PosReactModule.runVanActionTask(module, arg1, arg2, arg3);
            case 4 : return PosReactModule.runStockCountsActionTask(module, arg1, arg2, arg3);
            case 5 : return PosReactModule.runProductSaveTask(module, arg1, arg2, arg3);
            default : return PosReactModule.runProviderActionTask(module, arg1, arg2, arg3);

        }

    }

    public final int kind;
    public final com.dalbeto.pos.PosReactModule module;
    public final java.lang.String arg1;
    public final java.lang.String arg2;
    public final java.lang.String arg3;

    /**
     * All fields are final and set here, so a task's inputs cannot change after construction.
     */
    public PosTask(final int kind, final PosReactModule module, final java.lang.String arg1, final java.lang.String arg2, final java.lang.String arg3) {
        this.kind = kind;
        this.module = module;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }
}
