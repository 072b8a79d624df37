package unnamed;

import android.location.Location;

import java.util.Collection;
import java.util.function.Consumer;

/**
 * One Consumer, a role per kind.
 * 0: adds each value to a collection (target), e.g. the keys of a JSON object.
 * 1: the answer of LocationManager.getCurrentLocation, passed on to a location request's consumer
 *    (target, a TaggedConsumer), which lets only the first answer through.
 */
public final class ExecutorCallback implements Consumer {
    public final Object target;
    public final int kind;

    public ExecutorCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                ((Collection) target).add(value);
                return;
            case 1:
                ((TaggedConsumer) target).accept((Location) value);
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
