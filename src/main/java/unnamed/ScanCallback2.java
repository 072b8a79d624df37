package unnamed;

import java.util.List;

/**
 * End of a printer scan: the BluetoothDevices found, in the order first seen, or null when no
 * scan could run (Bluetooth off or no LE scanner).
 */
public interface ScanCallback2 {
    void onScanFinished(List found);
}
