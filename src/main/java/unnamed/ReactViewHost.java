/*
 * Contract for a host that shows React content inside an Android activity and, through
 * JSExceptionHandler, also handles JavaScript exceptions. It groups visibility control, lifecycle
 * forwarding, reload, header and title setup, and registration of listeners and callbacks.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.ReactContext;

public interface ReactViewHost extends JSExceptionHandler {
    void attachHandler(String str, Logger2 logger2);

    Activity getActivity();

    View getContentView();

    ReactContext getReactContext();

    void hide();

    boolean isReady();

    boolean isVisible();

    void onDestroy();

    void onPause();

    void onResume();

    void reload();

    void setEventListener(EventListener eventListener);

    void setHeaderView(View view);

    void setScrollEnabled(boolean z);

    void setTitle(String str);

    void setVisible(boolean z);

    void show();

    void registerCallback(String str, CamcorderProfileProvider provider);

    void dismiss();
}
