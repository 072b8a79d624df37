package unnamed;

import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;

/**
 * Tells every view manager, in list order, that the surface stopped, then returns
 * kotlin.Unit.INSTANCE.
 */
public final class SurfaceStopTask implements q60 {
    public final ArrayList viewManagers;

    public final int surfaceId;

  @Override
  public final Object a() {
    ArrayList arrayList = this.viewManagers;
    int id = this.surfaceId;

    for (Object obj : arrayList) {
        ((ViewManager) obj).onSurfaceStopped(id);
    }
    return kotlin.Unit.INSTANCE;
  }

    public SurfaceStopTask(ArrayList arrayList, int id) {
        this.viewManagers = arrayList;
        this.surfaceId = id;
    }
}
