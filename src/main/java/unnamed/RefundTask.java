/*
 * Runs one PosReactModule job through Callable2.run. kind picks which static module method gets
 * the module, payload and flag, and its JSONObject is returned as is.
 */
package unnamed;

import com.dalbeto.pos.PosReactModule;

import org.json.JSONObject;

/** A PosReactModule job with a payload and a flag, picked by kind: 0 security pending, 1 refund. */
public final class RefundTask implements Callable2 {
    public final PosReactModule module;
    public final String payload;
    public final boolean flag;
    public final int kind;

    public RefundTask(PosReactModule module, String payload, boolean flag, int kind) {
        this.module = module;
        this.payload = payload;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public final JSONObject run() throws Exception {
        // Any other kind throws; exceptions from the called method pass straight out of run.
        switch (this.kind) {
            case 0:
                return PosReactModule.callSecurityPending(this.module, this.payload, this.flag);
            case 1:
                return PosReactModule.runRefundTask(this.module, this.payload, this.flag);
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
