/*
 * Resolves a permission-request promise with a map from each requested permission to granted,
 * denied or never_ask_again. The values come from the grant results and the rationale checker
 * passed to invoke.
 */
package unnamed;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.permissions.PermissionsModule;

import java.util.ArrayList;

public final class PermissionCallback implements Callback {
    public final ArrayList permissions;
    public final WritableNativeMap results;
    public final PermissionsModule module;
    public final Promise promise;

    public PermissionCallback(ArrayList permissions, WritableNativeMap results, PermissionsModule module, Promise promise) {
        this.permissions = permissions;
        this.results = results;
        this.module = module;
        this.promise = promise;
    }

    @Override
    public final void invoke(Object... args) {
        // args[0] must be the int grant results and args[1] the rationale checker; the getClass
        // calls make a null argument throw here.
        args.getClass();
        Object first = args[0];
        first.getClass();
        int[] grantResults = (int[]) first;
        Object second = args[1];
        second.getClass();
        PermissionRationale permissionRationale = (PermissionRationale) second;
        ArrayList list = this.permissions;
        int size = list.size();
        WritableNativeMap map = this.results;
        int i = 0;
        while (i < size) {
            Object item = list.get(i);
            item.getClass();
            String permission = (String) item;
            // A result of 0 means granted. A missing or non-zero result becomes denied when a
            // rationale should be shown, and never_ask_again otherwise. Example: permissions [A,
            // B] with results [0] map A to granted, and B is decided by its rationale.
            if (grantResults.length <= i || grantResults[i] != 0) {
                if (permissionRationale.shouldShowRequestPermissionRationale(permission)) {
                    map.putString(permission, "denied");
                } else {
                    map.putString(permission, "never_ask_again");
                }
                i++;
            } else {
                map.putString(permission, "granted");
                i++;
            }
        }
        this.promise.resolve(map);
    }
}
