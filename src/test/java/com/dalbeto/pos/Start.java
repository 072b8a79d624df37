package com.dalbeto.pos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import server.StubServer;

/**
 * The start command (README): brings up the server stand-in, launches MainActivity under Robolectric and
 * prints every visible text of each screen. -Dsteps="click:TEXT;type:HINT=VALUE;back" walks it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final Deque<Activity> stack = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 443),
                Path.of(System.getProperty("stub.keystore")), "changeit".toCharArray(), null);
        try {
            stack.push(Robolectric.buildActivity(MainActivity.class).setup().get());
            show("start");
            String steps = System.getProperty("steps", "");
            for (String step : steps.split(";")) {
                if (step.isBlank()) continue;
                step(step.trim());
                show(step.trim());
            }
        } finally {
            server.stop();
        }
    }

    private void step(String step) {
        if (step.equals("back")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            else stack.peek().onBackPressed();
        } else if (step.startsWith("click:")) {
            View view = find(step.substring(6), false);
            if (view == null) throw new AssertionError("no view with the text " + step.substring(6));
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performClick();
        } else if (step.startsWith("type:")) {
            String[] hintValue = step.substring(5).split("=", 2);
            View view = find(hintValue[0], true);
            if (!(view instanceof EditText)) throw new AssertionError("no field with the hint " + hintValue[0]);
            ((EditText) view).setText(hintValue[1]);
        } else {
            throw new AssertionError("unknown step " + step);
        }
    }

    /** Lets the main looper and the app's background work run until the screen stops changing. */
    private void settle() throws InterruptedException {
        String last = null;
        int same = 0;
        for (int i = 0; i < 150 && same < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(stack.peek()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    stack.push(Robolectric.buildActivity(type, next).setup().get());
                } catch (ClassNotFoundException e) {
                    System.out.println("(starts " + next.getComponent().getClassName() + ", which is not in the build)");
                }
            }
            while (stack.size() > 1 && stack.peek().isFinishing()) stack.pop();
            String now = String.join("\n", texts());
            same = now.equals(last) ? same + 1 : 0;
            last = now;
            Thread.sleep(100);
        }
    }

    private void show(String after) throws InterruptedException {
        settle();
        System.out.println("== " + stack.peek().getClass().getSimpleName() + " (after " + after + ")");
        for (String text : texts()) System.out.println(text);
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(stack.peek().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) roots.add(dialog.getWindow().getDecorView());
        return roots;
    }

    private List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : roots()) collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            out.add("[" + (field.getHint() == null ? "" : field.getHint()) + ": " + field.getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private View find(String text, boolean hint) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), text, hint);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View view, String text, boolean hint) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView) {
            CharSequence value = hint ? ((TextView) view).getHint() : ((TextView) view).getText();
            if (value != null && value.toString().trim().equals(text)) return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, hint);
                if (found != null) return found;
            }
        }
        return null;
    }
}
