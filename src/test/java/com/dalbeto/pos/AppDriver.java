package com.dalbeto.pos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import server.StubServer;

/**
 * Drives the app as a user would, for the start command and the tests (run under Robolectric): brings up the
 * server stand-in, launches MainActivity, follows the screens it starts, clicks views by their text, types into
 * fields by their hint and reads back every visible text.
 */
public final class AppDriver implements AutoCloseable {
    public final StubServer server;
    /** Requests the stand-in still answers before it goes offline (-1: online, see the offline step). */
    private final java.util.concurrent.atomic.AtomicInteger answersLeft = new java.util.concurrent.atomic.AtomicInteger(-1);
    /** The receipt printer next to the device (Bluetooth LE stand-in): what the app printed. */
    public final CatPrinterStandIn printer = CatPrinterStandIn.install();
    /** The device's back camera (stand-in): scan:CODE holds a barcode in front of it. */
    public final CameraStandIn camera = CameraStandIn.install();
    private final Deque<Activity> stack = new ArrayDeque<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /** Each open screen's lifecycle, which the walk moves as Android does when a screen covers or uncovers it. */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /** The screen the app starts with (the launcher icon opens it again once the app has closed). */
    private final Class<? extends Activity> first;
    /** The first screen finished itself: the app has closed. */
    private boolean closed;
    /** Back from the first screen sent the app to the background (open brings it back). */
    private boolean background;
    /** What the app asked another app (camera, picker, save-as) for, and the screen that waits for its answer. */
    private ShadowActivity.IntentForResult handover;
    private Activity handoverFrom;

    private AppDriver(StubServer server, Class<? extends Activity> first) {
        this.server = server;
        this.first = first;
    }

    /** The stand-in server comes up, then MainActivity starts; returns once the screen is still. */
    public static AppDriver start() throws Exception {
        return start(MainActivity.class);
    }

    /** As start(), with another first screen (e.g. the React Native host's activity, ReactDriver). */
    public static AppDriver start(Class<? extends Activity> first) throws Exception {
        // A fresh app process: drop the register store singleton an earlier test's app left behind.
        unnamed.OfflineCacheStore.instance = null;
        AppDriver driver = new AppDriver(StubServer.start(443, Path.of(System.getProperty("stub.keystore")),
                "changeit".toCharArray(), null), first);
        // Offline, the stand-in closes each connection unanswered, as when the network drops; its state stays.
        driver.server.areas.add(0, exchange -> driver.answersLeft.getAndUpdate(left -> left > 0 ? left - 1 : left) == 0);
        // Robolectric parses the app's package with the pre-33 parser, which drops the manifest's
        // android:enableOnBackInvokedCallback; the device's parser keeps it, so take it from the manifest.
        java.util.Properties config = new java.util.Properties();
        config.load(AppDriver.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        org.robolectric.RuntimeEnvironment.getApplication().getApplicationInfo().setEnableOnBackInvokedCallback(
                java.nio.file.Files.readString(Path.of(config.getProperty("android_merged_manifest"))).contains("android:enableOnBackInvokedCallback=\"true\""));
        driver.open(Robolectric.buildActivity(first).setup());
        driver.settle();
        return driver;
    }

    public Activity current() {
        return stack.peek();
    }

    private void open(ActivityController<? extends Activity> controller) {
        stack.push(controller.get());
        controllers.put(controller.get(), controller);
    }

    /**
     * One step: click:TEXT, type:HINT=VALUE, wait:MS, allow or deny (the permissions asked for), scan:CODE (a barcode
     * before the camera), back, open (the launcher icon), save / photo / pick (another app's answer), allow-install,
     * install (the user confirms on the installer's screen, InstallerStandIn), offline / online; then waits until the
     * screen is still.
     */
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

    private void act(String step) throws InterruptedException {
        if (step.equals("open")) {
            // The user opens the app from the launcher: a closed app starts again from its first screen (what it
            // stored stays), one in the background comes back (restarts and resumes).
            if (closed) {
                closed = false;
                stack.clear();
                controllers.clear();
                open(Robolectric.buildActivity(first).setup());
            } else if (background) {
                background = false;
                controllers.get(stack.peek()).restart().resume();
            }
            return;
        }
        if (closed) throw new AssertionError("the app has closed");
        if (background && !step.startsWith("wait:")) throw new AssertionError("the app is in the background");
        if (step.equals("allow") || step.equals("deny")) {
            // The user answers the permissions the screen asked for; the prompt ends, as on Android, so the
            // screen may ask again.
            org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(stack.peek()).getLastRequestedPermission();
            if (request == null) throw new AssertionError("no permission was asked for");
            boolean allow = step.equals("allow");
            if (allow) shadowOf(stack.peek().getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
            try {
                java.lang.reflect.Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
                dispatch.setAccessible(true);
                dispatch.invoke(stack.peek(), request.requestCode, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        } else if (step.startsWith("scan:")) {
            // scan:CODE holds a barcode (EAN for 13/8 digits with a valid check digit, else QR) before the camera.
            if (!camera.show(step.substring(5))) throw new AssertionError("no screen has the camera open");
            // The scanner reads the frame on its own thread and closes it when done: the step waits for that.
            for (int i = 0; i < 3000 && !camera.read(); i++) {
                poll();
                Thread.sleep(10);
            }
        } else if (step.equals("back")) {
            // As the system does on API 33+: the top back callback of the screen's open dialog, else of the screen.
            Dialog dialog = topDialog();
            android.window.OnBackInvokedCallback callback = (dialog != null ? dialog.getWindow() : stack.peek().getWindow())
                    .getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback();
            if (dialog != null || callback != org.robolectric.util.ReflectionHelpers.getField(stack.peek(), "mDefaultBackCallback")) {
                callback.onBackInvoked();
            } else if (stack.size() > 1) {
                // The screen has no back callback of its own: the system finishes it.
                stack.peek().finish();
            } else {
                // ... or, for the task's root, moves the task to the background.
                stack.peek().moveTaskToBack(true);
                background = true;
                controllers.get(stack.peek()).pause().stop();
                System.out.println("(the app goes to the background)");
            }
        } else if (step.startsWith("click:")) {
            // click:TEXT#N clicks the N-th view with that text (screen order), for texts shown twice.
            String[] textNth = step.substring(6).split("#(?=\\d+$)", 2);
            View view = textNth.length == 1 ? find(textNth[0], false) : nth(textNth[0], Integer.parseInt(textNth[1]), false);
            // A button that shows only an icon is found by its content description, else by its glyph's name.
            if (view == null && textNth.length == 1) view = described(textNth[0]);
            if (view == null) view = glyph(textNth[0], textNth.length == 1 ? 1 : Integer.parseInt(textNth[1]));
            // Only the top window (the last dialog the screen shows, else the screen) takes a touch.
            if (view == null || view.getRootView() != top()) throw new AssertionError("no view with the text " + step.substring(6));
            // An entry of a list (e.g. a picker dialog's items) is clicked through its list.
            View item = view;
            while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) item = (View) item.getParent();
            if (item.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) item.getParent();
                int position = list.getPositionForView(item);
                list.performItemClick(item, position, list.getItemIdAtPosition(position));
                return;
            }
            // A check box toggles itself when clicked, with or without a click listener.
            while (!view.hasOnClickListeners() && !(view instanceof android.widget.CompoundButton) && view.getParent() instanceof View) view = (View) view.getParent();
            // Android delivers no click to a disabled view.
            if (!view.isEnabled()) throw new AssertionError("the view with the text " + step.substring(6) + " is disabled");
            view.performClick();
        } else if (step.startsWith("type:")) {
            // type:HINT#N=VALUE types into the N-th field with that hint; the hint ends at the first '=' that
            // leaves a hint shown on the screen, so a hint may hold '='.
            String rest = step.substring(5);
            View view = null;
            int at = -1;
            while (!(view instanceof EditText) && (at = rest.indexOf('=', at + 1)) >= 0) {
                String[] hintNth = rest.substring(0, at).split("#(?=\\d+$)", 2);
                view = hintNth.length == 1 ? find(hintNth[0], true) : nth(hintNth[0], Integer.parseInt(hintNth[1]), true);
            }
            // Like a click, typing reaches only a field of the top window.
            if (!(view instanceof EditText) || view.getRootView() != top()) throw new AssertionError("no field with the hint in " + step);
            // The keyboard's text comes through the field's input connection, which replaces the text selected and
            // hides an error that the app did not set again while the text changed.
            InputConnection input = view.onCreateInputConnection(new EditorInfo());
            if (input == null) throw new AssertionError("the field in " + step + " takes no typing (disabled or not editable)");
            input.setSelection(0, ((EditText) view).length());
            input.commitText(rest.substring(at + 1), 1);
        } else if (step.equals("save") || step.equals("photo") || step.equals("pick")) {
            answer(step);
        } else if (step.equals("allow-install")) {
            // The user allows installs from this app in Settings ("install unknown apps").
            shadowOf(stack.peek().getPackageManager()).setCanRequestPackageInstalls(true);
        } else if (step.equals("install")) {
            // The user confirms on the installer's screen once it is open (the installer's first answer is in).
            poll();
            InstallerStandIn.confirm();
        } else if (step.equals("offline") || step.startsWith("offline:")) {
            // offline:N answers N more requests first (the network drops in the middle of the next call).
            answersLeft.set(step.equals("offline") ? 0 : Integer.parseInt(step.substring(8)));
        } else if (step.equals("online")) {
            answersLeft.set(-1);
        } else if (step.startsWith("wait:")) {
            // wait:MS lets that much time pass (e.g. a search that waits for typing to stop): the real clock, which the
            // app's own time checks read, and the main looper's clock move along together, in short slices.
            for (long left = Long.parseLong(step.substring(5)), slice; left > 0; left -= slice) {
                slice = Math.min(left, 100);
                Thread.sleep(slice);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(slice));
            }
        } else {
            throw new AssertionError("unknown step " + step);
        }
    }

    /**
     * save, photo or pick: the other app the screen started for a result (save-as picker, camera, image picker)
     * does its part and answers: save names a file under target/ (the app's suggested name), which the app then
     * writes; photo writes a picture where the app asked (EXTRA_OUTPUT); pick hands back a picture.
     */
    private void answer(String step) throws InterruptedException {
        for (int i = 0; i < 1000 && handover == null; i++) {
            poll();
            Thread.sleep(10);
        }
        if (handover == null) throw new AssertionError("no other app was asked for an answer");
        Intent asked = handover.intent;
        Intent data = new Intent();
        android.net.Uri output = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT, android.net.Uri.class);
        try {
            if (step.equals("save")) {
                String title = asked.getStringExtra(Intent.EXTRA_TITLE);
                java.io.File file = new java.io.File("target", title == null ? "saved" : title).getAbsoluteFile();
                data.setData(android.net.Uri.fromFile(file));
                System.out.println("(saves as " + file + ")");
            } else if (step.equals("photo") && output != null) {
                try (java.io.OutputStream out = handoverFrom.getContentResolver().openOutputStream(output)) {
                    picture().compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
                }
            } else if (step.equals("photo")) {
                data.putExtra("data", picture());
            } else {
                java.io.File file = new java.io.File("target", "picked.png").getAbsoluteFile();
                try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                    picture().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                }
                data.setData(android.net.Uri.fromFile(file));
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        Activity from = handoverFrom;
        int requestCode = handover.requestCode;
        handover = null;
        shadowOf(from).callOnActivityResult(requestCode, Activity.RESULT_OK, data);
    }

    /** A small picture, as a camera or a gallery gives. */
    private static android.graphics.Bitmap picture() {
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(160, 120, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(android.graphics.Color.rgb(40, 120, 200));
        return picture;
    }

    /** True once the app waits for another app's answer (see answer), after the main looper has run. */
    public boolean handedOver() {
        poll();
        return handover != null;
    }

    /**
     * Lets the main looper and the app's background work run until the screen stops changing and no thread of the
     * app is at work (e.g. waiting for the server's answer, however slow the machine).
     */
    public void settle() throws InterruptedException {
        String last = null;
        int same = 0;
        for (int i = 0; i < 150 && same < 5; i++) {
            poll();
            String now = String.join("\n", texts());
            same = now.equals(last) && !appWorking() ? same + 1 : 0;
            last = now;
            Thread.sleep(100);
        }
    }

    /** True while a thread other than this one runs (or reads from the network in) the app's code. */
    private static boolean appWorking() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() != Thread.State.RUNNABLE) continue;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.dalbeto.pos.") || frame.getClassName().startsWith("unnamed.")) return true;
            }
        }
        return false;
    }

    /**
     * Runs the main looper once, opens the screens it started and closes the finished ones, moving the screens'
     * lifecycles as Android does.
     */
    public void poll() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(stack.peek()).getNextStartedActivity();
        ShadowActivity.IntentForResult forResult = shadowOf(stack.peek()).getNextStartedActivityForResult();
        if (forResult != null && forResult.intent.getComponent() == null) {
            // Another app's screen (settings; camera, picker, save-as started for a result: answered by save,
            // photo or pick).
            System.out.println("(opens another app: " + forResult.intent.getAction() + ")");
            if (forResult.requestCode >= 0) {
                handover = forResult;
                handoverFrom = stack.peek();
            }
        }
        if (next != null && next.getComponent() != null && !bringBack(next)) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The screen below is paused before the new one is created, and stopped once the new one shows.
                ActivityController<? extends Activity> below = controllers.get(stack.peek());
                below.pause();
                open(Robolectric.buildActivity(type, next).setup());
                if (forResult != null && forResult.requestCode >= 0) requestCodes.put(stack.peek(), forResult.requestCode);
                below.stop();
            } catch (ClassNotFoundException e) {
                System.out.println("(starts " + next.getComponent().getClassName() + ", which is not in the build)");
            }
        }
        while (stack.size() > 1 && stack.peek().isFinishing()) {
            // The finished screen pauses; a result it owes goes to the screen below, which restarts and resumes;
            // then the finished one is stopped and destroyed, as Android does.
            Activity done = stack.pop();
            ActivityController<? extends Activity> doneController = controllers.remove(done);
            doneController.pause();
            Integer requestCode = requestCodes.remove(done);
            if (requestCode != null) shadowOf(stack.peek()).callOnActivityResult(requestCode,
                    shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            controllers.get(stack.peek()).restart().resume();
            doneController.stop().destroy();
        }
        if (stack.size() == 1 && stack.peek().isFinishing() && !closed) {
            // The first screen finished itself: the app closes.
            closed = true;
            controllers.get(stack.peek()).pause().stop().destroy();
            System.out.println("(the app closes)");
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP to a screen already open, as Android does: the screens above it close, and it
     * gets the intent (onRestart, onStart, onNewIntent, onResume) instead of a new instance.
     */
    private boolean bringBack(Intent next) {
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        Activity target = null;
        for (Activity open : stack) {
            if (target == null && open.getClass().getName().equals(next.getComponent().getClassName())) target = open;
        }
        if ((next.getFlags() & flags) != flags || target == null) return false;
        controllers.get(stack.peek()).pause();
        List<ActivityController<? extends Activity>> above = new ArrayList<>();
        while (stack.peek() != target) {
            Activity gone = stack.pop();
            gone.finish();
            requestCodes.remove(gone);
            above.add(controllers.remove(gone));
        }
        controllers.get(target).restart();
        new Instrumentation().callActivityOnNewIntent(target, next);
        controllers.get(target).resume();
        for (ActivityController<? extends Activity> gone : above) gone.stop().destroy();
        return true;
    }

    /** The top screen's window and the dialogs it shows, in the order shown (a sheet stays under the prompt it opened). */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(stack.peek().getWindow().getDecorView());
        for (Dialog dialog : dialogs()) roots.add(dialog.getWindow().getDecorView());
        return roots;
    }

    /** The dialogs still showing whose context is the top screen, in the order shown. */
    private List<Dialog> dialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            android.content.Context owner = shown.getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) owner = ((android.content.ContextWrapper) owner).getBaseContext();
            if (shown.isShowing() && shown.getWindow() != null && owner == stack.peek()) dialogs.add(shown);
        }
        return dialogs;
    }

    /** The last dialog the top screen shows, or null. */
    private Dialog topDialog() {
        List<Dialog> dialogs = dialogs();
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    /** The top window, the only one that takes a touch. */
    private View top() {
        List<View> roots = roots();
        return roots.get(roots.size() - 1);
    }

    public List<String> texts() {
        List<String> out = new ArrayList<>();
        // Once the app has closed or gone to the background, nothing of it shows.
        if (closed || background) return out;
        for (View root : roots()) collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            // The error the app set on the field shows beside it.
            out.add("[" + (field.getHint() == null ? "" : field.getHint()) + ": " + field.getText() + "]"
                    + (field.getError() == null ? "" : " ⚠ " + field.getError()));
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

    private View nth(String text, int n, boolean hint) {
        List<View> found = new ArrayList<>();
        for (View root : roots()) all(root, text, hint, found);
        return n >= 1 && n <= found.size() ? found.get(n - 1) : null;
    }

    private static void all(View view, String text, boolean hint, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && hint == view instanceof EditText
                && String.valueOf(hint ? ((TextView) view).getHint() : ((TextView) view).getText()).trim().equals(text)) out.add(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), text, hint, out);
    }

    /** The view with that content description (e.g. a button showing only an icon), topmost window first. */
    private View described(String text) {
        List<View> roots = roots();
        List<View> found = new ArrayList<>();
        for (int i = roots.size() - 1; i >= 0 && found.isEmpty(); i--) described(roots.get(i), text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void described(View view, String text, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getContentDescription() != null && view.getContentDescription().toString().trim().equals(text)) out.add(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) described(((ViewGroup) view).getChildAt(i), text, out);
    }

    /** The N-th view of the top window that shows the icon with that glyph name (IconView), in screen order. */
    private View glyph(String name, int n) {
        List<View> found = new ArrayList<>();
        glyphs(top(), name, found);
        return n >= 1 && n <= found.size() ? found.get(n - 1) : null;
    }

    private static void glyphs(View view, String name, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof unnamed.IconView && name.equals(((unnamed.IconView) view).glyphOrPaint)) out.add(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) glyphs(((ViewGroup) view).getChildAt(i), name, out);
    }

    private static View find(View view, String text, boolean hint) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // A field's typed value is no label to click by (a PIN field showing "1" above the key "1").
        if (view instanceof TextView && (hint || !(view instanceof EditText))) {
            // type:=VALUE finds a field without a hint (e.g. an amount prompt's only field).
            CharSequence value = hint ? (view instanceof EditText && ((TextView) view).getHint() == null ? "" : ((TextView) view).getHint()) : ((TextView) view).getText();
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
