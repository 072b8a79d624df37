/*
 * Wraps an activity in a no-argument function whose invoke picks one of two calls on that activity
 * according to kind, and always returns Unit.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityCallbackAdapter extends Lambda implements Function0 {
    public final int kind;
    public final androidx.activity.a activity;

    public ActivityCallbackAdapter(androidx.activity.a activity, final int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Only kind 1 calls b(); kind 0 and every other value call c(), so the two c() branches
        // behave the same.
        if (this.kind != 0) {
            if (this.kind == 1) {
                this.activity.b();
                return kotlin.Unit.INSTANCE;
            }
            this.activity.c();
            return kotlin.Unit.INSTANCE;
        }
        this.activity.c();
        return kotlin.Unit.INSTANCE;
    }
}
