/*
 * Creates one MlDetector when constructed. It uses the context, the detector's default options,
 * model options named "mlkit:vision" and a shared executor, and keeps it next to an AtomicLong
 * counter that starts at -1.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.atomic.AtomicLong;

public final class MlKitDetectorHolder {
  public final AtomicLong nextId = new AtomicLong(-1L);
  public final MlDetector detector;

  public MlKitDetectorHolder(Context context) {
    final var options = new ModelOptions("mlkit:vision");
    final MlDetector created = new MlDetector(context, MlDetector.DEFAULT_OPTIONS, options, ExecutorHolder.EXECUTOR);
    detector = created;
  }
}
