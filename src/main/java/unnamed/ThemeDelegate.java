package unnamed;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * The AppCompat delegate of an activity that is not an AppCompatActivity. Its creation brackets the
 * restore of the activity's saved state: begin installs the view factory (inflated widgets become
 * their AppCompat versions), end runs the create step (night mode and locale applied to the
 * activity). save and destroy follow the activity's own steps.
 */
public final class ThemeDelegate {
    public final AppCompatDelegate delegate;

    public ThemeDelegate(Activity activity) {
        this.delegate = AppCompatDelegate.create(activity, null);
    }

    public void begin() {
        delegate.installViewFactory();
    }

    public void end() {
        delegate.onCreate(null);
    }

    public void save(Bundle outState) {
        delegate.onSaveInstanceState(outState);
    }

    public void destroy() {
        delegate.onDestroy();
    }
}
