package unnamed;

/**
 * One class, a role per constructor:
 * kind 26 (new CallbackAdapter(completer, 26)): reports a future's outcome to completer (first):
 * a value sets it and a failure fails it (a cancellation fails it with the CancellationException,
 * which counts as cancelled).
 * kind 1 (new CallbackAdapter(1, binder, target)): the close listener of an output (second, a
 * RenderTarget) of a SurfaceBinder (first): the output's surface leaves the binder's GL context
 * and map, and the target closes. kind 2: the same for a TextureBinder.
 */
public final class CallbackAdapter implements ResultCallback5, java.util.function.Consumer {
    public final int kind;
    public final Object first;
    public final Object second;

    public CallbackAdapter(FutureCompleterHandle completer, int kind) {
        this.kind = kind;
        this.first = completer;
        this.second = null;
    }

    public CallbackAdapter(int kind, SurfaceBinder binder, RenderTarget target) {
        this.kind = kind;
        this.first = binder;
        this.second = target;
    }

    public CallbackAdapter(int kind, TextureBinder binder, RenderTarget target) {
        this.kind = kind;
        this.first = binder;
        this.second = target;
    }

    /** kinds 1 and 2: the output asked for its surface back (runs on the binder's GL thread). */
    @Override
    public final void accept(Object event) {
        RenderTarget target = (RenderTarget) this.second;
        switch (this.kind) {
            case 1: {
                SurfaceBinder binder = (SurfaceBinder) this.first;
                android.view.Surface surface = binder.outputSurfaces.remove(target);
                if (surface != null) {
                    binder.glContext.unregisterOutputSurface(surface);
                }
                target.close();
                return;
            }
            case 2: {
                TextureBinder binder = (TextureBinder) this.first;
                android.view.Surface surface = binder.outputSurfaces.remove(target);
                if (surface != null) {
                    binder.glContext.unregisterOutputSurface(surface);
                }
                target.close();
                return;
            }
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }

    @Override
    public final void onSuccess(Object value) {
        switch (this.kind) {
            case 26:
                ((FutureCompleterHandle) this.first).setValue(value);
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }

    @Override
    public final void onError(Throwable error) {
        switch (this.kind) {
            case 26:
                ((FutureCompleterHandle) this.first).setException(error);
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
