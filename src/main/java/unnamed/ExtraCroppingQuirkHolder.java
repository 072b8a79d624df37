/*
 * Holds the ExtraCroppingQuirk fetched from DispatcherHolder.sharedDispatcher when the object is
 * built.
 */
package unnamed;

import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk;

public final class ExtraCroppingQuirkHolder
{
  public final ExtraCroppingQuirk quirk;
  
  public ExtraCroppingQuirkHolder(int paramInt)
  {
    // Case 1 and every other value run the same lookup, so paramInt does not change the result.
    switch (paramInt)
    {
    case 1: 
      quirk = (ExtraCroppingQuirk)DispatcherHolder.sharedDispatcher.get(ExtraCroppingQuirk.class);
      return;
    default: 
      quirk = (ExtraCroppingQuirk)DispatcherHolder.sharedDispatcher.get(ExtraCroppingQuirk.class);
      return;
    }
  }
}
