/*
 * Declares access to a component's state as a React Native map buffer or native map, plus updating
 * it from a writable map and destroying it.
 */
package unnamed;

import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.mapbuffer.ReadableMapBuffer;

public interface StateHolder {

    ReadableMapBuffer getStateDataMapBuffer();

    ReadableNativeMap getStateData();

    void updateState(WritableMap state);

    void destroyState();
}
