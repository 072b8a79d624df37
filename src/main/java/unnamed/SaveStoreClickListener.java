package unnamed;

import android.app.Dialog;
import android.location.Location;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalbeto.pos.NativeRegisterActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Save button of the van's "new store" dialog. A name is required; the store is saved with the
 * phone's current position (when one arrives) and the photo taken from the dialog, as a van_outlet
 * outbox item that the next sync sends. routeId[0] holds the route picked in the spinner; with no
 * pick the first route is used, and with no routes none.
 */
public final class SaveStoreClickListener implements View.OnClickListener, OnLocationListener {
    public final NativeRegisterActivity activity;
    public final EditText nameField;
    public final Button saveButton;
    public final EditText phoneField;
    public final EditText addressField;
    public final String[] routeId;
    public final JSONArray routes;
    public final Dialog dialog;

    public SaveStoreClickListener(NativeRegisterActivity activity, EditText nameField, Button saveButton, EditText phoneField,
            EditText addressField, String[] routeId, JSONArray routes, Dialog dialog) {
        this.activity = activity;
        this.nameField = nameField;
        this.saveButton = saveButton;
        this.phoneField = phoneField;
        this.addressField = addressField;
        this.routeId = routeId;
        this.routes = routes;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (nameField.getText().toString().trim().isEmpty()) {
            activity.showMessage("\u0e81\u0eb0\u0ea5\u0eb8\u0e99\u0eb2\u0ec3\u0eaa\u0ec8\u0e8a\u0eb7\u0ec8\u0eae\u0ec9\u0eb2\u0e99");
            return;
        }
        // Disabled until the position answer arrives, so one tap saves one store.
        saveButton.setEnabled(false);
        saveButton.setText("\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0eab\u0eb2\u0e9e\u0eb4\u0e81\u0eb1\u0e94\u2026");
        VanStore.requestLocation(activity, this);
    }

    /** The position answer: a fix, the recent cached one, or null when none is available. */
    @Override
    public final void onLocation(Location location) {
        try {
            String route = routeId[0];
            if (route == null && routes != null && routes.length() > 0) {
                route = routes.getJSONObject(0).optString("id");
            }
            JSONObject outlet = new JSONObject()
                    .put("id", NativeRegisterActivity.randomId())
                    .put("routeId", route == null ? JSONObject.NULL : route)
                    .put("name", nameField.getText().toString().trim())
                    .put("phone", phoneField.getText().toString().trim())
                    .put("address", addressField.getText().toString().trim())
                    .put("note", "")
                    .put("userId", activity.currentStaff.getString("id"))
                    .put("createdAt", NativeRegisterActivity.nowIsoString());
            if (location != null) {
                outlet.put("lat", location.getLatitude()).put("lng", location.getLongitude())
                        .put("accuracy", location.getAccuracy())
                        .put("locationAt", java.time.Instant.ofEpochMilli(location.getTime()).toString());
            }
            if (activity.photoPath != null) {
                outlet.put("photoFile", activity.photoPath);
            }
            activity.offlineStore.queueOperation("van_outlet", outlet);
        } catch (Exception e) {
            saveButton.setEnabled(true);
            saveButton.setText("\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0eae\u0ec9\u0eb2\u0e99 + GPS");
            activity.showMessage("\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94");
            return;
        }
        // The photo belongs to this store only; the next new store starts without one.
        activity.photoPath = null;
        dialog.dismiss();
        activity.showMessage("\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0eae\u0ec9\u0eb2\u0e99\u0ec3\u0edd\u0ec8\u0ec1\u0ea5\u0ec9\u0ea7");
        activity.startSync(false);
        activity.buildRouteScreen();
    }
}
