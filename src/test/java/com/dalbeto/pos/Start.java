package com.dalbeto.pos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (README): brings up the server stand-in, launches MainActivity under Robolectric and
 * prints every visible text of each screen. -Dsteps="click:TEXT;type:HINT=VALUE;back" walks it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstallerStandIn.class)
public class Start {
    @Test
    public void start() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            show(app, "start");
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.isBlank()) continue;
                app.step(step.trim());
                show(app, step.trim());
            }
        }
    }

    private static void show(AppDriver app, String after) {
        System.out.println("== " + app.current().getClass().getSimpleName() + " (after " + after + ")");
        for (String text : app.texts()) System.out.println(text);
        // A toast the step brought up (e.g. why a screen closed).
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("(toast: " + toast + ")");
        lastToast = toast;
    }

    private static String lastToast;
}
