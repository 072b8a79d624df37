/*
 * Dismisses the animated node registered under the dialog module's tag, but only while the
 * DialogModule reports that it is in the foreground.
 */
package unnamed;

import com.facebook.react.modules.dialog.DialogModule;

public final class DialogForegroundHandler {
    public final DialogModule dialogModule;
    public final NativeAnimatedModule reactContext;
    public DialogAnimatedNode dialogAnimator;

    public DialogForegroundHandler(DialogModule dialogModule, NativeAnimatedModule reactContext) {
        this.dialogModule = dialogModule;
        this.reactContext = reactContext;
    }

    public final void dismissIfForeground() {
        // The isInForeground value is read by name through ModuleInternals, not through a method
        // on DialogModule.
        if ((Boolean) ModuleInternals.get(this.dialogModule, "isInForeground")) {
            DialogAnimatedNode dialogAnimator = (DialogAnimatedNode)
                    this.reactContext.findByTag("com.facebook.catalyst.react.dialog.DialogModule");
            if (dialogAnimator != null) {
                // dismiss(false, false) is called only when the node's state is 7 or higher. A
                // missing node or a lower state leaves things unchanged.
                if (dialogAnimator.state >= 7) {
                    dialogAnimator.dismiss(false, false);
                }
            }
        }
    }
}
