/*
 * Edits the staged input type of a React text field using bit masks. It also tests whether the
 * device matches one manufacturer on API 29.
 */
package unnamed;

import android.os.Build;

import com.facebook.react.views.textinput.ReactEditText;

import java.util.Locale;

public final class InputTypeHelper {
    public static void replaceInputTypeFlags(ReactEditText inputField, int clearFlags, int setFlags) {
        // Clears before setting. For staged 130, clear 128 and set 16, the result is (~128 & 130)
        // | 16 = 18.
        inputField.setStagedInputType(~clearFlags & inputField.getStagedInputType() | setFlags);
    }

    public static final void fixPasswordInputType(InputTypeHelper helper, ReactEditText inputField) {
        helper.getClass();
        // Both masks must match. For example, 130 passes because 130 & 12290 = 2 and 130 & 128 =
        // 128, and it becomes 18.
        if ((inputField.getStagedInputType() & 12290) != 0 && (inputField.getStagedInputType() & 128) != 0) {
            replaceInputTypeFlags(inputField, 128, 16);
        }

    }

    public static final boolean isXiaomiAndroid10(InputTypeHelper helper) {
        helper.getClass();
        String manufacturer = Build.MANUFACTURER;
        manufacturer.getClass();
        // Locale.ROOT keeps the lowercasing independent of the device locale.
        String lowerCase = manufacturer.toLowerCase(Locale.ROOT);
        lowerCase.getClass();
        return Build.VERSION.SDK_INT == 29 && StringFormat.contains(lowerCase, "xiaomi");
    }
}
