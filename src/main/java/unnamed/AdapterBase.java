package unnamed;

import android.content.res.Resources;

/**
 * Resources that a wrapper class adds behaviour to; a context whose resources are of this kind
 * is already wrapped.
 */
public abstract class AdapterBase extends Resources {
    protected AdapterBase() {
        super((ClassLoader) null);
    }

    protected AdapterBase(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
    }
}
