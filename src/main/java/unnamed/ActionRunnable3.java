/*
 * Defers one of three UI-thread actions, chosen by kind, so a caller can post it to run later:
 * finishing a store or delete on the owner screen, starting a sale print through the React module,
 * or calling a page-side JavaScript hook in a WebView. The four generic fields are reused
 * differently for each kind, so each constructor must store the types that its case later casts
 * to.
 */
package unnamed;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.dalbeto.pos.OwnerActivity;
import com.dalbeto.pos.PosReactModule;

import java.io.Serializable;

import org.json.JSONObject;

public final class ActionRunnable3 implements Runnable {
    public final int kind;
    public final Object target;
    public final Serializable payload;
    public final Object extra;
    public final boolean flag;

    /**
     * Constructor for kind 0; busy is a one-element flag array shared with the code that started
     * the action.
     */
    public ActionRunnable3(OwnerActivity ownerActivity, boolean[] busy, Dialog dialog, boolean stored) {
        this.kind = 0;
        this.target = ownerActivity;
        this.payload = busy;
        this.extra = dialog;
        this.flag = stored;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                OwnerActivity ownerActivity = (OwnerActivity) this.target;
                ((boolean[]) this.payload)[0] = false;
                ((Dialog) this.extra).dismiss();
                // The flag chooses between two fixed messages, with true picking the first.
                Toast.makeText(ownerActivity, this.flag ? "ເກັບເຂົ້າຄັງແລ້ວ" : "ລຶບສິນຄ້າແລ້ວ", Toast.LENGTH_SHORT).show();
                ownerActivity.loadSummary(false);
                // The reloader is optional; when it is unset, only the summary is refreshed.
                ReloadTask reloader = ownerActivity.reloader;
                if (reloader != null) {
                    reloader.run();
                }
                return;
            case 1:
                PosReactModule.runPrintSaleTask((PosReactModule) this.target, (String) this.payload, this.flag, (Promise) this.extra);
                return;
            // For the default kind, payload and extra are quoted with JSONObject.quote so they
            // arrive as JavaScript string literals, and the && guard skips the call when the page
            // defines no such function. For example, payload a, flag true and extra b produce the
            // arguments ("a",true,"b").
            default:
                ((WebView) this.target).evaluateJavascript("window.__dalbetoCat&&window.__dalbetoCat(" + JSONObject.quote((String) this.payload) + "," + this.flag + "," + JSONObject.quote((String) this.extra) + ")", null);
                return;
        }
    }

    /**
     * Constructor for kinds 1 and above; for kind 1, extra must be a Promise, and for any other
     * kind it must be a String.
     */
    public ActionRunnable3(Object bridge, String payload, boolean highQuality, Object promise, int type) {
        this.kind = type;
        this.target = bridge;
        this.payload = payload;
        this.flag = highQuality;
        this.extra = promise;
    }
}
