package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.dalbeto.pos.PosReactModule;

import java.io.File;
import java.util.concurrent.RejectedExecutionException;

/**
 * The module's activity results: 881 the barcode scanner, 882 a product or logo image pick,
 * 883 a visit photo (PhotoPicker). Each pending promise or callback is taken and cleared before
 * it is settled, so a result is answered once; results arriving with nothing pending are dropped.
 */
public final class ModuleHolder implements ActivityEventListener {
    public final PosReactModule module;
    public final ReactApplicationContext context;

    public ModuleHolder(PosReactModule module, ReactApplicationContext context) {
        this.module = module;
        this.context = context;
    }

    @Override
    public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 881:
                scanResult(resultCode, data);
                return;
            case 882:
                imageResult(resultCode, data);
                return;
            case 883:
                photoResult(resultCode, data);
                return;
            default:
                return;
        }
    }

    /** Resolves the scanned code: the single-scan "code" extra, else the first of "codes". */
    private void scanResult(int resultCode, Intent data) {
        Promise promise = PosReactModule.getScanner(this.module);
        PosReactModule.clearScanner(this.module);
        if (promise == null || PosReactModule.isInvalidated(this.module)) {
            return;
        }
        String code = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            code = data.getStringExtra("code");
            String[] codes = data.getStringArrayExtra("codes");
            if ((code == null || code.isEmpty()) && codes != null && codes.length > 0) {
                code = codes[0];
            }
        }
        if (code == null || code.isEmpty()) {
            promise.reject("cancelled", "cancelled");
            return;
        }
        promise.resolve(code);
    }

    /** A picked product image (or a logo, which is kept as a smaller PNG) is resized off the UI thread. */
    private void imageResult(int resultCode, Intent data) {
        Promise promise = PosReactModule.getPhotoPicker(this.module);
        boolean logo = PosReactModule.isPhotoLogo(this.module);
        PosReactModule.clearPhotoPicker(this.module);
        PosReactModule.clearPhotoLogo(this.module);
        if (promise == null || PosReactModule.isInvalidated(this.module)) {
            return;
        }
        Uri source = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        if (source == null) {
            promise.reject("cancelled", "cancelled");
            return;
        }
        try {
            PosReactModule.getNetwork(this.module).execute(new ImageResizeTask(this, this.context, source, logo, promise));
        } catch (RejectedExecutionException e) {
            promise.reject("cancelled", "cancelled");
        }
    }

    /**
     * A camera shot is read from the file the camera wrote; a gallery pick from the returned uri.
     * A cancelled pick reaches the callback with neither a file nor an error.
     */
    private void photoResult(int resultCode, Intent data) {
        PhotoPicker picker = PosReactModule.visitPhotosOf(this.module);
        ImagePickerCallback callback;
        File cameraFile;
        Uri cameraUri;
        synchronized (picker) {
            callback = picker.callback;
            cameraFile = picker.cameraFile;
            cameraUri = picker.photoUri;
            picker.callback = null;
            picker.cameraFile = null;
            picker.photoUri = null;
        }
        Uri source = null;
        if (resultCode == Activity.RESULT_OK) {
            source = cameraFile != null ? cameraUri : data == null ? null : data.getData();
        }
        if (callback == null || source == null) {
            if (cameraFile != null) {
                cameraFile.delete();
            }
            if (callback != null) {
                callback.onResult(null, null);
            }
            return;
        }
        try {
            picker.executor.execute(new ActionRunnable4(picker, source, cameraFile, callback, 20));
        } catch (RejectedExecutionException e) {
            if (cameraFile != null) {
                cameraFile.delete();
            }
            callback.onResult(null, "cancelled");
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
    }
}
