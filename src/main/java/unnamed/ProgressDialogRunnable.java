package unnamed;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * kind 3: progress of the update download in MainActivity's dialog. onProgress runs on the
 * download thread and posts this object to the UI thread only when the shown value changes (at
 * most 101 posts for a known size); run() shows it. With an unknown size (total -1) the label
 * shows the megabytes received instead of a percentage.
 */
public final class ProgressDialogRunnable implements ProgressCallback, Runnable {
    public final Activity activity;
    public final ProgressBar bar;
    public final TextView label;
    public final int kind;
    // The value last posted: a percentage, or -1 - (kilobytes received) when the size is unknown.
    public volatile int shown = Integer.MIN_VALUE;

    public ProgressDialogRunnable(Activity activity, ProgressBar bar, TextView label, int kind) {
        this.activity = activity;
        this.bar = bar;
        this.label = label;
        this.kind = kind;
    }

    @Override
    public final void onProgress(long downloaded, long total) {
        switch (kind) {
            case 3: {
                int value = total > 0 ? (int) Math.min(100L, downloaded * 100L / total)
                        : -1 - (int) Math.min(Integer.MAX_VALUE - 1, downloaded / 102400L * 100L);
                if (value != shown) {
                    shown = value;
                    activity.runOnUiThread(this);
                }
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    @Override
    public final void run() {
        int value = shown;
        if (value >= 0) {
            bar.setIndeterminate(false);
            bar.setProgress(value);
            label.setText(value + "%");
        } else {
            bar.setIndeterminate(true);
            label.setText(String.format(java.util.Locale.ROOT, "%.1f MB", (-1 - value) / 1024.0));
        }
    }
}
