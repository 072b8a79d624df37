/*
 * A NamedEntry subclass that adds one mutable int field, index.
 */
package unnamed;

public final class IndexedAnimationState extends NamedEntry {

   public int index;
}
