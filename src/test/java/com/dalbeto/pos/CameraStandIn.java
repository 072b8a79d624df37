package com.dalbeto.pos;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import camera.CameraSensor;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * Stands in for the device's back camera (id "0", with a flash): Robolectric's CameraManager lists it, and
 * show(...) holds barcodes in front of its lens: each call is one YUV_420_888 frame (640x480, grey background)
 * with the codes drawn by ZXing's encoder, given to whoever has the camera open (CameraSensor).
 */
public final class CameraStandIn {
    public static final String ID = "0";
    public static final int WIDTH = 640, HEIGHT = 480;
    /** The frame last shown, closed once whoever took it is done with it. */
    private static Frame shown;

    private CameraStandIn() {
    }

    public static CameraStandIn install() {
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        try {
            if (!Arrays.asList(manager.getCameraIdList()).contains(ID)) shadowOf(manager).addCamera(ID, back);
        } catch (android.hardware.camera2.CameraAccessException e) {
            throw new IllegalStateException(e);
        }
        return new CameraStandIn();
    }

    /** The format a code is printed in: 13 or 8 digits with a valid check digit as EAN-13 / EAN-8, else QR. */
    public static BarcodeFormat formatOf(String code) {
        if (!code.matches("\\d{8}|\\d{13}")) return BarcodeFormat.QR_CODE;
        int sum = 0;
        for (int i = code.length() - 2, weight = 3; i >= 0; i--, weight = 4 - weight) sum += (code.charAt(i) - '0') * weight;
        if ((10 - sum % 10) % 10 != code.charAt(code.length() - 1) - '0') return BarcodeFormat.QR_CODE;
        return code.length() == 13 ? BarcodeFormat.EAN_13 : BarcodeFormat.EAN_8;
    }

    /** One frame with these codes side by side (formatOf each); false when no app has the camera open. */
    public boolean show(String... codes) {
        BarcodeFormat[] formats = new BarcodeFormat[codes.length];
        for (int n = 0; n < codes.length; n++) formats[n] = formatOf(codes[n]);
        return show(formats, codes);
    }

    /** One frame with one code printed in the given format. */
    public boolean show(BarcodeFormat format, String code) {
        return show(new BarcodeFormat[] {format}, new String[] {code});
    }

    private static boolean show(BarcodeFormat[] formats, String[] codes) {
        byte[] luma = new byte[WIDTH * HEIGHT];
        Arrays.fill(luma, (byte) 170);
        int slot = WIDTH / Math.max(1, codes.length);
        for (int n = 0; n < codes.length; n++) {
            boolean square = formats[n] == BarcodeFormat.QR_CODE || formats[n] == BarcodeFormat.AZTEC;
            int width = slot - 40, height = square ? Math.min(width, 300) : 160;
            BitMatrix bits;
            try {
                // The text goes in as UTF-8, so a Lao text reads back as written.
                bits = new MultiFormatWriter().encode(codes[n], formats[n], width, height, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
            } catch (WriterException e) {
                throw new IllegalArgumentException(e);
            }
            int left = n * slot + (slot - bits.getWidth()) / 2, top = (HEIGHT - bits.getHeight()) / 2;
            for (int y = 0; y < bits.getHeight(); y++) {
                for (int x = 0; x < bits.getWidth(); x++) {
                    luma[(top + y) * WIDTH + left + x] = (byte) (bits.get(x, y) ? 20 : 235);
                }
            }
        }
        shown = new Frame(luma);
        return CameraSensor.show(ID, shown);
    }

    /** True once the last frame shown has been closed (read, or dropped unread). */
    public boolean read() {
        return shown == null || shown.closed;
    }

    /** A YUV_420_888 frame: the drawn brightness, no colour (U and V at 128). */
    static final class Frame extends Image {
        final Plane[] planes;
        volatile boolean closed;

        Frame(byte[] luma) {
            byte[] chroma = new byte[WIDTH * HEIGHT / 4];
            Arrays.fill(chroma, (byte) 128);
            planes = new Plane[] {plane(luma, WIDTH), plane(chroma, WIDTH / 2), plane(chroma.clone(), WIDTH / 2)};
        }

        static Plane plane(byte[] data, int stride) {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            return new Plane() {
                @Override
                public int getRowStride() {
                    return stride;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            };
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return WIDTH;
        }

        @Override
        public int getHeight() {
            return HEIGHT;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
            closed = true;
        }
    }
}
