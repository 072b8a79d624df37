package unnamed;

import android.content.Context;

/**
 * One start of the camera library for a context. Starting builds the camera provider (a
 * CameraBinder over the system camera service); a is done with this instance once that worked,
 * or with the error. The config provider is kept for the record; null means the default setup.
 */
public final class bk {
    public final Context context;
    public final Object configProvider;
    public final p70 a = new p70();
    public CameraBinder binder;

    public bk(Context context, Object configProvider) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.configProvider = configProvider;
        try {
            binder = new CameraBinder(this.context);
            a.set(this);
        } catch (RuntimeException e) {
            a.setException(e);
        }
    }
}
