/*
 * Holds a PosReactModule and four strings, and on run forwards them unchanged and in the same
 * order to one of three static calls on the module, picked by kind; the call's JSONObject is the
 * result and its exceptions propagate.
 */
package unnamed;

import com.dalbeto.pos.PosReactModule;

import org.json.JSONObject;

/**
 * A PosReactModule job with four strings, passed on in order, picked by kind: 0 linked draft,
 * 1 management data, 2 purchase.
 */
public final class LinkedDraftTask implements Callable2 {
    public final PosReactModule module;
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final int kind;

    public LinkedDraftTask(PosReactModule module, String first, String second, String third, String fourth, int kind) {
        this.module = module;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.kind = kind;
    }

    @Override
    public final JSONObject run() throws Exception {
        // kind is read only here, so a bad value passed to the constructor surfaces only when run
        // is called; kind 1, for example, sends the same four strings to callManagementData.
        switch (this.kind) {
            case 0:
                return PosReactModule.callLinkedDraft(this.module, this.first, this.second, this.third, this.fourth);
            case 1:
                return PosReactModule.callManagementData(this.module, this.first, this.second, this.third, this.fourth);
            case 2:
                return PosReactModule.callPurchase(this.module, this.first, this.second, this.third, this.fourth);
            default:
                // Any kind outside 0 to 2 throws IllegalStateException carrying the value.
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
