package unnamed;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;

/**
 * Applies React props and commands to a native view.
 */
public interface PropsListener {
    void applyCommand(View view, String commandName, ReadableArray args);

    void updateProp(View view, String propName, Object value);
}
