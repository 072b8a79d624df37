/*
 * Runs one print job over Bluetooth LE as a GATT callback. Connecting requests an MTU, the MTU
 * result starts service discovery, and discovery optionally enables notifications before
 * sendPayload fills a queue of steps. Each step is either a write ("w": characteristic UUID,
 * bytes, delay after success) or a wait ("n": expected notification command, timeout in ms,
 * whether it marks printing done). drainQueue runs one step at a time, and write completions
 * re-trigger it through tasks posted on the main-thread handler. fail closes the connection and
 * reports to the listener, and the closed flag limits the report to one.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.UUID;

public final class BleConnection extends BluetoothGattCallback {
    public final Context context;
    public final BluetoothDevice device;
    public final byte[] payload;
    public final int percent;
    public final Change listener;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The head step stays queued while its write is in flight and is removed in
     * onCharacteristicWrite.
     */
    public final ArrayDeque<Object[]> queue = new ArrayDeque<>();

    public BluetoothGatt gatt;
    public BluetoothGattService service;
    /**
     * Payload bytes per write: starts at 20 and is reset by onMtuChanged to a value from 20 to 48.
     */
    public int chunkSize = 20;
    /**
     * True while a characteristic write is outstanding; drainQueue does nothing until the write
     * callback clears it.
     */
    public boolean writing;
    public boolean closed;
    /**
     * Command byte of the notification being awaited, or -1 when none; while it is non-negative,
     * drainQueue returns early.
     */
    public int pendingId = -1;
    /**
     * Timeout task scheduled for the current wait step.
     */
    public ConfigTask pendingTimeout;

    public BleConnection(Context c, BluetoothDevice d, byte[] p, int pct, Change l) {
        context = c; device = d; payload = p; percent = pct; listener = l;
    }

    /**
     * Older (GB/MX) printers: the job is the given list of ready-made packets, each written to the
     * write characteristic in turn; no notifications are awaited.
     */
    public ArrayList<byte[]> commands;

    /**
     * Packet-list mode: payload is null and percent is 0, so sendPayload must take the commands
     * branch.
     */
    public BleConnection(Context c, BluetoothDevice d, ArrayList<byte[]> packets, Change l) {
        this(c, d, null, 0, l);
        commands = packets;
    }

    /**
     * Handles both errors and normal completion (printed true). Removing handler callbacks first
     * keeps queued drain and timeout tasks from running after the connection is closed.
     */
    public final synchronized void fail(String err, boolean printed) {
        if (closed) return; closed = true;
        handler.removeCallbacksAndMessages(null);
        try { if (gatt != null) { gatt.disconnect(); gatt.close(); } } catch (Exception ignored) {}
        listener.onResult(err, printed);
    }

    public final synchronized void drainQueue() {
        if (closed || writing || pendingId >= 0) return;
        Object[] step = queue.peek();
        // An empty queue with nothing pending means every step finished, so success is reported
        // through fail with printed true.
        if (step == null) { fail("ພິມແລ້ວ", true); return; }
        // A wait step records the expected command and schedules a ConfigTask for after its
        // timeout instead of writing anything.
        if ("n".equals(step[0])) {
            pendingId = (Integer) step[1];
            final boolean printDone = (Boolean) step[3];
            pendingTimeout = new ConfigTask(this, printDone, 2);
            handler.postDelayed(pendingTimeout, (Integer) step[2]);
            return;
        }
        BluetoothGattCharacteristic ch = service.getCharacteristic((UUID) step[1]);
        // Uses write-without-response when the characteristic supports it, otherwise a normal
        // acknowledged write.
        ch.setWriteType((ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
                ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        ch.setValue((byte[]) step[2]);
        writing = true;
        // If the stack refuses to start the write, the step stays at the head of the queue and is
        // retried 20 ms later.
        if (!gatt.writeCharacteristic(ch)) { writing = false; handler.postDelayed(new QueueDrainTask(this, 0), 20); }
    }

    public final synchronized void sendPayload() {
        // Fills the queue only once per job, because a non-empty queue means sending has already
        // begun; both onServicesDiscovered and onDescriptorWrite call it.
        if (!queue.isEmpty() || closed) return;
        handler.removeCallbacksAndMessages(null);
        if (commands != null) {
            // Each ready-made packet becomes a write step with a 10 ms pause after it, and no wait
            // steps are added.
            for (byte[] packet : commands) queue.add(new Object[] { "w", CatPrinterUtils.WRITE_CHARACTERISTIC_UUID, packet, 10 });
            drainQueue();
            return;
        }
        // The payload is treated as rows of 48 bytes: 4800 bytes gives 100 lines, and a trailing
        // partial row is not counted.
        int lines = payload.length / 48;
        // Intensity step: percent is clamped to 0..100 (150 becomes 100) and sent with command
        // 0xA2, followed by a 50 ms pause.
        queue.add(new Object[] { "w", CatPrinterUtils.WRITE_CHARACTERISTIC_UUID,
                CatPrinterUtils.buildCommand(new byte[] { (byte) Math.max(0, Math.min(100, percent)) }, 0xA2), 50 });
        queue.add(new Object[] { "w", CatPrinterUtils.WRITE_CHARACTERISTIC_UUID,
                CatPrinterUtils.buildCommand(new byte[] { 0 }, 0xA1), 0 });
        // After the 0xA1 write, waits up to 3000 ms for a 0xA1 notification; this wait does not
        // mark printing done.
        queue.add(new Object[] { "n", 0xA1, 3000, false });
        // The line count is sent little-endian: 100 lines gives bytes 100 and 0, followed by 48
        // and 0.
        queue.add(new Object[] { "w", CatPrinterUtils.WRITE_CHARACTERISTIC_UUID,
                CatPrinterUtils.buildCommand(new byte[] { (byte) (lines & 0xFF), (byte) ((lines >> 8) & 0xFF), 48, 0 }, 0xA9), 0 });
        queue.add(new Object[] { "n", 0xA9, 5000, true });
        // Rows go to the indicate characteristic in chunkSize pieces; 4800 bytes at chunkSize 48
        // makes 100 writes, with a shorter last piece when the length is not a multiple.
        for (int off = 0; off < payload.length; off += chunkSize) {
            byte[] piece = new byte[Math.min(chunkSize, payload.length - off)];
            System.arraycopy(payload, off, piece, 0, piece.length);
            queue.add(new Object[] { "w", CatPrinterUtils.INDICATE_CHARACTERISTIC_UUID, piece, 10 });
        }
        queue.add(new Object[] { "w", CatPrinterUtils.WRITE_CHARACTERISTIC_UUID,
                CatPrinterUtils.buildCommand(new byte[] { 0 }, 0xAD), 0 });
        // The final wait grows with the job: 100 lines allow 15000 + 100 × 40 = 19000 ms for the
        // 0xAA notification.
        queue.add(new Object[] { "n", 0xAA, 15000 + lines * 40, true });
        drainQueue();
    }

    @Override public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        // The MTU request starts the setup chain; service discovery begins only in onMtuChanged.
        if (newState == BluetoothProfile.STATE_CONNECTED) { g.requestMtu(185); }
        else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            fail("\u0e81\u0eb2\u0e99\u0ec0\u0e8a\u0eb7\u0ec8\u0ead\u0ea1\u0e95\u0ecd\u0ec8\u0eab\u0ebc\u0eb8\u0e94 \u2014 \u0ea5\u0ead\u0e87\u0ec3\u0edd\u0ec8", false);
        }
    }

    @Override public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
        // Chunk size is the MTU minus the 3-byte ATT header, kept between 20 and 48: MTU 185 gives
        // 48, and MTU 23 gives 20.
        chunkSize = Math.max(20, Math.min(mtu - 3, 48));
        g.discoverServices();
    }

    @Override public void onServicesDiscovered(BluetoothGatt g, int status) {
        service = g.getService(CatPrinterUtils.SERVICE_UUID);
        // The write characteristic is always required, but the indicate characteristic only when
        // no packet list is set.
        if (service == null || service.getCharacteristic(CatPrinterUtils.WRITE_CHARACTERISTIC_UUID) == null
                || commands == null && service.getCharacteristic(CatPrinterUtils.INDICATE_CHARACTERISTIC_UUID) == null) {
            fail("ບໍ່ແມ່ນເຄື່ອງພິມ MXW01 (ບໍ່ພົບ AE01/AE03)", false);
            return;
        }
        BluetoothGattCharacteristic notify = service.getCharacteristic(CatPrinterUtils.NOTIFY_CHARACTERISTIC_UUID);
        // When both the notify characteristic and its client config descriptor exist, sending
        // waits for onDescriptorWrite; otherwise it starts at once.
        if (notify != null) {
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor cfg = notify.getDescriptor(CatPrinterUtils.CLIENT_CONFIG_DESCRIPTOR_UUID);
            if (cfg != null) {
                cfg.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(cfg);
                return;
            }
        }
        sendPayload();
    }

    @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { sendPayload(); }

    @Override public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
        byte[] buf = ch.getValue();
        // Frames start with 0x22 0x21, carry the command in byte 2 and a little-endian length in
        // bytes 4–5. The length is clamped to the bytes actually received, so a declared length of
        // 10 in an 8-byte frame yields 2.
        if (buf != null && buf.length >= 6 && (buf[0] & 0xFF) == 0x22 && (buf[1] & 0xFF) == 0x21) {
            int cmd = buf[2] & 0xFF;
            int len = (buf[4] & 0xFF) | ((buf[5] & 0xFF) << 8);
            len = Math.max(0, Math.min(len, buf.length - 6));
            byte[] data = new byte[len];
            System.arraycopy(buf, 6, data, 0, len);
            // The parsed command and data are handed to a task run on the main-thread handler.
            handler.post(new BitmapUploadTask(this, cmd, data, 4));
        }
    }

    @Override public synchronized void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
        // writing is cleared first so that a later drain is not blocked.
        writing = false;
        // A failed write ends the job rather than printing without the lost step.
        if (status != BluetoothGatt.GATT_SUCCESS) { fail("\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e9e\u0eb4\u0ea1\u0e9a\u0ecd\u0ec8\u0eae\u0eb1\u0e9a\u0e84\u0eb3\u0eaa\u0eb1\u0ec8\u0e87\u0e9e\u0eb4\u0ea1 \u2014 \u0e81\u0ea7\u0e94\u0ec0\u0e88\u0ec9\u0e8d \u0ec1\u0ea5\u0eb0 \u0ec1\u0e9a\u0eb1\u0e94", false); return; }
        // The finished write step leaves the queue here, and its own delay (index 3) sets when the
        // next step starts.
        Object[] done = queue.poll();
        handler.postDelayed(new QueueDrainTask(this, 0), done == null ? 0 : (Integer) done[3]);
    }
}
