package unnamed;

import java.util.function.Consumer;

/**
 * One class, a role per kind.
 * 4: the transformation listener of a single-input processor's input request (first, a
 *    SurfaceBinder; second, the InputSurfaceRequest): the binder keeps the latest info.
 */
public final class IndexedCallback implements Consumer {
    public final int kind;
    public final Object first;
    public final Object second;

    public IndexedCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 4:
                ((SurfaceBinder) first).transformInfo = value;
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
