/*
 * Looks up the platform CameraManager system service from the given Context once and keeps it in a
 * final field.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraManager;

public final class CameraHolder {
  public final CameraManager cameraManager;

  public CameraHolder(Context context) {
    cameraManager = context.getSystemService(CameraManager.class);
  }
}
