/*
 * Builds framed command packets for a Bluetooth LE printer, stores the chosen printer in private
 * shared preferences, scans for nearby devices and sends a 1-bit image to the saved printer. Every
 * packet built here goes through buildPacket, which appends a CRC-8 looked up in CRC8_TABLE.
 * printImage needs savePrinter to have stored an address and a name first. The stored name decides
 * between two paths: handing BleConnection one raw bitmap, or handing it a full list of per-row
 * packets. Early failures reach the caller through runnables posted to the main looper.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.UUID;

public abstract class CatPrinterUtils {
    private static final String SHARED_PREF_KEY = "catPrinter";

    public static final UUID SERVICE_UUID = UUID.fromString("0000ae30-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb");
    public static final UUID INDICATE_CHARACTERISTIC_UUID = UUID.fromString("0000ae03-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final String[] SUPPORTED_MODEL_NAMES = {"GB01", "GB02", "GB03", "GT01", "MX05", "MX06", "MX08", "MX09", "MX10", "MX11", "YT01", "MXW01", "MX", "GB"};

    /**
     * CRC8_TABLE[i] is the CRC-8 of the single byte i, using polynomial 0x07, initial value 0 and
     * MSB-first shifting, so buildPacket updates its checksum with one lookup per byte.
     */
    public static final int[] CRC8_TABLE = new int[256];

    static {
        // Shifts each byte left eight times and XORs in 0x07 whenever the bit shifted out was set.
        // For i = 1, seven shifts bring the bit to 0x80 and the eighth gives 0x07, so
        // CRC8_TABLE[1] = 0x07.
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int j = 0; j < 8; j++) {
                crc = ((crc << 1) ^ ((crc & 0x80) != 0 ? 0x07 : 0x00)) & 0xFF;
            }
            CRC8_TABLE[i] = crc;
        }
    }

    /**
     * Keeps only the low eight bits of each int, so 0x80 to 0xFF become negative bytes and 0x1A3
     * becomes 0xA3.
     */
    public static byte[] toBytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    /**
     * Uses the same frame as buildPacket, with the first two bytes replaced by 0x22 0x21. The
     * checksum stays valid because it covers only the payload.
     */
    public static byte[] buildCommand(byte[] payload, int commandId) {
        byte[] packet = buildPacket(payload, commandId);
        packet[0] = 0x22;
        packet[1] = 0x21;
        return packet;
    }

    /**
     * The frame is 0x51 0x78, the command id, 0x00, the payload length (low byte, then high byte),
     * the payload, its CRC-8 and 0xFF, so it is always payload.length + 8 bytes. For example,
     * toBytes(0x00) with id 0xA3 gives 51 78 A3 00 01 00 00 00 FF.
     */
    public static byte[] buildPacket(byte[] payload, int commandId) {
        int crc = 0;
        for (byte b : payload) {
            crc = CRC8_TABLE[(crc ^ b) & 0xFF];
        }

        byte[] packet = new byte[payload.length + 8];
        packet[0] = 0x51;
        packet[1] = 0x78;
        packet[2] = (byte) commandId;
        packet[3] = 0x00;
        packet[4] = (byte) (payload.length & 0xFF);
        packet[5] = (byte) ((payload.length >> 8) & 0xFF);
        System.arraycopy(payload, 0, packet, 6, payload.length);
        packet[6 + payload.length] = (byte) crc;
        packet[7 + payload.length] = (byte) 0xFF;
        return packet;
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
    }

    /**
     * When getName() returns null, the address is also saved as the name, so the MXW check in
     * printImage then tests the address text.
     */
    public static void savePrinter(Context context, BluetoothDevice device) {
        getPreferences(context).edit()
                .putString("address", device.getAddress())
                .putString("name", device.getName() == null ? device.getAddress() : device.getName())
                .apply();
    }

    /**
     * Posts failure code 0 when there is no adapter or it is off, and code 1 when there is no LE
     * scanner. Otherwise it starts an unfiltered low-latency scan. Six seconds later, it posts
     * ActionRunnable4 with the scanner, the scan callback, the caller's callback and the
     * insertion-ordered results.
     */
    public static void scanForPrinters(ContextWrapper context, ScanCallback2 callback) {
        BluetoothManager bluetoothManager = context.getSystemService(BluetoothManager.class);
        BluetoothAdapter bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        Handler mainHandler = new Handler(Looper.getMainLooper());

        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            mainHandler.post(new ScanFailureRunnable(callback, 0));
            return;
        }

        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            mainHandler.post(new ScanFailureRunnable(callback, 1));
            return;
        }

        LinkedHashMap found = new LinkedHashMap<>();
        DeviceScanCallback scanCallback = new DeviceScanCallback(found);

        scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);

        mainHandler.postDelayed(new ActionRunnable4(scanner, scanCallback, callback, found, 3), 6000);
    }

    /**
     * image holds height rows of width bytes, with bits read from high to low. Only the first 48
     * bytes (384 dots) of each row are used, and shorter rows are padded with zero bytes. Code 0
     * means no printer is saved, and code 1 means Bluetooth is unavailable.
     */
    public static void printImage(Context context, byte[] image, int width, int height, PrintCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        String address = getPreferences(context).getString("address", null);
        BluetoothManager bluetoothManager = context.getSystemService(BluetoothManager.class);
        BluetoothAdapter bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();

        if (address == null) {
            handler.post(new PostResultRunnable(callback, 0));
            return;
        }

        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            handler.post(new PostResultRunnable(callback, 1));
            return;
        }

        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        Change resultCallback = new Change(3, handler, callback);


        String name = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE).getString("name",null);
        // Locale.US keeps upper-casing independent of the device language, so a saved name such as
        // "mxw01" still matches.
        if (name != null && name.toUpperCase(Locale.US).startsWith("MXW")) {

            int printWidth = 384; // dots per line
            int paddingLines = 90; // minimum number of lines sent

            int imageSizeBytes = printWidth / 8;
            // At least 90 rows are always allocated. For height 50 the buffer is 90 * 48 = 4320
            // bytes, and rows 50 to 89 stay zero.
            byte[] bitmapData = new byte[Math.max(paddingLines, height) * imageSizeBytes];

            int minWidth = Math.min(width, imageSizeBytes);

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < minWidth; x++) {
                    int temp = image[y * width + x] & 0xFF;
                    int finalByte = 0;
                    // Reverses the bit order of each byte, so 0x80 becomes 0x01 and 0xC0 becomes
                    // 0x03.
                    for (int bit = 0; bit < 8; bit++) {
                        if ((temp & (0x80 >> bit)) != 0) {
                            finalByte |= 1 << bit;
                        }
                    }
                    bitmapData[y * imageSizeBytes + x] = (byte) finalByte;
                }
            }


            int brightness = context
                    .getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE)
                    .getInt("intensity", 0x5D);

            BleConnection bleConnection = new BleConnection(context, device, bitmapData, brightness, resultCallback);
            Handler handler1 = bleConnection.handler;
            // The QueueDrainTask is queued 20 s ahead on the connection's own handler before
            // connectGatt is called, so it is pending even if no GATT callback ever arrives.
            QueueDrainTask timeoutTask = new QueueDrainTask(bleConnection, 1);
            handler1.postDelayed(timeoutTask, 20000);

            // BleConnection itself serves as the GATT callback. autoConnect false requests a
            // direct connection, and 2 is BluetoothDevice.TRANSPORT_LE.
            bleConnection.gatt = bleConnection.device.connectGatt(bleConnection.context, false, bleConnection, 2);
        } else {
            // 12000 is used when no energy value is saved, and it is sent low byte first as 0xE0
            // 0x2E.
            int energy = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE).getInt("energy", 12000);

            ArrayList<byte[]> commands = new ArrayList<>();
            commands.add(buildPacket(toBytes(0x00), 0xA3));
            commands.add(buildPacket(toBytes(0x32), 0xA4));
            commands.add(buildPacket(toBytes(0x20), 0xBD));
            commands.add(buildPacket(toBytes(energy & 0xFF, (energy >> 8) & 0xFF), 0xAF));
            commands.add(buildPacket(toBytes(0x01), 0xBE));
            commands.add(buildPacket(toBytes(0x00), 0xA9));
            commands.add(buildPacket(toBytes(0xAA, 0x55, 0x17, 0x38, 0x44, 0x5F, 0x5F, 0x5F, 0x44, 0x38, 0x2C), 0xA6));

            int minWidth = Math.min(width, 384 / 8);
            for (int y = 0; y < height; y++) {
                // A fresh zeroed 48-byte row is allocated for each line, so bytes past minWidth
                // are zero and nothing carries over from the previous row.
                byte[] line = new byte[384 / 8];
                boolean isEmpty = true;
                for (int x = 0; x < minWidth; x++) {
                    int temp = image[y * width + x] & 0xFF;
                    int finalByte = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        if ((temp & (0x80 >> bit)) != 0) {
                            finalByte |= 1 << bit;
                        }
                    }
                    line[x] = (byte) finalByte;
                    if (finalByte != 0) {
                        isEmpty = false;
                    }
                }
                // A row whose bytes are all zero is sent as a 10-byte A1 packet with payload 01 00
                // instead of a 56-byte A2 row packet.
                commands.add(isEmpty ? buildPacket(toBytes(0x01, 0x00), 0xA1) : buildPacket(line, 0xA2));
            }

            commands.add(buildPacket(toBytes(0x5A, 0x00), 0xA1));
            commands.add(buildPacket(toBytes(0xAA, 0x55, 0x17, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x17), 0xA6));
            commands.add(buildPacket(toBytes(0x00), 0xA3));

            BleConnection batchConnection = new BleConnection(context, device, commands, resultCallback);
            Handler handler2 = batchConnection.handler;
            QueueDrainTask timeoutTask = new QueueDrainTask(batchConnection, 1);
            handler2.postDelayed(timeoutTask, 20000);

            batchConnection.gatt = batchConnection.device.connectGatt(batchConnection.context, false, batchConnection, 2);
        }
    }
}
