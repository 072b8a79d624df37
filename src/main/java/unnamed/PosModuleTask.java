/*
 * One task type used in two ways, decided by the constructor that built it. The surface
 * constructor (mode 3) stores an output edge, a managed surface, a format and two configs. Its
 * apply() then turns an incoming Surface into a SurfaceOutputHandle linked to that managed
 * surface. The other constructors store a PosReactModule and three strings, and run() dispatches
 * on mode to the module's online-order, deposit or account-login call.
 */
package unnamed;

import android.util.Size;
import android.view.Surface;

import com.dalbeto.pos.PosReactModule;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class PosModuleTask implements Callable2, TransformFunction {
   /**
    * Selects the run() branch: 0 is online order data, 1 is deposit data, and any other value is
    * account login.
    */
   public final int mode;
   public final Object module;
   public final Object first;
   public final Object second;
   /**
    * Passed as the first argument to the module calls in run(), and used as the output format in
    * apply().
    */
   public final int index;
   public final Object value;

   public PosModuleTask(int index, PosReactModule module, String first, String second, String value) {
      this.mode = 1;
      this.module = module;
      this.first = first;
      this.second = second;
      this.index = index;
      this.value = value;
   }

   /**
    * Reuses the fields: module holds the edge, first the surface, index the format, and second and
    * value the two configs.
    */
   public PosModuleTask(OutputEdge edge, ManagedSurface surface, int format, OutputConfig config, OutputConfig secondaryConfig) {
      this.mode = 3;
      this.module = edge;
      this.first = surface;
      this.index = format;
      this.second = config;
      this.value = secondaryConfig;
   }

   public PosModuleTask(PosReactModule module, String first, String second, String value, int index, int mode) {
      this.mode = mode;
      this.module = module;
      this.first = first;
      this.second = second;
      this.value = value;
      this.index = index;
   }

   @Override
   public RequestEntry apply(Object input) {
      OutputEdge edge = (OutputEdge)this.module;
      ManagedSurface managedSurface = (ManagedSurface)this.first;
      OutputConfig config = (OutputConfig)this.second;
      OutputConfig secondaryConfig = (OutputConfig)this.value;
      Surface surface = (Surface)input;

      try {
         // A closed managed surface is reported as a failed future rather than a thrown exception,
         // and no output is created.
         managedSurface.acquire();
      } catch (ClosedSurfaceException e) {
         return new FailedFuture(e, 1);
      }

      Size resolution = edge.spec.resolution;
      int format = this.index;
      SurfaceOutputHandle output = new SurfaceOutputHandle(surface, format, resolution, config, secondaryConfig);
      SurfaceReleaseTask releaseTask = new SurfaceReleaseTask(managedSurface, 1);
      java.util.concurrent.Executor executor = DispatchExecutor2Holder.get();
      // When the output's close future completes, SurfaceReleaseTask runs on the dispatch executor
      // for this managed surface.
      output.closeFuture.delegate.addListener(executor, releaseTask);
      // A managed surface accepts only one consumer; a second link fails this check before the
      // field is overwritten.
      Checks.check("Consumer can only be linked once.", managedSurface.consumer == null);
      managedSurface.consumer = output;
      return Futures.immediateFuture(output);
   }

   @Override
   public JSONObject run() throws UnsupportedEncodingException, JSONException {
      int index = this.index;
      PosReactModule posModule = (PosReactModule)this.module;
      String firstText = (String)this.first;
      String secondText = (String)this.second;
      String valueText = (String)this.value;
      switch(this.mode) {
      case 0:
         return PosReactModule.runOnlineOrderDataTask(index, posModule, firstText, secondText, valueText);
      case 1:
         return PosReactModule.callDepositData(index, posModule, firstText, secondText, valueText);
      default:
         return PosReactModule.callAccountLogin(index, posModule, firstText, secondText, valueText);
      }
   }
}
