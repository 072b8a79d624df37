/*
 * Two-step contract: getViewManagerNames reports which view managers exist for a React context,
 * and createViewManager builds the one named.
 */
package unnamed;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Set;

public interface ViewManagerProvider {
   Set getViewManagerNames(ReactApplicationContext reactContext);

   ViewManager createViewManager(ReactApplicationContext reactContext, String viewManagerName);
}
