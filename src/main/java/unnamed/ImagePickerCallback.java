package unnamed;

import com.facebook.react.bridge.Promise;
import com.dalbeto.pos.PosReactModule;

import org.json.JSONObject;

/**
 * The end of a visit photo pick (PhotoPicker.launch): onResult gets the imported file, or an
 * error code, or neither when the user cancelled; the module then saves the photo and settles the
 * promise. userId, command and input are what the call started with.
 */
public final class ImagePickerCallback {
    public final PosReactModule module;
    public final Promise promise;
    public final String userId;
    public final String command;
    public final JSONObject input;

    public ImagePickerCallback(PosReactModule module, Promise promise, String userId, String command, JSONObject input) {
        this.module = module;
        this.promise = promise;
        this.userId = userId;
        this.command = command;
        this.input = input;
    }

    public final void onResult(java.io.File file, String error) {
        PosReactModule.callPosPhotoSave(this.module, this.promise, this.userId, this.command, this.input, file, error);
    }
}
