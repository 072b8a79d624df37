/*
 * Handles a result event for the activity by opening its theme delegate, recording the
 * "androidx:appcompat" key in the activity's state registry, and then closing the delegate.
 */
package unnamed;

import com.dalbeto.pos.ReactPosActivity;

public final class AppCompatInitializer implements ResultCallback3 {

    public final ReactPosActivity activity;

    public AppCompatInitializer(ReactPosActivity activity) {
        this.activity = activity;
    }

    @Override // ResultCallback3
    public final void onResult(ResultPayload event) {
        ReactPosActivity activity = this.activity;
        ThemeDelegate delegate = activity.getDelegate();
        delegate.begin();
        // The registry is cast to FocusTracker, so a registry of any other type throws
        // ClassCastException before the key is recorded.
        FocusTracker fragments = (FocusTracker) activity.stateHolder.registry;
        fragments.record("androidx:appcompat");
        delegate.end();
    }
}
