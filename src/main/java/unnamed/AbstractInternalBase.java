/*
 * Abstract subclass of InternalBase that declares no members of its own.
 */
package unnamed;

public abstract class AbstractInternalBase extends InternalBase {
}
