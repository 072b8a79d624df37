/*
 * Stand-in for ML Kit's entry point com.google.mlkit.vision.barcode.BarcodeScanning (served in
 * play-services-mlkit-barcode-scanning 18.3.1), under ML Kit's own name: the served class's clients need MlKitContext
 * and native decoding (see ZxingBarcodeScanner). This class is compiled into target/classes, where the build
 * unzips the AARs' classes without overwriting newer files (overwrite="false"), so this copy, not the served one,
 * is loaded; getClient hands out a ZxingBarcodeScanner.
 */
package com.google.mlkit.vision.barcode;

public final class BarcodeScanning {
    private BarcodeScanning() {
    }

    /** A scanner for the formats the options name; options.zza() is their format flags. */
    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new ZxingBarcodeScanner(options.zza());
    }
}
