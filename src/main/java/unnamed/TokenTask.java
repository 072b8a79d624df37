package unnamed;

import android.util.Log;

/**
 * Main-thread steps of an activity recreate (RecreateSupport), by kind:
 * 2 hands the recreating activity's token to its RecreateWatcher (target);
 * 3 stops the old activity instance through its ActivityThread (target).
 */
public final class TokenTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object token;

    public TokenTask(int kind, Object target, Object token) {
        this.kind = kind;
        this.target = target;
        this.token = token;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                ((RecreateWatcher) this.target).recreatingToken = this.token;
                return;
            case 3:
                try {
                    if (RecreateSupport.stopMethod != null) {
                        RecreateSupport.stopMethod.invoke(this.target, this.token, false, "AppCompat recreation");
                    } else {
                        RecreateSupport.legacyStopMethod.invoke(this.target, this.token, false);
                    }
                } catch (RuntimeException e) {
                    // The platform's own "Unable to stop" failure is passed on; others are logged.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                    Log.e("RecreateSupport", "Exception while invoking performStopActivity", e);
                } catch (Throwable t) {
                    Log.e("RecreateSupport", "Exception while invoking performStopActivity", t);
                }
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
