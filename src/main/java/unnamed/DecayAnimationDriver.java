/*
 * Moves an animated node's value along a decay curve, fromValue + velocity / k × (1 − e^(−k·t)),
 * where k = 1 − deceleration and t is the number of milliseconds since startTime. loadConfig
 * resets the state. Each stepFrame call then writes the next value into the node until a step
 * changes it by less than 0.1, and at that point the driver restarts for another iteration or sets
 * finished.
 */
package unnamed;

import com.facebook.react.bridge.ReadableMap;

public final class DecayAnimationDriver extends AnimationDriver {
  @Override
  public final void loadConfig(ReadableMap config) {
    this.velocity = config.getDouble("velocity");
    this.deceleration = config.getDouble("deceleration");
    this.startTime = -1L;
    this.fromValue = 0.0D;
    this.lastValue = 0.0D;
    this.iterations = config.hasKey("iterations") ? config.getInt("iterations") : 1;
    this.completedIterations = 1;
    this.finished = (this.iterations == 0);
  }

  @Override
  public final void stepFrame(long tagMillis) {
    ValueAnimatedNode valueNode = this.node;
    if (valueNode == null) {
      Logger2.warn("Animated value should not be null");
      return;
    }
    // Frame times arrive in nanoseconds, and dividing by 1,000,000 gives milliseconds.
    tagMillis /= 1000000L;
    if (this.startTime == -1L) {
      // Backdating by 16 ms keeps the first frame from returning lastValue itself, which would
      // pass the 0.1 check and end the iteration at once. For example, with velocity 1 and
      // deceleration 0.998, k = 0.002, and t = 16 gives fromValue + 500 × 0.0315 ≈ fromValue +
      // 15.7.
      this.startTime = tagMillis - 16L;
      // On the first start both values are 0, so the node's current value becomes fromValue. On a
      // repeat iteration lastValue has moved, so the node is reset to fromValue.
      if (this.fromValue == this.lastValue) {
        this.fromValue = valueNode.value;
      } else {
        valueNode.value = this.fromValue;
      } 
      this.lastValue = valueNode.value;
    } 
    double k = 1.0D - this.deceleration;
    double kv = 1.0D - Math.exp(-k * (tagMillis - this.startTime));
    double toValue = this.fromValue + this.velocity / k * kv;
    if (Math.abs(this.lastValue - toValue) < 0.1D) {
      // An iterations value of -1 repeats forever. Otherwise completedIterations, which starts at
      // 1, counts up to iterations.
      if (this.iterations == -1 || this.completedIterations < this.iterations) {
        this.startTime = -1L;
        this.completedIterations++;
      } else {
        this.finished = true;
        return;
      } 
    } 
    this.lastValue = toValue;
    valueNode.value = toValue; 
  }
  
  public double velocity;
  public double deceleration;
  public long startTime;
  public double fromValue;
  public double lastValue;
  public int iterations;
  public int completedIterations;
}
