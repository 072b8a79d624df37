/*
 * Builds a full-screen barcode scanning screen entirely in code and hands the collected codes back
 * to its caller. onCreate reads the "multi" extra and lays out a camera preview and an overlay
 * under two translucent bars. The top bar holds a close control, and the bottom bar's hint and
 * button depend on the mode. It then creates an ML Kit scanner limited to a fixed set of formats
 * and a single-thread executor. The camera is bound through bindCamera only once the camera
 * permission is held, either at once or after the request answered in onRequestPermissionsResult.
 * finishWithResult turns the scannedCodes map into parallel "codes" and "counts" extras, and
 * onDestroy releases the executor and the scanner.
 */
package com.dalbeto.pos;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.lifecycle.LifecycleCamera;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ClickDispatcher;
import unnamed.IconView;
import unnamed.InsetsListener;
import unnamed.ScanClickListener;
import unnamed.TaskRunner2;
import unnamed.ViewFactory;
import unnamed.ak;
import unnamed.bk;
import unnamed.dx0;
import unnamed.g;
import unnamed.h31;
import unnamed.h7;
import unnamed.hj0;
import unnamed.i4;
import unnamed.j31;
import unnamed.m82;
import unnamed.nk0;
import unnamed.p70;
import unnamed.q31;
import unnamed.q72;
import unnamed.ResultPayload;
import unnamed.rv;
import unnamed.sf1;
import unnamed.t70;
import unnamed.xx0;

/** Camera barcode scanner using ML Kit; returns the scanned codes and their counts as the result. */
public final class ScanCamActivity extends ResultPayload {
    /** Read by the screen's shared tasks; no flags are set. */
    public static final int initialValue = 0;
    /**
     * Created in onCreate from the format-limited options and closed in onDestroy.
     */
    public BarcodeScanner barcodeScanner;
    /**
     * One background thread created in onCreate; onDestroy shuts it down.
     */
    public ExecutorService cameraExecutor;
    public LifecycleCamera lifecycleCamera;
    public j31 previewView;
    public TextView confirmButton;
    public TextView hintView;
    public final AtomicBoolean resultDelivered = new AtomicBoolean(false);
    /**
     * Insertion-ordered map from code text to count; finishWithResult emits the keys in this
     * order, with each count at the matching index.
     */
    public final LinkedHashMap<String, Integer> scannedCodes = new LinkedHashMap<>();
    /**
     * Set from the "multi" intent extra in onCreate, default false; true shows the running-count
     * hint and the finish button, false shows the aiming hint and the manual-entry button.
     */
    public boolean multiMode;
    public long lastScanTime;
    public String lastCode = "";
    public boolean paused;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        multiMode = getIntent().getBooleanExtra("multi", false);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        previewView = new j31(this);
        previewView.setScaleType(h31.FILL_CENTER);
        // -1 is MATCH_PARENT, so the preview fills the root and the overlay added next covers it
        // at the same size, drawn on top.
        root.addView(previewView, new FrameLayout.LayoutParams(-1, -1));

        IconView overlay = new IconView(this);
        root.addView(overlay, new FrameLayout.LayoutParams(-1, -1));

        LinearLayout topBar = ViewFactory.createHorizontalRow(this);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setPadding(ViewFactory.dp(this, 12), ViewFactory.dp(this, 12), ViewFactory.dp(this, 12), ViewFactory.dp(this, 12));
        // Alpha 0x55 keeps the bar see-through so the preview stays visible beneath it; the bottom
        // bar uses the slightly darker 0x66.
        topBar.setBackgroundColor(0x55000000);
        TextView closeX = ViewFactory.createTextView(this, "✕", 22, Color.WHITE, true);
        closeX.setPadding(ViewFactory.dp(this, 12), ViewFactory.dp(this, 6), ViewFactory.dp(this, 12), ViewFactory.dp(this, 6));
        closeX.setOnClickListener(new ScanClickListener(this, 0));
        topBar.addView(closeX);
        TextView title = ViewFactory.createTextView(this, "ສະແກນບາໂຄດ", 18, Color.WHITE, true);
        topBar.addView(title, ViewFactory.createWeightParams(1f));
        TextView pauseBtn = ViewFactory.createTextView(this, "ໄຟ", 15, Color.WHITE, true);
        pauseBtn.setPadding(ViewFactory.dp(this, 16), ViewFactory.dp(this, 8), ViewFactory.dp(this, 16), ViewFactory.dp(this, 8));
        pauseBtn.setBackground(ViewFactory.createRoundedBackground(0x33FFFFFF, ViewFactory.dp(this, 18), 0, 0));
        pauseBtn.setOnClickListener(new ClickDispatcher(14, this, pauseBtn));
        topBar.addView(pauseBtn);
        // Full width (-1) and wrap-content height (-2), pinned to the top of the frame; the bottom
        // bar uses the same sizes with bottom gravity.
        FrameLayout.LayoutParams topLp = new FrameLayout.LayoutParams(-1, -2);
        topLp.gravity = Gravity.TOP;
        root.addView(topBar, topLp);

        LinearLayout bottomBar = ViewFactory.createVerticalLayout(this);
        bottomBar.setGravity(Gravity.CENTER_HORIZONTAL);
        bottomBar.setPadding(ViewFactory.dp(this, 24), ViewFactory.dp(this, 18), ViewFactory.dp(this, 24), ViewFactory.dp(this, 28));
        bottomBar.setBackgroundColor(0x66000000);

        // The hint matches the mode: in multi mode each scan adds one to a count, otherwise the
        // user aims the code inside the frame.
        hintView = ViewFactory.createTextView(this, multiMode
                        ? "ສະແກນໄປເລື້ອຍໆ — ແຕ່ລະເທື່ອ = +1"
                        : "ສ່ອງບາໂຄດໃຫ້ຢູ່ໃນກອບ — ອ່ານໄດ້ແລ້ວຈະສັ່ນ",
                14, 0xE6FFFFFF, false);
        hintView.setGravity(Gravity.CENTER);
        bottomBar.addView(hintView);

        // Only multi mode creates confirmButton, so that field stays null in single mode.
        if (multiMode) {
            confirmButton = ViewFactory.createTextView(this, "ສຳເລັດ", 16, Color.WHITE, true);
            confirmButton.setGravity(Gravity.CENTER);
            confirmButton.setBackground(ViewFactory.createRoundedBackground(0xFFC8102E, ViewFactory.dp(this, 26), 0, 0));
            confirmButton.setPadding(ViewFactory.dp(this, 30), ViewFactory.dp(this, 13), ViewFactory.dp(this, 30), ViewFactory.dp(this, 13));
            confirmButton.setOnClickListener(new ScanClickListener(this, 1));
            bottomBar.addView(confirmButton, ViewFactory.createMarginParams(this, -2, -2, 14));
        } else {
            TextView fileBtn = ViewFactory.createTextView(this, "ພິມບາໂຄດເອງ", 15, Color.WHITE, true);
            fileBtn.setGravity(Gravity.CENTER);
            fileBtn.setBackground(ViewFactory.createRoundedBackground(0x33FFFFFF, ViewFactory.dp(this, 24), 0, 0));
            fileBtn.setPadding(ViewFactory.dp(this, 22), ViewFactory.dp(this, 12), ViewFactory.dp(this, 22), ViewFactory.dp(this, 12));
            fileBtn.setOnClickListener(new ScanClickListener(this, 2));
            bottomBar.addView(fileBtn, ViewFactory.createMarginParams(this, -2, -2, 14));
        }

        FrameLayout.LayoutParams botLp = new FrameLayout.LayoutParams(-1, -2);
        botLp.gravity = Gravity.BOTTOM;
        root.addView(bottomBar, botLp);

        setContentView(root);
        // The insets listener receives both bars so it can adjust them, and it is only installed
        // from API 30.
        if (Build.VERSION.SDK_INT >= 30) {
            root.setOnApplyWindowInsetsListener(new InsetsListener(this, topBar, bottomBar));
        }

        // Only these eleven formats are requested from the client; other symbologies are not
        // reported.
        BarcodeScannerOptions options = new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(
                        Barcode.FORMAT_EAN_13, Barcode.FORMAT_EAN_8, Barcode.FORMAT_UPC_A,
                        Barcode.FORMAT_UPC_E, Barcode.FORMAT_CODE_128, Barcode.FORMAT_CODE_39,
                        Barcode.FORMAT_CODE_93, Barcode.FORMAT_ITF, Barcode.FORMAT_CODABAR,
                        Barcode.FORMAT_QR_CODE, Barcode.FORMAT_DATA_MATRIX)
                .build();
        barcodeScanner = BarcodeScanning.getClient(options);
        cameraExecutor = Executors.newSingleThreadExecutor();

        // Request code 51 must match the check in onRequestPermissionsResult, which binds the
        // camera after a grant.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            bindCamera();
        } else {
            requestPermissions(new String[] { Manifest.permission.CAMERA }, 51);
        }
    }

    public final void bindCamera() {
        // Reuse or start the shared CameraX initialisation, then bind on the main thread once the provider is ready.
        hj0 provider = q31.b.a;
        nk0 initFuture;
        // The null check and the store into provider.b happen under the same lock, so when calls
        // race only the first builds the chain and the others reuse the stored future.
        synchronized (provider.a_2) {
            initFuture = (p70) provider.b;
            if (initFuture == null) {
                bk cameraX = new bk(this, null);
                p70 shutdownChain = p70.b((nk0) provider.c);
                g initStep = new g(cameraX, 2);
                p70 initChain = dx0.g(shutdownChain, new ak(initStep, 5), q72.a());
                // Stored before the lock is released, so a later bindCamera call, for example
                // after a permission grant, skips this block.
                provider.b = initChain;
                h7 initCallback = new h7(provider, cameraX, this, 15);
                initChain.a(q72.a(), new t70(0, initChain, initCallback));
                initFuture = dx0.d(initChain);
            }
        }
        i4 setup = new i4(1);
        xx0 setupStep = new xx0(setup, 10);
        rv directExecutor = q72.a();
        // The provider future is chained on the direct executor, and onReady, which holds this
        // activity and that future, is registered on the executor obtained for this activity.
        p70 providerFuture = dx0.g(initFuture, new sf1(setupStep, 21), directExecutor);
        TaskRunner2 onReady = new TaskRunner2(18, this, providerFuture);
        providerFuture.a(m82.a(this), onReady);
    }

    public final void finishWithResult() {
        // Keys come out in first-insertion order: a map of {"A"=2, "B"=1} gives codes ["A","B"]
        // and counts [2,1]. An empty map still returns RESULT_OK with two empty arrays.
        var codes = scannedCodes.keySet().toArray(new String[0]);
        var counts = new int[codes.length];
        // Each lookup uses a key taken from the same map, so an entry is found before its Integer
        // is unboxed.
        for (int i = 0; i < codes.length; i++) counts[i] = scannedCodes.get(codes[i]);
        var intent = new android.content.Intent().putExtra("codes", codes).putExtra("counts", counts);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onRequestPermissionsResult(int req, String[] p, int[] r) {
        super.onRequestPermissionsResult(req, p, r);
        // Answers to any other request code get only the superclass handling.
        if (req != 51) return;
        // An empty result array, as on a cancelled request, counts as a denial: a toast asks for
        // camera permission and the screen closes.
        if (r.length > 0 && r[0] == PackageManager.PERMISSION_GRANTED) {
            bindCamera();
        } else {
            Toast.makeText(this, "ຕ້ອງອະນຸຍາດກ້ອງ ເພື່ອສະແກນ", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdown lets already queued tasks finish but accepts no new ones; closing the scanner
        // releases the ML Kit client.
        if (cameraExecutor != null) cameraExecutor.shutdown();
        if (barcodeScanner != null) barcodeScanner.close();
    }
}
