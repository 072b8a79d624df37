package unnamed;

import com.dalbeto.pos.NativeRegisterActivity;

import java.util.function.Consumer;

/**
 * Receives the search text of the van return screen's product lookup on every search run.
 * kind 0: keeps it in historyFilter, which the screen passes back in when it is rebuilt, so a
 * quantity change does not lose the query.
 * kind 1: the same for the van load request screen: keeps it in pendingValue, which
 * RegisterActivityTask step 5 passes back when it redraws that screen.
 */
public final class RegisterConsumer implements Consumer {
    public final NativeRegisterActivity activity;
    public final int kind;

    public RegisterConsumer(NativeRegisterActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                activity.historyFilter = (String) value;
                return;
            case 1:
                activity.pendingValue = (String) value;
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
