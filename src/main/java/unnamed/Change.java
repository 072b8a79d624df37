package unnamed;

/**
 * One class, a role per kind; kind is the first constructor argument, and first and second hold
 * what the role works with. Members a role does not use are left alone.
 * 11: the image listener a SafeCloseImageReaderProxy (first) sets on the reader it wraps: each
 *     event goes to the caller's OnImageAvailableListener (second) with the proxy as the reader,
 *     so the caller never sees the wrapped reader.
 * 3: a print job's result, passed on to the caller's PrintCallback (second) through the main
 *    Handler (first), so the caller hears it on the main thread.
 * 8: the end of a printer scan: the devices found (null when Bluetooth is off) go with the
 *    promise (second) to PosReactModule (first, as a BiConsumer of promise and list), which
 *    answers the printer list.
 * 10: the lines of a promotion's unit pool: lines the filter (first) lets through that match the
 *     promotion's "buy" targets (second).
 * 7: the store picker of the owner screen (first, an OwnerScreen): row 0 is "all stores", row i
 *    the store at i - 1 of the stores (second).
 * 5: the end of a printer scan started from the register (first, a NativeRegisterActivity): the
 *    cashier picks one of the printers found, it is saved, and the waiting print (second, a
 *    Runnable) runs; with none found a toast says so and nothing runs.
 * 12: an observer of a value (first, a ValueListener): results reach it (TaskRunnable case 24)
 *     only while active is true; clearing active drops later results.
 */
public final class Change implements OnImageAvailableListener, PrintCallback, ScanCallback2, LinePredicate, ItemPicker {
    public final int kind;
    public final Object first;
    public final Object second;

    public Change(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        if (kind == 12) {
            this.listener = (ValueListener) first;
        }
    }

    // kind 12
    public final java.util.concurrent.atomic.AtomicBoolean active = new java.util.concurrent.atomic.AtomicBoolean(true);
    public ValueListener listener;

    @Override
    public final void onEvent(ImageReaderProxy reader) {
        switch (this.kind) {
            case 11:
                ((OnImageAvailableListener) this.second).onEvent((SafeCloseImageReaderProxy) this.first);
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }

    @Override
    public final void onResult(String message, boolean printed) {
        switch (this.kind) {
            case 3:
                ((android.os.Handler) this.first).post(() -> ((PrintCallback) this.second).onResult(message, printed));
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }

    @Override
    public final void onScanFinished(java.util.List found) {
        switch (this.kind) {
            case 8:
                ((java.util.function.BiConsumer) this.first).accept(this.second, found);
                return;
            case 5: {
                android.app.Activity activity = (android.app.Activity) this.first;
                if (found == null || found.isEmpty()) {
                    // ບໍ່ພົບເຄື່ອງພິມ
                    android.widget.Toast.makeText(activity, "\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1", android.widget.Toast.LENGTH_LONG).show();
                    return;
                }
                String[] names = new String[found.size()];
                for (int i = 0; i < names.length; i++) {
                    android.bluetooth.BluetoothDevice device = (android.bluetooth.BluetoothDevice) found.get(i);
                    names[i] = device.getName() == null ? device.getAddress() : device.getName();
                }
                // ເລືອກເຄື່ອງພິມ
                new android.app.AlertDialog.Builder(activity)
                        .setTitle("\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1")
                        .setItems(names, (dialog, which) -> {
                            // Saved as CatPrinterUtils.savePrinter does: the address, and the name
                            // (the address when the device has none).
                            activity.getSharedPreferences("catPrinter", android.content.Context.MODE_PRIVATE).edit()
                                    .putString("address", ((android.bluetooth.BluetoothDevice) found.get(which)).getAddress())
                                    .putString("name", names[which])
                                    .apply();
                            if (this.second != null) {
                                ((Runnable) this.second).run();
                            }
                        })
                        .show();
                return;
            }
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public final boolean test(Object line) {
        switch (this.kind) {
            case 10:
                return ((LinePredicate) this.first).test(line)
                        && CartDiscounts.matchesTargets(((LineState) line).line, (java.util.ArrayList<PromotionTarget>) this.second);
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }

    @Override
    public final void onItemSelected(int which) {
        switch (this.kind) {
            case 7:
                ((OwnerScreen) this.first).applyStore(which == 0 ? null
                        : ((org.json.JSONArray) this.second).optJSONObject(which - 1).optString("id"));
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
