/*
 * Holds the map TypeIndex.forClass returns for the class given to the constructor.
 */
package unnamed;

import java.util.Map;

public final class ClassKeyedMap
{
    public final Map map;

    public ClassKeyedMap(Class mapClass)
    {
        this.map = TypeIndex.forClass(mapClass);
    }
}
