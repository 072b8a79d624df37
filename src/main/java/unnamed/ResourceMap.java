/*
 * Declares lookup, insertion, membership and predicate-index operations over BitmapRef values
 * keyed by arbitrary objects.
 */
package unnamed;

public interface ResourceMap {

    boolean contains(DialogState dialogState);

    BitmapRef get(Object obj);

    BitmapRef put(Object key, BitmapRef resource);

    int indexOf(ObjectPredicate predicate);
}
