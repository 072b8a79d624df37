/*
 * A React Native view event whose name and payload are chosen by an integer type.
 */
package unnamed;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public final class ViewEvent extends EventBase {
   public final int eventType;

   public ViewEvent(int surfaceId, int viewTag, int eventType) {
      super(surfaceId, viewTag);
      this.eventType = eventType;
   }

   @Override
   public boolean canCoalesce() {
      boolean result;
      // Focus events (2) and type 6 never merge with queued events of the same kind; other types
      // use the base class rule.
      switch(this.eventType) {
      case 2:
         result = false;
         break;
      case 6:
         result = false;
         break;
      default:
         result = super.canCoalesce();
      }

      return result;
   }

   @Override
   public final WritableMap getEventData() {
      WritableMap result;
      // Only focus events carry data, the view tag under "target"; every other type sends an empty
      // map.
      switch(this.eventType) {
      case 0:
         result = Arguments.createMap();
         break;
      case 1:
         result = Arguments.createMap();
         break;
      case 2:
         result = Arguments.createMap();
         result.putInt("target", this.viewTag);
         break;
      case 3:
         result = Arguments.createMap();
         break;
      case 4:
         result = Arguments.createMap();
         break;
      case 5:
         result = Arguments.createMap();
         break;
      default:
         result = Arguments.createMap();
      }

      return result;
   }

   @Override
   public final String getEventName() {
      String result;
      // Types 0 to 5 map to drawer close, drawer open, focus, refresh, request close and show; 6
      // and any other value map to "topClick".
      switch(this.eventType) {
      case 0:
         result = "topDrawerClose";
         break;
      case 1:
         result = "topDrawerOpen";
         break;
      case 2:
         result = "topFocus";
         break;
      case 3:
         result = "topRefresh";
         break;
      case 4:
         result = "topRequestClose";
         break;
      case 5:
         result = "topShow";
         break;
      default:
         result = "topClick";
      }

      return result;
   }
}
