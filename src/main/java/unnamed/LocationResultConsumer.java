package unnamed;

import android.location.Location;

import com.dalbeto.pos.VanActivity;

import org.json.JSONObject;

/**
 * The answer of a van-visit location request (ActionRunnable's location branch): sends the visit
 * with that location, or without one when it is null, on a new thread (TaskRunner3's van-visit
 * branch, which posts the outcome back to the UI thread).
 */
public final class LocationResultConsumer implements LocationReceiver {
    public final VanActivity activity;
    // The visit record so far (may be null) and the stop it belongs to.
    public final JSONObject visit;
    public final JSONObject stop;
    public final String outcome;
    public final String note;
    // Null when the stop was not skipped.
    public final String skipReason;

    public LocationResultConsumer(VanActivity activity, JSONObject visit, JSONObject stop, String outcome, String note, String skipReason) {
        this.activity = activity;
        this.visit = visit;
        this.stop = stop;
        this.outcome = outcome;
        this.note = note;
        this.skipReason = skipReason;
    }

    @Override
    public final void accept(Location location) {
        // 12 is past TaskRunner3's numbered kinds, which selects its van-visit branch.
        new Thread(new TaskRunner3(activity, visit, stop, outcome, note, skipReason, location, 12)).start();
    }
}
