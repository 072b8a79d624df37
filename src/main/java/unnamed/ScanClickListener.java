package unnamed;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.dalbeto.pos.ScanCamActivity;

/**
 * Buttons of the camera scanner; kind picks the button.
 * 0: close (✕): leaves without a result (RESULT_CANCELED).
 * 1: done (multi mode): returns every code scanned so far with its count.
 * 2: type the barcode (single mode): a dialog asks for it; a non-empty code is returned like a
 *    scanned one (count 1), an empty one keeps the dialog's field asking.
 * Returning is guarded by resultDelivered, so a frame decoded at the same moment cannot return twice.
 */
public final class ScanClickListener implements View.OnClickListener {
    public final ScanCamActivity activity;
    public final int kind;

    public ScanClickListener(ScanCamActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        ScanCamActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                if (activity.resultDelivered.compareAndSet(false, true)) {
                    activity.finishWithResult();
                }
                return;
            case 2: {
                EditText input = new EditText(activity);
                input.setHint("ບາໂຄດ");
                input.setSingleLine(true);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle("ພິມບາໂຄດເອງ")
                        .setView(input)
                        .setNegativeButton("ຍົກເລີກ", null)
                        .setPositiveButton("ຕົກລົງ", null)
                        .create();
                dialog.show();
                // Set after show so an empty code does not close the dialog.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                    String code = input.getText().toString().trim();
                    if (code.isEmpty()) {
                        input.setError("ໃສ່ບາໂຄດ");
                        return;
                    }
                    if (activity.resultDelivered.compareAndSet(false, true)) {
                        activity.scannedCodes.put(code, 1);
                        dialog.dismiss();
                        activity.finishWithResult();
                    }
                });
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
