/*
 * A single-method test that returns a boolean for any object passed in.
 */
package unnamed;

public interface ObjectPredicate
{
    boolean apply(final Object input);
}
