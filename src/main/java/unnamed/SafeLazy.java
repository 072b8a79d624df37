/*
 * Kotlin Lazy that runs its initializer on the first getValue, caches the result and clears the
 * initializer reference afterwards.
 */
package unnamed;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class SafeLazy implements Lazy<Object>, Serializable {
  public Function0<?> initializer;
  public Object cachedValue = LazyState.UNINITIALIZED;

  @Override
  public final Object getValue() {
    // A sentinel is used instead of null, so a null result is cached as well and the initializer
    // is not run again.
    if (cachedValue == LazyState.UNINITIALIZED) {
      Function0<?> factory = initializer;
      this.cachedValue = factory.invoke();
      this.initializer = null;
    }

    return cachedValue;
  }

  @Override
  public final boolean isInitialized() {
    return cachedValue != LazyState.UNINITIALIZED;
  }

  @Override
  public final String toString() {
    // Before initialization this returns a fixed message instead of forcing the value.
    return cachedValue != LazyState.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
  }
}
