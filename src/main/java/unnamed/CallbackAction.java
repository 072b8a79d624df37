/*
 * Replays one deferred operation on an OpVisitor: kind 0 passes the payload as a Callback to
 * handleCallback, and any other kind passes it as a BinderOp to handleOp, each with tag.
 */
package unnamed;

import com.facebook.react.bridge.Callback;

public final class CallbackAction extends OpBase {
    public final int kind;
    public final int tag;
    public final Object payload;

    public CallbackAction(Object obj, int i, int i2) {
        super();
        this.kind = i2;
        this.tag = i;
        this.payload = obj;
    }

    @Override
    public final void apply(OpVisitor opVisitor) {
        int i = this.kind;
        Object obj = this.payload;
        int i2 = this.tag;
        switch (i) {
            case 0:
                Callback callback = (Callback) obj;
                // getClass() throws NullPointerException for a null visitor before any handler
                // runs.
                opVisitor.getClass();
                opVisitor.handleCallback(i2, callback);
                break;
            default:
                BinderOp binderOp = (BinderOp) obj;
                opVisitor.getClass();
                opVisitor.handleOp(i2, binderOp);
                break;
        }
    }
}
