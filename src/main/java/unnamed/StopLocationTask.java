package unnamed;

import android.location.Location;

import com.dalbeto.pos.NativeRegisterActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Records how a van stop ended once the phone's position is known (NativeRegisterActivity
 * .requestStopLocation, through VanStore.requestLocation): queues a van_visit operation with the
 * customer and route of the stop, the outcome ("sold", "closed", "no_sale"), the optional reason,
 * sale id, note and photo URLs, the staff member captured when it was asked, the time and the
 * position (none when no fix came). A photo taken for the stop today goes along as photoFile,
 * which sync sends inline. Then a sync starts.
 */
public final class StopLocationTask implements OnLocationListener {
    public final NativeRegisterActivity activity;
    public final JSONObject stop;
    public final String outcome;
    public final String staffId;
    public final String reason;
    public final String saleId;
    public final JSONArray photos;
    public final String note;

    public StopLocationTask(NativeRegisterActivity activity, JSONObject stop, String outcome, String staffId,
            String reason, String saleId, JSONArray photos, String note) {
        this.activity = activity;
        this.stop = stop;
        this.outcome = outcome;
        this.staffId = staffId;
        this.reason = reason;
        this.saleId = saleId;
        this.photos = photos;
        this.note = note;
    }

    @Override
    public final void onLocation(Location location) {
        try {
            String customerId = stop == null ? "" : stop.optString("customerId");
            JSONObject visit = new JSONObject()
                    .put("id", NativeRegisterActivity.randomId())
                    .put("customerId", customerId)
                    .put("routeId", stop == null || stop.isNull("routeId") ? JSONObject.NULL : stop.optString("routeId"))
                    .put("outcome", outcome)
                    .put("reason", reason == null ? JSONObject.NULL : reason)
                    .put("saleId", saleId == null ? JSONObject.NULL : saleId)
                    .put("note", note == null ? "" : note)
                    .put("imageUrls", photos == null ? new JSONArray() : photos)
                    .put("userId", staffId)
                    .put("createdAt", NativeRegisterActivity.nowIsoString())
                    .put("businessDate", activity.today());
            // A van pre-order (RegisterActionListener 2) passes its due date (yyyy-MM-dd) and the
            // ordered lines in the note and photo slots; the server reads them as dueOn and lines.
            if ("ordered".equals(outcome)) visit.put("dueOn", note).put("lines", photos);
            VanStore.putLocation(visit, location);
            String photoFile = activity.getDayEntry(customerId).optString("photoFile");
            if (!photoFile.isEmpty()) visit.put("photoFile", photoFile);
            activity.offlineStore.queueOperation("van_visit", visit);
        } catch (Exception e) {
            activity.showMessage(e.getMessage());
            return;
        }
        activity.startSync(false);
    }
}
