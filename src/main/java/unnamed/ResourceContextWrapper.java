/*
 * Abstract ContextWrapper built with a null base context, plus a static helper testing whether a
 * context's Resources is a BaseComponentAdapter.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

public abstract class ResourceContextWrapper extends ContextWrapper {
    public static final Object EMPTY = null;

    public static void checkResources(Context context) {
        if (!(context.getResources() instanceof BaseComponentAdapter)) {
            context.getResources();
            int none = BaseConstants.NONE;
        }
    }

    protected ResourceContextWrapper() {
        super(null);
    }
}
