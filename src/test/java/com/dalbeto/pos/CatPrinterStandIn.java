package com.dalbeto.pos;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import unnamed.CatPrinterUtils;

/**
 * Stands in for a Bluetooth LE 'cat' receipt printer (model GB02, or an MXW01; service AE30) next to the device: through
 * Robolectric's Bluetooth shadows, Bluetooth is on, scans find the printer, and it accepts a GATT connection;
 * its write characteristic (AE01) keeps every packet the app writes.
 */
public final class CatPrinterStandIn {
    public static final String ADDRESS = "C0:FF:EE:00:00:01";
    public final BluetoothDevice device;
    /** Every packet written to the printer, in order. */
    public final List<byte[]> packets = Collections.synchronizedList(new ArrayList<>());

    /** MXW printers: the raster sent to AE03, and whether the printer turns print requests down. */
    public final List<byte[]> data = Collections.synchronizedList(new ArrayList<>());
    public boolean refuse;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;

    private CatPrinterStandIn(String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
        BluetoothGattService service = new BluetoothGattService(CatPrinterUtils.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(CatPrinterUtils.WRITE_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                received(value);
                return super.setValue(value);
            }
        });
        if (name.startsWith("MXW")) {
            // MXW models take the raster on AE03 and answer commands on AE02 (notifications).
            service.addCharacteristic(new BluetoothGattCharacteristic(CatPrinterUtils.INDICATE_CHARACTERISTIC_UUID,
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
                @Override
                public boolean setValue(byte[] value) {
                    data.add(value);
                    return super.setValue(value);
                }
            });
            notify = new BluetoothGattCharacteristic(CatPrinterUtils.NOTIFY_CHARACTERISTIC_UUID,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CatPrinterUtils.CLIENT_CONFIG_DESCRIPTOR_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
        }
        // The printer answers a connection a moment later, as a real one does.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            this.gatt = gatt;
            shadowOf(gatt).addDiscoverableService(service);
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).getGattCallback()
                    .onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
        });
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0L));
    }

    /** A printer of another model (e.g. "MXW01"). */
    public static CatPrinterStandIn install(String name) {
        return new CatPrinterStandIn(name);
    }

    public static CatPrinterStandIn install() {
        return new CatPrinterStandIn("GB02");
    }

    private void received(byte[] packet) {
        packets.add(packet);
        // An MXW printer answers "get status" (A1) and "print" (A9, 0 = accepted), and says "done" (AA) after AD.
        int command = packet[2] & 0xFF;
        if (notify != null && (command == 0xA1 || command == 0xA9 || command == 0xAD)) {
            byte[] answer = CatPrinterUtils.buildCommand(new byte[] {(byte) (command == 0xA9 && refuse ? 1 : 0)}, command == 0xAD ? 0xAA : command);
            BluetoothGatt connected = gatt;
            new Handler(Looper.getMainLooper()).post(() -> {
                notify.setValue(answer);
                shadowOf(connected).getGattCallback().onCharacteristicChanged(connected, notify);
            });
        }
        // The end-of-lattice packet closes a job: tell the walk what came out of the printer.
        if ((packet[2] & 0xFF) == 0xA6 && packet.length > 9 && packet[9] == 0x00) {
            System.out.println("(printer " + device.getName() + " printed " + rows() + " raster rows)");
        }
    }

    /** Raster rows received: a line packet (A2) or a blank-row feed of one (A1 01 00). */
    public int rows() {
        int rows = 0;
        synchronized (packets) {
            for (byte[] packet : packets) {
                int command = packet[2] & 0xFF;
                if (command == 0xA2 || command == 0xA1 && packet[6] == 0x01) rows++;
            }
        }
        return rows;
    }
}
