package unnamed;

import android.media.Image;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.dalbeto.pos.ScanCamActivity;
import com.google.mlkit.vision.barcode.common.Barcode;

/**
 * Reads barcodes from the scanner's camera frames with the activity's ML Kit scanner. Each code
 * read goes to the activity on the UI thread: the same code again within 1.5 s is ignored, a new
 * one counts +1 and vibrates; in single mode the first code ends the screen with its result.
 * Every frame is closed once the scanner is done with it. (The activity's paused flag is the
 * torch state, ClickDispatcher case 14: scanning goes on with the torch on.)
 */
public final class ScanAnalyzer implements FrameAnalyzer {
    public static final long REPEAT_MS = 1500L;

    public final ScanCamActivity activity;

    public ScanAnalyzer(ScanCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void analyze(SourceFactory image) {
        Image media = image.getImage();
        if (media == null || activity.resultDelivered.get()) {
            image.close();
            return;
        }
        activity.barcodeScanner.process(media, 0)
                .addOnSuccessListener(barcodes -> {
                    for (Barcode barcode : barcodes) {
                        String code = barcode.getRawValue();
                        if (code != null && !code.isEmpty()) {
                            activity.runOnUiThread(() -> onCode(code));
                        }
                    }
                })
                .addOnCompleteListener(task -> image.close());
    }

    public void onCode(String code) {
        long now = System.currentTimeMillis();
        if (activity.resultDelivered.get()
                || (code.equals(activity.lastCode) && now - activity.lastScanTime < REPEAT_MS)) {
            return;
        }
        activity.lastCode = code;
        activity.lastScanTime = now;
        Integer count = activity.scannedCodes.get(code);
        activity.scannedCodes.put(code, count == null ? 1 : count + 1);
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        if (vibrator != null) {
            vibrator.vibrate(VibrationEffect.createOneShot(60L, VibrationEffect.DEFAULT_AMPLITUDE));
        }
        if (!activity.multiMode) {
            if (activity.resultDelivered.compareAndSet(false, true)) {
                activity.finishWithResult();
            }
            return;
        }
        int total = 0;
        for (Integer n : activity.scannedCodes.values()) {
            total += n;
        }
        // "<code> · ສະແກນແລ້ວ <total>" (scanned so far)
        activity.hintView.setText(code + " \u00b7 \u0eaa\u0eb0\u0ec1\u0e81\u0e99\u0ec1\u0ea5\u0ec9\u0ea7 " + total);
    }
}
