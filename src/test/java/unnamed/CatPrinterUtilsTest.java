/*
 * Drives CatPrinterUtils under Robolectric: packets framed with a CRC, an image sent row by row to
 * the saved printer, Bluetooth scan results filtered, and failures reported through a
 * PrintCallback. printImage finishes asynchronously on the main looper, so each job is followed by
 * idle() before the callback result is read. The installed printer object records the command
 * packets and raster rows it receives and can be set to refuse a print request. Messages are
 * compared by their opening text only.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import com.dalbeto.pos.CatPrinterStandIn;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of cat printer jobs: packet framing, raster rows, the scan filter, failures (printer: CatPrinterStandIn). */
@RunWith(RobolectricTestRunner.class)
public class CatPrinterUtilsTest {
    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    /**
     * Holds the last callback's message and printed flag as strings; callback() resets it to null,
     * so after idle it reflects only the job just started.
     */
    private static String[] result;

    private static PrintCallback callback() {
        result = null;
        return (message, printed) -> result = new String[] {message, String.valueOf(printed)};
    }

    private static void idle() {
        // Thirty seconds of virtual time is longer than the 20 s connect timeout, so even a job
        // that never connects has ended before the assertions run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    @Test
    public void rowsGoOutBitReversedAndBlankRowsAsShortFeeds() {
        Application app = RuntimeEnvironment.getApplication();
        CatPrinterStandIn printer = CatPrinterStandIn.install();
        CatPrinterUtils.savePrinter(app, printer.device);
        // The saved energy value is read by printImage and sent as its own packet, index 3.
        CatPrinterUtils.getPreferences(app).edit().putInt("energy", 0x1234).apply();
        // Two rows of 48 bytes: the first all zero, the second inked only in its first byte (0x01)
        // and last byte (0xC0).
        byte[] image = new byte[2 * 48];
        image[48] = 0x01;
        image[48 + 47] = (byte) 0xC0;

        CatPrinterUtils.printImage(app, image, 48, 2, callback());
        idle();

        assertArrayEquals(new String[] {"ພິມແລ້ວ", "true"}, result);
        List<byte[]> packets = printer.packets;
        // Seven setup packets, one per row, then three closing ones; the blank first row goes out
        // as a one-line A1 feed at index 7 instead of a raster line.
        assertEquals(7 + 2 + 3, packets.size());
        // Energy goes low byte first.
        assertArrayEquals(CatPrinterUtils.buildPacket(CatPrinterUtils.toBytes(0x34, 0x12), 0xAF), packets.get(3));
        assertArrayEquals(CatPrinterUtils.buildPacket(CatPrinterUtils.toBytes(0x01, 0x00), 0xA1), packets.get(7));
        byte[] line = new byte[48];
        line[0] = (byte) 0x80;
        line[47] = 0x03;
        // Each byte is sent bit-reversed: 0x01 becomes 0x80 and 0xC0 becomes 0x03 in the A2 raster
        // packet for the inked row.
        assertArrayEquals(CatPrinterUtils.buildPacket(line, 0xA2), packets.get(8));
        // After the rows come a closing A1 feed and, at index 11, the last packet: A3 with payload
        // 0x00.
        assertArrayEquals(CatPrinterUtils.buildPacket(CatPrinterUtils.toBytes(0x5A, 0x00), 0xA1), packets.get(9));
        assertArrayEquals(CatPrinterUtils.buildPacket(CatPrinterUtils.toBytes(0x00), 0xA3), packets.get(11));
    }

    @Test
    public void mxwJobWaitsForEachAnswerAndSendsAtLeast90RowsIn48ByteChunks() {
        Application app = RuntimeEnvironment.getApplication();
        // The MXW01 name makes the printer take buildCommand framing; command packets land in
        // printer.packets and raster rows separately in printer.data.
        CatPrinterStandIn printer = CatPrinterStandIn.install("MXW01");
        CatPrinterUtils.savePrinter(app, printer.device);
        byte[] image = new byte[2 * 48];
        // A single inked byte at the very start, so the first data row begins with its
        // bit-reversed form 0x80.
        image[0] = 0x01;

        CatPrinterUtils.printImage(app, image, 48, 2, callback());
        idle();

        assertArrayEquals(new String[] {"ພິມແລ້ວ", "true"}, result);
        // Intensity (default 0x5D), status, print request for 90 lines of 48 bytes, then "data sent".
        assertEquals(Arrays.asList(
                Arrays.toString(CatPrinterUtils.buildCommand(CatPrinterUtils.toBytes(0x5D), 0xA2)),
                Arrays.toString(CatPrinterUtils.buildCommand(CatPrinterUtils.toBytes(0x00), 0xA1)),
                Arrays.toString(CatPrinterUtils.buildCommand(CatPrinterUtils.toBytes(90, 0, 48, 0), 0xA9)),
                Arrays.toString(CatPrinterUtils.buildCommand(CatPrinterUtils.toBytes(0x00), 0xAD))),
                printer.packets.stream().map(Arrays::toString).collect(java.util.stream.Collectors.toList()));
        // The image has only two rows, yet 90 rows of 48 bytes are sent, matching the 90 and 48 in
        // the A9 print request.
        assertEquals(90, printer.data.size());
        assertEquals((byte) 0x80, printer.data.get(0)[0]);
        assertEquals(48, printer.data.get(89).length);

        // A printer that turns the print request down gets no raster.
        printer.refuse = true;
        printer.data.clear();
        // The same job with refuse set must end with printed false and must send no raster row.
        CatPrinterUtils.printImage(app, image, 48, 2, callback());
        idle();
        assertEquals("false", result[1]);
        assertTrue(result[0].startsWith("ເຄື່ອງພິມບໍ່ຮັບຄຳສັ່ງພິມ"));
        assertEquals(0, printer.data.size());
    }

    @Test
    public void scanKeepsCatPrintersOnceEachInTheOrderFound() {
        LinkedHashMap<String, BluetoothDevice> found = new LinkedHashMap<>();
        DeviceScanCallback scan = new DeviceScanCallback(found);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Five results: a repeated mx10-printer, a device named Phone and one with a null name;
        // only recognised printer names are kept, once each, in the order first seen, which the
        // LinkedHashMap preserves.
        String[][] seen = {{"00:00:00:00:00:01", "mx10-printer"}, {"00:00:00:00:00:02", "Phone"}, {"00:00:00:00:00:03", "GB03"},
                {"00:00:00:00:00:01", "mx10-printer"}, {"00:00:00:00:00:04", null}};
        for (String[] device : seen) {
            BluetoothDevice d = adapter.getRemoteDevice(device[0]);
            shadowOf(d).setName(device[1]);
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(d, null, -60, 0L));
        }
        assertEquals(Arrays.asList("00:00:00:00:00:01", "00:00:00:00:00:03"), new ArrayList<>(found.keySet()));
    }

    @Test
    public void printFailsWithoutPrinterBluetoothOrAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] image = new byte[48];
        // No printer chosen yet: reported even while Bluetooth is off.
        CatPrinterUtils.printImage(app, image, 48, 1, callback());
        idle();
        assertEquals("false", result[1]);
        assertTrue(result[0].startsWith("ຍັງບໍ່ໄດ້ເລືອກເຄື່ອງພິມ"));

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName("MX10");
        CatPrinterUtils.savePrinter(app, device);
        // With the adapter switched off, the job fails with a message starting with Bluetooth.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        CatPrinterUtils.printImage(app, image, 48, 1, callback());
        idle();
        assertTrue(result[0].startsWith("Bluetooth"));

        // A printer that never connects: the 20 s timeout ends the job once.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        CatPrinterUtils.printImage(app, image, 48, 1, callback());
        idle();
        assertEquals("false", result[1]);
        assertTrue(result[0].startsWith("ເຄື່ອງພິມບໍ່ຕອບ"));
        // Exactly one GATT connection is recorded for the device, so the timed-out job did not try
        // to reconnect.
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
    }

    @Test
    public void packetFramingAndCrc() {
        // CRC-8, polynomial 0x07, over the payload only.
        assertEquals(0x07, CatPrinterUtils.CRC8_TABLE[1]);
        // Frame layout traced for payload 0x00 and command A3: header 0x51 0x78, command, 0x00,
        // length 0x01 0x00, payload, CRC 0x00, trailer 0xFF; nine bytes, payload length plus 8.
        assertArrayEquals(CatPrinterUtils.toBytes(0x51, 0x78, 0xA3, 0x00, 0x01, 0x00, 0x00, 0x00, 0xFF),
                CatPrinterUtils.buildPacket(CatPrinterUtils.toBytes(0x00), 0xA3));
        // "123456789" has the CRC-8 check value 0xF4.
        byte[] packet = CatPrinterUtils.buildPacket("123456789".getBytes(), 0xA2);
        // The CRC byte sits right after the payload, at index 6 plus the payload length.
        assertEquals(0xF4, packet[6 + 9] & 0xFF);
        assertEquals(9 + 8, packet.length);
        // Length is little-endian: 300 bytes give 0x2C 0x01.
        byte[] big = CatPrinterUtils.buildPacket(new byte[300], 0xA2);
        assertEquals(0x2C, big[4] & 0xFF);
        assertEquals(0x01, big[5] & 0xFF);
        assertEquals(0xFF, big[big.length - 1] & 0xFF);
        // The MXW form only swaps the two header bytes; the CRC stays.
        byte[] command = CatPrinterUtils.buildCommand("123456789".getBytes(), 0xA2);
        assertEquals(0x22, command[0]);
        assertEquals(0x21, command[1]);
        assertArrayEquals(Arrays.copyOfRange(packet, 2, packet.length), Arrays.copyOfRange(command, 2, command.length));
        assertFalse(Arrays.equals(packet, command));
    }
}
