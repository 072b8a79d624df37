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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import server.StubServer;

/**
 * Drives the app as a user would, for the start command and the tests (run under Robolectric): brings up the
 * server stand-in, launches MainActivity, follows the screens it starts, clicks views by their text, types into
 * fields by their hint and reads back every visible text.
 */
public final class AppDriver implements AutoCloseable {
    public final StubServer server;
    private final Deque<Activity> stack = new ArrayDeque<>();

    private AppDriver(StubServer server) {
        this.server = server;
    }

    /** The stand-in server comes up, then MainActivity starts; returns once the screen is still. */
    public static AppDriver start() throws Exception {
        AppDriver driver = new AppDriver(StubServer.start(443, Path.of(System.getProperty("stub.keystore")),
                "changeit".toCharArray(), null));
        driver.stack.push(Robolectric.buildActivity(MainActivity.class).setup().get());
        driver.settle();
        return driver;
    }

    public Activity current() {
        return stack.peek();
    }

    /** One step: click:TEXT, type:HINT=VALUE or back; then waits until the screen is still. */
    public AppDriver step(String step) throws InterruptedException {
        act(step);
        settle();
        return this;
    }

    public boolean shows(String text) {
        for (String line : texts()) if (line.contains(text)) return true;
        return false;
    }

    @Override
    public void close() {
        server.stop();
    }

    private void act(String step) {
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
    public void settle() throws InterruptedException {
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

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(stack.peek().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) roots.add(dialog.getWindow().getDecorView());
        return roots;
    }

    public List<String> texts() {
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
