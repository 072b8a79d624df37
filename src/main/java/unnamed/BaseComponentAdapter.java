/*
 * Abstract type that adds no members to AdapterBase, so subclasses get AdapterBase's behavior
 * unchanged.
 */
package unnamed;

public abstract class BaseComponentAdapter
  extends AdapterBase
{}
