/*
 * Wraps one of two PosReactModule operations, with a string argument and a React Native Promise,
 * in a Runnable that can be run later.
 */
package unnamed;

import com.facebook.react.bridge.Promise;
import com.dalbeto.pos.PosReactModule;

public final class ModuleRunnable implements Runnable
{
    public final PosReactModule module;
    
    public final Promise promise;
    public final String argument;
    
    public final int kind;
    
    public ModuleRunnable(final PosReactModule posReactModule, final String argument, final Promise promise, final int kind) {
        this.kind = kind;
        this.module = posReactModule;
        this.argument = argument;
        this.promise = promise;
    }
    
    @Override
    public final void run() {
        final int kind = this.kind;
        final Promise promise = this.promise;
        final String argument = this.argument;
        final PosReactModule posReactModule = this.module;
        // kind 0 starts the outlet location step; every other kind, not only 1, falls through to
        // the checkin call.
        switch (kind) {
            case 0: {
                PosReactModule.runPosOutletLocationStart(posReactModule, argument, promise);
                return;
            }
            default: {
                PosReactModule.callPosCheckin(posReactModule, argument, promise);
                return;
            }
        }
    }
}
