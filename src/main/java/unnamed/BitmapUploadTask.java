package unnamed;

/**
 * One class, a role per kind (the last constructor argument).
 * 4: a notification frame from the MXW01 printer (command id and its data), handled on the
 *    connection's handler: the awaited reply releases the queue.
 * 6: a failed web handoff of the store management panel (token, request id): shown as the
 *    panel's status while the request is still current.
 * 8: a failed load of the register's operations board (request id, its "loading" label): the
 *    label tells so while that board is still the one shown.
 * 7: a receipt rendered for the register's Bluetooth printer (1-bit rows of 48 bytes, and the
 *    row count): sent to the saved printer; the printer's answer is shown as a message.
 */
public final class BitmapUploadTask implements Runnable {
    public final Object first;
    public final int number;
    public final Object data;
    public final int kind;

    public BitmapUploadTask(BleConnection connection, int command, byte[] data, int kind) {
        this.first = connection;
        this.number = command;
        this.data = data;
        this.kind = kind;
    }

    public BitmapUploadTask(StoreManagementPanel panel, String token, int requestId, int kind) {
        this.first = panel;
        this.number = requestId;
        this.data = token;
        this.kind = kind;
    }

    public BitmapUploadTask(com.dalbeto.pos.NativeRegisterActivity activity, int requestId, android.widget.TextView statusView, int kind) {
        this.first = activity;
        this.number = requestId;
        this.data = statusView;
        this.kind = kind;
    }

    public BitmapUploadTask(com.dalbeto.pos.NativeRegisterActivity activity, byte[] image, int height, int kind) {
        this.first = activity;
        this.number = height;
        this.data = image;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7: {
                com.dalbeto.pos.NativeRegisterActivity activity = (com.dalbeto.pos.NativeRegisterActivity) first;
                CatPrinterUtils.printImage(activity, (byte[]) data, 48, number, (message, printed) -> activity.showMessage(message));
                return;
            }
            case 8: {
                com.dalbeto.pos.NativeRegisterActivity activity = (com.dalbeto.pos.NativeRegisterActivity) first;
                // A newer refresh or another screen makes this failure stale.
                if (number != activity.requestCounter || !"operations".equals(activity.currentScreen)) return;
                ((android.widget.TextView) data).setText("ໂຫຼດບໍ່ໄດ້ · ກວດອິນເຕີເນັດ ແລະລອງໃໝ່");
                return;
            }
            case 6: {
                StoreManagementPanel panel = (StoreManagementPanel) first;
                // A result for an older request or token is dropped.
                if (!panel.isSessionValid(number, (String) data)) return;
                panel.submitting = false;
                // "Could not open the page · check the internet and try again"
                panel.statusText = "\u0ec0\u0e9b\u0eb5\u0e94\u0edc\u0ec9\u0eb2\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9 \u00b7 \u0e81\u0ea7\u0e94\u0ead\u0eb4\u0e99\u0ec0\u0e95\u0eb5\u0ec0\u0e99\u0eb1\u0e94 \u0ec1\u0ea5\u0eb0\u0ea5\u0ead\u0e87\u0ec3\u0edd\u0ec8";
                panel.refresher.run();
                return;
            }
            case 4: {
                BleConnection conn = (BleConnection) first;
                byte[] bytes = (byte[]) data;
                // Frames other than the awaited reply (or after the job ended) are ignored.
                if (conn.closed || number != conn.pendingId) return;
                conn.handler.removeCallbacks(conn.pendingTimeout);
                conn.pendingId = -1;
                conn.queue.poll();
                // The print request (0xA9) is answered with 0 when the printer accepts the job.
                if (number == 0xA9 && bytes.length > 0 && bytes[0] != 0) {
                    // "The printer refused the print job: check paper and battery"
                    conn.fail("\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1\u0e9a\u0ecd\u0ec8\u0eae\u0eb1\u0e9a\u0e84\u0eb3\u0eaa\u0eb1\u0ec8\u0e87\u0e9e\u0eb4\u0ea1 \u2014 \u0e81\u0ea7\u0e94\u0ec0\u0e88\u0ec9\u0e8d \u0ec1\u0ea5\u0eb0 \u0ec1\u0e9a\u0eb1\u0e94", false);
                    return;
                }
                conn.drainQueue();
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
