/*
 * Stand-in for the decoding half of ML Kit barcode scanning (com.google.mlkit:barcode-scanning 17.3.0), handed out by
 * BarcodeScanning's stand-in; ML Kit's own client needs MlKitContext (started by ML Kit's init provider, with
 * firebase-components) and decodes through native code (libbarhopper_v3.so, or the Play services module); neither
 * runs on the JVM (with firebase-components and the datatransport/encoders chain added, MlKitContext does start,
 * but InputImage's telemetry then wants more, and decoding stays native). This scanner keeps ML Kit's own served
 * classes around the decoding (the BarcodeScanner interface, BarcodeScannerOptions, Barcode, Task) and decodes the
 * picture itself with ZXing (com.google.zxing:core 3.5.4), without building an InputImage (whose factories log
 * through MlKitContext). Only the formats the options name are reported; every code in the picture is returned.
 */
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public final class ZxingBarcodeScanner implements BarcodeScanner {
    /** ML Kit format flags and the ZXing formats they name. */
    static final int[] MLKIT = {Barcode.FORMAT_CODE_128, Barcode.FORMAT_CODE_39, Barcode.FORMAT_CODE_93,
            Barcode.FORMAT_CODABAR, Barcode.FORMAT_DATA_MATRIX, Barcode.FORMAT_EAN_13, Barcode.FORMAT_EAN_8,
            Barcode.FORMAT_ITF, Barcode.FORMAT_QR_CODE, Barcode.FORMAT_UPC_A, Barcode.FORMAT_UPC_E,
            Barcode.FORMAT_PDF417, Barcode.FORMAT_AZTEC};
    static final BarcodeFormat[] ZXING = {BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.ITF, BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.PDF_417, BarcodeFormat.AZTEC};

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private boolean closed;

    ZxingBarcodeScanner(int formats) {
        EnumSet<BarcodeFormat> wanted = EnumSet.noneOf(BarcodeFormat.class);
        for (int i = 0; i < MLKIT.length; i++) {
            if (formats == Barcode.FORMAT_ALL_FORMATS || (formats & MLKIT[i]) != 0) wanted.add(ZXING[i]);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    @Override
    public Task<List<Barcode>> process(InputImage image) {
        Image media = image.getMediaImage();
        if (media != null) return process(media, image.getRotationDegrees());
        Bitmap bitmap = image.getBitmapInternal();
        if (bitmap != null) return process(bitmap, image.getRotationDegrees());
        ByteBuffer buffer = image.getByteBuffer();
        return process(buffer, image.getWidth(), image.getHeight(), image.getRotationDegrees(), image.getFormat());
    }

    /** A camera frame (YUV_420_888): its Y plane is the brightness ZXing reads. */
    @Override
    public Task<List<Barcode>> process(Image image, int rotation) {
        Image.Plane y = image.getPlanes()[0];
        byte[] data = bytes(y.getBuffer());
        int stride = y.getRowStride();
        return decode(new PlanarYUVLuminanceSource(data, stride, data.length / stride, 0, 0, image.getWidth(), image.getHeight(), false));
    }

    @Override
    public Task<List<Barcode>> process(Image image, int rotation, Matrix matrix) {
        return process(image, rotation);
    }

    @Override
    public Task<List<Barcode>> process(Bitmap bitmap, int rotation) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
    }

    /** NV21 or YV12 bytes: the first width x height bytes are the brightness. */
    @Override
    public Task<List<Barcode>> process(ByteBuffer buffer, int width, int height, int rotation, int format) {
        return decode(new PlanarYUVLuminanceSource(bytes(buffer), width, height, 0, 0, width, height, false));
    }

    @Override
    public Task<List<Barcode>> process(com.google.android.odml.image.MlImage image) {
        return Tasks.forException(new UnsupportedOperationException("MlImage"));
    }

    /** Every code of the wanted formats in the picture (an empty list when there is none), as ML Kit answers. */
    synchronized Task<List<Barcode>> decode(LuminanceSource luminance) {
        if (closed) return Tasks.forException(new IllegalStateException("This detector is already closed!"));
        List<Barcode> found = new ArrayList<>();
        try {
            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(luminance));
            for (Result result : new GenericMultipleBarcodeReader(reader).decodeMultiple(bitmap, hints)) {
                found.add(new Barcode(new Source(result)));
            }
        } catch (NotFoundException none) {
            // No code in this picture.
        }
        return Tasks.forResult(found);
    }

    static byte[] bytes(ByteBuffer buffer) {
        ByteBuffer copy = buffer.duplicate();
        copy.rewind();
        byte[] data = new byte[copy.remaining()];
        copy.get(data);
        return data;
    }

    @Override
    public int getDetectorType() {
        return TYPE_BARCODE_SCANNING;
    }

    @Override
    public Feature[] getOptionalFeatures() {
        return new Feature[0];
    }

    @Override
    public synchronized void close() {
        closed = true;
    }

    /** One decoded code as ML Kit's Barcode reads it. */
    static final class Source implements BarcodeSource {
        final Result result;

        Source(Result result) {
            this.result = result;
        }

        @Override
        public int getFormat() {
            for (int i = 0; i < ZXING.length; i++) if (ZXING[i] == result.getBarcodeFormat()) return MLKIT[i];
            return Barcode.FORMAT_UNKNOWN;
        }

        @Override
        public int getValueType() {
            return result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? Barcode.TYPE_TEXT : Barcode.TYPE_PRODUCT;
        }

        @Override
        public Rect getBoundingBox() {
            Rect box = null;
            for (Point point : getCornerPoints()) {
                if (box == null) box = new Rect(point.x, point.y, point.x, point.y);
                else box.union(point.x, point.y);
            }
            return box;
        }

        @Override
        public Point[] getCornerPoints() {
            ResultPoint[] points = result.getResultPoints() == null ? new ResultPoint[0] : result.getResultPoints();
            Point[] out = new Point[points.length];
            for (int i = 0; i < points.length; i++) out[i] = new Point((int) points[i].getX(), (int) points[i].getY());
            return out;
        }

        @Override
        public String getRawValue() {
            return result.getText();
        }

        @Override
        public String getDisplayValue() {
            return result.getText();
        }

        @Override
        public byte[] getRawBytes() {
            return result.getRawBytes();
        }

        @Override
        public Barcode.CalendarEvent getCalendarEvent() {
            return null;
        }

        @Override
        public Barcode.ContactInfo getContactInfo() {
            return null;
        }

        @Override
        public Barcode.DriverLicense getDriverLicense() {
            return null;
        }

        @Override
        public Barcode.Email getEmail() {
            return null;
        }

        @Override
        public Barcode.GeoPoint getGeoPoint() {
            return null;
        }

        @Override
        public Barcode.Phone getPhone() {
            return null;
        }

        @Override
        public Barcode.Sms getSms() {
            return null;
        }

        @Override
        public Barcode.UrlBookmark getUrl() {
            return null;
        }

        @Override
        public Barcode.WiFi getWifi() {
            return null;
        }
    }
}
