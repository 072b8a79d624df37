/*
 * Decides about pointer events. isTopPointerEvent recognizes three event names, and
 * shouldDispatchPointerEvent checks a PointerEventType against a bit mask stored in a view tag.
 */
package unnamed;

import android.view.View;

import com.dalbeto.pos.R;

public abstract class PointerEventsHelper {
   public static boolean isTopPointerEvent(String name) {
      // A null name returns false.
      if (name != null) {
         // The hash code narrows the match to one candidate and equals confirms it, so another
         // string with the same hash does not match.
         int hashCode = name.hashCode();
         // Matches "topPointerLeave", "topPointerUp" and "topPointerOut"
         if (hashCode != -1780335505
                 ? hashCode != -1065042973 ? hashCode == 1343400710 && name.equals("topPointerOut")
                 : name.equals("topPointerUp") : name.equals("topPointerLeave")) {
            return true;
         }
      }
      return false;
   }

   public static final boolean shouldDispatchPointerEvent(View view, PointerEventType eventType)
   {
       // With a null view every event type is dispatched.
       if (view != null) {
           int ordinal = eventType.ordinal();
           // Other event types are dispatched only when their bit is set in the view's pointer-events tag
           if (ordinal != 0 && ordinal != 1 && ordinal != 2 && ordinal != 3 && ordinal != 4 && ordinal != 5
                   && ordinal != 12 && ordinal != 13) {
               Object tag = view.getTag(R.id.pointer_events);
               Integer enabledEvents = tag instanceof Integer ? (Integer) tag : null;
               // Bit n of the tag enables the type with ordinal n, e.g. ordinal 7 needs (tag &
               // 128) != 0; a missing or non-Integer tag blocks these types.
               if (enabledEvents == null || (enabledEvents.intValue() & 1 << eventType.ordinal()) == 0) {
                   return false;
               }
           }
       }
       return true;
   }
}
