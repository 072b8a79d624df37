/*
 * Click handler for a list dialog: the clicked index picks a JSON item, and a second dialog asks
 * for that item's PIN. The activity builds the input field, and the positive button hands the
 * activity, that field, the item and the callback to PinApproveListener. The negative button has
 * no listener, so it only closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dalbeto.pos.NativeRegisterActivity;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.json.JSONObject;

public final class PinDialogListener implements DialogInterface.OnClickListener {
    public final NativeRegisterActivity activity;
    public final ArrayList items;
    public final Consumer callback;
    public final String title;
    public final String message;

    public PinDialogListener(NativeRegisterActivity nativeRegisterActivity, ArrayList arrayList, String title, String message, Consumer consumer) {
        this.activity = nativeRegisterActivity;
        this.items = arrayList;
        this.title = title;
        this.message = message;
        this.callback = consumer;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The index must be within items, and each element must be a JSONObject.
        JSONObject item = (JSONObject) this.items.get(i);
        int inputKind = 18;
        // The prompt carries the chosen item's "name".
        String prompt = "PIN ຂອງ " + item.optString("name");
        NativeRegisterActivity nativeRegisterActivity = this.activity;
        EditText pinField = nativeRegisterActivity.createInputField(inputKind, prompt);
        new AlertDialog.Builder(nativeRegisterActivity).setTitle(this.title).setMessage(this.message).setView(pinField).setNegativeButton("ຍົກເລີກ", (DialogInterface.OnClickListener) null).setPositiveButton("ອະນຸມັດ", new PinApproveListener(nativeRegisterActivity, pinField, item, this.callback)).show();
    }
}
