package unnamed;

import com.facebook.react.bridge.ReadableMap;

/**
 * Drives the value of one node frame by frame until finished. loadConfig (re)starts it from a
 * config; stepFrame moves the node to its value at the given frame time (nanoseconds).
 */
public abstract class AnimationDriver {
    public ValueAnimatedNode node;
    public boolean finished;

    public abstract void loadConfig(ReadableMap config);

    public abstract void stepFrame(long frameTimeNanos);
}
