/*
 * Contract for looking up a resource id in a context by name.
 */
package unnamed;

import android.content.Context;

public interface ResourceResolver {
   int getResourceId(Context context, String name);

   int getResourceIdOrDefault(Context context, String name, boolean flag);
}
