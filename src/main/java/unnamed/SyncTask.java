/*
 * Runs one of three static PosReactModule calls, chosen by kind, with the stored module and flag,
 * and returns that call's JSON result. Any exception from the call reaches the caller of run
 * unchanged.
 */
package unnamed;

import com.dalbeto.pos.PosReactModule;

import org.json.JSONObject;

/** A PosReactModule job with one flag, picked by kind: 0 van state, 1 sync, 2 van tracking. */
public final class SyncTask implements Callable2 {
    public final PosReactModule module;
    public final boolean flag;
    public final int kind;

    public SyncTask(PosReactModule module, boolean flag, int kind) {
        this.module = module;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public final JSONObject run() throws Exception {
        // Kind is only checked here, so a SyncTask built with an unknown kind fails with
        // IllegalStateException when it runs, not when it is built.
        switch (this.kind) {
            case 0:
                return PosReactModule.callPosVan(this.module, this.flag);
            case 1:
                return PosReactModule.runSyncTask(this.module, this.flag);
            case 2:
                return PosReactModule.runPosTrackingTask(this.module, this.flag);
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
