/*
 * Adapts one PosReactModule call to Callable2: run casts the stored module to PosReactModule (a
 * ClassCastException if it is another module type) and returns runAccountSellTask's JSONObject for
 * param, letting JSONException and ApiException propagate.
 */
package unnamed;

import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.dalbeto.pos.PosReactModule;

import org.json.JSONException;
import org.json.JSONObject;

/** Wraps a throwing PosReactModule JSON call for the given parameter as a Callable2. */
public final class RegisterJsonTask implements Callable2 {
    public final int mode;
    public final ReactContextBaseJavaModule module;
    public final int param;

    public RegisterJsonTask(ReactContextBaseJavaModule module, int param, int mode) {
        this.mode = mode;
        this.module = module;
        this.param = param;
    }

    @Override
    public JSONObject run() throws JSONException, ApiException {
        return PosReactModule.runAccountSellTask((PosReactModule) this.module, this.param);
    }
}
