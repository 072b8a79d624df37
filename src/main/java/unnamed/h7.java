package unnamed;

import android.content.Context;

/**
 * Outcome of a camera start-up; kind picks the role.
 * 15: on failure the provider forgets the failed start-up (so the next request starts again);
 *     on success nothing is left to do: the start-up future already holds the instance.
 */
public final class h7 implements ResultCallback5 {
    public final hj0 provider;
    public final bk cameraX;
    public final Context context;
    public final int kind;

    public h7(hj0 provider, bk cameraX, Context context, int kind) {
        this.provider = provider;
        this.cameraX = cameraX;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object value) {
        if (kind != 15) {
            throw new IllegalStateException("kind " + kind);
        }
    }

    @Override
    public void onError(Throwable error) {
        switch (kind) {
            case 15:
                synchronized (provider.a_2) {
                    provider.b = null;
                }
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
