/*
 * Abstract callback that subclasses implement to receive one integer index.
 */
package unnamed;

public abstract class IndexListener {
    public abstract void onIndex(int index);
}
