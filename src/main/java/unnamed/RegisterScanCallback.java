package unnamed;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

import com.dalbeto.pos.RegisterActivity;

import java.util.List;

/**
 * The end of the web register's cat-printer scan (kind 1; RegisterStepRunnable step 1). No device
 * found tells the page at once; otherwise the user picks one, it is saved as the printer, and the
 * page gets its name. Answers go to the page's callback id (message).
 */
public final class RegisterScanCallback implements ScanCallback2, DialogInterface.OnClickListener {
    public final POSInterface bridge;
    public final String message;
    public final int kind;
    /** The devices offered in the picker, set when the scan ends. */
    public List found;

    public RegisterScanCallback(POSInterface bridge, String message, int kind) {
        this.bridge = bridge;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public final void onScanFinished(List found) {
        switch (kind) {
            case 1: {
                if (found == null || found.isEmpty()) {
                    // ບໍ່ພົບເຄື່ອງພິມ
                    RegisterActivity.runOnWebView(bridge.activity, bridge.webView, message, false,
                            "\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1");
                    return;
                }
                this.found = found;
                String[] names = new String[found.size()];
                for (int i = 0; i < names.length; i++) {
                    BluetoothDevice device = (BluetoothDevice) found.get(i);
                    names[i] = device.getName() == null ? device.getAddress() : device.getName();
                }
                // ເລືອກເຄື່ອງພິມ
                new AlertDialog.Builder(bridge.activity)
                        .setTitle("\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1")
                        .setItems(names, this)
                        .show();
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    /** A device picked: it becomes the saved printer and the page gets its name. */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BluetoothDevice device = (BluetoothDevice) found.get(which);
        CatPrinterUtils.savePrinter(bridge.activity, device);
        RegisterActivity.runOnWebView(bridge.activity, bridge.webView, message, true,
                device.getName() == null ? device.getAddress() : device.getName());
    }
}
