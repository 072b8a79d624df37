package unnamed;

import android.content.ContextWrapper;
import android.view.View;
import android.widget.EditText;

import com.facebook.react.views.textinput.ReactTextInputManager;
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
        View view2 = this.input;
        ContextWrapper context = this.context;
        switch (action) {
            // Action 0 requires the context to be a NativeRegisterActivity. The border color
            // follows the focus state.
            case 0: {
                NativeRegisterActivity activity = (NativeRegisterActivity) context;
                // The background is rebuilt on every focus change rather than toggled.
                view2.setBackground(ViewFactory.createRoundedBackground(-526086, ViewFactory.dp(activity, 14.0f),
                        ViewFactory.dp(activity, 2.0f), z ? -3665874 : -1644309));
                return;
            }
            default:
                // Other actions delegate to React Native's text input manager. Mismatched context
                // or input types throw on the casts.
                ReactTextInputManager.a((ViewContext2) context, (InputField) view2, view, z);
                return;
        }
    }
}
