/*
 * Runs ScanCamActivity under Robolectric, shows barcodes through CameraStandIn, and reads the
 * activity's result intent. The "codes" array holds each code once, in first-scan order, and
 * "counts" holds how often each was counted. open() grants the camera permission, starts the
 * activity with the "multi" extra and waits until a camera is bound. waitFor alternates idling the
 * main looper with short sleeps, so both the camera's thread and posted UI work advance. click and
 * find locate views by type and exact text in the window's view tree.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.dalbeto.pos.CameraStandIn;
import com.dalbeto.pos.ScanCamActivity;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The camera scanner's rules: what a frame's codes do in single and multi mode, its buttons, and a missing camera. */
@RunWith(RobolectricTestRunner.class)
public class ScanAnalyzerTest {
    private static final String WATER = "8850999320014", BIG_WATER = "8850999320021";

    @Test
    public void singleModeReturnsTheFirstCodeOfAFrameAndNothingMore() {
        CameraStandIn camera = CameraStandIn.install();
        ScanCamActivity scanner = open(false);
        // One frame holds both codes; single mode finishes with a single code counted once.
        assertTrue(camera.show(WATER, BIG_WATER));
        waitFor(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals(1, result.getStringArrayExtra("codes").length);
        assertArrayEquals(new int[] {1}, result.getIntArrayExtra("counts"));
    }

    @Test
    public void multiModeCountsARepeatOnlyAfterThePauseAndKeepsFirstScanOrder() throws InterruptedException {
        CameraStandIn camera = CameraStandIn.install();
        ScanCamActivity scanner = open(true);
        // The same code held before the lens gives frame after frame: counted once.
        camera.show(WATER);
        camera.show(WATER);
        camera.show(BIG_WATER);
        waitFor(() -> scanner.scannedCodes.containsKey(BIG_WATER));
        assertEquals(Integer.valueOf(1), scanner.scannedCodes.get(WATER));
        // Shown again after 1.5 s it is one more.
        Thread.sleep(ScanAnalyzer.REPEAT_MS + 100);
        camera.show(WATER);
        waitFor(() -> scanner.scannedCodes.get(WATER) == 2);
        // The hint shows the last code and ends in 3, the 2 WATER plus 1 BIG_WATER scans.
        assertEquals(WATER + " \u00b7 \u0eaa\u0eb0\u0ec1\u0e81\u0e99\u0ec1\u0ea5\u0ec9\u0ea7 3", scanner.hintView.getText().toString());
        click(scanner, "ສຳເລັດ");
        Intent result = shadowOf(scanner).getResultIntent();
        // WATER stays first even though its second count came after BIG_WATER.
        assertArrayEquals(new String[] {WATER, BIG_WATER}, result.getStringArrayExtra("codes"));
        assertArrayEquals(new int[] {2, 1}, result.getIntArrayExtra("counts"));
    }

    @Test
    public void buttonsCloseReturnNothingOrATypedCode() {
        CameraStandIn.install();
        // ✕ leaves without a result.
        ScanCamActivity closed = open(false);
        // The close button finishes the activity with RESULT_CANCELED.
        click(closed, "✕");
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        // Done with nothing scanned still answers OK, with empty arrays.
        ScanCamActivity empty = open(true);
        click(empty, "ສຳເລັດ");
        assertEquals(Activity.RESULT_OK, shadowOf(empty).getResultCode());
        assertEquals(0, shadowOf(empty).getResultIntent().getStringArrayExtra("codes").length);
        // A typed code: an empty one keeps the dialog asking, a typed one is returned once.
        ScanCamActivity typed = open(false);
        click(typed, "ພິມບາໂຄດເອງ");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = find(dialog.getWindow().getDecorView(), EditText.class);
        // With the field empty, the positive button leaves the dialog showing and the scanner
        // open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertFalse(typed.isFinishing());
        // The surrounding spaces are trimmed from the returned code.
        field.setText(" 12345 ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(typed.isFinishing());
        assertArrayEquals(new String[] {"12345"}, shadowOf(typed).getResultIntent().getStringArrayExtra("codes"));
    }

    @Test
    public void torchButtonSwitchesTheCamerasFlash() {
        CameraStandIn.install();
        ScanCamActivity scanner = open(false);
        CameraManager manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        click(scanner, "ໄຟ");
        // Each press switches the torch mode of CameraStandIn.ID, on then off.
        assertTrue(shadowOf(manager).getTorchMode(CameraStandIn.ID));
        click(scanner, "ໄຟ");
        assertFalse(shadowOf(manager).getTorchMode(CameraStandIn.ID));
    }

    @Test
    public void aDeviceWithoutACameraClosesTheScannerWithAMessage() {
        // The permission is granted but CameraStandIn is not installed, so no camera binds. The
        // scanner finishes with a toast and lifecycleCamera stays null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanCamActivity scanner = Robolectric.buildActivity(ScanCamActivity.class, new Intent()).setup().get();
        waitFor(scanner::isFinishing);
        assertNull(scanner.lifecycleCamera);
        assertEquals("\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0ec9\u0ead\u0e87\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9", ShadowToast.getTextOfLatestToast());
    }

    /** The scanner with the camera allowed, once its camera is bound. */
    private static ScanCamActivity open(boolean multi) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanCamActivity.class).putExtra("multi", multi);
        ScanCamActivity scanner = Robolectric.buildActivity(ScanCamActivity.class, intent).setup().get();
        // Returning only after binding means frames shown next reach the analyzer.
        waitFor(() -> scanner.lifecycleCamera != null);
        return scanner;
    }

    /** Lets the camera's thread and the main looper run until the condition holds (at most 5 s). */
    private static void waitFor(BooleanSupplier condition) {
        // 250 rounds of 20 ms cap the wait at 5 s; the final check then fails with "timed out".
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void click(Activity activity, String text) {
        TextView view = find(activity.getWindow().getDecorView(), TextView.class, text);
        view.performClick();
        // Idling after the click runs work it posted, such as finishing, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, null);
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // A null text matches any view of the type. A text match casts to TextView, so type must
        // be TextView or a subclass when text is given.
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth-first in child order and returns the first match, or null
                // when none is found.
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
