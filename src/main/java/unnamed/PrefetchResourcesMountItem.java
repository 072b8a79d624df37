package unnamed;

import com.facebook.react.common.mapbuffer.ReadableMapBuffer;
import com.facebook.react.fabric.mounting.mountitems.MountItem;
import com.facebook.react.uimanager.ViewManager;

public final class PrefetchResourcesMountItem implements MountItem {
   public final ReadableMapBuffer mapBuffer;
   public final String componentName;
   public final int surfaceId;

   public PrefetchResourcesMountItem(int surfaceId, String componentName, ReadableMapBuffer mapBuffer) {
      componentName.getClass();
      mapBuffer.getClass();
      this.surfaceId = surfaceId;
      this.componentName = componentName;
      this.mapBuffer = mapBuffer;
   }

   @Override
   public void execute(MountingHost mountingHost) {
      mountingHost.getClass();
      SurfaceMounting surface = mountingHost.getSurface(this.surfaceId);
      if (surface != null) {
         int surfaceId = this.surfaceId;
         String componentName = this.componentName;
         ReadableMapBuffer mapBuffer = this.mapBuffer;
         componentName.getClass();
         if (!surface.stopped) {
            ViewManagerLookup viewManagers = surface.viewManagers;
            if (viewManagers != null) {
               ViewManager manager = viewManagers.get(componentName);
               SurfaceContext context = surface.context;
               if (context != null) {
                  manager.experimental_prefetchResources(surfaceId, context, mapBuffer);
                  return;
               }
               ErrorReporter.fail("Required value was null.");
            }
         }
      }
   }

   @Override
   public int getSurfaceId() {
      return this.surfaceId;
   }

   @Override
   public String toString() {
      return "PrefetchResourcesMountItem";
   }
}
