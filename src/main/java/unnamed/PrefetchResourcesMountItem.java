/*
 * A mount item that asks the mounting manager to prefetch resources for one component on one
 * surface, carrying the component name and its props buffer. execute does nothing when the surface
 * is unknown or stopped, and reports an error when a live surface has no context.
 */
package unnamed;

import com.facebook.react.common.mapbuffer.ReadableMapBuffer;
import com.facebook.react.fabric.mounting.MountingManager;
import com.facebook.react.fabric.mounting.SurfaceMountingManager;
import com.facebook.react.fabric.mounting.mountitems.MountItem;
import com.facebook.react.uimanager.ThemedReactContext;

public final class PrefetchResourcesMountItem implements MountItem {
   public final ReadableMapBuffer mapBuffer;
   public final String componentName;
   public final int surfaceId;

   public PrefetchResourcesMountItem(int surfaceId, String componentName, ReadableMapBuffer mapBuffer) {
      // getClass null checks make a null name or buffer throw NullPointerException here rather
      // than later in execute.
      componentName.getClass();
      mapBuffer.getClass();
      this.surfaceId = surfaceId;
      this.componentName = componentName;
      this.mapBuffer = mapBuffer;
   }

   @Override
   public void execute(MountingManager mountingHost) {
      mountingHost.getClass();
      // A surface id with no registered manager leaves the item as a no-op.
      SurfaceMountingManager surface = mountingHost.getSurfaceManager(this.surfaceId);
      if (surface != null) {
         int surfaceId = this.surfaceId;
         String componentName = this.componentName;
         ReadableMapBuffer mapBuffer = this.mapBuffer;
         componentName.getClass();
         if (!surface.isStopped()) {
            {
               // The surface's view manager for componentName prefetches; the root tag is the
               // surface id.
               ThemedReactContext context = surface.getContext();
               if (context != null) {
                  mountingHost.experimental_prefetchResource(context, componentName, surfaceId, surfaceId, mapBuffer);
                  return;
               }
               // Reached only when a running surface has no context, in which case no prefetch is
               // made.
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
