/*
 * Focus listener with two behaviors, chosen by the action code. Code 0 redraws the input's rounded
 * background, with one color depending on whether the input has just gained or lost focus. Any
 * other code turns focus changes into React Native focus, blur and end-editing events.
 */
package unnamed;

import android.content.ContextWrapper;
import android.view.View;
import android.widget.EditText;

import com.facebook.react.views.textinput.ReactTextInputManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.events.BlurEvent;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.FocusEvent;
import com.facebook.react.views.textinput.ReactEditText;
import com.facebook.react.views.textinput.ReactTextInputEndEditingEvent;
import com.dalbeto.pos.NativeRegisterActivity;

public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final int action;
    public final ContextWrapper context;
    public final EditText input;

    public FocusChangeHandler(ContextWrapper context, EditText input, int action) {
        this.action = action;
        this.context = context;
        this.input = input;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        int action = this.action;
        // Held as a View so both branches can use it; the default branch casts it back to
        // ReactEditText.
        View view2 = this.input;
        ContextWrapper context = this.context;
        switch (action) {
            case 0: {
                // Action 0 requires the context to be a NativeRegisterActivity, which is used for
                // the dp conversions.
                NativeRegisterActivity activity = (NativeRegisterActivity) context;
                // Only the last color argument depends on z, the new focus state. The first color
                // and the 14dp and 2dp sizes stay fixed.
                view2.setBackground(ViewFactory.createRoundedBackground(-526086, ViewFactory.dp(activity, 14.0f),
                        ViewFactory.dp(activity, 2.0f), z ? -3665874 : -1644309));
                return;
            }
            default:
                // Other actions delegate to React Native's text input manager. Mismatched context
                // or input types throw on the casts.
                // Same events as RN's own text input: focus, or blur followed by end-editing with
                // the text; none when the view has no dispatcher (not attached to React).
                ThemedReactContext reactContext = (ThemedReactContext) context;
                ReactEditText editText = (ReactEditText) view2;
                // Every event targets this surface id and the view's id, which also serves as the
                // React tag for the dispatcher lookup.
                int surfaceId = reactContext.getSurfaceId();
                EventDispatcher dispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, editText.getId());
                if (dispatcher == null) return;
                if (z) {
                    dispatcher.dispatchEvent(new FocusEvent(surfaceId, editText.getId()));
                } else {
                    // Blur is dispatched before end-editing, so listeners see focus loss first.
                    dispatcher.dispatchEvent(new BlurEvent(surfaceId, editText.getId()));
                    // End-editing carries the field's text as it is at the moment of blur.
                    dispatcher.dispatchEvent(new ReactTextInputEndEditingEvent(surfaceId, editText.getId(), String.valueOf(editText.getText())));
                }
                return;
        }
    }
}
