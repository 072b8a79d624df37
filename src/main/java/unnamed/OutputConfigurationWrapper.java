/*
 * Holds a camera2 OutputConfiguration behind an Object-typed value and applies dynamic range,
 * mirror mode and stream use case to it. getConfiguration checks the value's type before each
 * setter casts it.
 */
package unnamed;

import android.hardware.camera2.params.OutputConfiguration;

public final class OutputConfigurationWrapper extends Api28OutputConfig {
   @Override
   public final Object getConfiguration() {
      Object configuration = this.value;
      boolean isOutputConfiguration;
      if(configuration instanceof OutputConfiguration) {
         isOutputConfiguration = true;
      } else {
         isOutputConfiguration = false;
      }

      // The value must be an OutputConfiguration; the check runs on every access, so each setter
      // relies on it before casting.
      Checks2.require(isOutputConfiguration);
      return configuration;
   }

   @Override
   public final void setDynamicRange(long profile) {
      ((OutputConfiguration)this.getConfiguration()).setDynamicRangeProfile(profile);
   }

   @Override
   public final void setMirrorMode2(int mirrorMode) {
      ((OutputConfiguration)this.getConfiguration()).setMirrorMode(mirrorMode);
   }

   @Override
   public final void setStreamUseCase2(long streamUseCase) {
      // -1 leaves the stream use case untouched; any other value is passed through.
      if(streamUseCase != -1L) {
         ((OutputConfiguration)this.getConfiguration()).setStreamUseCase(streamUseCase);
      }

   }

   public OutputConfigurationWrapper(Object value) {
      super(value);
   }
}
