package unnamed;

import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * One class, a role per constructor; kind names the role.
 * 0: the product search sheet of a purchase order (ProductPickListener kind 1): callback is the
 *    order's line renderer (CartItemRenderer) that a picked result is handed to.
 * 1: the module list a React package declares (module name to ReactModuleInfo).
 */
public final class DialogState implements ReactModuleInfoProvider {
    public final int kind;
    public final Object callback;
    public final HashMap modules;

    public DialogState(Object callback) {
        this.kind = 0;
        this.callback = callback;
        this.modules = null;
    }

    public DialogState(HashMap modules, int kind) {
        this.kind = kind;
        this.callback = null;
        this.modules = modules;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Map getReactModuleInfos() {
        if (kind != 1) {
            throw new IllegalStateException("kind " + kind);
        }
        return modules;
    }
}
