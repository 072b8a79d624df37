/*
 * Collects BLE scan results into a shared map keyed by device address. A device is kept when its
 * name starts with one of CatPrinterUtils.SUPPORTED_MODEL_NAMES, or when its advertised service
 * UUIDs contain "ae30". A repeated result for the same address replaces the stored device and
 * keeps its place in the LinkedHashMap's insertion order.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.stream.Stream;

public final class DeviceScanCallback extends ScanCallback {

    public final LinkedHashMap devices;

    public DeviceScanCallback(LinkedHashMap devices) {
        this.devices = devices;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        BluetoothDevice bluetoothDevice = result.getDevice();
        // The name from the scan record is preferred, falling back to the device's own name.
        String deviceName = result.getScanRecord() != null && result.getScanRecord()
                .getDeviceName() != null ? result.getScanRecord()
                .getDeviceName() : bluetoothDevice.getName();
        // The UUID list's string form is lower-cased, so the substring check matches however the
        // UUIDs print.
        boolean containsAe30 = result.getScanRecord() != null && result.getScanRecord()
                .getServiceUuids() != null && result.getScanRecord()
                .getServiceUuids()
                .toString()
                .toLowerCase(Locale.US)
                .contains("ae30");
        // The name is upper-cased with Locale.US before the prefix check against each model name.
        if (deviceName != null && Stream.of(CatPrinterUtils.SUPPORTED_MODEL_NAMES)
                .anyMatch(name -> deviceName.toUpperCase(Locale.US)
                        .startsWith(name))) {
            this.devices.put(bluetoothDevice.getAddress(), bluetoothDevice);
        } else if (containsAe30) {
            this.devices.put(bluetoothDevice.getAddress(), bluetoothDevice);
        }
    }
}
