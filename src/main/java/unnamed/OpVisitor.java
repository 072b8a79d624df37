package unnamed;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

/**
 * Carries out queued operations on animated nodes and views, one handler per operation kind.
 */
public interface OpVisitor {
    void handleFirst(int x, int y);

    void handleSecond(int x, int y);

    void handleThird(int x, int y);

    void handleDefault(int x, int y);

    void handleCallback(int tag, Callback callback);

    void handleOp(int tag, BinderOp op);

    void updateProps(int viewTag, ReadableMap props);

    void updateLocalData(int viewTag, ReadableMap props);

    void visit(EventBase event);
}
