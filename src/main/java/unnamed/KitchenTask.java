/*
 * Runs one of two static PosReactModule tasks for a single string argument, picked by the kind
 * given at construction; run returns that task's JSONObject and lets its exceptions pass to the
 * caller.
 */
package unnamed;

import com.dalbeto.pos.PosReactModule;

import org.json.JSONObject;

/** A PosReactModule job with one string, picked by kind: 0 pending appointments, 1 kitchen. */
public final class KitchenTask implements Callable2 {
    public final PosReactModule module;
    public final String argument;
    public final int kind;

    public KitchenTask(PosReactModule module, String argument, int kind) {
        this.module = module;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public final JSONObject run() throws Exception {
        switch (this.kind) {
            case 0:
                return PosReactModule.runPendingAppointmentsTask(this.module, this.argument);
            case 1:
                return PosReactModule.runKitchenTask(this.module, this.argument);
            default:
                // A kind other than 0 or 1 fails only when run is called, with an
                // IllegalStateException naming the kind.
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
